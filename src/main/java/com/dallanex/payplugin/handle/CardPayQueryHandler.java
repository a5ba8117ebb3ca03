/*
 * Turns each result string posted by CardPayQueryListener or CardPayQueryTask into a
 * BankCardPayResponse and passes it, with msg.what, to CardPayQueryManager.dispatch.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.code.CardPayQueryCode;
import com.dallanex.payplugin.util.FastJsonUtils;

class CardPayQueryHandler extends Handler {

    private final CardPayQueryManager manager;

    CardPayQueryHandler(CardPayQueryManager manager) {
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // If the string is not valid JSON, the caller still gets an answer: a query-error response
        // with code 60030043 goes to notifyQueryError instead of dispatch.
        try {
            BankCardPayResponse result = FastJsonUtils.getSingleBean((String) msg.obj,
                            BankCardPayResponse.class);
            manager.dispatch(msg.what, result);
        } catch (JSONException e) {
            BankCardPayResponse result = new BankCardPayResponse();
            result.code = 60030043;
            result.message = CardPayQueryCode.queryInfos.get(60030043);
            manager.notifyQueryError(result);
            e.printStackTrace();
        }
    }

}
