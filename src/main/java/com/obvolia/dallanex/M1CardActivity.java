/*
 * Wires five buttons to the plug-in's M1 card calls through one onClick switch. Search records the
 * card's serial number in serialNum, which the key check then sends along with the typed block and
 * key. Read and write take the same block number. Only search has a callback here, so only its
 * answers appear in the info text.
 */
package com.obvolia.dallanex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.M1Response;
import com.dallanex.payplugin.callback.UMM1CardCallBack;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;

/**
 * Test screen for M1 cards: search, key check, read, write and stop.
 */
public class M1CardActivity extends LklBaseActivity implements View.OnClickListener {
    private TextView info;
    private EditText edit_block, edit_key, edit_data;
    /**
     * Empty until a search returns a serial number; a key check before that sends the empty
     * string.
     */
    private String serialNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_m1);
        setToolBar("M1卡");
        info = (TextView) findViewById(R.id.info);
        edit_block = (EditText) findViewById(R.id.edit_block);
        edit_key = (EditText) findViewById(R.id.edit_key);
        edit_data = (EditText) findViewById(R.id.edit_data);
        for (int id : new int[]{R.id.btn_search, R.id.btn_auth, R.id.btn_read, R.id.btn_write, R.id.btn_stop}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Parses the block field. An empty or non-numeric entry, for example "abc", gives -1, which is
     * passed to the plug-in as is.
     */
    private int block() {
        try {
            return Integer.parseInt(edit_block.getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                info.setText("开始寻卡！");
                DallaNex.getInstance().m1CardSearch(30, new UMM1CardCallBack() {
                    public void onSuccess(M1Response response) {
                        // A success without a serial number keeps the previous serial number.
                        if (response.serialNum != null) serialNum = response.serialNum;
                        info.append("\nonSuccess " + FastJsonUtils.toJson(response));
                    }

                    public void onError(M1Response response) {
                        info.append("\nonError " + FastJsonUtils.toJson(response));
                    }
                });
                break;
            case R.id.btn_auth:
                // The key type argument is fixed; only the key text comes from the field.
                DallaNex.getInstance().m1CardAuth(serialNum, block(), "A", edit_key.getText().toString());
                break;
            case R.id.btn_read:
                DallaNex.getInstance().m1CardRead(block());
                break;
            case R.id.btn_write:
                DallaNex.getInstance().m1CardWrite(block(), edit_data.getText().toString());
                break;
            case R.id.btn_stop:
                DallaNex.getInstance().m1CardStop();
                break;
        }
    }
}
