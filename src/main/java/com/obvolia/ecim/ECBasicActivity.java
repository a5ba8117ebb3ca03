/*
 * Base Activity for messenger screens; initReturnButton makes a tap on the given ImageView finish
 * the screen.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * A messenger screen whose return button closes it.
 */
public class ECBasicActivity extends Activity {

	protected void initReturnButton(ImageView returnButton) {
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
