/*
 * Reads and writes the user's subscription rows, always on a database handle the caller supplies.
 * Queries build UserSubscribe objects through DBLoadAll. The time query and the room query join
 * Session on sid, so they can filter by the session's start time or its room. subscribe is an
 * upsert: it updates by the full key first and inserts only when nothing matched. unsubscribeAll
 * clears every iid of a session at once. Both writes stamp addtime and reset upload, so every
 * change is marked as not uploaded.
 */
package com.test.conf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.UserSubscribe;

import java.util.ArrayList;

/**
 * This class represents db table which is for the user's subscriptions. A row is kept for each
 * (cid, sid, iid, token); unsubscribing sets its subscribe flag to 0.
 */
public class DBTableUserSubscribe extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "UserSubscribe";

	public DBTableUserSubscribe(Context con) {
		super(con);
	}
	
	/**
	 * every row of session sid, subscribed or not, with all its iids
	 */
	public static ArrayList<UserSubscribe> getUserSubsribe(SQLiteDatabase db, long cid, long sid) {
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, UserSubscribe.class, "cid=? AND sid=?",
				new String[]{String.valueOf(cid), String.valueOf(sid)});
	}
	
	/**
	 * subscribed rows whose session starts in [startTimeMin, endTimeMax), by start time
	 */
	public static ArrayList<UserSubscribe> getUserSubscribesByTime(SQLiteDatabase db, long startTimeMin, long endTimeMax) {
		// The comma join yields one row per matching Session. us.* keeps only the UserSubscribe
		// columns, so each row maps onto a UserSubscribe.
		String sql = "SELECT us.* FROM " + TABLE_NAME + " us, Session se WHERE us.subscribe=1 AND us.sid=se.sid" +
				" AND se.starttime >= ? AND se.starttime < ? ORDER BY se.starttime ASC";
		String[] args = new String[]{String.valueOf(startTimeMin), String.valueOf(endTimeMax)};
		return DBLoadAll.loadAllDatasRawQuery(db, UserSubscribe.class, sql, args);
	}
	
	/**
	 * the rows whose session is in room
	 */
	public static ArrayList<UserSubscribe> getUserSubscribesByRoom(SQLiteDatabase db, String room) {
		// Unlike the time query, this has no subscribe=1 filter, so unsubscribed rows come back
		// too.
		String sql = "SELECT us.* FROM " + TABLE_NAME + " us, Session se WHERE us.sid=se.sid AND se.room=?";
		return DBLoadAll.loadAllDatasRawQuery(db, UserSubscribe.class, sql, new String[]{room});
	}
	
	public static ArrayList<UserSubscribe> getUserSubscribesAll(SQLiteDatabase db) {
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, UserSubscribe.class, null, null);
	}
	
	/**
	 * Updates the row of (cid, sid, iid, token), or inserts it when there is none. addtime becomes
	 * now and the row is marked not uploaded.
	 */
	public static boolean subscribe(SQLiteDatabase db, long cid, long sid, long iid, String token, long alerttime, boolean subscribe) {
		// A capacity of 8 covers the four values set here plus the four key columns that are added
		// before an insert.
		ContentValues cv = new ContentValues(8);
		cv.put("subscribe", subscribe);
		cv.put("alerttime", alerttime);
		cv.put("addtime", System.currentTimeMillis());
		cv.put("upload", false);
		String[] args = new String[]{String.valueOf(cid), String.valueOf(sid), String.valueOf(iid), token};
		// The where clause uses all four key columns. The same session with another iid or another
		// token is therefore a different row.
		int nbr = db.update(TABLE_NAME, cv, "cid=? AND sid=? AND iid=? AND token=?", args);
		if(nbr > 0) {
			return true;
		}
		// The key columns are added only after the update matched nothing, so an update never
		// rewrites them.
		cv.put("cid", cid);
		cv.put("sid", sid);
		cv.put("iid", iid);
		cv.put("token", token);
		// insert returns -1 on failure, so any row id of 0 or more counts as success.
		return db.insert(TABLE_NAME, null, cv) >= 0;
	}
	
	/**
	 * clears the subscribe flag of every row of session sid for this cid and token
	 */
	public static boolean unsubscribeAll(SQLiteDatabase db, long cid, long sid, String token) {
		ContentValues cv = new ContentValues(3);
		// alerttime is left as it was. Unlike subscribe, this never inserts, so a session with no
		// rows still has none afterwards.
		cv.put("subscribe", false);
		cv.put("addtime", System.currentTimeMillis());
		cv.put("upload", false);
		String[] args = new String[]{String.valueOf(cid), String.valueOf(sid), token};
		return db.update(TABLE_NAME, cv, "cid=? AND sid=? AND token=?", args) >= 0;
	}
	
	public static boolean insert(SQLiteDatabase db, UserSubscribe us) {
		// Inserts the row as is, with no check for an existing row of the same key. The table has
		// no unique constraint that would stop a second row.
		return db.insert(TABLE_NAME, null, us.getContentValues()) >= 0;
	}
}
