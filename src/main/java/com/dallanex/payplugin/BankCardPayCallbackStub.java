/*
 * Receives bank-card payment callbacks over Binder. An app subclasses this class to implement
 * CardPayCallback, and the Binder runtime delivers each incoming call to onTransact. onTransact
 * reads the single string argument and invokes the matching method. asInterface is the entry point
 * on the other side: it turns an IBinder into a CardPayCallback, either the stub itself or a
 * BankCardPayCallbackProxy wrapping the binder.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BankCardPayCallbackStub extends Binder implements CardPayCallback {
    public BankCardPayCallbackStub() {
        // Registering this object under the descriptor lets queryLocalInterface hand it straight
        // back when the caller is in the same process.
        attachInterface(this, "com.dallanex.payplugin.BankCardPayCallback");
    }

    public static CardPayCallback asInterface(IBinder binder) {


        if (binder != null) {
            IInterface tLocalInterface = binder.queryLocalInterface("com.dallanex.payplugin.BankCardPayCallback");
            // A same-process binder gives back the stub itself, so calls skip parceling; any other
            // binder is wrapped.
            if (tLocalInterface != null && tLocalInterface instanceof CardPayCallback) {
                return (CardPayCallback) tLocalInterface;
            } else {
                return new BankCardPayCallbackProxy(binder);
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
                reply.writeString("com.dallanex.payplugin.BankCardPayCallback");
                return true;
            }
            case 1:
                // Codes 1 to 4 map to onSuccess, onFailure, onError and onCancel in that order.
                // enforceInterface rejects a parcel whose token is not this descriptor before any
                // argument is read.
                data.enforceInterface("com.dallanex.payplugin.BankCardPayCallback");
                this.onSuccess(data.readString());
                // Marks the reply as exception-free so the sender's readException returns
                // normally.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.dallanex.payplugin.BankCardPayCallback");
                this.onFailure(data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.dallanex.payplugin.BankCardPayCallback");
                this.onError(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.dallanex.payplugin.BankCardPayCallback");
                this.onCancel(data.readString());
                reply.writeNoException();
                return true;

            default:
                // Binder answers its standard transaction codes here and returns false for any
                // other code.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
