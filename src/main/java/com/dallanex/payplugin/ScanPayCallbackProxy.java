/*
 * Sends scan payment outcomes to a remote binder as one-string calls through
 * StringCallbackProxy.call.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Sending side of ScanPayCallback. Codes must match the dispatch in ScanPayCallbackStub.
 */
class ScanPayCallbackProxy extends StringCallbackProxy implements ScanPayCallback {

    ScanPayCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.dallanex.payplugin.ScanPayCallback");
    }

    @Override
    public void onSuccess(String value) throws RemoteException {
        // Index 0 goes out as code 1; fail and unknown follow as 2 and 3.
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
