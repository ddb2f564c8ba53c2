/*
 * Maps a poster entry, made of pid, cid, a picture, an ordering number and an nid link, between
 * server JSON, a cursor row and ContentValues. It has no toSql method, unlike most of the other
 * row classes here.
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

public class Poster extends DBData 
{
	public long pid;
    public long cid;
    public String pic;
	public int orderid;
    public long nid;

	/**
	 * Missing keys become 0, or the empty string for pic.
	 */
	public static Poster parse(JSONObject item){
		if(item == null){
			return null;
		}
		Poster to = new Poster();
		to.pid = item.optLong("pid");
		to.cid = item.optLong("cid");
		to.pic = item.optString("pic");
		to.orderid = item.optInt("orderid");
        to.nid = item.optLong("nid");

		return to;
	}

	/**
	 * A null or empty array yields null; an element that is not an object makes getJSONObject
	 * throw.
	 */
	public static ArrayList<Poster> parse(JSONArray array) throws JSONException {
		if(array == null || array.length() == 0){
			return null;
		}
		int len = array.length();
		ArrayList<Poster> list = new ArrayList<Poster>(len);
		for(int i = 0 ; i < len ;i++){
			JSONObject one = array.getJSONObject(i);
			Poster to = parse(one);
			list.add(to);
		}
		return list;
	}

	public Poster(){}

	public Poster(Cursor cs, SQLiteDatabase db){
		super(cs, db);
		parse(cs);
	}

	/**
	 * Returns false only for a null cursor; otherwise every field is replaced from the current
	 * row.
	 */
	public boolean parse(Cursor cs){
		if(cs == null){
			return false;
		}

		pid = SQL.GetLong(cs, "pid");
		cid = SQL.GetLong(cs, "cid");
		// pic is read through GetImageUrl, not GetString.
		pic = SQL.GetImageUrl(cs, "pic");
		orderid = SQL.GetInt(cs, "orderid");
        nid = SQL.GetLong(cs, "nid");
		return true;
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(5);
		values.put("pid", pid);
		values.put("cid", cid);
		values.put("pic", pic);
		values.put("orderid", orderid);
        values.put("nid", nid);
		return values;
	}

}
