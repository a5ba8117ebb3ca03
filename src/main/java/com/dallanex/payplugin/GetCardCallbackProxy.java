package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of GetCardCallback. Codes must match the dispatch in GetCardCallbackStub.
 */
class GetCardCallbackProxy implements GetCardCallback {
    private IBinder remote;

    GetCardCallbackProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onCardRead(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.GetCardCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onCardFailed(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.GetCardCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onCardCancel(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.GetCardCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
