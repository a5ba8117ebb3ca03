package com.obvolia.dallanex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.RefundQueryRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundStateQueryCallback;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;

/**
 * Test screen: the state of a refund by the order id.
 */
public class RefundStateQueryActivity extends LklBaseActivity {
    private TextView info;
    private EditText edit_order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_query);
        setToolBar("退款查询");
        info = (TextView) findViewById(R.id.info);
        edit_order_id = (EditText) findViewById(R.id.edit_order_id);
        findViewById(R.id.edit_amount).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundQueryRequest request = new RefundQueryRequest();
                request.orderId = edit_order_id.getText().toString();
                info.setText("开始查询！");
                DallaNex.getInstance().refundQuery(request, new UMRefundStateQueryCallback() {
                    public void onRefundSuccess(RefundResponse response) {
                        info.append("\nonRefundSuccess " + FastJsonUtils.toJson(response));
                    }

                    public void onRefundFail(RefundResponse response) {
                        info.append("\nonRefundFail " + FastJsonUtils.toJson(response));
                    }

                    public void onQueryError(RefundResponse response) {
                        info.append("\nonQueryError " + FastJsonUtils.toJson(response));
                    }
                });
            }
        });
    }
}
