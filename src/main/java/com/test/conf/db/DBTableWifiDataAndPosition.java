/*
 * Stores and queries Wi-Fi scan samples in two tables: position rows keyed by cid and wpid, and
 * per-access-point data rows that link back to a position through the same cid and wpid pair.
 * storeWifiResults gives the position the next wpid for its cid, inserts it, and then inserts each
 * averaged data row tagged with that pair. The query helpers load positions or data for a cid,
 * find the position where a bssid was strongest, or attach positions to the strongest data rows
 * for a bssid. Deletes remove data rows first and then position rows, and stop at the first delete
 * that fails.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.App;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DBTableWifiDataAndPosition extends ConfSqlAdapterBaseClass {
	/**
	 * Table names used by the inserts, loads and deletes; the raw SQL in the two max-level queries
	 * spells the same names literally, so renaming a table means editing those strings too.
	 */
	public static String TABLE_WIFI_POSITION = "WifiPosition";
	public static String TABLE_WIFI_DATA = "WifiData";

	public DBTableWifiDataAndPosition(Context context) {
		super(context);
	}
	
	/**
	 * Returns false when the database cannot be opened, the position row is not stored or any
	 * exception is thrown.
	 */
	public static boolean storeWifiResults(WifiScanBatchData wifiScanBatchData) {
		try {
			DBTableWifiDataAndPosition dt = new DBTableWifiDataAndPosition(App.CONTEXT);
			if(dt.open() == false)
				return false;

			boolean ret = true;
			SQLiteDatabase database = dt.getDB();
			WifiPosition wifiPosition = wifiScanBatchData.mWifiPosition;
			// wpid is counted per cid: with stored wpids 1, 2 and 5 for cid 7, the new position
			// gets wpid 6.
			long wpidMax = getMaxWpid(database, wifiPosition.cid);
			wifiPosition.wpid = wpidMax + 1;
			boolean positionInserted = insertWifiPosition(database, wifiPosition);
			// Data rows are written only once the position row exists, and each is stamped with
			// the position's cid and wpid so it points at that row.
			if(positionInserted) {
				// A failed insert of a single wifi record does not abort the batch
				for(int i=0; i<wifiScanBatchData.mWifiDataAverage.size(); i++) {
					WifiData wifiData = wifiScanBatchData.mWifiDataAverage.get(i);
					wifiData.cid = wifiPosition.cid;
					wifiData.wpid = wifiPosition.wpid;
					insertWifiData(database, wifiData);
				}
			}
			
			dt.close();
			// Data-row insert results are only logged, so the return value reflects just the open
			// and the position insert.
			return ret && positionInserted;
		}
		catch(Exception e) {
			LogTool.e("deleteSession:" + e.getMessage());
		}
		return false;
	}
	
	/**
	 * The aggregate query yields one row; the loop reads it and breaks, and 0 is kept when the
	 * cursor is null or has no row.
	 */
	private static long getMaxWpid(SQLiteDatabase database, long cid) {
		String sql = "SELECT max(wpid) as mwpid FROM " + TABLE_WIFI_POSITION + " WHERE cid=?";
		String[] selectionArgs = new String[] {String.valueOf(cid)};
		Cursor cur = database.rawQuery(sql, selectionArgs);
		long maxWpid = 0;
		if(cur != null) {
			while(cur.moveToNext()) {
				maxWpid = SQL.GetLong(cur, "mwpid", 0);
	    		break;
	    	}
			cur.close();
		}
		return maxWpid;
	}

	/**
	 * SQLiteDatabase.insert returns the new row id or -1 on error, so any non-negative id counts
	 * as success.
	 */
	private static boolean insertWifiPosition(SQLiteDatabase database, WifiPosition data) {
		long ret = database.insert(TABLE_WIFI_POSITION, null, data.getContentValues());
		LogTool.d("insertWifiPosition:" + ret);
		return ret >= 0;
	}

	public static ArrayList<WifiPosition> getWifiPositions(long cid, long fpid) {
		String selection = "cid=? AND fpid=?";
		String[] selectionArgs = new String[] {String.valueOf(cid), String.valueOf(fpid)};
		return DBLoadAll.loadAllDatas(TABLE_WIFI_POSITION, WifiPosition.class, selection, selectionArgs);
	}

	private static boolean insertWifiData(SQLiteDatabase database, WifiData data) {
		long ret = database.insert(TABLE_WIFI_DATA, null, data.getContentValues());
		LogTool.d("insertWifiData:" + ret);
		return ret >= 0;
	}

	public static WifiPosition getWifiPositionWithMaxLevel(long cid, String bssid) {
		if(bssid == null)
			return null;
		
		Class<WifiPosition> classFor = WifiPosition.class;
		String str_cid = String.valueOf(cid);
		// Innermost query finds the highest level for this bssid within the cid, the middle one
		// collects every wpid having a data row at that level, and the outer one loads those
		// positions.
		String sql = "SELECT * FROM WifiPosition WHERE cid=? AND wpid IN (SELECT wpid FROM WifiData WHERE cid=? AND bssid=? AND level=(SELECT max(level) FROM WifiData WHERE cid=? AND bssid=?))";
		String[] selectionArgs = new String[] {str_cid, str_cid, bssid, str_cid, bssid};
		// The return type is a single WifiPosition, so when several wpids tie at the top level
		// only one of them comes back.
		return DBLoadSingle.loadAllDatasRawQuery(classFor, sql, selectionArgs);
	}
	
	public static ArrayList<WifiData> getSameWifiDatasWithMaxLevel(long cid, String bssid, int limit) {
		if(bssid == null)
			return null;
		
		Class<WifiData> classFor = WifiData.class;
		String str_cid = String.valueOf(cid);
		// Keeps every row whose level is at least the limit-th highest, so ties at the cutoff can
		// return more than limit rows: levels -40, -50, -50, -60 with limit 2 give a cutoff of -50
		// and three rows.
		String sql = "SELECT * FROM WifiData WHERE cid=? AND bssid=? AND level >=  (select min(level) FROM (SELECT level FROM WifiData WHERE cid=? AND bssid=? ORDER BY level DESC LIMIT ?))";
		String[] selectionArgs = new String[] {str_cid, bssid, str_cid, bssid, String.valueOf(limit)};
		ArrayList<WifiData> wifiDatas = DBLoadAll.loadAllDatasRawQuery(classFor, sql, selectionArgs);
		// null, not an empty list, signals that nothing matched.
		if(wifiDatas == null || wifiDatas.size() == 0)
			return null;

		Collections.sort(wifiDatas, new WifiData.WifiDataLevelComparator());

		// The wpids are inlined into IN (...) as comma-separated numbers, so only cid is a bound
		// argument; repeated wpids in the list are harmless.
		String WPIDs = getAppendWPIDString(wifiDatas);
		sql = "SELECT * FROM WifiPosition WHERE cid=? AND wpid IN (" + WPIDs + ")";
		selectionArgs = new String[] {str_cid};
		LogTool.d("getSameWifiDatasWithMaxLevel: wifi datas:" + wifiDatas.size() + ":" + WPIDs);
		ArrayList<WifiPosition> wifiPositions = DBLoadAll.loadAllDatasRawQuery(WifiPosition.class, sql, selectionArgs);
		if(wifiPositions == null)
			return null;

		LogTool.d("getSameWifiDatasWithMaxLevel: wifi positions:" + wifiPositions.size());
		// Indexing positions by wpid lets each data row find its position by lookup; a data row
		// whose wpid has no loaded position gets null.
		HashMap<Long, WifiPosition> mapWifiPositions = new HashMap<Long, WifiPosition>(wifiPositions.size());
		for(int i=0; i<wifiPositions.size(); i++) {
			WifiPosition wifiPosition = wifiPositions.get(i);
			mapWifiPositions.put(wifiPosition.wpid, wifiPosition);
		}
			
		for(int i=0; i<wifiDatas.size(); i++) {
			WifiData wifiData = wifiDatas.get(i);
			wifiData.wifiPosition = mapWifiPositions.get(wifiData.wpid);
		}
		
		return wifiDatas;
	}
	
	/**
	 * Joins wpids with commas and no spaces: rows with wpids 3, 8, 8 give "3,8,8".
	 */
	private static String getAppendWPIDString(ArrayList<WifiData> wifiDatas) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<wifiDatas.size(); i++) {
			WifiData wifiData = wifiDatas.get(i);
			if(i != 0)
				sb.append(",");
			sb.append(wifiData.wpid);
		}
		return sb.toString();
	}
	
	/**
	 * A null position counts as already deleted; if the data-row delete reports a negative result,
	 * the position row is left in place.
	 */
	public static boolean deleteWifiPosition(WifiPosition wifiPosition) {
		if(wifiPosition == null)
			return true;
		
		String whereClause = "cid=? AND wpid=?";
		String[] whereArgs = new String[] {String.valueOf(wifiPosition.cid), String.valueOf(wifiPosition.wpid)};
		if(DBOperate.deleteData(TABLE_WIFI_DATA, whereClause, whereArgs) < 0) {
			return false;
		}

		if(DBOperate.deleteData(TABLE_WIFI_POSITION, whereClause, whereArgs) < 0) {
			return false;
		}

		return true;
	}

	public static ArrayList<WifiData> getWifiDatas(WifiPosition wifiPosition) {
		if(wifiPosition == null)
			return null;
		
		String selection = "cid=? AND wpid=?";
		String[] selectionArgs = new String[] {String.valueOf(wifiPosition.cid), String.valueOf(wifiPosition.wpid)};
		// Rows come back strongest level first.
		return DBLoadAll.loadAllDatas(TABLE_WIFI_DATA, WifiData.class, null, selection, selectionArgs, 
										null, null, "level DESC");
	}

	public static ArrayList<WifiData> getAllWifiDatas(long cid) {
		String selection = "cid=?";
		String[] selectionArgs = new String[] {String.valueOf(cid)};
		return DBLoadAll.loadAllDatas(TABLE_WIFI_DATA, WifiData.class, selection, selectionArgs);
	}

	public static ArrayList<WifiPosition> getAllWifiPositions(long cid) {
		String selection = "cid=?";
		String[] selectionArgs = new String[] {String.valueOf(cid)};
		return DBLoadAll.loadAllDatas(TABLE_WIFI_POSITION, WifiPosition.class, selection, selectionArgs);
	}
	
	/**
	 * Empties both tables for every cid, data rows first; if that delete fails, the position table
	 * is left untouched.
	 */
	public static boolean clearWifiDataAndPosition() {
		long ret = DBOperate.deleteData(TABLE_WIFI_DATA, null, null);
		if(ret < 0)
			return false;

		ret = DBOperate.deleteData(TABLE_WIFI_POSITION, null, null);
		if(ret < 0)
			return false;
		return true;
	}

}
