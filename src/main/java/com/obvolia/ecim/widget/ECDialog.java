/*
 * Shows one checkbox for push notifications, starting from the saved push_enabled value. Only the
 * OK button stores the box's state and closes the dialog; closing it any other way leaves the
 * saved value unchanged.
 */
package com.obvolia.ecim.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.obvolia.bman.R;

/**
 * Push settings: whether push notifications are wanted, kept in the preferences as "push_enabled".
 */
public class ECDialog extends Dialog {

	public ECDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_dialog_push);
		final CheckBox enabled = (CheckBox) findViewById(R.id.ec_push_enabled);
		// An absent key reads as true, so push counts as on until the user saves otherwise.
		enabled.setChecked(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("push_enabled", true));
		findViewById(R.id.ec_push_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
						.putBoolean("push_enabled", enabled.isChecked()).apply();
				dismiss();
			}
		});
	}
}
