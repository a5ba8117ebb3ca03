/*
 * Reuses the order-query layout as a print form: the order-id field takes the text and the amount
 * field is hidden. The button sends every typed line to the plug-in printer as one JSON document
 * under the key "spos". Printer callbacks are posted to the main looper before they touch the info
 * view.
 */
package com.obvolia.dallanex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;
import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test screen: prints the typed lines on the plug-in's printer.
 */
public class DallaNexPrintActivity extends LklBaseActivity {
    private TextView info;
    private EditText edit_content;
    /**
     * Lets show be called from whichever thread the plug-in calls back on, while the text view is
     * only updated on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_query);
        setToolBar("打印");
        info = (TextView) findViewById(R.id.info);
        edit_content = (EditText) findViewById(R.id.edit_order_id);
        edit_content.setHint("打印内容");
        findViewById(R.id.edit_amount).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    private void print() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Each line becomes one entry, empty lines included, but split drops trailing
            // newlines. For example, "A\n\nB" gives three entries and "A\n\n" gives one.
            for (String line : edit_content.getText().toString().split("\n")) {
                jsonArray.put(PrintUtils.setStringContent(line, 1, 2));
            }
            jsonObject.put("spos", jsonArray);
        } catch (Exception e) {
            return;
        }
        DallaNex.getInstance().print(jsonObject.toString(), null, "simsun.ttc", 4, new BasePrintCallback() {
            public void onStart() {
                show("onStart");
            }

            public void onError(int code, String message) {
                show("onError " + code + " " + message);
            }

            public void onFinish() {
                show("onFinish");
            }
        });
    }

    private void show(final String text) {
        handler.post(new Runnable() {
            public void run() {
                info.append("\n" + text);
            }
        });
    }
}
