/*
 * Turns the JSON string each Message carries into a BankCardPayResponse on the handler's thread
 * and hands it, with msg.what selecting the outcome, to BankCardPayHandler.dispatchResult. Because
 * dispatchMessage is overridden rather than handleMessage, a Runnable posted to this handler is
 * not run.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.util.FastJsonUtils;

class BankCardPayResultHandler extends Handler {

    private final BankCardPayHandler owner;

    /**
     * Handler's no-argument constructor binds it to the Looper of the constructing thread, which
     * must have one.
     */
    BankCardPayResultHandler(BankCardPayHandler owner) {
        this.owner = owner;
    }

    /**
     * msg.obj must be a JSON String, and only JSONException is caught here. If the JSON cannot be
     * parsed, msg.what is ignored and code 60020043 is reported through notifyUnknown.
     */
    @Override
    public void dispatchMessage(Message msg) {
        try {
            BankCardPayResponse result = FastJsonUtils.getSingleBean((String) msg.obj,
                    BankCardPayResponse.class);
            owner.dispatchResult(msg.what, result);
        } catch (JSONException e) {
            BankCardPayResponse result = new BankCardPayResponse();
            result.code = 60020043;
            result.message = UMCardCode.cardInfos.get(60020043);
            owner.notifyUnknown(result);
            e.printStackTrace();
        }
    }
}
