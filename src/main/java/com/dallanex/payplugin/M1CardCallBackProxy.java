/*
 * Stands in for an M1CardCallBack in another process. Each method writes the token and its string,
 * sends the parcel with code 1 for success or 2 for failure, and waits for the reply. These codes
 * must match M1CardCallBackStub.onTransact.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class M1CardCallBackProxy implements M1CardCallBack {
    private IBinder remote;

    M1CardCallBackProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public void onM1Success(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.M1CardCallBack");
            tData.writeString(returnValue);
            // Flag 0 blocks until the remote onM1Success returns. readException rethrows any
            // exception reported by the remote side.
            remote.transact(1, tData, tReply, 0);
            tReply.readException();
        } finally {
            // Parcels are recycled in finally so they return to the pool even when the transaction
            // throws.
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped remote binder, not this proxy.
        return remote;
    }

    @Override
    public void onM1Failure(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.M1CardCallBack");
            tData.writeString(returnValue);
            // The receiving stub maps code 2 to onM1Failure.
            remote.transact(2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }

    }
}
