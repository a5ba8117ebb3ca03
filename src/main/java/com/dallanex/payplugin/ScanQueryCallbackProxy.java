/*
 * Forwards the four outcomes of a scan query to a remote binder, one string each, through
 * StringCallbackProxy.call.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Sending side of ScanQueryCallback. Codes must match the dispatch in ScanQueryCallbackStub.
 */
class ScanQueryCallbackProxy extends StringCallbackProxy implements ScanQueryCallback {

    ScanQueryCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.dallanex.payplugin.ScanQueryCallback");
    }

    @Override
    public void onSuccess(String value) throws RemoteException {
        // Index 0 is code 1, and onCancel, index 3, is code 4.
        call(0, value);
    }

    @Override
    public void onFailure(String value) throws RemoteException {
        call(1, value);
    }

    @Override
    public void onError(String value) throws RemoteException {
        call(2, value);
    }

    @Override
    public void onCancel(String value) throws RemoteException {
        call(3, value);
    }
}
