/*
 * Supplies the title and a refund-state query for OrderQueryActivity. The typed order id goes into
 * a RefundQueryRequest, and each of the three answers is logged under its callback name.
 */
package com.obvolia.dallanex;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.RefundQueryRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundStateQueryCallback;

/**
 * Test screen: the state of a refund by the order id.
 */
public class RefundStateQueryActivity extends OrderQueryActivity {

    @Override
    protected String title() {
        return "退款查询";
    }

    @Override
    protected void query(String orderId) {
        RefundQueryRequest request = new RefundQueryRequest();
        request.orderId = orderId;
        // Unlike the payment queries, this callback has no in-progress case, only success, failure
        // and query error.
        DallaNex.getInstance().refundQuery(request, new UMRefundStateQueryCallback() {
            public void onRefundSuccess(RefundResponse response) {
                show("onRefundSuccess", response);
            }

            public void onRefundFail(RefundResponse response) {
                show("onRefundFail", response);
            }

            public void onQueryError(RefundResponse response) {
                show("onQueryError", response);
            }
        });
    }
}
