/*
 * Forwards the four stages of a payment or refund to a remote binder, one string each, through
 * StringCallbackProxy.call.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Sending side of RefundCallback. Codes must match the dispatch in RefundCallbackStub.
 */
class RefundCallbackProxy extends StringCallbackProxy implements RefundCallback {

    RefundCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.dallanex.payplugin.RefundCallback");
    }

    @Override
    public void onPayStart(String value) throws RemoteException {
        call(0, value);
    }

    @Override
    public void onPayResult(String value) throws RemoteException {
        call(1, value);
    }

    @Override
    public void onPayError(String value) throws RemoteException {
        call(2, value);
    }

    @Override
    public void onPayEnd(String value) throws RemoteException {
        // onPayEnd uses index 3, transaction code 4, the highest of this interface.
        call(3, value);
    }
}
