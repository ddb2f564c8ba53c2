/*
 * Stores user settings as key and value string pairs in the Setting table. Reads open their own
 * adapter and fall back to the caller's default whenever the database cannot be opened, the key is
 * missing or an exception occurs. Boolean settings are kept as the strings "0" and "1" on top of
 * the string methods.
 */
package com.test.conf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.App;
import com.test.conf.tool.LogTool;

/**
 * This class represents db table which is for settings.
 */
public class DBTableSetting extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Setting";

	public DBTableSetting(Context con) {
		super(con);
	}
	
	/**
	 * get current user setting
	 */
	public static String getSetting(String key, String valueDefault) {
		// The default is returned unchanged when the open fails, no row matches the key, or an
		// exception is caught.
		String value = valueDefault;
		String selection = null;
		try {
			DBTableSetting dt = new DBTableSetting(App.CONTEXT);
			if(!dt.open()) {
				return value;
			}
			
			SQLiteDatabase db = dt.getDB();
			
			selection = "key=?";
			String[] selectionArgs = new String[]{key};
			
			Cursor cs = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			
			if(cs != null) {
				if(cs.moveToNext()) {
					// Only the first row for the key is read, and the default is passed down to
					// the column read as well.
					value = SQL.GetString(cs, "value", valueDefault);
				}
				cs.close();
			}
			
			dt.close();
			return value;
		} catch (Exception e) {
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
			return valueDefault;
		}
	}
	
	public static boolean storeSetting(String key, String value) {
		ContentValues values = new ContentValues(2);
		values.put("key", key);
		values.put("value", value);
		
		// Both columns are written together, so the row for this key receives the new value in one
		// replace call.
		return DBOperate.replaceData(TABLE_NAME, values);
	}
	
	public static boolean getSetting(String key, boolean valueDefault) {
		String strDefault = "0";
		if(valueDefault) {
			strDefault = "1";
		}
		
		String result = getSetting(key, strDefault);
		// Any stored value other than "0" counts as true, e.g. "1" or "yes"; a missing key falls
		// back to the default encoded as "0" or "1".
		return !result.equals("0");
	}
	
	public static boolean storeSetting(String key, boolean value) {
		// Uses the same "1"/"0" encoding that the boolean getSetting decodes.
		if(value) {
			return storeSetting(key, "1");
		} else {
			return storeSetting(key, "0");
		}
	}
}
