/*
 * Device queries: whether an active network exists, and the device model name.
 */
package com.obvolia.bman.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemUnit {
	/**
	 *  判断是否有网络
	 * @param context
	 * @return boolean
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Only the presence of an active network is checked; its connection state is not queried.
		if (null != info) {
			return true;
		}
		return false;
	}

	/** The device's model name. */
	public static String getSystemModel() {
		return Build.MODEL;
	}
}
