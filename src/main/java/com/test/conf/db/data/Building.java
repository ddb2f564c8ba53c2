/*
 * Models a building row: numeric ids, address text, coordinates, contact values and a banner, plus
 * an in-memory list of rooms. A building is filled from a server JSON object or array, or from a
 * database cursor. It is written back as ContentValues keyed by the same column names, or as an
 * insert statement. parseSmart lets a response carry one building or an array under the same key,
 * and rooms attach only through addRoom, which checks each room's bid against this building's bid.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Building extends DBData implements BuildingOrPositionOrRoom {

	public long bid;

	public long cid;

	public String name;

	public String country;

	public String city;

	public String address;

	public double lon;

	public double lat;

	public String tel;

	public String website;

	public String info;

	public String banner;

	/**
	 * <h1>不属于表的数据</h1>
	 */
	public ArrayList<Room> rooms = null;

	public Building() { }

	public Building (Cursor cs, SQLiteDatabase db) {
		// success records the result of parse, which is false only for a null cursor.
		super(cs, db);
		success = parse(cs);
	}

	/**
	 * Missing keys do not throw: optLong gives 0, optString an empty string and optDouble NaN, so
	 * a building sent without lon and lat carries NaN coordinates. A null object yields null.
	 */
	public static Building parse(JSONObject obj) {
		Building building = null;
		if (obj != null) {
			building = new Building();
			building.bid = obj.optLong("bid");
			building.cid = obj.optLong("cid");
			building.name = obj.optString("name");
			building.country = obj.optString("country");
			building.city = obj.optString("city");
			building.address = obj.optString("address");
			building.lon = obj.optDouble("lon");
			building.lat = obj.optDouble("lat");
			building.tel = obj.optString("tel");
			building.website = obj.optString("website");
			building.info = obj.optString("info");
			building.banner = obj.optString("banner");
		}
		return building;
	}

	public static ArrayList<Building> parseSmart(JSONObject obj, String group_name) throws JSONException {

		ArrayList<Building> buildings = null;
		// The key is lowercased first, so "Building" looks up "building". An array there goes
		// through parse(JSONArray), otherwise a single object is wrapped in a one-element list.
		// The result is null when the key holds neither or an empty array. group_name must not be
		// null.
		String name = group_name.toLowerCase();
		JSONArray items = obj.optJSONArray(name);

		if (items != null) {
			buildings = parse(items);
		} else {
			Building building = parse(obj.optJSONObject(name));
			if (building != null) {
				buildings = new ArrayList<Building>(1);
				buildings.add(building);
			}
		}
		return buildings;
	}

	public static ArrayList<Building> parse(JSONArray ar) throws JSONException {
		ArrayList<Building> buildings = null;
		// Null or empty input returns null, not an empty list, and a non-object element makes
		// getJSONObject throw JSONException.
		if (ar != null && ar.length() != 0) {

			int _size = ar.length();
			buildings = new ArrayList<Building>(_size);

			for (int i = 0; i < _size; i++) {
				JSONObject item = ar.getJSONObject(i);
				Building building = parse(item);
				buildings.add(building);
			}

		}
		return buildings;
	}

	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		bid = SQL.GetLong(cs, "bid");
		cid = SQL.GetLong(cs, "cid");
		name = SQL.GetString(cs, "name");
		country = SQL.GetString(cs, "country");
		city = SQL.GetString(cs, "city");
		address = SQL.GetString(cs, "address");
		lon = SQL.GetDouble(cs, "lon");
		lat = SQL.GetDouble(cs, "lat");
		tel = SQL.GetString(cs, "tel");
		website = SQL.GetString(cs, "website");
		info = SQL.GetString(cs, "info");
		// banner passes through SQL.GetImageUrl on this path, while parse(JSONObject) stores it as
		// received.
		banner = SQL.GetImageUrl(cs, "banner");
		return true;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(12);
		cv.put("bid", bid);
		cv.put("cid", cid);
		cv.put("name", name);
		cv.put("country", country);
		cv.put("city", city);
		cv.put("address", address);
		cv.put("lon", lon);
		cv.put("lat", lat);
		cv.put("tel", tel);
		cv.put("website", website);
		cv.put("info", info);
		cv.put("banner", banner);
		return cv;
	}

	public static String toSql(long bid, long cid, String name, String country,
			String city, String address, double lon, double lat, String tel,
			String website, String info, String banner) {
		// Locale.US keeps the decimal point a dot in %f, which prints six decimals: lon 116.39
		// becomes 116.390000. Text values are quote-escaped before going inside double quotes.
		return String
				.format(Locale.US, "insert into Building(bid, cid, name, country, city, address, lon, lat, tel, website, info, banner )  VALUES(%d,%d,\"%s\",\"%s\",\"%s\",\"%s\",%f,%f,\"%s\",\"%s\",\"%s\",\"%s\");",
						bid, cid, escape(name), escape(country), escape(city), escape(address), lon, lat, escape(tel),
						escape(website), escape(info), escape(banner));
	}

	// doubles quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		// For example a"b becomes a""b.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	public void addRoom(Room room) {
		// A null room is ignored silently, and a room with another bid is logged and dropped. The
		// list is created on the first accepted room, so rooms stays null for a building with
		// none, and duplicates are not checked.
		if (room == null) {

		} else if (room.bid != this.bid) {
			LogTool.e(this, "Fail to add this room: wrong building id:" + room.bid );
		} else {
			if (rooms == null) {
				rooms = new ArrayList<Room>(5);
			}
			rooms.add(room);
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

}
