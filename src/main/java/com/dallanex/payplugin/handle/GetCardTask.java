/*
 * Hands one card-read request to the remote service off the calling thread, passing
 * manager.listener so that replies reach the manager's handler.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.BankCardResponse;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.util.FastJsonUtils;

class GetCardTask implements Runnable {

    private final UMFAidlInterfaceCore remoteService;
    private final String data;
    private final GetCardManager manager;

    GetCardTask(final GetCardManager manager, final String data, final UMFAidlInterfaceCore plugin) {
        this.manager = manager;
        this.data = data;
        this.remoteService = plugin;
    }

    @Override
    public void run() {
        try {
            // A null or empty message only sets the callback (setGetCardCallback). A RemoteException
            // goes to onReadFail with code 60020032, as the pay task reports it.
            if (data != null && data.length() != 0) {
                remoteService.startGetCard(data, manager.listener);
            } else {
                remoteService.setGetCardCallback(manager.listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            BankCardResponse result = new BankCardResponse();
            result.code = 60020032;
            result.message = UMCardCode.cardInfos.get(60020032);
            // The failure is serialized and posted instead of being sent to the callback directly,
            // so it goes through the handler's parsing and reaches the callback on the handler's
            // thread, the same as any listener result.
            manager.handler.obtainMessage(60010003, FastJsonUtils.toJson(result)).sendToTarget();
        }
    }

}
