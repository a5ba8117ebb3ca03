/*
 * Runs one order query off the calling thread. It serializes the request to JSON and hands it,
 * with manager.listener, to the remote service, which replies through that listener. A
 * RemoteException is turned into a query-error response and posted to manager.handler with what
 * 60010004, so it reaches onQueryError like any other query error.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.bean.CardPayQueryRequest;
import com.dallanex.payplugin.code.CardPayQueryCode;
import com.dallanex.payplugin.util.FastJsonUtils;

class CardPayQueryTask implements Runnable {

    private final UMFAidlInterfaceCore remoteService;
    private final CardPayQueryRequest request;
    private final CardPayQueryManager manager;

    CardPayQueryTask(CardPayQueryManager manager, CardPayQueryRequest request,
                    UMFAidlInterfaceCore plugin) {
        this.manager = manager;
        this.request = request;
        this.remoteService = plugin;
    }

    @Override
    public void run() {
        String json;
        try {
            json = FastJsonUtils.toJson(request);
            remoteService.startCardQuery(json, manager.listener);
        } catch (RemoteException e) {
            e.printStackTrace();
            BankCardPayResponse result = new BankCardPayResponse();
            // The response is serialized because the handler expects a JSON string in msg.obj.
            result.code = -80020032;
            result.message = CardPayQueryCode.queryInfos.get(-80020032);
            manager.handler.obtainMessage(60010004, FastJsonUtils.toJson(result))
                            .sendToTarget();
        }
    }
}
