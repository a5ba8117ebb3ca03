package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of RefundCallback. Codes must match the dispatch in RefundCallbackStub.
 */
class RefundCallbackProxy implements RefundCallback {
    private IBinder remote;

    RefundCallbackProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onPayStart(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onPayResult(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onPayError(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onPayEnd(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
