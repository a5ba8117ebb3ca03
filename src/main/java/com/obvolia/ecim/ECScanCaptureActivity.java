/*
 * Scans a barcode with the camera and returns its text to the caller. CompoundBarcodeView decodes
 * continuously, and a CaptureManager subclass handles intent setup and lifecycle. Both deliver
 * results to barcodeCallback, which puts the first non-null text in the "RESULT" extra, sets
 * RESULT_OK and finishes. The activity's resume, pause, destroy and save-state callbacks are
 * forwarded to the CaptureManager, each guarded by a null check.
 */
package com.obvolia.ecim;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class ECScanCaptureActivity extends AppCompatActivity implements View.OnClickListener 
{
	private static final String TAG = "ScanCaptureActivity";
	
	private Context context;
	private CaptureManager capture;
	private Button open;
	private CompoundBarcodeView barcodeScannerView;
	private TextView tv_amount;
	private TextView tv_info;
	private ScrollView sc;

	/**
	 * Shared by decodeContinuous and the CaptureManager override, so every path returns the same
	 * extra key. A result with null text is ignored and scanning continues.
	 */
	private BarcodeCallback barcodeCallback = new BarcodeCallback() 
	{
		@Override
		public void barcodeResult(BarcodeResult result) 
		{
			if (result.getText() != null)
			{
				Log.d(TAG, "扫码结果：" + result.getText());
				
				Intent intent = new Intent();
				intent.putExtra("RESULT", result.getText());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		
		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) 
		{
		}
	};
	
	/**
	 * Starts true to match the torch being off when the screen opens; onClick flips it after each
	 * tap.
	 */
	private boolean isTorchOff = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_activity_scan_capture);
		
		ImageView ec_btn_return = (ImageView) findViewById(R.id.back);
		ec_btn_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		context = this;
		
		initView(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		if (capture != null) 
		{
			capture.onSaveInstanceState(outState);
		}
	}

	/**
	 * Returns false without touching the torch when the device reports no camera flash, and true
	 * otherwise.
	 */
	private boolean setTorchState(boolean isOn) 
	{
		if (!hasFlash()) 
		{
			return false;
		}

		if (isOn) 
		{
			barcodeScannerView.setTorchOn();
		}
		else 
		{
			barcodeScannerView.setTorchOff();
		}
		return true;
	}

	private boolean hasFlash() 
	{
		return context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	protected void initView(Bundle savedInstanceState) 
	{
		open = (Button) findViewById(R.id.scan_code_open);
		tv_amount = (TextView) findViewById(R.id.amount);
		tv_info = (TextView) findViewById(R.id.info);
		sc = (ScrollView) findViewById(R.id.sc);

		// Hides the torch button, the amount and info texts and the scroll view, leaving the
		// scanner view and the back button.
		open.setVisibility(View.GONE);
		tv_amount.setVisibility(View.GONE);
		tv_info.setVisibility(View.GONE);
		sc.setVisibility(View.GONE);
		
		barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);

		barcodeScannerView.decodeContinuous(barcodeCallback);
		barcodeScannerView.setStatusText(getResources().getString(R.string.scan_capture_prompt));

		// Overrides returnResult so that CaptureManager's own result path also goes through
		// barcodeCallback and builds the same result intent.
		capture = new CaptureManager(this, barcodeScannerView) 
		{
			@Override
			protected void returnResult(BarcodeResult rawResult) 
			{
				barcodeCallback.barcodeResult(rawResult);
			}
		};
		// Reads scan options from the launch intent and restores any state saved through
		// onSaveInstanceState; this happens before decode starts.
		capture.initializeFromIntent(getIntent(), savedInstanceState);
		capture.decode();

	}

	@Override
	public void onResume() 
	{
		super.onResume();
		if (capture != null) 
		{
			capture.onResume();
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if (capture != null) 
		{
			capture.onDestroy();
		}
		// Cleared so that later lifecycle calls skip the forwarded call through their null checks.
		capture = null;
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		if (capture != null) 
		{
			capture.onPause();
		}
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.scan_code_open)
		{
			// The label names the action of the next tap: once the torch is turned on, it offers
			// to turn it off.
			if (isTorchOff)
			{
				open.setText("关闭闪光灯");
				setTorchState(true);
			}
			else
			{
				open.setText("打开闪光灯");
				setTorchState(false);
			}
			isTorchOff = !isTorchOff;
		}
	}

}
