/*
 * Registers each new activity instance with the AppManager singleton through addActivity during
 * onCreate.
 */
package com.obvolia.bman;

import android.app.Activity;
import android.os.Bundle;

public class BasicActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
}
