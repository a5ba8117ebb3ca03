/*
 * Marshals each CardPayCallback event into a one-string binder call through
 * StringCallbackProxy.call. The index passed, 0 to 3 in the order below, becomes transaction codes
 * 1 to 4 on the wire.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Sending side of CardPayCallback. Codes must match the dispatch in BankCardPayCallbackStub.
 */
class BankCardPayCallbackProxy extends StringCallbackProxy implements CardPayCallback {

    BankCardPayCallbackProxy(IBinder iBinder) {
        // This descriptor is written as the interface token and must equal the one the receiving
        // stub checks.
        super(iBinder, "com.dallanex.payplugin.BankCardPayCallback");
    }

    @Override
    public void onSuccess(String value) throws RemoteException {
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
