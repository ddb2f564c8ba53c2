/*
 * Static helpers that read typed values from an Android Cursor by column name and turn Java values
 * into strings for SQL. Most getters look up the column index first and return the caller's
 * default when the column is absent, while the shorter overloads pass a fixed default. Values come
 * from the cursor's current row, so the caller must position the cursor first.
 */
package com.test.conf.db;

import android.database.Cursor;

import com.test.conf.data.MyDate;
import com.test.conf.tool.TimeTool;

import java.util.Date;

public class SQL {
	public static boolean HasColumn(Cursor cursor, String name)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return false;
		return true;
	}
	public static String GetImageUrl(Cursor cursor, String name){
		String url = GetString(cursor, name);
		if(url==null){
			return null;
		}
		url = url.trim();
		if(url.length()==0){
			return null;
		}
		if( url.indexOf("http://")==0 || url.indexOf("https://")==0 || url.indexOf("www.")==0){
			return url;
		}else if ( url.indexOf("/")==0){
			return "http://images.example" + url;
		}else{
			return "http://images.example/" + url;
		}
	}
	public static String GetString(Cursor cursor, String name)
	{
		return GetString(cursor, name, null, false);
	}
	public static String GetString(Cursor cursor, String name, String nullObj)
	{
		return GetString(cursor, name, nullObj, false);
	}
	public static String GetString(Cursor cursor, String name, String nullObj, boolean trimWhiteSpace)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;

		String retVal = cursor.getString(columnIndex);
		// The literal text "null" is treated like SQL NULL; the check runs before trimming, so "
		// null " with trimming on comes back as "null".
		if(retVal == null || retVal.equals("null"))
			return nullObj;
		if(trimWhiteSpace) retVal = retVal.trim();
		return retVal;
	}
	
	/**
	 * Copies at most descbuffer.length bytes: a longer blob is cut off, a shorter one leaves the
	 * rest of descbuffer unchanged, and an empty blob still returns true.
	 */
	public static boolean GetStringBuffer(Cursor cursor, String name, byte[] descbuffer)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0)return false;
		byte[] srcBuffer = cursor.getBlob(columnIndex);
		if(srcBuffer==null)return false;
		int length = Math.min(srcBuffer.length,descbuffer.length);
		if(length>0)
		{
			System.arraycopy(srcBuffer, 0, descbuffer, 0, length);
		}
		return true;
	}
	
	public static int GetInt(Cursor cursor, String name)
	{
		// A missing column yields Integer.MIN_VALUE as a sentinel.
		return GetInt(cursor, name, Integer.MIN_VALUE);
	}

	public static int GetInt(Cursor cursor, String name, int nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		return cursor.getInt(columnIndex);
	}

	public static short GetShort(Cursor cursor, String name)
	{
		return GetShort(cursor, name, Short.MIN_VALUE);
	}
	
	public static short GetShort(Cursor cursor, String name, short nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		return cursor.getShort(columnIndex);
	}

	public static float GetFloat(Cursor cursor, String name)
	{
		// Float.MIN_VALUE is the smallest positive float, not the most negative, so this default
		// is a tiny positive number.
		return GetFloat(cursor, name, Float.MIN_VALUE);
	}
	
	public static float GetFloat(Cursor cursor, String name, float nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		return cursor.getFloat(columnIndex);
	}

	public static long GetLong(Cursor cursor, String name)
	{
		return GetLong(cursor, name, Long.MIN_VALUE);
	}
	
	public static long GetLong(Cursor cursor, String name, long nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		return cursor.getLong(columnIndex);
	}
	
	public static byte GetByte(Cursor cursor, String name, byte nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		// Keeps only the low 8 bits of the int: a stored 200 becomes -56.
		return (byte) cursor.getInt(columnIndex);
	}
	
	public static double GetDouble(Cursor cursor, String name)
	{
		// Double.MIN_VALUE is likewise the smallest positive double.
		return GetDouble(cursor, name, Double.MIN_VALUE);
	}
	
	public static double GetDouble(Cursor cursor, String name, double nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		return cursor.getDouble(columnIndex);
	}
	
	public static boolean GetBool(Cursor cursor, String name)
	{
		return GetBool(cursor, name, false);
	}
	
	public static boolean GetBool(Cursor cursor, String name, boolean nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		// Any nonzero integer reads as true.
		if(cursor.getInt(columnIndex)==0){
			return false;
		}else{
			return true;
		}
	}

	public static MyDate getMyDate(Cursor cursor, String name)
	{
		// A missing column passes Long.MIN_VALUE on to TimeTool.getLocalDate.
		return TimeTool.getLocalDate(GetLong(cursor,name));
	}
	public static Date GetDate(Cursor cursor, String name, Date nullObj)
	{
		final int columnIndex = cursor.getColumnIndex(name);
		if (columnIndex < 0) return nullObj;
		// The stored long is taken as milliseconds since the epoch.
		return new Date(cursor.getLong(columnIndex));
	}	
	
	
	public static String ToString(int val)
	{
		return String.valueOf(val);
	}
	public static String ToString(double val)
	{
		return String.valueOf(val);
	}
	public static String ToString(float val)
	{
		return String.valueOf(val);
	}
	public static String ToString(boolean val)
	{
		// Booleans are written as "1" or "0", which GetBool reads back through its nonzero test.
		return val?"1":"0";
	}
}
