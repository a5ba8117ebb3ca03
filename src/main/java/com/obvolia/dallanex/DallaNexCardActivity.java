/*
 * Starts a card payment as soon as the screen is created. It uses the intent's amount and
 * goodsName, plus a new order id built by DallaNexUtil.mkOrderNumber from the cashier's POS type.
 * Progress messages are appended to the info text. Success and failure go straight to onResult,
 * while an unknown outcome triggers one cardQuery whose answer decides the result. onResult is the
 * single exit: it closes the dialog, logs the response, stores a record unless the result is Fail,
 * and finishes with the result intent.
 */
package com.obvolia.dallanex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.bean.CardPayQueryRequest;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.callback.UMCardPayQueryCallback;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.obvolia.bman.R;
import com.obvolia.bman.data.DallaNexRecord;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.MyApp;
import com.obvolia.lkl.LklBaseActivity;

/**
 * Bank card payment on the plug-in's card reader. Takes "amount" (cents) and "goodsName"; an unknown
 * outcome is queried once more. The record is stored under its order id, and RESULT ("OK", "Fail" or
 * "Unknown"), RET_TYPE 0 and orderId go back to the caller.
 */
public class DallaNexCardActivity extends LklBaseActivity {
    private TextView tv_info;
    private String goodsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_card);
        setToolBar("刷卡支付");
        tv_info = (TextView) findViewById(R.id.info);
        goodsName = getIntent().getStringExtra("goodsName");
        BankCardPayRequest request = new BankCardPayRequest();
        // The amount string is passed on unchanged; if the extra is missing it is null.
        request.amount = getIntent().getStringExtra("amount");
        request.goodsDescribe = goodsName;
        request.orderId = DallaNexUtil.mkOrderNumber(MyApp.getCashierInfo().m_strPosType);
        tv_info.setText("请刷卡，订单号：" + request.orderId);
        progressDialog("正在支付");
        DallaNex.getInstance().cardPay(request, new UMBankCardPayCallback() {
            @Override
            public void onPaySuccess(BankCardPayResponse response) {
                onResult("OK", response);
            }

            @Override
            public void onPayFail(BankCardPayResponse response) {
                onResult("Fail", response);
            }

            @Override
            public void onPayUnknown(BankCardPayResponse response) {
                // An unknown outcome is not final: the order is queried before answering the
                // caller.
                query(response);
            }

            @Override
            public void onProgressUpdate(BankCardPayResponse response) {
                tv_info.append("\n" + response.message);
            }
        });
    }

    private void query(final BankCardPayResponse payResponse) {
        tv_info.append("\n支付未知，正在查询订单状态");
        CardPayQueryRequest request = new CardPayQueryRequest();
        request.orderId = payResponse.orderId;
        DallaNex.getInstance().cardQuery(request, new UMCardPayQueryCallback() {
            @Override
            public void onPaySuccess(BankCardPayResponse response) {
                onResult("OK", response);
            }

            @Override
            public void onPayFail(BankCardPayResponse response) {
                onResult("Fail", response);
            }

            @Override
            public void onPaying(BankCardPayResponse response) {
                // Both a still-paying answer and a failed query give Unknown. They report the
                // original pay response, so its order id still reaches the caller.
                onResult("Unknown", payResponse);
            }

            @Override
            public void onQueryError(BankCardPayResponse response) {
                onResult("Unknown", payResponse);
            }
        });
    }

    private void onResult(String result, BankCardPayResponse response) {
        cancelDialog();
        tv_info.append("\n" + FastJsonUtils.toJson(response));
        if (!result.equals("Fail")) {
            // OK and Unknown are both stored, so a payment whose state was not settled still has a
            // record with its order id and goods name.
            DallaNexRecord record = new DallaNexRecord(response);
            record.goodsName = goodsName;
            DataManager.getDataManager().addRzDallaNexRecord(record);
        }
        Intent intent = new Intent();
        intent.putExtra("RESULT", result);
        // RET_TYPE is always 0, and the activity result is RESULT_OK even for Fail, so callers
        // must read RESULT.
        intent.putExtra("RET_TYPE", 0);
        intent.putExtra("orderId", response.orderId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
