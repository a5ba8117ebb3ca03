/*
 * Forwards the remote refund query's callbacks to the manager: each one posts its JSON string to
 * the manager's handler, using the what code that dispatch maps to success, fail or query error.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.RefundQueryCallbackStub;

class RefundListenerAdapter extends RefundQueryCallbackStub {
    final RefundQueryManager manager;

    RefundListenerAdapter(RefundQueryManager manager){
        this.manager = manager;
    }

    @Override
    public void onSuccess(String data) {
        manager.handler.obtainMessage(60010001, data).sendToTarget();
    }

    @Override
    public void onFail(String data) {
        manager.handler.obtainMessage(60010002, data).sendToTarget();
    }

    @Override
    public void onUnknown(String data) {
        manager.handler.obtainMessage(60010003, data).sendToTarget();
    }
}
