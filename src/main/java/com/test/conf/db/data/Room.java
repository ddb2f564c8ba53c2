/*
 * Maps a room record, with its name, address, info and its pid and bid links, between server JSON,
 * a cursor row and ContentValues, and can render a literal insert. As a BuildingOrPositionOrRoom
 * it reports its room text as its name and 2 as its type. The position, floorPlan and building
 * fields at the end are not filled by any conversion here and stay null until set from outside.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Room extends DBData implements BuildingOrPositionOrRoom
{
	public long rid;
	public String room;
	public String address;
	public String info;
	public long pid;
	public long bid;

	/**
	 * Missing keys become 0 for ids and the empty string for text.
	 */
	public static Room parse(JSONObject item){
		if(item == null){
			return null;
		}
		Room to = new Room();
		to.rid = item.optLong("rid");
		to.room = item.optString("room");
		to.address = item.optString("address");
		to.info = item.optString("info");
		to.pid = item.optLong("pid");
		to.bid = item.optLong("bid");

		return to;
	}

	/**
	 * A null or empty array yields null rather than an empty list.
	 */
	public static ArrayList<Room> parse(JSONArray array) throws JSONException {
		if(array == null || array.length() == 0){
			return null;
		}
		int len = array.length();
		ArrayList<Room> list = new ArrayList<Room>(len);
		for(int i = 0 ; i < len ;i++){
			JSONObject one = array.getJSONObject(i);
			Room to = parse(one);
			list.add(to);
		}
		return list;
	}

	public Room(){}

	public Room(Cursor cs, SQLiteDatabase db){
		super(cs, db);
		// success is false only when the cursor is null.
		success = parse(cs);
	}

	/**
	 * Fills this object in place from the current cursor row.
	 */
	public boolean parse(Cursor cs){
		if(cs == null){
			return false;
		}

		rid = SQL.GetLong(cs, "rid");
		room = SQL.GetString(cs, "room");
		address = SQL.GetString(cs, "address");
		info = SQL.GetString(cs, "info");
		pid = SQL.GetLong(cs, "pid");
		bid = SQL.GetLong(cs, "bid");
		return true;
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(5);
		values.put("rid", rid);
		values.put("room", room);
		values.put("address", address);
		values.put("info", info);
		values.put("pid", pid);
		values.put("bid", bid);
		return values;
	}

	public static String toSql(long rid ,  String room ,  String address ,  String info ,
			 long pid , long bid)
	{

		// Ids go in through %d; the text columns are quoted by sqlString, and a null one becomes
		// the text "null".
		return String.format("insert into Room(rid, room, address, info, pid, bid) VALUES(%d,%s,%s,%s,%d,%d);",
				rid ,  sqlString(room) ,  sqlString(address) ,  sqlString(info) ,
				pid , bid);
	}

	private static String sqlString(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public String getName()
	{
		return room;
	}

	@Override
	public int getType()
	{
		return 2;
	}

	public Position position;
	public FloorPlan floorPlan;
	public Building building;
}
