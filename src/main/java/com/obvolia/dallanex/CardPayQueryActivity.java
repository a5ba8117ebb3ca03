/*
 * Implements the two hooks of OrderQueryActivity. It supplies the toolbar title and sends a
 * card-payment query for the typed order id. Each of the four plug-in outcomes is logged through
 * show under its callback name.
 */
package com.obvolia.dallanex;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.CardPayQueryRequest;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.callback.UMCardPayQueryCallback;

/**
 * Test screen: the state of a card payment by its order id.
 */
public class CardPayQueryActivity extends OrderQueryActivity {

    @Override
    protected String title() {
        return "刷卡支付查询";
    }

    @Override
    protected void query(String orderId) {
        CardPayQueryRequest request = new CardPayQueryRequest();
        request.orderId = orderId;
        // All four outcomes only log. Unlike the query in DallaNexCardActivity, nothing is stored
        // or sent back to a caller.
        DallaNex.getInstance().cardQuery(request, new UMCardPayQueryCallback() {
            public void onPaySuccess(BankCardPayResponse response) {
                show("onPaySuccess", response);
            }

            public void onPayFail(BankCardPayResponse response) {
                show("onPayFail", response);
            }

            public void onPaying(BankCardPayResponse response) {
                show("onPaying", response);
            }

            public void onQueryError(BankCardPayResponse response) {
                show("onQueryError", response);
            }
        });
    }
}
