/*
 * Maps a conference between server JSON, a database cursor and ContentValues. parse(JSONObject)
 * builds it from a server reply. The cursor constructor fills it from the current row and sets
 * success. getContentValues writes it back, with dates as epoch milliseconds.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.data.MyDate;
import com.test.conf.db.SQL;

import org.json.JSONObject;

/**
 * The conference itself: one row per cid, with its start and end.
 */
public class Conference extends DBData {
	public long cid;
	public String name;
	public MyDate conf_start;
	public MyDate conf_end;

	public Conference(){}

	public Conference(Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		success = parse(cs);
	}

	/**
	 * Times come in epoch seconds; a missing one stays null.
	 */
	public static Conference parse(JSONObject item) {
		if (item == null) {
			return null;
		}
		Conference to = new Conference();
		// An absent cid becomes 0 rather than raising an error.
		to.cid = item.optLong("cid");
		to.name = item.optString("name");
		to.conf_start = getMyDateFromServer(item, "conf_start");
		to.conf_end = getMyDateFromServer(item, "conf_end");
		return to;
	}

	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		cid = SQL.GetLong(cs, "cid");
		name = SQL.GetString(cs, "name");
		conf_start = getDate(cs, "conf_start");
		conf_end = getDate(cs, "conf_end");
		return true;
	}

	// a NULL column stays a null date
	private static MyDate getDate(Cursor cs, String name) {
		int index = cs.getColumnIndex(name);
		// Returns null both for a missing column (index -1) and for a NULL value, so SQL.getMyDate
		// only ever sees real values.
		return (index < 0 || cs.isNull(index)) ? null : SQL.getMyDate(cs, name);
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues(4);
		values.put("cid", cid);
		values.put("name", name);
		// Null dates are left out, so an insert stores NULL and an update keeps the old value.
		cvput(values, "conf_start", conf_start);
		cvput(values, "conf_end", conf_end);
		return values;
	}
}
