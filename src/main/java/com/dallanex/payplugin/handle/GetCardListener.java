/*
 * Posts each remote card-read callback's result string to the manager's handler with a fixed what
 * value. Through GetCardManager.dispatch, 60010001 ends in onSearchCard, 60010002 in onReadSuccess
 * and 60010003 in onReadFail.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.GetCardCallbackStub;

class GetCardListener extends GetCardCallbackStub {

    private final GetCardManager manager;

    GetCardListener(GetCardManager manager) {
        this.manager = manager;
    }

    /**
     * 寻卡
     */
    @Override
    public void onCardRead(String result) {
        manager.handler.obtainMessage(60010001, result).sendToTarget();
    }

    /**
     * 读卡成功
     */
    @Override
    public void onCardFailed(String result) {
        manager.handler.obtainMessage(60010002, result).sendToTarget();
    }

    /**
     * 读卡失败
     */
    @Override
    public void onCardCancel(String result) {
        manager.handler.obtainMessage(60010003, result).sendToTarget();
    }
}
