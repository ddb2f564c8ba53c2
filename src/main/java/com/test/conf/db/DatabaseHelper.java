/*
 * Wraps SQLiteOpenHelper around the app's single schema. SCHEMA holds one CREATE TABLE IF NOT
 * EXISTS statement per table, and both onCreate and onUpgrade run the whole list. Every statement
 * skips a table that already exists, so running the list again only adds missing tables. It never
 * changes or drops the columns or data of existing tables.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens conf.sqlite. The file normally comes from the asset copy; onCreate makes every table that
 * is still missing, so an empty or fresh file works too. Times are epoch milliseconds and flags
 * 0/1.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Order does not matter because no table references another. Tables with an INTEGER PRIMARY
	 * KEY (such as Session, News and Building) hold one row per key. Tables without a key, such as
	 * UserSubscribe, Item and SocialMedia, accept duplicate rows. A new table is added as a line
	 * here. A changed column list for an existing table is not applied to a file that already has
	 * that table.
	 */
	static final String[] SCHEMA = new String[] {
		"CREATE TABLE IF NOT EXISTS Session (sid INTEGER PRIMARY KEY, cid INTEGER, title TEXT, description TEXT, starttime INTEGER, endtime INTEGER, room TEXT, stid INTEGER)",
		"CREATE TABLE IF NOT EXISTS SessionTemplateContent (sid INTEGER, fid INTEGER, content TEXT)",
		"CREATE TABLE IF NOT EXISTS Item (sid INTEGER, iid INTEGER, title TEXT)",
		"CREATE TABLE IF NOT EXISTS ItemTemplateContent (sid INTEGER, iid INTEGER, fid INTEGER, content TEXT)",
		"CREATE TABLE IF NOT EXISTS SessionTemplate (stid INTEGER, cid INTEGER, name TEXT, itid INTEGER)",
		"CREATE TABLE IF NOT EXISTS SessionTemplateFields (stid INTEGER, fid INTEGER, name TEXT, orderid INTEGER, is_detail INTEGER)",
		"CREATE TABLE IF NOT EXISTS ItemTemplate (itid INTEGER, name TEXT, cid INTEGER)",
		"CREATE TABLE IF NOT EXISTS ItemTemplateFields (itid INTEGER, fid INTEGER, name TEXT, orderid INTEGER, is_detail INTEGER, width INTEGER)",
		"CREATE TABLE IF NOT EXISTS UserSubscribe (cid INTEGER, sid INTEGER, iid INTEGER, token TEXT, subscribe INTEGER, addtime INTEGER, alerttime INTEGER, upload INTEGER)",
		"CREATE TABLE IF NOT EXISTS Conference (cid INTEGER PRIMARY KEY, name TEXT, conf_start INTEGER, conf_end INTEGER)",
		"CREATE TABLE IF NOT EXISTS Building (bid INTEGER PRIMARY KEY, cid INTEGER, name TEXT, country TEXT, city TEXT, address TEXT, lon REAL, lat REAL, tel TEXT, website TEXT, info TEXT, banner TEXT)",
		"CREATE TABLE IF NOT EXISTS FloorPlan (fpid INTEGER PRIMARY KEY, bid INTEGER, pic TEXT, name TEXT, orderid INTEGER, distanceeachpixel REAL)",
		"CREATE TABLE IF NOT EXISTS Position (pid INTEGER PRIMARY KEY, fpid INTEGER, x REAL, y REAL, name TEXT, type INTEGER)",
		"CREATE TABLE IF NOT EXISTS Room (rid INTEGER PRIMARY KEY, room TEXT, address TEXT, info TEXT, pid INTEGER, bid INTEGER)",
		"CREATE TABLE IF NOT EXISTS Poster (pid INTEGER PRIMARY KEY, cid INTEGER, pic TEXT, orderid INTEGER, nid INTEGER)",
		"CREATE TABLE IF NOT EXISTS SocialMedia (cid INTEGER, name TEXT, picurl TEXT, url TEXT, orderid INTEGER)",
		"CREATE TABLE IF NOT EXISTS News (nid INTEGER PRIMARY KEY, cid INTEGER, title TEXT, ctime INTEGER, content TEXT, pic TEXT, piclow TEXT, topic TEXT, views INTEGER)",
		"CREATE TABLE IF NOT EXISTS NewsRss (rid INTEGER PRIMARY KEY, cid INTEGER, url TEXT)",
		"CREATE TABLE IF NOT EXISTS Notification (nid INTEGER PRIMARY KEY, cid INTEGER, title TEXT, ctime INTEGER, content TEXT, operate INTEGER, param TEXT, read INTEGER)",
		"CREATE TABLE IF NOT EXISTS Contact (conid INTEGER PRIMARY KEY, cid INTEGER, title TEXT, content TEXT, orderid INTEGER)",
		"CREATE TABLE IF NOT EXISTS Page (cid INTEGER, pid INTEGER, type INTEGER, url TEXT, text TEXT, pic TEXT)",
		"CREATE TABLE IF NOT EXISTS UrlHistory (url TEXT PRIMARY KEY)",
		"CREATE TABLE IF NOT EXISTS Setting (key TEXT PRIMARY KEY, value TEXT)",
		"CREATE TABLE IF NOT EXISTS WifiPosition (cid INTEGER, wpid INTEGER, fpid INTEGER, x REAL, y REAL, ctime INTEGER)",
		"CREATE TABLE IF NOT EXISTS WifiData (cid INTEGER, wpid INTEGER, bssid TEXT, ssid TEXT, level INTEGER)",
	};

	/**
	 * name is the database file name and version is the schema version handed to SQLiteOpenHelper.
	 * Passing null uses the default cursor factory.
	 */
	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
		// partial schema behind.
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade only adds missing tables. A version lower than the file's goes to
		// SQLiteOpenHelper's onDowngrade, which is not overridden here.
		onCreate(db);
	}
}
