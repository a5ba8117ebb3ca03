/*
 * Scans a payment code with the camera and either hands the code back to the calling activity or
 * pays it through the DallaNex plugin and reports the outcome. Scanned text reaches
 * barcodeCallback from both the scanner view and the CaptureManager; the callback builds a
 * ScanPayRequest and, after the routing check, calls scanPay with umScanPayCallback. Success or
 * failure ends in onUMScanPayCallback, which stores non-failed payments and finishes with an
 * Intent result. An unknown status opens a dialog that starts query, and its MyQueryCallBack can
 * return to a dialog again until a final state arrives. The scanPayResponse field is shared by
 * these callbacks, query and refund.
 */
package com.obvolia.dallanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.obvolia.bman.R;
import com.obvolia.bman.data.DataManager;
import com.obvolia.bman.data.MyApp;
import com.obvolia.bman.data.DallaNexRecord;
import com.obvolia.lkl.LklBaseActivity;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.callback.UMScanPayCallback;
import com.dallanex.payplugin.callback.UMScanQueryCallback;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.DallaNexLog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Scans a payment code. A code that is routed back returns to the caller with RET_TYPE 1; any
 * other code is paid through DallaNex, and the outcome returns with RET_TYPE 0.
 */
public class DallaNexScanActivity extends LklBaseActivity implements View.OnClickListener {
    private static final String TAG = "DallaNexScanActivity";
    private CompoundBarcodeView barcodeScannerView;
    private Button open, refund;
    private CaptureManager capture;
    private Context context;
    /**
     * Amount in fen as an integer string from the launching Intent; it goes unchanged into each
     * ScanPayRequest and is divided by 100 only for display.
     */
    private String amount;
    private String goodsName;
    /**
     * Last response from scanPay, stored by the success and unknown paths; query and refund read
     * it, and refund shows a toast while it is still null.
     */
    private ScanPayResponse scanPayResponse;
    private TextView tv_amount, tv_info;
    private ScrollView sc;
    /**
     * Receives decoded text from the scanner view and from the CaptureManager override; each
     * non-null text starts either one DallaNex payment or one hand-back to the caller.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barResult) {
            if (barResult.getText() != null){
                DallaNexLog.e("扫码结果："+barResult.getText());
                ScanPayRequest request = new ScanPayRequest();
                request.amount = amount;
                request.mediaNo = barResult.getText();
                request.goodsDescribe = goodsName;
                request.goodsInfo = goodsName;
                // The order id is built before the routing check, so it is also logged when the
                // code is handed back and no DallaNex request is sent.
                request.orderId = DallaNexUtil.mkOrderNumber(MyApp.getCashierInfo().m_strPosType);
                // The progress dialog stays up until one of the pay or query callbacks calls
                // cancelDialog.
                progressDialog("正在支付");
                tv_info.append("\n订单号："+request.orderId);

                String payCode = barResult.getText();

                Log.i(TAG, "<BarcodeCallback> payCode=" + payCode);
                Log.i(TAG, "<BarcodeCallback> isWxpayCode=" + DallaNexUtil.isWxpayCode(payCode)
                  + ", isAlipayCode=" + DallaNexUtil.isAlipayCode(payCode)
                  + ", m_bEnableWxpay=" + MyApp.getCashierInfo().m_bEnableWxpay
                  + ", m_bEnableAlipay=" + MyApp.getCashierInfo().m_bEnableAlipay);
                // A code matching isWxpayCode goes back to the caller only when wxpay is enabled
                // for this cashier. Every other code goes to DallaNex.
                if (   (DallaNexUtil.isWxpayCode(payCode) && (MyApp.getCashierInfo().m_bEnableWxpay))
                    || (DallaNexUtil.isAlipayCode(payCode) && (MyApp.getCashierInfo().m_bEnableAlipay))) {
                    // 已开通微信或支付宝时，将付款码返回给调用者处理
                    Intent intent = new Intent();
                    // Extras for the hand-back case: RET_TYPE 1 tells the caller to process
                    // payCode itself, and no record is written here.
                    intent.putExtra("RESULT", "OK");
                    intent.putExtra("RET_TYPE", 1);
                    intent.putExtra("payCode", barResult.getText());
                    DallaNexScanActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
                else {  // 联动优势的第三方渠道的扫码由这种情况处理
                    // The outcome of this request is reported through umScanPayCallback.
                    DallaNex.getInstance().scanPay(request,umScanPayCallback);
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Handles the scanPay outcome: success and failure finish the activity through
     * onUMScanPayCallback, while unknown keeps it open and asks the user to run a status query.
     */
    private UMScanPayCallback umScanPayCallback = new UMScanPayCallback() {
        @Override
        public void onPaySuccess(ScanPayResponse scanPayResponse) {
            cancelDialog();
            DallaNexScanActivity.this.scanPayResponse = scanPayResponse;
            barcodeScannerView.setVisibility(View.INVISIBLE);
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\n支付成功，订单最终状态");
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\nonPaySuccess："+FastJsonUtils.toJson(scanPayResponse));
            onUMScanPayCallback("OK", scanPayResponse);
        }

        @Override
        public void onPayFail(ScanPayResponse scanPayResponse) {
            // Failure does not store the response, so scanPayResponse keeps its earlier value,
            // which is null on a first attempt.
            cancelDialog();
            barcodeScannerView.setVisibility(View.INVISIBLE);
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\n支付失败，订单最终状态");
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\nonPayFail："+FastJsonUtils.toJson(scanPayResponse));
            onUMScanPayCallback("Fail", scanPayResponse);
        }

        @Override
        public void onPayUnknown(ScanPayResponse scanPayResponse) {
            cancelDialog();
            barcodeScannerView.setVisibility(View.INVISIBLE);
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\n");
            tv_info.append(SpannableUtil.getSpannableString(
              "支付未知，需要继续调用扫码付订单状态查询接口来确定订单最终状态"));
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\nonPayUnknown："+FastJsonUtils.toJson(scanPayResponse));
            // Stored before the dialog is shown, because query, run from the dialog's confirm
            // button, reads orderId and payType from this field.
            DallaNexScanActivity.this.scanPayResponse = scanPayResponse;
            queryMessageShow("支付状态未知","请按'确定'继续查询最终状态。","确定");
        }
    };

