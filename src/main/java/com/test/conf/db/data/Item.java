/*
 * Represents one item inside a session, keyed by the session's sid and its own iid, with a title.
 * It is filled from JSON or a cursor and written as ContentValues or SQL. At runtime it also
 * gathers ItemTemplateContent values by field id and can hand them to an adapter. Start and end
 * dates come from the linked session, so session must be set before the SessionOrItem date
 * accessors return anything but null.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.activity.agenda.adapter.AgendaSessionTemplateContentAdapter;
import com.test.conf.data.MyDate;
import com.test.conf.db.SQL;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item extends DBData implements SessionOrItem {

	public long sid;

	public int iid;

	public String title;

	/**
	 * <h1>不属于表的数据</h1> 预留给 排序获取session列表 以及 Item这边数据 用
	 */
	public Session session;

	/**
	 * <h1>不属于表的数据</h1> （ItemTemplate的每个item） filed和这个ItemTemplateContent对
	 * get数据的时候 缓冲
	 */
	public HashMap<Integer, ItemTemplateContent> templateContents = null;

	public Item() {
	}

	/**
	 * Missing keys give 0 or an empty string, and a null object yields null.
	 */
	public static Item parse(JSONObject obj) {
		Item item = null;
		if (obj != null) {
			item = new Item();
			item.sid = obj.optLong("sid");
			item.iid = obj.optInt("iid");
			item.title = obj.optString("title");

		}
		return item;
	}

	public static ArrayList<Item> parse(JSONArray ar) throws JSONException {
		ArrayList<Item> items = null;
		// Null or empty input gives null, and a non-object element throws JSONException.
		if (ar != null && ar.length() != 0) {
			int _size = ar.length();
			items = new ArrayList<Item>(_size);

			for (int i = 0; i < _size; i++) {
				JSONObject item = ar.getJSONObject(i);
				Item newItem = parse(item);
				items.add(newItem);
			}
		}
		return items;
	}

	public Item (Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		success = parse(cs);
	}

	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		sid = SQL.GetLong(cs, "sid");
		iid = SQL.GetInt(cs, "iid");
		title = SQL.GetString(cs, "title");
		return true;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(3);
		cv.put("sid", sid);
		cv.put("iid", iid);
		cv.put("title", title);
		return cv;
	}

	public boolean addTemplateContent(ItemTemplateContent itemTemplateContent) {
		// Only content whose sid and iid both match this item is accepted; anything else, null
		// included, returns false. Contents are keyed by fid, so a second content with the same
		// fid replaces the first.
		if (itemTemplateContent == null || itemTemplateContent.sid != this.sid
				|| itemTemplateContent.iid != this.iid) {

			return false;
		} else {
			if (templateContents == null) {
				templateContents = new HashMap<Integer, ItemTemplateContent>(2);
			}
			templateContents.put(itemTemplateContent.fid,
					itemTemplateContent);
			return true;
		}
	}

	public ItemTemplateContent getItemTemplateContent(int fid) {
		return templateContents == null ? null : templateContents.get(fid);
	}

	public AgendaSessionTemplateContentAdapter<ItemTemplate, ItemTemplateContent> getItemTemplateContentAdapter(
			Context context, ItemTemplate itemTemplate) {
		// Returns null until some content has been added. The adapter gets a copy of the map's
		// values in the map's iteration order, not sorted by fid.
		if (templateContents == null) {
			return null;
		} else {
			int _size = templateContents.size();
			ArrayList<ItemTemplateContent> contents = new ArrayList<ItemTemplateContent>(_size);
			contents.addAll(templateContents.values());
			AgendaSessionTemplateContentAdapter<ItemTemplate, ItemTemplateContent> adapter = new AgendaSessionTemplateContentAdapter<ItemTemplate, ItemTemplateContent>(
					context, itemTemplate);
			adapter.setDatas(contents);
			return adapter;
		}

	}

	public String thisToSql() {
		return Item.toSql(sid, iid, title);
	}

	public static String toSql(long sid, int iid, String title) {
		return String.format(
				"insert into Item(sid, iid, title) VALUES(%d,%d,\"%s\");",
				sid, iid, escape(title));
	}

	// doubles quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

	public static class ItemIidComparator implements Comparator<Item> {

		@Override
		public int compare(Item lhs, Item rhs) {
			// A null lhs sorts first, then a null rhs sorts last. Otherwise items go by ascending
			// iid: iid 3 against 7 gives -1, and 7 against 3 gives 1.
			if (lhs == null) {
				return -1;
			} else if (rhs == null) {
				return 1;
			} else {
				if (lhs.iid == rhs.iid) {
					return 0;
				} else {
					return lhs.iid >= rhs.iid ? 1 : -1;
				}

			}
		}

	}

	@Override
	public String getText() {
		return title;
	}

	@Override
	public MyDate getStartDate() {
		// Null while no session is linked.
		return session == null ? null : session.getStartDate();
	}

	@Override
	public MyDate getEndDate() {
		return session == null ? null : session.getEndDate();
	}

	@Override
	public boolean isSession() {
		return false;
	}

	@Override
	public long getSid() {
		return sid;
	}

	@Override
	public int getIid() {
		return iid;
	}



}
