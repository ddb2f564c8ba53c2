/*
 * Stores one value for one field of a session, keyed by sid and fid. Values are loaded from JSON
 * or a cursor and saved through ContentValues or a literal insert. filterNullContent prepares
 * lists for display by removing entries with no visible text.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;
import com.test.conf.db.data.base.BaseTemplateContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTemplateContent  extends DBData implements BaseTemplateContent
{
	public long sid;
	public int fid;
	public String content;
	
	public SessionTemplateContent(){}
		
	/**
	 * Returns a new list and leaves the input unchanged. An entry is dropped when it is null, its
	 * content is null, or its content is only whitespace, so "  " is removed and " a " is kept.
	 * Null input gives null.
	 */
	public static ArrayList<SessionTemplateContent> filterNullContent(ArrayList<SessionTemplateContent> list)
	{
		if (list==null)
		{
			return null;
		}
		
		ArrayList<SessionTemplateContent> newList = new ArrayList<SessionTemplateContent>(list.size());
		for (SessionTemplateContent stc: list)
		{
			if (stc!=null && stc.getContent()!=null &&stc.getContent().trim().length()>0)
			{
				newList.add(stc);
			}
		}
		return newList;
	}
	
	/**
	 * A missing content key yields empty text from optString, which filterNullContent later drops.
	 */
	public static SessionTemplateContent parse(JSONObject jobj)
	{
		if (jobj == null)
		{
			return null;		
		}
		
		SessionTemplateContent c = new SessionTemplateContent();
		c.sid = jobj.optLong("sid");
		c.fid = jobj.optInt("fid");
		c.content = jobj.optString("content");
		return c;
	}
	
	/**
	 * Returns null for a null or empty array; a non-object element throws JSONException.
	 */
	public static ArrayList<SessionTemplateContent> parse(JSONArray jarr) throws JSONException
	{
		ArrayList<SessionTemplateContent> sessionContent = null;
		if (jarr == null || jarr.length()==0)
		{
		}else
		{
			int size = jarr.length();
			sessionContent = new ArrayList<SessionTemplateContent>(size);
			JSONObject obj=null;
			SessionTemplateContent c;
			for (int i = 0; i < size; i++)
			{
				obj = jarr.getJSONObject(i);
				c = SessionTemplateContent.parse(obj);
				sessionContent.add(c);
	
			}
		}
		
		return sessionContent;
	}
	
	/**
	 * success holds parse's result, which is false only when the cursor is null.
	 */
	public SessionTemplateContent(Cursor c, SQLiteDatabase db) 
	{
		super(c, db);
		success = parse(c);
	}	
	
	public boolean parse(Cursor c)
	{
		if (c==null)
		{
			return false;			
		}
			
		sid = SQL.GetLong(c, "sid");
		fid = SQL.GetInt(c, "fid");
		content = SQL.GetString(c, "content");
		return true;
	}	

	@Override
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues(3);
		cv.put("sid", sid);
		cv.put("fid", fid);
		cv.put("content", content);

		return cv;
	}
	
	public String thisToSql()
	{
		return toSql(sid, fid, content);
	}
	
	/**
	 * The content is quoted and escaped; a null content is written by String.format as the word
	 * null.
	 */
	public static String toSql(long sid, int fid, String content)
	{
		String pattern = "insert into SessionTemplateContent(sid, fid, content) "+
				"VALUES(%d,%d,\"%s\");";

		return String.format(pattern, sid, fid, escapeQuotes(content));
	}

	// Doubles quotes so a value can't break out of its quoted literal
	private static String escapeQuotes(String s)
	{
		return s == null ? null : s.replace("\"", "\"\"");
	}
	
	@Override
	public String getContent()
	{
		return content;
	}

	@Override
	public int getFid()
	{
		return fid;
	}

}
