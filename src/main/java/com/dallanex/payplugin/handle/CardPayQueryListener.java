/*
 * Bridges the remote query callbacks to the manager's handler: each method posts its result string
 * with a fixed what value, and CardPayQueryManager.dispatch maps that value to a callback method.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.CardQueryCallbackStub;

class CardPayQueryListener extends CardQueryCallbackStub {

    private final CardPayQueryManager manager;

    CardPayQueryListener(CardPayQueryManager manager) {
        this.manager = manager;
    }

    /**
     * 订单支付成功
     */
    @Override
    public void onQueryStart(String result) {
        // Through dispatch, 60010001 ends in onPaySuccess, 60010002 in onPayFail, 60010003 in
        // onPaying and 60010004 in onQueryError.
        manager.handler.obtainMessage(60010001, result).sendToTarget();
    }

    /**
     * 订单未支付/支付失败
     */
    @Override
    public void onCardFound(String result) {
        manager.handler.obtainMessage(60010002, result).sendToTarget();
    }

    /**
     * 支付中
     */
    @Override
    public void onCardError(String result) {
        manager.handler.obtainMessage(60010003, result).sendToTarget();
    }

    /**
     * 查询异常
     */
    @Override
    public void onQueryEnd(String result) {
        manager.handler.obtainMessage(60010004, result).sendToTarget();
    }
}
