/*
 * Reads the News table by id, by page or by text search, each through DBLoadSingle or DBLoadAll
 * without a caller-supplied database. Pages go backwards by nid: pass 0 for the first page, then
 * the smallest nid already shown to get the next one.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.News;

import java.util.ArrayList;

/**
 * This class represents db table which is for news. Lists come newest first (highest nid).
 */
public class DBTableNews extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "News";

	public DBTableNews(Context con) {
		super(con);
	}
	
	public static News getNews(long nid) {
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, News.class, "nid=?", new String[]{String.valueOf(nid)});
	}
	
	/**
	 * count rows older than startnid, or the newest ones when startnid is 0 or less
	 */
	public static ArrayList<News> getNews(long startnid, int count) {
		// startnid is bound twice, and CAST makes the <= 0 test numeric because bound arguments
		// arrive as text. For example, startnid 0 with count 20 gives the 20 newest rows; startnid
		// 50 with count 20 gives nids below 50, at most 20 of them.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE (CAST(? AS INTEGER) <= 0 OR nid < ?) ORDER BY nid DESC LIMIT ?";
		String[] args = new String[]{String.valueOf(startnid), String.valueOf(startnid), String.valueOf(count)};
		return DBLoadAll.loadAllDatasRawQuery(News.class, sql, args);
	}
	
	/**
	 * at most maxCount rows whose title or content contains the words
	 */
	public static ArrayList<News> search(String search, int maxCount) {
		// A match in either field is enough; results come newest first and are cut off after
		// maxCount rows.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE (title like ?) OR (content like ?) ORDER BY nid DESC LIMIT ?";
		String pattern = "%" + search + "%";
		String[] args = new String[]{pattern, pattern, String.valueOf(maxCount)};
		return DBLoadAll.loadAllDatasRawQuery(News.class, sql, args);
	}
}
