/*
 * Looks up the page row by cid through DBLoadSingle without a caller-supplied database; PageBean
 * replaces the table's rows from the response.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.Page;

/**
 * This class represents db table which is for the conference's page.
 */
public class DBTablePage extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Page";

	public DBTablePage(Context con) {
		super(con);
	}
	
	public static Page getPage(long cid) {
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, Page.class, "cid=?", new String[]{String.valueOf(cid)});
	}
}
