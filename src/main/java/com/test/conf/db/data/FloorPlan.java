/*
 * Describes one floor plan of a building: its ids, picture, name and orderid, plus a
 * distanceeachpixel scale and an in-memory building reference. It is read from JSON or a cursor
 * and written as ContentValues or an insert statement. distanceeachpixel starts at -1 and keeps
 * that value when the JSON omits it.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorPlan extends DBData {

	public long fpid;
	public long bid;

	public String pic;

	public String name;

	public int orderid;

	public float distanceeachpixel = -1;

	/**
	 * 不属于表的数据
	 */
	public Building building;

	public FloorPlan() {
	}

	public FloorPlan (Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		success = parse(cs);
	}

	public static FloorPlan parse(JSONObject obj) {
		FloorPlan fp = null;
		if (obj != null) {
			fp = new FloorPlan();

			fp.fpid = obj.optLong("fpid");
			fp.bid = obj.optLong("bid");
			fp.pic = obj.optString("pic");
			fp.name = obj.optString("name");
			fp.orderid = obj.optInt("orderid");
			// A missing key keeps the -1 default.
			fp.distanceeachpixel = (float)obj.optDouble("distanceeachpixel", -1);


		}
		return fp;
	}

	public static ArrayList<FloorPlan> parse(JSONArray ar) throws JSONException {
		ArrayList<FloorPlan> floorPlans = null;
		// Null or empty input returns null, and a non-object element throws JSONException.
		if (ar != null && ar.length() != 0) {
			int _size = ar.length();
			floorPlans = new ArrayList<FloorPlan>(_size);

			for (int i = 0; i < _size; i++) {
				JSONObject item = ar.getJSONObject(i);
				FloorPlan floorPlan = parse(item);
				floorPlans.add(floorPlan);
			}

		}
		return floorPlans;
	}

	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		fpid = SQL.GetLong(cs, "fpid");
		bid = SQL.GetLong(cs, "bid");
		// pic goes through SQL.GetImageUrl on this path, while parse(JSONObject) stores it
		// unchanged.
		pic = SQL.GetImageUrl(cs, "pic");
		name = SQL.GetString(cs, "name");
		orderid = SQL.GetInt(cs, "orderid");
		distanceeachpixel = SQL.GetFloat(cs, "distanceeachpixel");
		return true;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(6);
		cv.put("fpid", fpid);
		cv.put("bid", bid);
		cv.put("pic", pic);
		cv.put("name", name);
		cv.put("orderid", orderid);
		cv.put("distanceeachpixel", distanceeachpixel);
		return cv;
	}

	public static String toSql(long fpid, long bid, String pic, String name,
			int orderid, float distanceeachpixel) {
		// Locale.US makes %f print a dot, so a scale of 0.5 is written as 0.500000. Text values
		// are quote-escaped first.
		return String
				.format(Locale.US, "insert into FloorPlan(fpid, bid, pic, name, orderid, distanceeachpixel )  VALUES(%d,%d,\"%s\",\"%s\",%d, %f);",
						fpid, bid, escape(pic), escape(name), orderid, distanceeachpixel);
	}

	// doubles quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

}
