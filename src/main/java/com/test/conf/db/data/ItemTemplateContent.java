/*
 * Holds the text one item stores for one template field, identified by sid, iid and fid. Values
 * are parsed from JSON or a cursor and written as ContentValues or an insert statement.
 * Item.addTemplateContent groups them under the item with the same sid and iid. filterNullContent
 * prepares a list for display by dropping blank entries.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;
import com.test.conf.db.data.base.BaseTemplateContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemTemplateContent extends DBData implements BaseTemplateContent {

	public long sid;

	public int iid;

	public int fid;

	public String content;

	public ItemTemplateContent() {
	}

	/**
	 * 过滤掉内容为空的项 不改变原参数
	 */
	public static ArrayList<ItemTemplateContent> filterNullContent(
			ArrayList<ItemTemplateContent> datas) {
		ArrayList<ItemTemplateContent> datasNew = null;
		// A null input returns null rather than an empty list. An entry is kept only when its
		// content has a non-whitespace character, so "  " is dropped and "Room 3" is kept.
		if (datas == null) {

		} else {
			datasNew = new ArrayList<ItemTemplateContent>(datas.size());
			for (ItemTemplateContent itc : datas) {
				if (itc != null && itc.getContent() != null
						&& itc.getContent().trim().length() > 0) {
					datasNew.add(itc);
				}
			}
		}
		return datasNew;
	}

	/**
	 * Missing keys give 0 or an empty string, and a null object yields null. An empty content from
	 * here is later dropped by filterNullContent.
	 */
	public static ItemTemplateContent parse(JSONObject obj) {
		ItemTemplateContent content = null;
		if (obj != null) {
			content = new ItemTemplateContent();

			content.sid = obj.optLong("sid");
			content.iid = obj.optInt("iid");
			content.fid = obj.optInt("fid");
			content.content = obj.optString("content");
		}
		return content;
	}

	public static ArrayList<ItemTemplateContent> parse(JSONArray ar)
			throws JSONException {
		ArrayList<ItemTemplateContent> contents = null;
		// Null or empty input returns null, and a non-object element throws JSONException.
		if (ar != null && ar.length() != 0) {
			int _size = ar.length();
			contents = new ArrayList<ItemTemplateContent>(_size);

			for (int i = 0; i < _size; i++) {
				JSONObject item = ar.getJSONObject(i);
				ItemTemplateContent c = parse(item);
				contents.add(c);
			}

		}
		return contents;
	}

	public ItemTemplateContent (Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		success = parse(cs);
	}

	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		sid = SQL.GetLong(cs, "sid");
		iid = SQL.GetInt(cs, "iid");
		fid = SQL.GetInt(cs, "fid");
		content = SQL.GetString(cs, "content");
		return true;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(4);
		cv.put("sid", sid);
		cv.put("iid", iid);
		cv.put("fid", fid);
		cv.put("content", content);
		return cv;
	}



	public String thisToSql() {
		return ItemTemplateContent.toSql(sid, iid, fid, content);
	}

	public static String toSql(long sid, int iid, int fid, String content) {
		// The three ids go in through %d and the quote-escaped content inside double quotes, so
		// sid 4, iid 2 and fid 1 start the values as 4,2,1.
		return String
				.format("insert into ItemTemplateContent(sid, iid, fid, content) VALUES(%d,%d,%d,\"%s\");",
						sid, iid, fid, escape(content));
	}

	// doubles quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}


	@Override
	public String getContent() {
		return content;
	}



	@Override
	public int getFid() {
		return fid;
	}

}
