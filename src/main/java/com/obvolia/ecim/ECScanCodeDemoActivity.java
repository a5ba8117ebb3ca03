/*
 * Demo screen that opens ECScanCaptureActivity for a result and writes the scanned text into
 * editCode. A tap on buttonScanCode starts the scanner with REQUEST_CODE. onActivityResult accepts
 * only that code together with RESULT_OK and reads the "RESULT" extra that the scanner sets.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class ECScanCodeDemoActivity extends Activity
{
	private static final String TAG = "ScanCodeDemoActivity";

	private EditText editCode;
	private Button buttonScanCode;

	private final int REQUEST_CODE = 161;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout can be set with
		// setFeatureInt only afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ec_activity_scan_code_demo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ec_activity_scan_code_demo_title);

		ImageView ec_btn_return = (ImageView) findViewById(R.id.back);
		ec_btn_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		editCode = (EditText) findViewById(R.id.editCode);
		buttonScanCode = (Button) findViewById(R.id.buttonScanCode);
		
		buttonScanCode.setVisibility(View.VISIBLE);
		buttonScanCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(ECScanCodeDemoActivity.this, ECScanCaptureActivity.class);
				startActivityForResult(it,REQUEST_CODE);
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Leaving the scanner with back or its return button finishes it without setResult, which
		// gives RESULT_CANCELED, so editCode keeps its old text.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) 
		{
			String result = data.getStringExtra("RESULT");
			editCode.setText(result);
		}
	}
}
