/*
 * Formats epoch milliseconds as yyyy/MM/dd HH:mm:ss in the default time zone; zero or negative
 * input yields an empty string.
 */
package com.lanmelix.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtils {
	private static final String pattern = "yyyy/MM/dd HH:mm:ss";

	public final static String formateDate(long date) {
		String dateStr = null;
		if (date <= 0) {
			dateStr = "";
		} else {
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			DateFormat df = new SimpleDateFormat(pattern);
			try {
				dateStr = df.format(new Date(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dateStr;
	}

}
