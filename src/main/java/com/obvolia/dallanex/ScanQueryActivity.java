package com.obvolia.dallanex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.callback.UMScanQueryCallback;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;

/**
 * Test screen: the state of a scan payment by its order id.
 */
public class ScanQueryActivity extends LklBaseActivity {
    private TextView info;
    private EditText edit_order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_query);
        setToolBar("扫码支付查询");
        info = (TextView) findViewById(R.id.info);
        edit_order_id = (EditText) findViewById(R.id.edit_order_id);
        findViewById(R.id.edit_amount).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanPayRequest request = new ScanPayRequest();
                request.orderId = edit_order_id.getText().toString();
                info.setText("开始查询！");
                DallaNex.getInstance().scanQuery(request, new UMScanQueryCallback() {
                    public void onPaySuccess(ScanPayResponse response) {
                        info.append("\nonPaySuccess " + FastJsonUtils.toJson(response));
                    }

                    public void onPayFail(ScanPayResponse response) {
                        info.append("\nonPayFail " + FastJsonUtils.toJson(response));
                    }

                    public void onPaying(ScanPayResponse response) {
                        info.append("\nonPaying " + FastJsonUtils.toJson(response));
                    }

                    public void onQueryError(ScanPayResponse response) {
                        info.append("\nonQueryError " + FastJsonUtils.toJson(response));
                    }
                });
            }
        });
    }
}
