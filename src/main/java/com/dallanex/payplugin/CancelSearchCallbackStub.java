/*
 * Receives CancelSearchCallback calls over Binder; a subclass supplies onResult and onError.
 * onTransact checks the interface token, reads one string and maps code 1 to onResult and code 2
 * to onError. asInterface returns the stub itself when the binder belongs to this process and a
 * CancelSearchCallbackProxy otherwise, so callers use the same interface either way.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CancelSearchCallbackStub extends Binder implements CancelSearchCallback {
    public CancelSearchCallbackStub() {
        // After this, queryLocalInterface with the same descriptor finds this object.
        this.attachInterface(this, "com.dallanex.payplugin.CancelSearchCallback");
    }

    public static CancelSearchCallback asInterface(IBinder binder) {


        // A null binder yields null rather than a proxy, so callers must check the result.
        if (binder == null) {
            return null;
        }

        IInterface tLocalInterface = binder.queryLocalInterface("com.dallanex.payplugin.CancelSearchCallback");
        if (tLocalInterface != null && tLocalInterface instanceof CancelSearchCallback) {
            return (CancelSearchCallback) tLocalInterface;
        } else {
            return new CancelSearchCallbackProxy(binder);
        }

    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.dallanex.payplugin.CancelSearchCallback");
                return true;
            }
            case 1: {
                // The token check throws before the string is read when the sender used another
                // descriptor.
                data.enforceInterface("com.dallanex.payplugin.CancelSearchCallback");
                String result = data.readString();
                this.onResult(result);
                // An empty reply with no exception lets the proxy's readException return normally.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.dallanex.payplugin.CancelSearchCallback");
                String error = data.readString();
                this.onError(error);
                reply.writeNoException();
                return true;
            }
            default: {
                // Codes other than 1, 2 and the interface query go to Binder, which returns false
                // for unknown ones.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
