/*
 * A scanned Wi-Fi access point (bssid, ssid, signal level) is kept together with the cid/wpid keys
 * that link it to a stored position. Instances come from a ScanResult, a cursor row or JSON, and
 * go back out as JSON or ContentValues. The comparator and sortWifiDatas order readings by signal
 * strength, strongest first.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;

import com.test.conf.db.SQL;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiData extends DBData {
	public long cid;
	public long wpid;
	
	public String bssid;
	public String ssid;
	public int level;
	
	public WifiPosition wifiPosition;
	
	public WifiData() {
		
	}
	
	/**
	 * Copies the five scalar fields only; wifiPosition is not copied.
	 */
	public WifiData(WifiData other) {
		this.cid = other.cid;
		this.wpid = other.wpid;
		this.bssid = other.bssid;
		this.ssid= other.ssid;
		this.level = other.level;
	}
	
	public WifiData(Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		this.success = this.parse(cs);
	}
	
	public WifiData(ScanResult sr) {
		this.bssid = sr.BSSID;
		this.ssid = sr.SSID;
		this.level = sr.level;
	}

	
	/**
	 * opt getters never throw: a missing number becomes 0 and a missing string becomes an empty
	 * string.
	 */
	public static WifiData parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		WifiData wd = new WifiData();
		wd.cid = obj.optLong("cid");
		wd.wpid = obj.optLong("wpid");
		
		wd.bssid = obj.optString("bssid");
		wd.ssid = obj.optString("ssid");
		wd.level = obj.optInt("level");
		
		return wd;
		
	}
	
	/**
	 * Any exception inside, including a null wd, is logged and turns into a null result, which the
	 * list overload skips.
	 */
	public static JSONObject gen(WifiData wd) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("cid", wd.cid);
			obj.put("wpid", wd.wpid);
			obj.put("bssid", wd.bssid);
			obj.put("ssid", wd.ssid);
			obj.put("level", wd.level);
		} catch (Exception e) {
			LogTool.e("WifiData: gen:" + e + ":" + e.getMessage());
			obj = null;
		}
		
		return obj;
	}
	public static JSONArray gen(ArrayList<WifiData> wds) {
		if (wds == null) {
			return null;
		}
		
		JSONArray ja = new JSONArray();
		for (WifiData expW : wds) {
			JSONObject ob = WifiData.gen(expW);
			if (ob != null) {
				ja.put(ob);	
			}
		}
		return ja;
	}
	
	/**
	 * An empty array yields null rather than an empty list; a non-object element makes
	 * getJSONObject throw.
	 */
	public static ArrayList<WifiData> parse(JSONArray ja) throws JSONException {
		if (ja == null) {
			return null;
		}
		
		if (ja.length() == 0) {
			return null;
		}
		
		ArrayList<WifiData> awd = new ArrayList<WifiData>(ja.length());
		for (int i = 0, len = ja.length(); i < len; i++) {
			JSONObject obj = ja.getJSONObject(i);
			WifiData wd = WifiData.parse(obj);
			awd.add(wd);
		}
		
		return awd;
	}
	
	public static ArrayList<WifiData> getWifiDatas(List<ScanResult> srs) {
		if (srs == null) {
			return null;
		}
		ArrayList<WifiData> awd = new ArrayList<WifiData>(srs.size());
		for (ScanResult sr : srs) {
			WifiData wd = new WifiData(sr);
			awd.add(wd);
		}
		return awd;
	}
	
	/**
	 * Signal level is in dBm, so larger (less negative) means stronger; levels -70, -40, -55 sort
	 * as -40, -55, -70.
	 */
	public static class WifiDataLevelComparator implements Comparator<WifiData> {

		@Override
		public int compare(WifiData arg0, WifiData arg1) {
			// Negating the ascending order gives descending order, and it places null entries
			// after non-null ones.
			return -this.fromSmallToLarge(arg0, arg1);
		}
		
		public int fromSmallToLarge(WifiData arg0, WifiData arg1) {
			if (arg0 == null) {
				return -1;
			}
			else if (arg1 == null) {
				return 1;
			}
			
			return arg0.level < arg1.level ? -1 : arg0.level > arg1.level ? 1 : 0;
		}
	}
	

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public static ArrayList<WifiData> sortWifiDatas(ArrayList<WifiData> awd) {
		Collections.sort(awd, new WifiDataLevelComparator());
		
		return awd;
	}
	/**
	 * Reads only cid, wpid, bssid, ssid and level; wifiPosition is left unset.
	 */
	public boolean parse(Cursor cs) {
		if (cs == null) {
			return false;
		}
		
		this.cid = SQL.GetLong(cs, "cid");
		this.wpid = SQL.GetLong(cs, "wpid");
		
		this.bssid = SQL.GetString(cs, "bssid");
		this.ssid = SQL.GetString(cs, "ssid");
		this.level = SQL.GetInt(cs, "level");
		
		return true;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(5);

		cv.put("cid", this.cid);
		cv.put("wpid", this.wpid);
		
		cv.put("bssid", this.bssid);
		cv.put("ssid", this.ssid);
		cv.put("level", this.level);
		
		return cv;
	}
	
	@Override
	public String toString() {
		return String.format("cid:%d,\t wpid:%d,\t bssid:%s,\t ssid:%s,\t level:%d", this.cid, this.wpid, this.bssid, this.ssid, this.level);
	}
}
