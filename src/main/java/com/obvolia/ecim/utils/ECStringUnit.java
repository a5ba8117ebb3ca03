/*
 * Converts bytes to and from Base64 without line breaks, and to upper-case hex.
 */
package com.obvolia.ecim.utils;

import android.util.Base64;

/**
 * The encodings that custom message contents travel in.
 */
public class ECStringUnit {

	public static byte[] base64String2Bytes(String text) {
		// Null maps to an empty array here and to an empty string in bytes2Base64String, so
		// neither returns null.
		return text == null ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
	}

	public static String bytes2Base64String(byte[] bytes) {
		return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String bytes2HexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			// Two digits per byte, negative bytes included; for example, {0x0A, -1} gives 0AFF.
			for (byte b : bytes) sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
