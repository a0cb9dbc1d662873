/*
 * Formats the current time or a Calendar as "yyyy-MM-dd HH:mm:ss" in the default time zone, and
 * turns a Date into a Calendar; null input gives null.
 */
package com.eltelor.common.util.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time stamps as the applications log and show them.
 */
public final class TimeUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private TimeUtil() {
	}

	public static long nowInMills() {
		return System.currentTimeMillis();
	}

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String now() {
		// SimpleDateFormat is not thread-safe, so each call makes its own and threads can share
		// these static methods.
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	public static String getString(Calendar cal) {
		return (cal == null) ? null : new SimpleDateFormat(FORMAT).format(cal.getTime());
	}

	public static Calendar getCalendarFromTimestame(Date timestamp) {
		if (timestamp == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp.getTime());
		return cal;
	}
}
