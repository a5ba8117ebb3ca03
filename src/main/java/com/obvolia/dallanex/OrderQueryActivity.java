/*
 * Template for the query test screens. onCreate builds the shared layout, hides the amount field
 * and takes the toolbar text from title. Each button press clears the log and passes the typed
 * order id to query. Subclasses report each answer through show, which appends the event name and
 * the response as JSON.
 */
package com.obvolia.dallanex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.payplugin.util.FastJsonUtils;
import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;

/**
 * Test screen that asks the plug-in about one order: the order id is typed in, and every answer is
 * logged as JSON.
 */
public abstract class OrderQueryActivity extends LklBaseActivity {
    private TextView info;

    protected abstract String title();

    protected abstract void query(String orderId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_query);
        setToolBar(title());
        info = (TextView) findViewById(R.id.info);
        final EditText edit_order_id = (EditText) findViewById(R.id.edit_order_id);
        findViewById(R.id.edit_amount).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setText("开始查询！");
                // The order id is sent exactly as typed, even when empty; nothing is checked here.
                query(edit_order_id.getText().toString());
            }
        });
    }

    protected void show(String event, Object response) {
        info.append("\n" + event + " " + FastJsonUtils.toJson(response));
    }
}
