/*
 * Starts a bank card read through the DallaNex singleton when the getcardno view is clicked, and
 * appends each read callback's response, serialized to JSON, to the info text view. getCardNO
 * begins the read with an anonymous callback that logs search, success and failure events.
 * onDestroy asks the SDK to stop searching and swallows any exception so teardown still finishes.
 */
package com.obvolia.dallanex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolia.bman.R;
import com.obvolia.lkl.LklBaseActivity;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.BankCardResponse;
import com.dallanex.payplugin.callback.UMGetCardCallback;
import com.dallanex.payplugin.util.FastJsonUtils;

/**
 * Test screen that starts a DallaNex bank card read and logs every callback as JSON.
 */
public class GetCardNOActivity extends LklBaseActivity {
    /**
     * Output log for the card read; it is filled only by getCardNO and its callback.
     */
    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_get_card_no);
        setToolBar();
        info = (TextView)findViewById(R.id.info);
        findViewById(R.id.getcardno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCardNO();
            }
        });
    }

    private void getCardNO() {
        // setText rather than append clears the log of any earlier read, so each click starts a
        // fresh record.
        info.setText("开始获取卡信息！");
        DallaNex.getInstance().getCardNO(new UMGetCardCallback() {
            public void onSearchCard(BankCardResponse bankCardResponse) {
                // The separator has no leading newline, so it runs on from the previous entry's
                // last line; the label that follows starts on a new line.
                info.append("--------------------------------------------------------------------------------");
                info.append("\nonSearchCard  "+ FastJsonUtils.toJson(bankCardResponse));
            }

            public void onReadSuccess(BankCardResponse bankCardResponse) {
                info.append("--------------------------------------------------------------------------------");
                info.append("\nonReadSuccess "+FastJsonUtils.toJson(bankCardResponse));
            }

            public void onReadFail(BankCardResponse bankCardResponse) {
                info.append("--------------------------------------------------------------------------------");
                info.append("\nonReadFail"+FastJsonUtils.toJson(bankCardResponse));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // No callback is supplied for the stop request, and the try/catch keeps an SDK failure
            // from interrupting activity teardown.
            DallaNex.getInstance().stopSearchCard(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
