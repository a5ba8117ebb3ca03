/*
 * Receives GetCardCallback calls over Binder; a subclass supplies the three handlers. Objects of
 * this kind are what UMFAidlInterfaceProxy sends with startGetCard and setGetCardCallback.
 * onTransact checks the token, reads one string and dispatches by code. asInterface returns the
 * stub itself for a same-process binder and a GetCardCallbackProxy otherwise.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GetCardCallbackStub extends Binder implements GetCardCallback {
    public GetCardCallbackStub() {
        // The registered descriptor must equal the one senders write with writeInterfaceToken, or
        // enforceInterface fails.
        attachInterface(this, "com.dallanex.payplugin.GetCardCallback");
    }

    public static GetCardCallback asInterface(IBinder binder) {


        // Null in gives null out; callers must check before use.
        if (binder != null) {
            IInterface tLocalInterface = binder.queryLocalInterface("com.dallanex.payplugin.GetCardCallback");
            if (tLocalInterface != null && tLocalInterface instanceof GetCardCallback) {
                return (GetCardCallback) tLocalInterface;
            } else {
                return new GetCardCallbackProxy(binder);
            }
        } else
            return null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.dallanex.payplugin.GetCardCallback");
                return true;
            }
            case 1: {
                // Codes map as 1 onCardRead, 2 onCardFailed and 3 onCardCancel, each with one
                // string read after the token check.
                data.enforceInterface("com.dallanex.payplugin.GetCardCallback");
                String readValue = data.readString();
                this.onCardRead(readValue);
                // The empty, exception-free reply is what the sender's readException expects.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.dallanex.payplugin.GetCardCallback");
                String failedValue = data.readString();
                this.onCardFailed(failedValue);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.dallanex.payplugin.GetCardCallback");
                String cancelValue = data.readString();
                this.onCardCancel(cancelValue);
                reply.writeNoException();
                return true;
            }
            default: {
                // Unrecognised codes fall back to Binder, which returns false for codes it does
                // not know.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
