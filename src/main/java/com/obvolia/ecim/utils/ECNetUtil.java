/*
 * Network helpers: checks for an active connection and builds a client MAC string. getMacEx takes
 * the address from getLocalMacAddress and falls back to the default_EC_CLIENT_MAC setting when it
 * is null or empty. It then removes every character that is not a letter or digit.
 * getLocalMacAddress reads the Wi-Fi connection info. When that info returns the fixed placeholder
 * 02:00:00:00:00:00, it reads the wlan0 interface instead.
 */
package com.obvolia.ecim.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ECNetUtil {
	
	/**是否有网络连接*/
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// No active network, or one that reports itself as unavailable, counts as not connected.
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			return true;
		}
		ECLog.i("没有可用网络");
		return false;
	}

	/**获取客户端Mac地址*/
	public static String getMacEx(Context context) {
		String mac = getLocalMacAddress(context);
		// getDefaultData returns "" rather than null, so the matcher below always gets a string; a
		// missing setting yields "".
		if (mac == null || "".equals(mac)) {// 默认
			mac = ECDefaultDataReader.getDefaultData("default_EC_CLIENT_MAC");
		}
		Pattern p = Pattern.compile("[^0-9a-zA-Z]");
		Matcher m = p.matcher(mac);
		// Example: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		return m.replaceAll("").trim();
	}

	/**
	 * 获取设备的MAC地址
	 * */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();

		String mac = info == null ? null : info.getMacAddress();
		System.out.println("<NetUtil> mac=" + mac);

		// The Wi-Fi API reports this fixed value when it does not give out the real address.
		if (mac != null && "02:00:00:00:00:00".equals(mac)) {// 取不到真实地址时改从网络接口读取
			mac = getMacAddrForV6();
			System.out.println("<NetUtil> mac2=" + mac);
		}
		return mac;
	}
	public static String getMacAddrForV6() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 is considered; any other interface is skipped.
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				// A wlan0 interface with no hardware address gives an empty string.
				if (macBytes == null) {
					return "";
				}

				StringBuilder macBuilder = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x0A,
					// 0x1B give "0A:1B:".
					macBuilder.append(String.format("%02X:", b));
				}

				if (macBuilder.length() > 0) {
					// Removes the trailing colon, turning "0A:1B:" into "0A:1B".
					macBuilder.deleteCharAt(macBuilder.length() - 1);
				}
				return macBuilder.toString();
			}
		} catch (Exception ex) {
		}
		// Without a wlan0 interface, or after any exception, the placeholder is returned again, so
		// getMacEx then yields "020000000000".
		return "02:00:00:00:00:00";
	}
}
