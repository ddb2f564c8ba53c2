/*
 * Wraps epoch milliseconds as MyDate and formats MyDate values as short date or time strings,
 * using the device's default locale and time zone.
 */
package com.test.conf.tool;

import com.test.conf.data.MyDate;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTool {
	/**
	 * Wraps epoch milliseconds in the local time zone; never null.
	 */
	public static MyDate getLocalDate(long time) {
		return new MyDate(time);
	}

	/**
	 * "yyyy-MM-dd", or "" for null.
	 */
	public static String getLocalDateShortDate(MyDate date) {
		return format("yyyy-MM-dd", date);
	}

	/**
	 * "HH:mm", or "" for null.
	 */
	public static String getLocalDateShortTime(MyDate date) {
		return format("HH:mm", date);
	}

	private static String format(String pattern, MyDate date) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat per call avoids sharing that non-thread-safe formatter. For
		// example, 9:05 in the morning formats as "09:05" with "HH:mm".
		return new SimpleDateFormat(pattern).format(new Date(date.getTime()));
	}
}
