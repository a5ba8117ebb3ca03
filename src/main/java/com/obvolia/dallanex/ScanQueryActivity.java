/*
 * Supplies the title and a scan-payment query for OrderQueryActivity. A ScanPayRequest carrying
 * only the typed order id is sent. Success, failure, still paying and query error are each logged
 * under their callback name.
 */
package com.obvolia.dallanex;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.callback.UMScanQueryCallback;

/**
 * Test screen: the state of a scan payment by its order id.
 */
public class ScanQueryActivity extends OrderQueryActivity {

    @Override
    protected String title() {
        return "扫码支付查询";
    }

    @Override
    protected void query(String orderId) {
        ScanPayRequest request = new ScanPayRequest();
        request.orderId = orderId;
        // The pay request type is also used as the query request; no field other than the order id
        // is set.
        DallaNex.getInstance().scanQuery(request, new UMScanQueryCallback() {
            public void onPaySuccess(ScanPayResponse response) {
                show("onPaySuccess", response);
            }

            public void onPayFail(ScanPayResponse response) {
                show("onPayFail", response);
            }

            public void onPaying(ScanPayResponse response) {
                show("onPaying", response);
            }

            public void onQueryError(ScanPayResponse response) {
                show("onQueryError", response);
            }
        });
    }
}
