/*
 * Holds one social media link (name, picture URL, target URL, sort position) for a cid. Links are
 * read from JSON or a cursor and written back as ContentValues or a literal insert.
 * SocialMediaComparator orders the entries by orderid for display.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialMedia extends DBData
{
	public long cid;
	public String name;
	public String picurl;
	public String url;	
	public int orderid;
	
	public SocialMedia(){}
	
	public static SocialMedia parse(JSONObject jobj)
	{
		if (jobj == null)
		{
			return null;		
		}
		
		SocialMedia c = new SocialMedia();
		c.cid = jobj.optLong("cid");
		c.name = jobj.optString("name");
		c.picurl = jobj.optString("picurl");
		c.url = jobj.optString("url");
		c.orderid = jobj.optInt("orderid");
		return c;
	}
	
	/**
	 * Returns null for a null or empty array instead of an empty list; a non-object element throws
	 * JSONException.
	 */
	public static ArrayList<SocialMedia> parse(JSONArray jarr) throws JSONException
	{
		ArrayList<SocialMedia> sms = null;
		if (jarr == null || jarr.length()==0)
		{
		}else
		{
			int size = jarr.length();
			sms = new ArrayList<SocialMedia>(size);
			JSONObject obj=null;
			SocialMedia c;
			for (int i = 0; i < size; i++)
			{
				obj = jarr.getJSONObject(i);
				c = SocialMedia.parse(obj);
				sms.add(c);
	
			}
		}
		
		return sms;
	}
	
	/**
	 * success holds parse's result, which is false only when the cursor is null.
	 */
	public SocialMedia(Cursor c, SQLiteDatabase db) 
	{
		super(c, db);
		success = parse(c);
	}	
	
	public boolean parse(Cursor c)
	{
		if (c== null)
		{
			return false;
		}
		
		cid = SQL.GetLong(c, "cid");
		name = SQL.GetString(c, "name");
		// On the cursor path the picture URL goes through SQL.GetImageUrl, whereas JSON parsing
		// keeps the raw picurl string.
		picurl = SQL.GetImageUrl(c, "picurl");
		url = SQL.GetString(c, "url");	
		orderid = SQL.GetInt(c, "orderid");
		return true;

	}
	
	@Override
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues(5);
		cv.put("cid", cid);
		cv.put("name", name);
		cv.put("picurl", picurl);
		cv.put("url", url);
		cv.put("orderid", orderid);
		return cv;
	}
	
	/**
	 * Text values are quoted and escaped; String.format writes a null value as the word null.
	 */
	public static String toSql(long cid, String name, String picurl,
			String url, int orderid)
	{
		String pattern = "insert into SocialMedia(cid, name, picurl, url, orderid ) "+
				" VALUES(%d,\"%s\",\"%s\",\"%s\",%d);";

		return String.format(pattern, cid, escapeQuotes(name), escapeQuotes(picurl), escapeQuotes(url), orderid);
	}

	// Doubles quotes so a value can't break out of its quoted literal
	private static String escapeQuotes(String s)
	{
		return s == null ? null : s.replace("\"", "\"\"");
	}
	
	/**
	 * Sorts ascending by orderid, so orderid 1 precedes 3. A null first argument ranks before the
	 * other and a null second argument after it. Equal orderids compare as 0, so the sort alone
	 * decides their order.
	 */
	public static class SocialMediaComparator implements Comparator<SocialMedia>
	{
		@Override
		public int compare(SocialMedia object1, SocialMedia object2) 
		{
			//       0 if equal
			//       -1 if lhs < rhs
			//       1 if lhs > rhs			
			
			if (object1==null)
			{
				return -1;
			}else if (object2 == null)
			{
				return 1;
			}else if (object1.orderid < object2.orderid)
			{
				return -1;
			}else if (object1.orderid > object2.orderid)
			{
				return 1;
			}else
			{
				return 0;
			}
		}
	}
}
