/*
 * Sends one bank card pay request to the remote service as JSON and registers owner.listener to
 * receive the outcome. If the remote call throws RemoteException, the task builds its own failure
 * response and posts it through owner.handler as a failure message, so callers see a single path
 * for both cases.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.util.FastJsonUtils;

/**
 * Runs one pay request on a worker thread. The outcome comes back through owner.listener, not
 * from this method.
 */
class BankCardPayTask implements Runnable {

    private final UMFAidlInterfaceCore remoteService;
    private final BankCardPayRequest request;
    private final BankCardPayHandler owner;

    BankCardPayTask(BankCardPayHandler owner, UMFAidlInterfaceCore remoteService,
                    BankCardPayRequest request) {
        this.owner = owner;
        this.remoteService = remoteService;
        this.request = request;
    }

    @Override
    public void run() {
        String json;
        try {
            json = FastJsonUtils.toJson(request);
            remoteService.startBankCardPay(json, owner.listener);
        } catch (RemoteException e) {
            e.printStackTrace();
            BankCardPayResponse result = new BankCardPayResponse();
            // The error response is serialized back to JSON so that it travels in the same string
            // form as the results the listener posts.
            result.code = 60020032;
            result.message = UMCardCode.cardInfos.get(60020032);
            owner.handler.obtainMessage(60010002,
                    FastJsonUtils.toJson(result)).sendToTarget();
        }
    }
}
