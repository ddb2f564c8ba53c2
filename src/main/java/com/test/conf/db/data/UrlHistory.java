/*
 * Mirrors a UrlHistory row through its url column. The cursor constructor reads the current row
 * and sets success, and getContentValues hands the column back for writing.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;

/**
 * A visited url, one row per url.
 */
public class UrlHistory extends DBData {
	public String url;

	public UrlHistory(){}

	public UrlHistory(Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		success = parse(cs);
	}

	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		url = SQL.GetString(cs, "url");
		return true;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues(1);
		values.put("url", url);
		return values;
	}
}
