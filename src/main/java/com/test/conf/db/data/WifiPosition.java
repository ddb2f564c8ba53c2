package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.data.MyDate;
import com.test.conf.db.SQL;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A measured point (x, y) on a floor (fpid), keyed by cid and wpid with a creation time, which
 * WifiData rows reference through wpid. It converts between cursor rows, ContentValues and server
 * JSON.
 */
public class WifiPosition extends DBData {
	/**
	 * -1 defaults mark a position that was built locally and not yet given keys.
	 */
	public long cid = -1;
	public long wpid = -1;
	public long fpid;
	public float x;
	public float y;
	public MyDate ctime;
	
	public WifiPosition() {
	}
	
	public WifiPosition(Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		this.success = this.parse(cs);
	}
	
	public static WifiPosition parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		
		WifiPosition wp = new WifiPosition();
		
		wp.cid = obj.optLong("cid");
		wp.wpid = obj.optLong("wpid");
		wp.fpid = obj.optLong("fpid");
		// optDouble yields NaN when the key is missing, so x or y can be NaN after parsing.
		wp.x = (float) obj.optDouble("x");
		wp.y = (float) obj.optDouble("y");
		wp.ctime = DBData.getMyDateFromServer(obj, "ctime");
		
		return wp;
		
	}
	
	public static JSONObject gen(WifiPosition wp) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("cid", wp.cid);
			obj.put("wpid", wp.wpid);
			obj.put("fpid", wp.fpid);
			obj.put("x", wp.x);
			obj.put("y", wp.y);
			// The time is sent as whole seconds, for example 1500 ms becomes 1; a null ctime
			// throws here, is caught, and the whole object becomes null.
			obj.put("ctime", wp.ctime.getMilliseconds()/1000L);
			
		} catch (Exception e) {
			LogTool.e("WifiData: gen:" + e + ":" + e.getMessage());
			obj = null;
		}
		
		return obj;
	}
	public static JSONArray gen(ArrayList<WifiPosition> wps) {
		if (wps == null) {
			return null;
		}
		
		JSONArray ja = new JSONArray();
		for (WifiPosition expW : wps) {
			JSONObject ob = WifiPosition.gen(expW);
			if (ob != null) {
				ja.put(ob);	
			}
		}
		return ja;
	}
	
	/**
	 * As with WifiData, an empty array returns null instead of an empty list.
	 */
	public static ArrayList<WifiPosition> parse(JSONArray ja) throws JSONException {
		if (ja == null) {
			return null;
		}
		
		if (ja.length() == 0) {
			return null;
		}
		
		ArrayList<WifiPosition> awd = new ArrayList<WifiPosition>(ja.length());
		for (int i = 0, len = ja.length(); i < len; i++) {
			JSONObject obj = ja.getJSONObject(i);
			WifiPosition wp = WifiPosition.parse(obj);
			awd.add(wp);
		}
		
		return awd;
	}

	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		
		this.cid 	= SQL.GetLong(cs, "cid");
		this. wpid 	= SQL.GetLong(cs, "wpid");
		this. fpid 	= SQL.GetLong(cs, "fpid");
		this. x 	= SQL.GetFloat(cs, "x");
		this. y 	= SQL.GetFloat(cs, "y");
		this.ctime = SQL.getMyDate(cs, "ctime");
		return true;
	}
	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(5);

		cv.put("cid", 	this.cid);
		cv.put("wpid", 	this.wpid);
		cv.put("fpid", 	this.fpid);
		cv.put("x", 	this.x);
		cv.put("y", 	this.y);
		// getTime is called without a null check, so ctime must be set before building these
		// values.
		cv.put("ctime", this.ctime.getTime());
		
		return cv;
	}
}
