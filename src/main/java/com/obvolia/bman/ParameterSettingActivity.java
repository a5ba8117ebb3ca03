/*
 * Lets the user enter or scan a parameter serial number, look up the matching configuration
 * through RZYPosLib.QueryConfig on a worker thread, and show the result. Both the save button and
 * a successful scan lead to commitParaHandle, which shows a progress dialog, disables saving and
 * starts the background query. On a zero result it stores the business, station and cashier fields
 * through SettingService before posting MSG_WHAT_PARA to mHandler. The handler runs
 * onCommitParaResult on the UI thread, which refreshes the read-only fields from SettingService
 * and passes the stored appid and device values back to RZYPosLib. Other buttons open the product
 * sync screen and the printer setup screen.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvatec.rzypos.CashierInfo;
import com.zalvatec.rzypos.RZYPosLib;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.service.SettingService;
import com.obvolia.bman.utils.T;
import com.obvolia.gprinter.GprinterActivity;

public class ParameterSettingActivity extends Activity {
    private static final String TAG = "ParameterSettingActivity";
    /**
     * Request code passed to the scan screen and matched in onActivityResult to recognise its
     * result.
     */
    private final int REQUEST_CODE_CARDNO_SCAN = 160;

    private EditText editParaNumber;
    private TextView editAppid;
    private TextView editPosStationName;
    private TextView editPosName;
    private TextView editPosNumber;

    private EditText editAccount;
    private EditText editPassword;

    private Button buttonSave;
    private Button buttonProductList;
    private Button buttonPrinter;

    /**
     * Holds the number most recently submitted, whether typed or scanned; each submission
     * overwrites it.
     */
    private String mParaNumber = "";

    /**
     * Message code for the query result: arg1 carries the QueryConfig return value, where 0 means
     * success, and obj carries the error text shown on failure.
     */
    public static final int MSG_WHAT_PARA = 1002;
    private Handler mHandler;

    private ProgressDialog mProgressDialog;

    //输入框观察者，参数串号不为空就激活保存按钮
    private TextWatcher editParaNumberWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only onTextChanged does work: any text enables saving and clearing the box disables
            // it, so deleting the last character leaves length 0 and turns the button off.
            if (s.length() > 0) {
                buttonSave.setEnabled(true);
            } else {
                buttonSave.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		/* 设置窗口格式 */
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The custom title feature has to be requested before setContentView, and its layout can
        // only be set after the content view exists, so these three calls must stay in this order.
        setContentView(R.layout.activity_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_setting_title);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }
        );

        // Created on the UI thread in onCreate, so messages posted from the worker thread in
        // commitParaHandle are handled here, where views may safely be changed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "handleMessage, msg.what=" + msg.what);
                switch(msg.what) {
                    case MSG_WHAT_PARA:
                        // arg1 holds the long result from QueryConfig narrowed to int.
                        int ret = msg.arg1;
                        String errMsg = (String) msg.obj;
                        onCommitParaResult(ret, errMsg);
                        break;
                }
            }
        };

        ((ImageView) findViewById(R.id.btn_scan)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scanned text comes back in onActivityResult under
                        // REQUEST_CODE_CARDNO_SCAN.
                        Intent intent = new Intent(ParameterSettingActivity.this, ScanCaptureActivity.class);
                        intent.putExtra("title", "扫描参数串号码");
                        startActivityForResult(intent, REQUEST_CODE_CARDNO_SCAN);
                    }
                }
        );

        editParaNumber = (EditText) findViewById(R.id.editParaNumber);
        editParaNumber.addTextChangedListener(editParaNumberWatcher);

        editAppid = (TextView) findViewById(R.id.editAppid);
        editPosStationName = (TextView) findViewById(R.id.editPosStationName);
        editPosName = (TextView) findViewById(R.id.editPosName);
        editPosNumber = (TextView) findViewById(R.id.editPosNumber);

        // Shows the values saved by an earlier successful query, so the screen reflects the
        // current configuration when it opens.
        editAppid.setText(SettingService.getBusinessName());
        editPosStationName.setText(SettingService.getStationDisplay());
        editPosName.setText(SettingService.getCashierName());
        editPosNumber.setText(SettingService.getCashierNumber());

        // These fields are display-only; they change only after a successful commit.
        editAppid.setEnabled(false);
        editPosStationName.setEnabled(false);
        editPosName.setEnabled(false);
        editPosNumber.setEnabled(false);

        buttonSave = (Button) findViewById(R.id.buttonSave);
        // Starts disabled until the text watcher sees input, and is disabled again while a commit
        // is in progress.
        buttonSave.setEnabled(false);
        buttonSave.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mParaNumber = editParaNumber.getText().toString();

                        // The watcher normally prevents an empty submit, but the text is checked
                        // again before anything is sent.
                        if (mParaNumber.isEmpty()) {
                            showMessageBox("提示", "请输入串号或扫描。", "返回");
                        }
                        else {
                            commitParaHandle(mParaNumber);
                        }
                    }
                }
        );

        buttonProductList = (Button) findViewById(R.id.buttonProductList);
        buttonProductList.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ParameterSettingActivity.this, SyncRemoteDataActivity.class);
                        startActivity(intent);
                    }
                }
        );

        // Checked only once in onCreate, so a successful commit on this screen does not enable the
        // product list until the activity is created again.
        if (!MyApp.isValidCashierInfo())
            buttonProductList.setEnabled(false);

        buttonPrinter = (Button) findViewById(R.id.buttonPrinter);
        buttonPrinter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "跳转到佳博打印机配置");
                        Intent intent = new Intent(ParameterSettingActivity.this, GprinterActivity.class);
                        startActivity(intent);
                    }
                }
        );

        TextView tvVerinfo = (TextView) findViewById(R.id.tv_verinfo);
        String strVerinfo = String.format("%s %s", "样例应用", "v3.7.2");
        tvVerinfo.setText(strVerinfo);
    }

    // 获取二维码/条形码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CARDNO_SCAN:
                // A cancelled scan is ignored. A scanned value is submitted directly and is not
                // copied into the edit box.
                if (Activity.RESULT_OK == resultCode){
                    mParaNumber = data.getStringExtra("RESULT");
                    // The extra may be missing or blank, so both cases produce a prompt to scan
                    // again instead of a query.
                    if (mParaNumber == null || mParaNumber.isEmpty()) {
                        showMessageBox("提示", "扫描结果为空，请再次扫描。", "返回");
                    }
                    else {
                        Log.i(TAG, "<qrcode scan> mParaNumber=" + mParaNumber);
                        commitParaHandle(mParaNumber);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showProgress() {
        // The dialog is built lazily; hideProgress sets it back to null, so each commit creates a
        // fresh one. It can be cancelled with back, which only closes the dialog and does not stop
        // the worker thread.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ParameterSettingActivity.this);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("请稍候...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Shows a simple alert whose single button only closes it.
     */
    private void showMessageBox(String title, String message, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs the configuration query off the UI thread and always reports back through mHandler with
     * MSG_WHAT_PARA, whether the library is missing, the query fails, or an exception is thrown.
     */
    private void commitParaHandle(final String paraNumber) {
        Log.i(TAG, "<cashierHandle Enter> paraNumber=" + paraNumber);
        showProgress();
        // Prevents a second submission while this one runs; onCommitParaResult re-enables the
        // button.
        buttonSave.setEnabled(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a library instance no query is made and the result is reported as
                    // -1.
                    if (MyApp.getRZYPosLib() != null) {
                        CashierInfo cashierInfo = new CashierInfo();
                        // Only the number is filled in; QueryConfig is then read as having filled
                        // the remaining fields of the same object.
                        cashierInfo.m_strNumber = paraNumber;
                        Log.d(TAG, "RZYPosLib.QueryConfig before, m_strNumber=" + cashierInfo.m_strNumber);

                        long ret = RZYPosLib.QueryConfig(cashierInfo);
                        Log.d(TAG, "RZYPosLib.QueryConfig, ret=" + ret);

                        // Only a zero return is saved to SettingService; a non-zero return is
                        // still passed on in the message so the UI shows the failure.
                        if (ret == 0) {
                            Log.i(TAG, "<RZYPosLib.QueryConfig> m_strAppid=" + cashierInfo.m_strAppid +
                            ", m_strBusiness=" + cashierInfo.m_strBusinessDisplay +
                            ", m_strStationName=" + cashierInfo.m_strStationName +
                            ", m_strStationDisplay=" + cashierInfo.m_strStationDisplay +
                            ", m_strNumber=" + cashierInfo.m_strNumber +
                            ", m_strName=" + cashierInfo.m_strName +
                            ", m_strPosType=" + cashierInfo.m_strPosType +
                            ", m_bEnablePosPay=" + cashierInfo.m_bEnablePosPay +
                            ", m_bEnableScanPay=" + cashierInfo.m_bEnableScanPay +
                            ", m_bEnableAlipay=" + cashierInfo.m_bEnableAlipay +
                            ", m_bEnableWxpay=" + cashierInfo.m_bEnableWxpay +
                            ", m_bEnableCustomerPay=" + cashierInfo.m_bEnableCustomerPay +
                            ", m_strMobile=" + cashierInfo.m_strMobile +
                            ", m_strPhone=" + cashierInfo.m_strPhone +
                            ", m_strAddress=" + cashierInfo.m_strAddress +
                            ", m_strWeixinQRCode=" + cashierInfo.m_strWeixinQRCode
                            );

                        // Saved before the message is sent, so onCommitParaResult reads the new
                        // values when it refreshes the fields.
                        SettingService.setBusinessAppid(cashierInfo.m_strAppid);
                        SettingService.setBusinessName(cashierInfo.m_strBusinessDisplay);
                        SettingService.setStationName(cashierInfo.m_strStationName);
                        SettingService.setStationDisplay(cashierInfo.m_strStationDisplay);
                        SettingService.setCashierNumber(cashierInfo.m_strNumber);
                        SettingService.setCashierName(cashierInfo.m_strName);
                        }

                        Message message = new Message();
                        message.what = MSG_WHAT_PARA;
                        // The long result is narrowed to int for arg1; a successful 0 stays 0.
                        message.arg1 = (int) ret;
                        message.obj = "提交失败";
                        mHandler.sendMessage(message);//执行Message返回UI结果
                    } else {
                        // -1 marks that the library was not available.
                        mHandler.obtainMessage(MSG_WHAT_PARA, -1, 0, "提交失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception is reported as -1 with its own message text, so the UI always
                    // leaves the progress state.
                    Message message = new Message();
                    message.what = MSG_WHAT_PARA;
                    message.arg1 = -1;
                    message.obj = "执行异常！";
                    mHandler.sendMessage(message);//执行Message返回UI结果
                }
            }//end of public void run

        }).start();//启动thread
    }

    /**
     * Handles the outcome on the UI thread: it always closes the progress dialog and re-enables
     * saving, then either shows the saved values or shows errMsg in an alert.
     */
    private void onCommitParaResult(int ret, String errMsg) {
        hideProgress();
        buttonSave.setEnabled(true);

        if (ret == 0) {
            editAppid.setText(SettingService.getBusinessName());
            editPosStationName.setText(SettingService.getStationDisplay());
            editPosName.setText(SettingService.getCashierName());
            editPosNumber.setText(SettingService.getCashierNumber());

            // 参数设置完成后通知 RZYPosLib。
            if (MyApp.getRZYPosLib() != null) {
                // The values are read back from SettingService, so the library receives exactly
                // what commitParaHandle stored.
                RZYPosLib.SetAppid(SettingService.getBusinessAppid());
                RZYPosLib.SetDevice(SettingService.getStationName(), SettingService.getCashierNumber());
            }

            T.showShort(this, "参数设置成功。");
        }
        else {
            showMessageBox("提示", errMsg , "返回");
        }
    }
}
