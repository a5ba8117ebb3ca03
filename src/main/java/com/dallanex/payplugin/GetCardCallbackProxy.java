/*
 * Sends the three outcomes of reading a card to a remote binder as one-string calls through
 * StringCallbackProxy.call.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Sending side of GetCardCallback. Codes must match the dispatch in GetCardCallbackStub.
 */
class GetCardCallbackProxy extends StringCallbackProxy implements GetCardCallback {

    GetCardCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.dallanex.payplugin.GetCardCallback");
    }

    @Override
    public void onCardRead(String value) throws RemoteException {
        call(0, value);
    }

    @Override
    public void onCardFailed(String value) throws RemoteException {
        call(1, value);
    }

    @Override
    public void onCardCancel(String value) throws RemoteException {
        // Index 2 gives transaction code 3, the highest this interface uses.
        call(2, value);
    }
}
