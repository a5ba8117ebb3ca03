package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of CardPayCallback. Codes must match the dispatch in BankCardPayCallbackStub.
 */
class BankCardPayCallbackProxy implements CardPayCallback {
    private IBinder remote;

    BankCardPayCallbackProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onSuccess(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.BankCardPayCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onFailure(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.BankCardPayCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onError(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.BankCardPayCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onCancel(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.BankCardPayCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
