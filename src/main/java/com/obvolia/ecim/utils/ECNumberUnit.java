/*
 * Converts stored and received values: a flag int to a boolean, and text to an int, with every
 * failure mapped to 0.
 */
package com.obvolia.ecim.utils;

/**
 * Numbers as the message server and the database hold them.
 */
public class ECNumberUnit {

	/** A stored flag: 0 is false, anything else true. */
	public static boolean toBoolean(int value) {
		return value != 0;
	}

	/** A number in a server list; text that is not a number counts as 0. */
	public static int toInt(String value) {
		try {
			// trim lets " 42 " parse as 42; null, "4.2" and values beyond int range throw and
			// return 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
