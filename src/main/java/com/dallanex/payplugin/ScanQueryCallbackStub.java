/*
 * Receiving side of the scan-query callback over Binder. The constructor registers the object
 * under the callback's descriptor, asInterface turns an incoming IBinder into a ScanQueryCallback,
 * and onTransact unpacks each call and forwards it to the abstract methods a subclass supplies.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ScanQueryCallbackStub extends Binder implements
        ScanQueryCallback {

    public ScanQueryCallbackStub() {
        this.attachInterface(this, "com.dallanex.payplugin.ScanQueryCallback");
    }

    public IBinder asBinder() {
        return this;
    }

    /**
     * A null binder yields null. A binder whose local interface is a ScanQueryCallback is returned
     * as is, and any other is wrapped in a ScanQueryCallbackProxy that forwards calls across
     * processes.
     */
    public static ScanQueryCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iInterface = obj
                    .queryLocalInterface("com.dallanex.payplugin.ScanQueryCallback");
            return (iInterface != null && iInterface instanceof ScanQueryCallback) ? (ScanQueryCallback) iInterface
                    : new ScanQueryCallbackProxy(obj);
        }
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.dallanex.payplugin.ScanQueryCallback");
                return true;
            // Codes 1 to 4 map to onSuccess, onFailure, onError and onCancel in that order. Each
            // checks the interface token, reads one string and writes an empty-exception header
            // once the method returns.
            case 1:
                data.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                this.onSuccess(data.readString());
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                this.onFailure(data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                this.onError(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                this.onCancel(data.readString());
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

}
