/*
 * Stands in for the payment service on the client side. Each method writes the descriptor token
 * and its arguments into a Parcel, sends them over the held IBinder with a fixed transaction code,
 * and waits for the reply. Callback objects travel as binders, so the service can later call back
 * into the app through the matching stub's onTransact. Codes run from 1 to 16 but are not in
 * method order, and each must match what the service's dispatcher expects. Every call blocks until
 * the service replies and rethrows any exception the service reports.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class UMFAidlInterfaceProxy implements UMFAidlInterfaceCore {
    /**
     * The service's binder: every transaction goes through it, and asBinder returns it unchanged.
     */
    private IBinder remote;

    UMFAidlInterfaceProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public void startScanPay(String params, ScanPayCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            // The token lets the service's enforceInterface confirm the parcel is meant for this
            // interface before reading arguments.
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            // A null callback is sent as a null binder. Otherwise the callback's binder is
            // written, so the service can keep it and call its methods later from its own process.
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 1. Flag 0 makes the call synchronous, so the calling thread waits until the
            // service's handler returns.
            remote.transact(1, tData, tReply, 0);
            // readException throws when the service reported an exception; on success nothing else
            // is read, because the method returns void.
            tReply.readException();
        } finally {
            // Parcels are recycled in finally, so they return to the pool even when transact or
            // readException throws.
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startBankCardPay(String params, CardPayCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 2. The string comes before the binder, the same order as startScanPay, and the
            // service must read them back in that order.
            remote.transact(2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startScanQuery(String params, ScanQueryCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 3.
            remote.transact(3, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startCardQuery(String params, CardQueryCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 4. The callback sent here is dispatched on the app side by
            // CardQueryCallbackStub codes 1 to 4.
            remote.transact(4, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startGetCard(String params, GetCardCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 10, not 5: the codes follow the service's numbering, not the order of methods
            // here.
            remote.transact(10, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startM1Card(String params, M1CardCallBack callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 12. The callback's stub maps code 1 to onM1Success and code 2 to onM1Failure.
            remote.transact(12, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startPrint(String first, String second, String third, int value, PrintCallBack callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            // The layout is three strings, then an int, then the binder. For example,
            // startPrint("a", "b", "c", 2, cb) puts the token, "a", "b", "c", 2 and cb's binder
            // into the parcel in that order.
            tData.writeString(first);
            tData.writeString(second);
            tData.writeString(third);
            tData.writeInt(value);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 8.
            remote.transact(8, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void registerShopInfoCallback(ShopInfoCallBack callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            // Only the binder follows the token, with no parameter string; the code is 11.
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(11, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startM1Auth(String params) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            // Code 13. Only a string is sent with no callback, and the void reply carries nothing
            // but a possible exception.
            remote.transact(13, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startM1Read(String str) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(str);
            // Code 14, with a single string and no callback.
            remote.transact(14, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startM1Write(String str) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(str);
            // Code 15, with a single string and no callback.
            remote.transact(15, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void release() throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            // Code 16. Only the token is sent.
            remote.transact(16, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void setCancelSearchCallback(CancelSearchCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            // Code 5. The parcel holds only the callback binder, which is null when callback is
            // null.
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(5, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startRefund(String params, RefundCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 6.
            remote.transact(6, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void startRefundQuery(String params, RefundQueryCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeString(params);
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 7.
            remote.transact(7, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public void setGetCardCallback(GetCardCallback callback) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.UMFAidlInterface");
            tData.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Code 9. This and startGetCard (code 10) both carry a GetCardCallback binder.
            remote.transact(9, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public IBinder asBinder() {
        // Returns the service's binder, not this proxy, so anything given the result talks to the
        // service directly.
        return remote;
    }
}
