/*
 * Formats dates with SimpleDateFormat in the China locale. Shifts dates by whole calendar days in
 * the default time zone. Renders millisecond times in the fourteen-digit stored form.
 */
package com.obvolia.bman.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the pay records store and show them.
 */
public class DateTimeUtil {

	public static String formatDate(Date date, String pattern) {
		// Builds a new formatter on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date datePlus(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** Milliseconds as "yyyyMMddHHmmss", the form of the stored time stamps. */
	public static String formatMillisecondDateTimeNS(long ms) {
		return formatDate(new Date(ms), "yyyyMMddHHmmss");
	}

	public static String getCurrentDate(String pattern) {
		return formatDate(new Date(), pattern);
	}
}
