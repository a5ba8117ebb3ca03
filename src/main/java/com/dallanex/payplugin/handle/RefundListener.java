/*
 * Posts each remote refund callback's result string to the manager's handler with a fixed what
 * value. Through RefundManager.dispatch, 60010001 ends in onRefundSuccess, 60010002 in
 * onRefundFail, 60010003 in onRefundUnknown and 60010004 in onProgressUpdate.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.RefundCallbackStub;

class RefundListener extends RefundCallbackStub {

    private final RefundManager manager;

    RefundListener(RefundManager manager) {
        this.manager = manager;
    }

    /**
     * 退款成功
     */
    @Override
    public void onPayStart(final String data) {
        manager.handler.obtainMessage(60010001, data).sendToTarget();
    }

    /**
     * 退款失败
     */
    @Override
    public void onPayResult(final String data) {
        manager.handler.obtainMessage(60010002, data).sendToTarget();
    }

    /**
     * 退款结果未知
     */
    @Override
    public void onPayError(final String data) {
        manager.handler.obtainMessage(60010003, data).sendToTarget();
    }

    /**
     * 进度更新
     */
    @Override
    public void onPayEnd(final String data) {
        manager.handler.obtainMessage(60010004, data).sendToTarget();
    }
}
