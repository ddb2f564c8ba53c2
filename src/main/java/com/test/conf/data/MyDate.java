/*
 * Holds a timestamp in epoch milliseconds and reads its calendar fields in the default time zone.
 * The time never changes after construction; the Calendar behind the getters is built on first use
 * and then reused.
 */
package com.test.conf.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A point in time in the local time zone: full year, month 1-12, day of month.
 */
public class MyDate {
	private final long mTime;
	/**
	 * Created by getCalendar and never handed out, so its time always equals mTime.
	 */
	private Calendar mCalendar = null;

	/**
	 * Now.
	 */
	public MyDate() {
		this(System.currentTimeMillis());
	}

	/**
	 * Epoch milliseconds, kept as given.
	 */
	public MyDate(long time) {
		mTime = time;
	}

	/**
	 * Local midnight of that day.
	 */
	public MyDate(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	public MyDate(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds, which Calendar.getInstance() would otherwise keep from
		// the current time.
		c.clear();
		// Calendar months start at 0, hence month - 1; for example, month 3 with day 15 sets the
		// fifteenth of March. The default Calendar is lenient, so month 13 rolls into January of
		// the next year.
		c.set(year, month - 1, day, hour, minute, second);
		mTime = c.getTimeInMillis();
	}

	private Calendar getCalendar() {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(mTime);
		}
		return mCalendar;
	}

	public int getYear() {
		return getCalendar().get(Calendar.YEAR);
	}

	/**
	 * 1-12.
	 */
	public int getMonth() {
		return getCalendar().get(Calendar.MONTH) + 1;
	}

	/**
	 * Day of month.
	 */
	public int getDay() {
		return getCalendar().get(Calendar.DAY_OF_MONTH);
	}

	public int getHours() {
		return getCalendar().get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return getCalendar().get(Calendar.MINUTE);
	}

	/**
	 * Epoch milliseconds.
	 */
	public long getTime() {
		return mTime;
	}

	public long getMilliseconds() {
		return mTime;
	}

	/**
	 * A new date n calendar days later (earlier for a negative n), at the same time of day.
	 */
	public MyDate AddDays(int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mTime);
		// Adding to DAY_OF_MONTH keeps the clock time across daylight-saving shifts, so one day
		// can be 23 or 25 hours rather than a fixed 24.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new MyDate(c.getTimeInMillis());
	}

	public boolean isSameDay(MyDate date) {
		// Compares year, month and day in the local zone; a null argument gives false.
		return date != null && getYear() == date.getYear() && getMonth() == date.getMonth()
				&& getDay() == date.getDay();
	}

	@Override
	public String toString() {
		// A new formatter is built on each call, using the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mTime));
	}
}
