/*
 * Stands in for a CancelSearchCallback that lives in another process. Each method writes the
 * descriptor token and its string into a Parcel, then sends it through the held IBinder with a
 * fixed code and waits for the reply. Codes 1 and 2 must agree with
 * CancelSearchCallbackStub.onTransact.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CancelSearchCallbackProxy implements CancelSearchCallback {
    private IBinder remote;

    CancelSearchCallbackProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public void onResult(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.CancelSearchCallback");
            tData.writeString(returnValue);
            // Flag 0 makes this a synchronous call that blocks until the remote onResult has run.
            // readException then rethrows any exception the remote side reported.
            remote.transact(1, tData, tReply, 0);
            tReply.readException();
        } finally {
            // Both parcels come from a pool and go back in finally, even when transact throws.
            tReply.recycle();
            tData.recycle();
        }

    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onError(String returnValue) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();

        try {
            tData.writeInterfaceToken("com.dallanex.payplugin.CancelSearchCallback");
            tData.writeString(returnValue);
            // The receiving stub dispatches code 2 to onError.
            remote.transact(2, tData, tReply, 0);
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
