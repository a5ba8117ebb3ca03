/*
 * A DatePickerDialog titled for choosing a birthday; monthOfYear is zero-based, as the platform
 * dialog expects.
 */
package com.obvolia.ecim.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Picks the user's birthday.
 */
public class ECDatePickerDialog extends DatePickerDialog {

	public ECDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		setTitle("选择生日");
	}
}
