/*
 * Holds one contact entry: its conid, the cid it belongs to, a title, content text and an orderid.
 * Entries come from server JSON or a database cursor. They go back out as ContentValues or as an
 * insert statement. The field names match the column and JSON key names on every path.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends DBData {

	public long conid;
	public long cid;
	public String title;
	public String content;
	public int orderid;

	public Contact() {
	}

	public Contact (Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		success = parse(cs);
	}

	/**
	 * Missing keys become 0 or an empty string rather than throwing, and a null object gives null.
	 */
	public static Contact parse(JSONObject obj) {
		Contact contact = null;
		if (obj != null) {
			contact = new Contact();
			contact.conid = obj.optLong("conid");
			contact.cid = obj.optLong("cid");
			contact.title = obj.optString("title");
			contact.content = obj.optString("content");
			contact.orderid = obj.optInt("orderid");

		}
		return contact;
	}

	public static ArrayList<Contact> parse(JSONArray ar) throws JSONException {
		ArrayList<Contact> contacts = null;
		// Null or empty input returns null instead of an empty list, and a non-object element
		// throws JSONException.
		if (ar != null && ar.length() != 0) {
			int _size = ar.length();
			contacts = new ArrayList<Contact>(_size);

			for (int i = 0; i < _size; i++) {
				JSONObject item = ar.getJSONObject(i);
				Contact contact = parse(item);
				contacts.add(contact);
			}

		}
		return contacts;
	}
	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		conid = SQL.GetLong(cs, "conid");
		cid = SQL.GetLong(cs, "cid");
		title = SQL.GetString(cs, "title");
		content = SQL.GetString(cs, "content");
		orderid = SQL.GetInt(cs, "orderid");
		return true;
	}


	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(5);
		cv.put("conid", conid);
		cv.put("cid", cid);
		cv.put("title", title);
		cv.put("content", content);
		cv.put("orderid", orderid);
		return cv;
	}

	public static String toSql(long conid, long cid, String title, String content, int orderid) {
		// Text values are quote-escaped and wrapped in double quotes, while numbers go in through
		// %d, so conid 5 and orderid 2 appear as 5 and 2.
		return String.format(
				"insert into Contact(conid, cid, title, content, orderid )  VALUES(%d, %d, \"%s\", \"%s\",%d);",
				conid, cid, escape(title), escape(content), orderid);
	}

	// doubles quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

}
