/*
 * Receives CardQueryCallback calls over Binder; a subclass supplies the four handlers. This is the
 * kind of object whose binder UMFAidlInterfaceProxy.startCardQuery sends to the service.
 * onTransact verifies the token, reads one string and dispatches by code. asInterface returns the
 * local stub for a same-process binder and wraps any other binder in CardQueryCallbackProxy.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CardQueryCallbackStub extends Binder implements CardQueryCallback {
    public CardQueryCallbackStub() {
        // Binding the descriptor to this object is what lets asInterface return it without a proxy
        // inside one process.
        attachInterface(this, "com.dallanex.payplugin.CardQueryCallback");
    }

    public static CardQueryCallback asInterface(IBinder binder) {


        if (binder != null) {
            IInterface tLocalInterface = binder.queryLocalInterface("com.dallanex.payplugin.CardQueryCallback");
            // The instanceof check keeps a local object registered under this descriptor from
            // being cast when it has a different type.
            if (tLocalInterface != null && tLocalInterface instanceof CardQueryCallback) {
                return (CardQueryCallback) tLocalInterface;
            } else {
                return new CardQueryCallbackProxy(binder);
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
                reply.writeString("com.dallanex.payplugin.CardQueryCallback");
                return true;
            }
            case 1:
                // Codes map as 1 onQueryStart, 2 onCardFound, 3 onCardError and 4 onQueryEnd, and
                // the sender must use the same numbering.
                data.enforceInterface("com.dallanex.payplugin.CardQueryCallback");
                this.onQueryStart(data.readString());
                // Writing no exception lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.dallanex.payplugin.CardQueryCallback");
                this.onCardFound(data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.dallanex.payplugin.CardQueryCallback");
                this.onCardError(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.dallanex.payplugin.CardQueryCallback");
                this.onQueryEnd(data.readString());
                reply.writeNoException();
                return true;
            default:
                // Any other code is left to Binder, which handles its standard codes and returns
                // false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
