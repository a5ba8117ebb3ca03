/*
 * Receives PrintCallBack calls over Binder; a subclass supplies the three handlers. It is the kind
 * of object UMFAidlInterfaceProxy.startPrint sends to the service. onTransact checks the token and
 * dispatches by code: 1 start, 2 end, 3 progress. asInterface returns the stub itself for a
 * same-process binder and a PrintCallBackProxy otherwise.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PrintCallBackStub extends Binder implements PrintCallBack {
    public PrintCallBackStub() {
        this.attachInterface(this, "com.dallanex.payplugin.PrintCallBack");
    }

    public static PrintCallBack asInterface(IBinder binder) {

        // A null binder yields null, not a proxy.
        if (binder == null) {
            return null;
        } else {
            IInterface tLocalInterface = binder.queryLocalInterface("com.dallanex.payplugin.PrintCallBack");
            // A local PrintCallBack is returned as is, so calls within one process run directly on
            // it.
            if (tLocalInterface != null && tLocalInterface instanceof PrintCallBack) {
                return (PrintCallBack) tLocalInterface;
            } else {
                return new PrintCallBackProxy(binder);
            }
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
                reply.writeString("com.dallanex.payplugin.PrintCallBack");
                return true;
            }
            case 1: {
                data.enforceInterface("com.dallanex.payplugin.PrintCallBack");
                this.onPrintStart();
                reply.writeNoException();
                return true;
            }
            // Switch case order does not matter; only the code values must match the sender.
            case 3: {
                data.enforceInterface("com.dallanex.payplugin.PrintCallBack");
                // The int is read before the string, so the sender must write the progress code
                // first and the message second. For example, 5 then "ok" arrives as
                // onPrintProgress(5, "ok").
                int progressCode = data.readInt();
                String message = data.readString();
                this.onPrintProgress(progressCode, message);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.dallanex.payplugin.PrintCallBack");
                // Start and end carry no arguments, so only the token is checked before the call.
                this.onPrintEnd();
                reply.writeNoException();
                return true;
            }
            default: {
                // Binder handles any other code and returns false for unknown ones.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
