package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of CardQueryCallback. Codes must match the dispatch in CardQueryCallbackStub.
 */
class CardQueryCallbackProxy implements CardQueryCallback {
    private IBinder remote;

    CardQueryCallbackProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onQueryStart(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.CardQueryCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onCardFound(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.CardQueryCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onCardError(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.CardQueryCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }

    @Override
    public void onQueryEnd(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.CardQueryCallback");
            tData.writeString(returnValue);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
