/*
 * Receives M1CardCallBack calls over Binder; a subclass supplies onM1Success and onM1Failure.
 * onTransact checks the token, reads one string and maps code 1 to success and code 2 to failure.
 * asInterface returns the stub itself for a same-process binder and an M1CardCallBackProxy
 * otherwise.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class M1CardCallBackStub extends Binder implements M1CardCallBack {
    public M1CardCallBackStub() {
        // Makes queryLocalInterface return this object for this descriptor.
        attachInterface(this, "com.dallanex.payplugin.M1CardCallBack");
    }

    public static M1CardCallBack asInterface(IBinder binder) {


        if(binder != null) {
            IInterface tLocalInterface = binder.queryLocalInterface("com.dallanex.payplugin.M1CardCallBack");
            // Only an object that really is an M1CardCallBack is returned directly; any other
            // result is wrapped.
            if(tLocalInterface != null && tLocalInterface instanceof M1CardCallBack) {
                return (M1CardCallBack)tLocalInterface;
            } else {
                return new M1CardCallBackProxy(binder);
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
                reply.writeString("com.dallanex.payplugin.M1CardCallBack");
                return true;
            }
            case 1: {
                // A mismatched token makes enforceInterface throw before the string is read.
                data.enforceInterface("com.dallanex.payplugin.M1CardCallBack");
                String successValue = data.readString();
                this.onM1Success(successValue);
                // The empty reply lets M1CardCallBackProxy's readException return without
                // throwing.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.dallanex.payplugin.M1CardCallBack");
                String failureValue = data.readString();
                this.onM1Failure(failureValue);
                reply.writeNoException();
                return true;
            }
            default: {
                // Binder handles any other code and returns false for ones it does not know.
                return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
