/*
 * Loads session template-content rows and finds sessions whose content matches, optionally only
 * subscribed ones, through raw joins run by DBLoadAll on the caller's database. Unlike the item
 * searches, the sessions are returned with nothing attached to them.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionTemplateContent;

import java.util.ArrayList;

/**
 * This class represents db table which is for the template field values of sessions.
 */
public class DBTableSessionTemplateContent extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "SessionTemplateContent";

	public DBTableSessionTemplateContent(Context con) {
		super(con);
	}
	
	/**
	 * all rows, grouped by sid
	 */
	public static ArrayList<SessionTemplateContent> loadAllDatas(SQLiteDatabase db) {
		// Sorting by sid, then fid keeps a session's fields together, in fid order.
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, SessionTemplateContent.class, null, null, null, null, null, "sid ASC, fid ASC");
	}
	
	/**
	 * sessions with a template content containing the words
	 */
	public static ArrayList<Session> searchSessions(SQLiteDatabase db, String search) {
		// DISTINCT se.* returns a session once even when several of its contents match.
		String sql = "SELECT DISTINCT se.* FROM Session se, " + TABLE_NAME + " stc WHERE se.sid=stc.sid" +
				" AND (stc.content like ?)";
		return DBLoadAll.loadAllDatasRawQuery(db, Session.class, sql, new String[]{"%" + search + "%"});
	}
	
	public static ArrayList<Session> searchSessionsSubscribed(SQLiteDatabase db, String search) {
		// UserSubscribe is joined on sid only, so any subscribe=1 row with the session's sid
		// qualifies the session.
		String sql = "SELECT DISTINCT se.* FROM UserSubscribe us, Session se, " + TABLE_NAME + " stc WHERE us.subscribe=1" +
				" AND us.sid=se.sid AND se.sid=stc.sid AND (stc.content like ?)";
		return DBLoadAll.loadAllDatasRawQuery(db, Session.class, sql, new String[]{"%" + search + "%"});
	}
}
