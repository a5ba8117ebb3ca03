/*
 * Turns posted refund messages into callbacks on the handler's thread: the JSON string in obj is
 * parsed into a RefundResponse and passed with msg.what to the manager's dispatch.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.util.FastJsonUtils;

class RefundMessageHandler extends Handler {
    final RefundQueryManager manager;

    RefundMessageHandler(RefundQueryManager manager){
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Overriding dispatchMessage sends every message down this path; JSON that fails to parse
        // is reported straight to notifyQueryError instead of going through dispatch.
        try {
            RefundResponse data = FastJsonUtils.getSingleBean((String) msg.obj, RefundResponse.class);
            manager.dispatch(msg.what, data);
        } catch (JSONException e) {
            RefundResponse data = new RefundResponse();
            data.code = 60050026;
            data.message = UMRefundCode.refundInfos.get(60050026);

            //查询异常
            manager.notifyQueryError(data);

            e.printStackTrace();
        }
    }
}
