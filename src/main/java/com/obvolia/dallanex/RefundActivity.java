/*
 * Fills the order id and amount from a RefundRequest passed in the "request" extra, or starts from
 * an empty request. A button press sends the refund. The fields are copied back into the same
 * request object on each press, so any other values the passed request carries go out with it.
 * Every plug-in answer, progress updates included, is appended to the log as JSON.
 */
package com.obvolia.dallanex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundCallback;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;

/**
 * Refund of a paid order: the "request" extra (from the scan screen) fills the order id and amount,
 * or they are typed in.
 */
public class RefundActivity extends LklBaseActivity {
    private TextView info;
    private EditText edit_order_id, edit_amount;
    private RefundRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_query);
        setToolBar("退款");
        info = (TextView) findViewById(R.id.info);
        edit_order_id = (EditText) findViewById(R.id.edit_order_id);
        edit_amount = (EditText) findViewById(R.id.edit_amount);
        // getSerializableExtra gives null when no extra was passed, which is the typed-in case.
        request = (RefundRequest) getIntent().getSerializableExtra("request");
        if (request != null) {
            edit_order_id.setText(request.orderId);
            edit_amount.setText(request.amount);
        } else {
            request = new RefundRequest();
        }
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is pressed, so edits to the prefilled values
                // take effect.
                request.orderId = edit_order_id.getText().toString();
                request.amount = edit_amount.getText().toString();
                // Both fields must be non-empty, but the amount's format is not checked here.
                if (TextUtils.isEmpty(request.orderId) || TextUtils.isEmpty(request.amount)) {
                    Toast.makeText(RefundActivity.this, "请先输入订单号和金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // setText clears the log of any earlier refund before this one starts.
                info.setText("开始退款！");
                DallaNex.getInstance().refund(request, new UMRefundCallback() {
                    public void onRefundSuccess(RefundResponse response) {
                        info.append("\nonRefundSuccess " + FastJsonUtils.toJson(response));
                    }

                    public void onRefundFail(RefundResponse response) {
                        info.append("\nonRefundFail " + FastJsonUtils.toJson(response));
                    }

                    public void onRefundUnknown(RefundResponse response) {
                        info.append("\nonRefundUnknown " + FastJsonUtils.toJson(response));
                    }

                    public void onProgressUpdate(RefundResponse response) {
                        info.append("\nonProgressUpdate " + FastJsonUtils.toJson(response));
                    }
                });
            }
        });
    }
}
