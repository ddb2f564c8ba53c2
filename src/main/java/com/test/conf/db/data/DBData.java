/*
 * Gives every row class a success flag and an abstract ContentValues export. It also offers two
 * shared date helpers: one turns server seconds into a MyDate, the other writes a MyDate as
 * milliseconds only when it is set.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.data.MyDate;
import com.test.conf.tool.TimeTool;

import org.json.JSONObject;

/**
 * Base of every row class. DBLoadAll and DBLoadSingle build rows through the public
 * (Cursor, SQLiteDatabase) constructor of the subclass, which then reads the current row itself.
 */
public abstract class DBData {
	public boolean success = false;

	public DBData() {
	}

	/**
	 * Does nothing. Subclasses read the row themselves after super returns and store the outcome
	 * in success.
	 */
	public DBData(Cursor cs, SQLiteDatabase db) {
	}

	public abstract ContentValues getContentValues();

	/**
	 * The server sends times in epoch seconds. A missing or null key gives null.
	 */
	public static MyDate getMyDateFromServer(JSONObject obj, String key) {
		if (obj == null || obj.isNull(key)) {
			return null;
		}
		// Long.MIN_VALUE is the fallback when the value can't be read as a number, for example
		// "abc", which then gives null instead of a wrong date.
		long seconds = obj.optLong(key, Long.MIN_VALUE);
		if (seconds == Long.MIN_VALUE) {
			return null;
		}
		// Converts seconds to milliseconds, e.g. 3600 s becomes 3,600,000 ms.
		return TimeTool.getLocalDate(seconds * 1000L);
	}

	/**
	 * Stores a date as epoch milliseconds; a null date leaves the column out.
	 */
	public static void cvput(ContentValues cv, String key, MyDate date) {
		if (date != null) {
			cv.put(key, date.getTime());
		}
	}
}
