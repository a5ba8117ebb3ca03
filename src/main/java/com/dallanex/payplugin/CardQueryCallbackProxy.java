/*
 * Forwards the four stages of a card query to a remote binder, one string each, through
 * StringCallbackProxy.call with indices 0 to 3.
 */
package com.dallanex.payplugin;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Sending side of CardQueryCallback. Codes must match the dispatch in CardQueryCallbackStub.
 */
class CardQueryCallbackProxy extends StringCallbackProxy implements CardQueryCallback {

    CardQueryCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.dallanex.payplugin.CardQueryCallback");
    }

    @Override
    public void onQueryStart(String value) throws RemoteException {
        // Index 0 is sent as FIRST_CALL_TRANSACTION, code 1; each later method adds one, so
        // onQueryEnd goes out as 4.
        call(0, value);
    }

    @Override
    public void onCardFound(String value) throws RemoteException {
        call(1, value);
    }

    @Override
    public void onCardError(String value) throws RemoteException {
        call(2, value);
    }

    @Override
    public void onQueryEnd(String value) throws RemoteException {
        call(3, value);
    }
}
