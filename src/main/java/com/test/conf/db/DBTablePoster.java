/*
 * Lists posters in orderid order without a caller-supplied database; PosterBean replaces this
 * table and then sends its broadcast.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.Poster;

import java.util.ArrayList;

/**
 * This class represents db table which is for posters.
 */
public class DBTablePoster extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Poster";

	public DBTablePoster(Context con) {
		super(con);
	}
	
	/**
	 * all posters in display order; null when there are none
	 */
	public static ArrayList<Poster> getPosters() {
		return DBLoadAll.loadAllDatas(TABLE_NAME, Poster.class, null, null, null, null, null, "orderid ASC");
	}
}
