/*
 * Parses each string posted by RefundListener or RefundTask into a RefundResponse and hands it,
 * with msg.what, to RefundManager.dispatch.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.util.FastJsonUtils;

// 退款Handler
class RefundHandler extends Handler {

    private final RefundManager manager;

    RefundHandler(RefundManager manager) {
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            RefundResponse result = FastJsonUtils.getSingleBean((String) msg.obj,
                            RefundResponse.class);
            manager.dispatch(msg.what, result);
        } catch (JSONException e) {
            RefundResponse result = new RefundResponse();
            result.code = 60050026;
            result.message = UMRefundCode.refundInfos.get(60050026);
            manager.notifyUnknown(result);
            e.printStackTrace();
        }
    }

}
