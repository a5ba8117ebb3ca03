/*
 * Shows a full-screen barcode scanner and returns the first decoded text to whichever activity
 * started it. onCreate sets up the custom title bar, using an optional "title" extra, and hands
 * off to initView. initView hides the layout's other controls and starts continuous decoding on
 * the CompoundBarcodeView. It also wraps the view in a CaptureManager whose returnResult feeds the
 * same callback. That callback puts the text in the "RESULT" extra with RESULT_OK and finishes.
 * The lifecycle and state-saving overrides forward to the CaptureManager only while it exists, and
 * onDestroy clears it so later calls skip it.
 */
package com.obvolia.bman;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ScanCaptureActivity extends BasicActivity implements View.OnClickListener {

    private CaptureManager capture;
    private CompoundBarcodeView barcodeScannerView;
    private Button open;
    private Button refund;
    private TextView tv_amount;
    private TextView tv_info;
    private ScrollView sc;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyMMddHHmmssSSS");
    private Context context;
    private static final String TAG = "ScanCaptureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; the custom title layout is only
        // attached afterwards, through setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_scan_capture);

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.activity_scan_capture_title);
        String title = getIntent().getStringExtra("title");

        // A missing or empty extra leaves the title text from the title layout unchanged.
        if (title != null && !title.isEmpty()) {
            TextView tv = (TextView) findViewById(R.id.title_text);
            tv.setText(title);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        context = this;
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (capture != null)
            capture.onSaveInstanceState(outState);
    }

    /** 闪光灯开关状态 */
    private  boolean isTorchOff = true;

    /**
     * Returns false without touching the torch when the device reports no camera flash; otherwise
     * it switches the torch and returns true.
     */
    private  boolean setTorchState(boolean on) {
        if (hasFlash() == false) return false;
        if (on) barcodeScannerView.setTorchOn();
        else barcodeScannerView.setTorchOff();
        return true;
    }

    private  boolean hasFlash() {
        return context.getApplicationContext()
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 条码扫描回调
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Only a result with text ends the scan: the text goes back under the "RESULT" key
            // that the caller reads, and finish() closes the scanner after that first hit.
            if (result.getText() != null) {
                Log.d(TAG, "扫码结果：" + result.getText());
                Intent intent = new Intent();
                intent.putExtra("RESULT", result.getText());
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    protected void initView(final Bundle savedInstanceState) {
        open = (Button) findViewById(R.id.scan_code_open);
        refund = (Button) findViewById(R.id.refund);
        tv_amount = (TextView) findViewById(R.id.amount);
        tv_info = (TextView) findViewById(R.id.info);
        sc = (ScrollView) findViewById(R.id.sc);

        // Only the scanner view stays visible; the buttons and text fields in this layout are
        // hidden.
        open.setVisibility(View.GONE);
        refund.setVisibility(View.GONE);
        tv_amount.setVisibility(View.GONE);
        tv_info.setVisibility(View.GONE);
        sc.setVisibility(View.GONE);
        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);
        // Continuous decoding reports every read to barcodeCallback, which finishes the activity
        // on the first one with text.
        barcodeScannerView.decodeContinuous(barcodeCallback);
        barcodeScannerView.setStatusText("请将二维码放在取景器内");

        // returnResult is overridden without calling super, so a result produced by the
        // CaptureManager goes through the same callback as the view's own reads.
        capture = new CaptureManager(this, barcodeScannerView) {
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                barcodeCallback.barcodeResult(rawResult);
            }
        };
        // The manager takes its options from the launching intent and any saved state, and decode
        // then starts scanning.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (capture != null)
            capture.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (capture != null)
            capture.onDestroy();
        // Clearing the field makes the null checks in onResume, onPause and onSaveInstanceState
        // skip the destroyed manager.
        capture = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (capture != null)
            capture.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_code_open:        //打开闪光灯
                // isTorchOff true means the torch is currently off. The button text always names
                // the next action.
                if (isTorchOff) {
                    open.setText("关闭闪光灯");
                    setTorchState(true);
                } else {
                    open.setText("打开闪光灯");
                    setTorchState(false);
                }
                // The flag flips after each press whatever setTorchState returned, so successive
                // presses alternate between the on and off branches.
                isTorchOff = !isTorchOff;
                break;
        }
    }
}