    /**
     * Tracks which torch label is shown; it starts true because the torch begins off.
     */
    private boolean isTorchOff = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dallanex_activity_scan);
        setToolBar("扫描微信或支付宝付款");
        context = this;
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets the CaptureManager save its state; initView passes the same bundle to
        // initializeFromIntent when the activity is re-created.
        if (capture != null) capture.onSaveInstanceState(savedInstanceState);
    }

    // scanner flash
    private boolean setTorchState(boolean on){
        // Without the flash feature nothing is switched and false is returned.
        if(!hasFlash()){
            return false;
        }else{
            if(on){
                barcodeScannerView.setTorchOn();
            }else {
                barcodeScannerView.setTorchOff();
            }
            return true;
        }
    }

    private boolean hasFlash() {
        return this.context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    protected void initView(Bundle savedInstanceState) {
        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);
        refund = (Button)findViewById(R.id.refund);
        open = (Button)findViewById(R.id.scan_code_open);
        open.setOnClickListener(this);
        barcodeScannerView.decodeContinuous(barcodeCallback);
        barcodeScannerView.setStatusText("请将二维码放在取景器内");
        // The override routes a result returned by CaptureManager into the same barcodeCallback,
        // so both decoding paths share one handler.
        capture = new CaptureManager(this,barcodeScannerView){
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                barcodeCallback.barcodeResult(rawResult);
            }
        };
        // Scan options come from the launching Intent and any saved state; decode then starts
        // decoding.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        goodsName = getIntent().getStringExtra("goodsName");
        amount = getIntent().getStringExtra("amount");
        tv_amount = (TextView) findViewById(R.id.amount);
        tv_info = (TextView) findViewById(R.id.info);
        sc = (ScrollView) findViewById(R.id.sc);
        DecimalFormat df = new DecimalFormat("0.00");
        // amount is in fen: "1250" gives 1250 / 100.00 = 12.5, shown as 12.50. A missing or
        // non-integer extra makes Integer.valueOf throw.
        tv_amount.setText("支付金额（元）：" + df.format(Integer.valueOf(amount) / 100.00));
        refund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                refund();
            }
        });
    }

    /**
     * Builds a RefundRequest from the stored response, opens RefundActivity with it and closes
     * this screen; with no stored response only a toast is shown.
     */
    private void refund(){
        if (scanPayResponse != null) {
            Intent intent = new Intent(this, RefundActivity.class);
            RefundRequest refundRequest = new RefundRequest();
            refundRequest.orderDate = scanPayResponse.orderDate;
            refundRequest.amount = scanPayResponse.payAmount;
            refundRequest.orderId = scanPayResponse.orderId;
            refundRequest.tradeNo = scanPayResponse.tradeNo;
            refundRequest.payType = scanPayResponse.payType;
            intent.putExtra("request", refundRequest);
            startActivity(intent);
            finish();
        }else {
            Toast.makeText(this,"请先完成一笔支付之后在发起退款",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera and decoding follow the activity lifecycle through the CaptureManager; the null
        // checks cover calls made after onDestroy has cleared it.
        if (capture != null) capture.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (capture != null) capture.onDestroy();
        // Cleared so the null checks in the other lifecycle methods skip a destroyed manager.
        capture = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (capture != null) capture.onPause();
    }

    /**
     * Common exit for the DallaNex path, with result "OK", "Fail" or "Unknown". Every result
     * except "Fail" is saved as a DallaNexRecord, and the caller always gets RESULT_OK with
     * RET_TYPE 0 and the orderId, so the RESULT extra is what tells success from failure.
     */
    private void onUMScanPayCallback(String result, ScanPayResponse scanPayResponse) {
        final String str = FastJsonUtils.toJson(scanPayResponse);
        Log.i(TAG, "<onUMScanPayCallback> status=" + result);
        Log.i(TAG, "<onUMScanPayCallback>" + str);

        // Add record to database
        if (!result.equals("Fail")) {
            DataManager dm = DataManager.getDataManager();
            DallaNexRecord record = new DallaNexRecord(scanPayResponse);
            record.goodsName = goodsName;
            long id = dm.addRzDallaNexRecord(record);

            Log.i(TAG, "<Add to database> id=" + id);
        }


        Intent intent = new Intent();
        intent.putExtra("RESULT", result);
        intent.putExtra("RET_TYPE", 0);
        intent.putExtra("orderId", scanPayResponse.orderId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_code_open:
                // The flag and the label flip whatever setTorchState returns, including on devices
                // without a flash.
                if(isTorchOff) {
                    open.setText("关闭闪光灯");
                    setTorchState(true);
                }else {
                    open.setText("打开闪光灯");
                    setTorchState(false);
                }
                isTorchOff = !isTorchOff;
                break;
            default:
                break;
        }
    }

    /**
     * One-button dialog whose confirm runs query against the stored scanPayResponse; it is shown
     * after an unknown pay result and while a query still reports paying.
     */
    private void queryMessageShow(String title , String info , String confirm){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(info);
        builder.setTitle(title);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                query(scanPayResponse);
            }
        });
        builder.create().show();
    }

    /**
     * Two-button variant used after a query error: confirm queries again, while cancel finishes
     * with "Unknown", which onUMScanPayCallback still records.
     */
    private void queryMessageShow(String title , String info , String confirm,String cancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(info);
        builder.setTitle(title);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                query(scanPayResponse);
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onUMScanPayCallback("Unknown", scanPayResponse);
            }
        });
        builder.create().show();
    }

    /**
     * 支付状态未知的时候可以调用查询
     */
    private void query(ScanPayResponse scanPayResponse){
        // The log is cleared before each query, so only the latest query's lines are shown.
        tv_info.setText("");
        // Only orderId and payType are set; together they identify the order to look up.
        ScanPayRequest scanPayRequest = new ScanPayRequest();
        scanPayRequest.orderId = scanPayResponse.orderId;
        scanPayRequest.payType = scanPayResponse.payType;
        progressDialog("正在查询");
        DallaNex.getInstance().scanQuery(scanPayRequest,new MyQueryCallBack());
    }

    /**
     * Handles query results: final success or failure finishes through onUMScanPayCallback, while
     * paying and query errors reopen a dialog, so querying repeats until a final state or until
     * the user cancels after an error.
     */
    class MyQueryCallBack implements UMScanQueryCallback{

        @Override
        public void onPaySuccess(ScanPayResponse scanPayResponse) {
            cancelDialog();
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\n支付成功，订单最终状态");
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\nonPaySuccess:"+FastJsonUtils.toJson(scanPayResponse));
            onUMScanPayCallback("OK", scanPayResponse);
        }

        @Override
        public void onPayFail(ScanPayResponse scanPayResponse) {
            cancelDialog();
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\n支付失败，订单最终状态");
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\nonPayFail:"+FastJsonUtils.toJson(scanPayResponse));
            onUMScanPayCallback("Fail", scanPayResponse);
        }

        @Override
        public void onPaying(ScanPayResponse scanPayResponse) {
            cancelDialog();
            tv_info.append("\n------    --------------------------------------------------------------------------");
            tv_info.append("\n支付中");
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\nonPaying:"+FastJsonUtils.toJson(scanPayResponse));
            queryMessageShow("正在支付状态","请按'确定'继续查询最终状态。","确定");
        }

        @Override
        public void onQueryError(ScanPayResponse scanPayResponse) {
            cancelDialog();
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\n");
            tv_info.append(SpannableUtil.getSpannableString("查询失败，还不能确定订单最终状态，可以通过错误提示是否继续调用查询接口"));
            tv_info.append("\n--------------------------------------------------------------------------------");
            tv_info.append("\nonQueryError:"+FastJsonUtils.toJson(scanPayResponse));
            queryMessageShow("状态查询失败","是否继续查询？","是","否");
        }
    }
}
