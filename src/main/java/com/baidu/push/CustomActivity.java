/*
 * Displays one push message: it inflates a layout found by name, then puts the notification_title
 * and notification_content extras of its launching intent into two text views.
 */
package com.baidu.push;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class CustomActivity extends Activity {
	public static final String TAG = "CustomActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		// Lookup by name needs a layout push_custom_activity and views with ids title and content
		// in this package; getIdentifier gives 0 otherwise.
		setContentView(resource.getIdentifier("push_custom_activity", "layout", pkgName)); 
		TextView textTitle = (TextView) findViewById(resource.getIdentifier("title", "id", pkgName));
		TextView textContent = (TextView) findViewById(resource.getIdentifier("content", "id", pkgName));
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("notification_title");
		String content = intent.getStringExtra("notification_content");
		
		Log.d(TAG, "title = " + title);
		Log.d(TAG, "content = " + content);
		
		textTitle.setText(title);
		textContent.setText(content);
	}
}
