/*
 * Reads the Notification table by id, by page or by text search through DBLoadSingle or DBLoadAll
 * without a caller-supplied database. Paging goes back in nid: start with 0, then pass the
 * smallest nid of the previous page. NotificationsBean only inserts rows here.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.Notification;

import java.util.ArrayList;

/**
 * This class represents db table which is for notifications. Lists come newest first (highest nid).
 */
public class DBTableNotification extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Notification";

	public DBTableNotification(Context con) {
		super(con);
	}
	
	public static Notification getNotification(long nid) {
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, Notification.class, "nid=?", new String[]{String.valueOf(nid)});
	}
	
	/**
	 * count rows older than startnid, or the newest ones when startnid is 0 or less
	 */
	public static ArrayList<Notification> getNotifications(long startnid, int count) {
		// The first argument is cast so that a text-bound 0 or a negative value takes the
		// newest-rows branch. For example, startnid 30 with count 10 gives up to ten rows with nid
		// 29 or lower, highest first.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE (CAST(? AS INTEGER) <= 0 OR nid < ?) ORDER BY nid DESC LIMIT ?";
		String[] args = new String[]{String.valueOf(startnid), String.valueOf(startnid), String.valueOf(count)};
		return DBLoadAll.loadAllDatasRawQuery(Notification.class, sql, args);
	}
	
	/**
	 * at most maxCount rows whose title or content contains the words
	 */
	public static ArrayList<Notification> search(String search, int maxCount) {
		// The same %-wrapped pattern is bound for title and content; rows are ordered by nid,
		// highest first, and at most maxCount are returned.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE (title like ?) OR (content like ?) ORDER BY nid DESC LIMIT ?";
		String pattern = "%" + search + "%";
		String[] args = new String[]{pattern, pattern, String.valueOf(maxCount)};
		return DBLoadAll.loadAllDatasRawQuery(Notification.class, sql, args);
	}
}
