/*
 * Sends the three outcomes of a refund query to a remote binder as one-string calls through
 * StringCallbackProxy.call.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Sending side of RefundQueryCallback. Codes must match the dispatch in RefundQueryCallbackStub.
 */
class RefundQueryCallbackProxy extends StringCallbackProxy implements RefundQueryCallback {

    RefundQueryCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.dallanex.payplugin.RefundQueryCallback");
    }

    @Override
    public void onSuccess(String value) throws RemoteException {
        // Index 0 goes out as transaction code 1; onFail and onUnknown follow as 2 and 3.
        call(0, value);
    }

    @Override
    public void onFail(String value) throws RemoteException {
        call(1, value);
    }

    @Override
    public void onUnknown(String value) throws RemoteException {
        call(2, value);
    }
}
