/*
 * Sends one refund request to the remote service off the calling thread, serialized to JSON, with
 * manager.listener registered for the replies. A RemoteException becomes a failure response with
 * code 60050033, which is serialized and posted with what 60010002 so the handler parses it and
 * dispatch routes it to onRefundFail.
 */
package com.dallanex.payplugin.handle;

import android.os.RemoteException;

import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.util.FastJsonUtils;

// 退款任务
class RefundTask implements Runnable {

    private final UMFAidlInterfaceCore remoteService;
    private final RefundRequest request;
    private final RefundManager manager;

    RefundTask(RefundManager manager, RefundRequest request, UMFAidlInterfaceCore plugin) {
        this.manager = manager;
        this.request = request;
        this.remoteService = plugin;
    }

    @Override
    public void run() {
        String json;
        try {
            json = FastJsonUtils.toJson(request);
            remoteService.startRefund(json, manager.listener);
        } catch (RemoteException e) {
            e.printStackTrace();
            RefundResponse result = new RefundResponse();
            result.code = 60050033;
            result.message = UMRefundCode.refundInfos.get(60050033);
            manager.handler.obtainMessage(60010002, FastJsonUtils.toJson(result))
                            .sendToTarget();
        }
    }
}
