/*
 * Parses each string posted by GetCardListener or GetCardTask into a BankCardResponse and hands
 * it, with msg.what, to GetCardManager.dispatch.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.BankCardResponse;
import com.dallanex.payplugin.util.FastJsonUtils;

class GetCardHandler extends Handler {

    private final GetCardManager manager;

    GetCardHandler(GetCardManager manager) {
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            BankCardResponse result = FastJsonUtils.getSingleBean((String) msg.obj,
                            BankCardResponse.class);
            manager.dispatch(msg.what, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
