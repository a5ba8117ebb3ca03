/*
 * Shows the app's version name and offers two actions: going back, and opening ECVersionActivity
 * to check for an upgrade. The upgrade check is started only when SystemUnit.isConnected reports a
 * connection.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvolia.bman.utils.SystemUnit;

/**
 * @Description: 关于页面
 */

public class ECAboutUsActivity extends Activity {
	private final static String TAG = "ECAboutUsActivity";

	
	private ImageButton ib_return3;		//返回
	private TextView tv_aboutVersion;	//版本号
	private Button buttonUpgrade;		//更新按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_activity_about);
		this.initCompoment();
		this.registerListener();
	}

	private void initCompoment() {
		ib_return3 = (ImageButton) findViewById(R.id.ib_return3);
		tv_aboutVersion = (TextView) findViewById(R.id.aboutVerinfo);
		buttonUpgrade = (Button) findViewById(R.id.buttonUpgrade);
		// The label shows BuildConfig.VERSION_NAME as it stands, so a build with VERSION_NAME
		// "v3.7.1" shows exactly "v3.7.1".
		tv_aboutVersion.setText(BuildConfig.VERSION_NAME);
	}

	private void registerListener() {
		ib_return3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		buttonUpgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection the tap does nothing and no message is shown.
				if (SystemUnit.isConnected(ECAboutUsActivity.this)) {
					checkVersionUpdate();
				} 
			}
			
		});
	}
	
	private void checkVersionUpdate() {
		Intent intent = new Intent(this, ECVersionActivity.class);
		// Passes true under ECVersionActivity's own key constant, asking that activity to check
		// for an upgrade immediately.
		intent.putExtra(ECVersionActivity.INTENT_PARAM_CHECKUPGRADENOW, true);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
