/*
 * Relays each of the four pay outcomes from the remote service to owner.handler as a message,
 * using the what value to tell them apart and the raw result string as obj, so the parsing and the
 * callback run on the handler's thread.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.BankCardPayCallbackStub;

class BankCardPayListener extends BankCardPayCallbackStub {

    private final BankCardPayHandler owner;

    BankCardPayListener(BankCardPayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final String data) {
        owner.handler.obtainMessage(60010001, data).sendToTarget();
    }

    @Override
    public void onFailure(final String data) {
        owner.handler.obtainMessage(60010002, data).sendToTarget();
    }

    @Override
    public void onError(final String data) {
        owner.handler.obtainMessage(60010003, data).sendToTarget();
    }

    @Override
    public void onCancel(final String data) {
        owner.handler.obtainMessage(60010004, data).sendToTarget();
    }
}
