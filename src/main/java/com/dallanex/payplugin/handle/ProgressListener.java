/*
 * Forwards print events straight to owner.callback without a handler, so the callback runs on
 * whichever thread calls these methods; owner.callback must already be set.
 */
package com.dallanex.payplugin.handle;

import com.dallanex.payplugin.PrintCallBackStub;

// 打印结果回调类
class ProgressListener extends PrintCallBackStub {

    private final PrintHandler owner;

    ProgressListener(PrintHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onPrintStart() {
        owner.callback.onStart();
    }

    @Override
    public void onPrintProgress(int errorCode, String errorMessage) {
        // Progress reports reach the callback as onError, carrying the given code and message.
        owner.callback.onError(errorCode, errorMessage);
    }

    @Override
    public void onPrintEnd() {
        owner.callback.onFinish();
    }
}
