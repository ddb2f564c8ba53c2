/*
 * Reads the item template-content table and searches items through it. A raw join of Item with
 * this table finds items whose content matches; DBTableItem.initSessionsForItems then attaches
 * each item's session using the same database. The subscribed variant adds UserSubscribe to the
 * join.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.Item;
import com.test.conf.db.data.ItemTemplateContent;

import java.util.ArrayList;

/**
 * This class represents db table which is for the template field values of items.
 */
public class DBTableItemTemplateContent extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "ItemTemplateContent";

	public DBTableItemTemplateContent(Context con) {
		super(con);
	}
	
	/**
	 * all rows, grouped by sid and iid
	 */
	public static ArrayList<ItemTemplateContent> loadAllDatas(SQLiteDatabase db) {
		// Sorting by sid, then iid, then fid puts all fields of one item next to each other, in
		// fid order.
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, ItemTemplateContent.class, null, null, null, null, null, "sid ASC, iid ASC, fid ASC");
	}
	
	/**
	 * items with a template content containing the words, each attached to its session
	 */
	public static ArrayList<Item> searchItems(SQLiteDatabase db, String search) {
		// DISTINCT it.* keeps an item once even when several of its contents match; the join uses
		// both sid and iid to pair each content row with its item.
		String sql = "SELECT DISTINCT it.* FROM Item it, " + TABLE_NAME + " itc WHERE it.sid=itc.sid AND it.iid=itc.iid" +
				" AND (itc.content like ?)";
		ArrayList<Item> datas = DBLoadAll.loadAllDatasRawQuery(db, Item.class, sql, new String[]{"%" + search + "%"});
		// Sessions are attached to the same item objects that are returned.
		DBTableItem.initSessionsForItems(db, datas);
		return datas;
	}
	
	public static ArrayList<Item> searchItemsSubscribed(SQLiteDatabase db, String search) {
		// Keeps only items that have a UserSubscribe row with the same sid and iid and subscribe
		// equal to 1.
		String sql = "SELECT DISTINCT it.* FROM UserSubscribe us, Item it, " + TABLE_NAME + " itc WHERE us.subscribe=1" +
				" AND us.sid=it.sid AND us.iid=it.iid AND it.sid=itc.sid AND it.iid=itc.iid AND (itc.content like ?)";
		ArrayList<Item> datas = DBLoadAll.loadAllDatasRawQuery(db, Item.class, sql, new String[]{"%" + search + "%"});
		DBTableItem.initSessionsForItems(db, datas);
		return datas;
	}
}
