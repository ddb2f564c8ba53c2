/*
 * Reads the conference row through DBLoadSingle without a caller-supplied database; ConferenceBean
 * fills this table by clearing it and inserting one row.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.Conference;

/**
 * This class represents db table which is for the conference.
 */
public class DBTableConference extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Conference";

	public DBTableConference(Context con) {
		super(con);
	}
	
	/**
	 * the stored conference row, or null
	 */
	public static Conference getConference() {
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, Conference.class, null, null);
	}
}
