/*
 * Keeps a set of visited urls keyed by url. Reads go through DBLoadAll and DBLoadSingle into
 * UrlHistory objects, and writes go through DBOperate using the row's ContentValues.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.UrlHistory;

import java.util.ArrayList;

/**
 * This class represents db table which is for visited urls, one row per url.
 */
public class DBTableUrlHistory extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "UrlHistory";

	public DBTableUrlHistory(Context con) {
		super(con);
	}
	
	/**
	 * the most recently added first
	 */
	public static ArrayList<UrlHistory> getAllUrlHistories() {
		// Newest comes first because a replace deletes the old row and inserts a new one, and the
		// new row gets a larger rowid.
		return DBLoadAll.loadAllDatas(TABLE_NAME, UrlHistory.class, null, null, null, null, null, "rowid DESC");
	}
	
	public static UrlHistory getUrlHistory(String url) {
		// The url is bound as an argument, so it is matched exactly whatever characters it holds.
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, UrlHistory.class, "url=?", new String[]{url});
	}
	
	/**
	 * adding a url again replaces its row, so it moves to the front
	 */
	public static boolean addUrlHistory(UrlHistory urlHistory) {
		return DBOperate.replaceData(TABLE_NAME, urlHistory.getContentValues());
	}
	
	public static boolean deleteUrlHistory(String url) {
		return DBOperate.deleteData(TABLE_NAME, "url=?", new String[]{url}) >= 0;
	}
}
