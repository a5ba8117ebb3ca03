/*
 * Sends log messages to android.util.Log only while isDebug is true; the one-argument methods use
 * the fixed tag "way".
 */
package com.obvolia.ecim.utils;

import android.util.Log;

/**
 * Log控制台输出
 */
public class ECLog {

	/**
	 * Public and mutable; setting it to false silences every method in this class.
	 */
	public static boolean isDebug = true; // 开关控制信息
	private static final String TAG = "way";

	/**
	 * 使用默认TAG输出
	 */
	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	// 下面是传入自定义tag的函数
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}
}
