/*
 * Holds a remote IBinder and the interface descriptor given by each subclass, and performs every
 * one-string callback as a synchronous transact with flag 0, so the caller waits until the remote
 * side has handled it. Subclasses choose the method only by the index they pass.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side shared by the callback proxies whose methods each carry one string: the interface token,
 * the string, the transaction code, then the reply's exception.
 */
abstract class StringCallbackProxy {
    private final IBinder remote;
    private final String descriptor;

    StringCallbackProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return remote;
    }

    /** Transaction code = IBinder.FIRST_CALL_TRANSACTION + index. */
    void call(int index, String value) throws RemoteException {
        Parcel tData = Parcel.obtain();
        Parcel tReply = Parcel.obtain();
        try {
            tData.writeInterfaceToken(descriptor);
            tData.writeString(value);
            // Index 2, for example, is sent as code 3, because FIRST_CALL_TRANSACTION is 1.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, tData, tReply, 0);
            // Rethrows any exception the remote side wrote into the reply; the finally block
            // recycles both Parcels even then.
            tReply.readException();
        } finally {
            tReply.recycle();
            tData.recycle();
        }
    }
}
