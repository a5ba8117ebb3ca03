/*
 * Demo screen that opens ScanCaptureActivity on a button press and writes the scanned text into an
 * edit field. The request goes out with REQUEST_CODE. onActivityResult accepts only a reply with
 * that code and RESULT_OK, and reads the "RESULT" extra that the scanner sets.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class ScanCodeDemoActivity extends Activity {
    private static final String TAG = "ScanCodeDemoActivity";
    private EditText editCode;
    private Button buttonScanCode;
    /**
     * Any value works as long as the launch and the check in onActivityResult use the same one.
     */
    private final int REQUEST_CODE = 161;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_scan_code_demo);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_scan_code_demo_title);

        ImageView ivBack = (ImageView) findViewById(R.id.back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editCode = (EditText) findViewById(R.id.editCode);
        buttonScanCode = (Button) findViewById(R.id.buttonScanCode);

        buttonScanCode.setVisibility(View.VISIBLE);
        buttonScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScanCodeDemoActivity.this, ScanCaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE); // 进入二维码扫描界面;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the scanner with its back arrow finishes it without setResult, so the reply is
        // RESULT_CANCELED and the field keeps its text.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String scanResult = data.getStringExtra("RESULT");
            editCode.setText(scanResult);
        }
    }

}
