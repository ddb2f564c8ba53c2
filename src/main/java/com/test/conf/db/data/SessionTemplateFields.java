/*
 * Describes one field of a session template: its fid, display name, position and whether it counts
 * as detail. Instances come from JSON or directly from a cursor row and are saved with
 * ContentValues, and SessionTemplate looks them up by fid.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.test.conf.db.SQL;
import com.test.conf.tool.JsonTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTemplateFields extends DBData
{
	public long stid;
	public int fid;
	public String name;
	public int orderid;
	/**
	 * When true, SessionTemplate.getContent hides contents of this field unless details are
	 * requested.
	 */
	public boolean is_detail;
	
	public SessionTemplateFields(){}
	
	
	public static SessionTemplateFields parse(JSONObject jobj)
	{
		if (jobj == null)
		{
			return null;		
		}
		
		SessionTemplateFields stf = new SessionTemplateFields();
		stf.stid = jobj.optLong("stid");
		stf.fid = jobj.optInt("fid");
		stf.name = jobj.optString("name");
		stf.orderid = jobj.optInt("orderid");
		stf.is_detail = JsonTool.getBoolean(jobj, "is_detail");
		return stf;
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array; a non-object element throws
	 * JSONException.
	 */
	public static ArrayList<SessionTemplateFields> parse(JSONArray jarr) throws JSONException
	{
		if (jarr == null || jarr.length()==0)
		{
			return null;
		}
		
		int size = jarr.length();
		ArrayList<SessionTemplateFields> list = new ArrayList<SessionTemplateFields>(size);
		JSONObject jobj;
		SessionTemplateFields c;
		for (int i=0;i<size;i++)
		{
			jobj = jarr.getJSONObject(i);
			c = SessionTemplateFields.parse(jobj);
			list.add(c);
		}
		
		return list;
	}


	/**
	 * Unlike the other row classes here, this builds a new object statically instead of through a
	 * constructor. is_detail falls back to the false passed to SQL.GetBool, and a null cursor
	 * gives null.
	 */
	public static SessionTemplateFields parse(Cursor c)
	{
		if (c==null)
		{
			return null;
		}
		
		SessionTemplateFields stf = new SessionTemplateFields();
		stf.stid = SQL.GetLong(c, "stid");
		stf.fid = SQL.GetInt(c, "fid");
		stf.name = SQL.GetString(c, "name");
		stf.orderid = SQL.GetInt(c, "orderid");
		stf.is_detail = SQL.GetBool(c, "is_detail", false);
		return stf;

	}
	
	@Override
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues(5);
		cv.put("stid", stid);
		cv.put("fid", fid);
		cv.put("name", name);
		cv.put("orderid", orderid);
		cv.put("is_detail", is_detail);		

		return cv;
	}
}
