/*
 * Classifies connectivity by asking ConnectivityManager about the mobile network first and Wi-Fi
 * second; isConnected only tests whether that result is nonzero.
 */
package com.dallanex.payplugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	// 2: mobile network, 1: wifi, 0: not connected
	public static int getNetworkType(Context context) {
		ConnectivityManager cmanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			NetworkInfo.State state = info.getState();
			// CONNECTING counts as connected, and mobile is checked first, so a device with both
			// networks active reports 2.
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				return 2;
			}
		}

		// A null NetworkInfo, as for a network type the device lacks, is skipped rather than
		// treated as disconnected.
		info = cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			NetworkInfo.State state = info.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				return 1;
			}
		}
		return 0;
	}

	public static boolean isConnected(Context context) {
		if (getNetworkType(context) == 0) {

			return false;
		}
		return true;
	}
}
