package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of RefundQueryCallback. Codes must match the dispatch in RefundQueryCallbackStub.
 */
class RefundQueryCallbackProxy implements RefundQueryCallback {
    private IBinder remote;

    RefundQueryCallbackProxy(IBinder iBinder) {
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
            tData.writeInterfaceToken("com.dallanex.payplugin.RefundQueryCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onFail(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.RefundQueryCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onUnknown(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.RefundQueryCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
