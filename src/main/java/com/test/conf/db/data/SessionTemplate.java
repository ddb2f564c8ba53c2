/*
 * Holds a session template row loaded from JSON or a cursor, plus the field definitions and item
 * template that callers attach afterwards through setFields and the public itemTemplate field. The
 * field list drives lookups by fid. In getContent it also decides which of a session's template
 * contents are hidden when details are not requested.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.SQL;
import com.test.conf.db.data.base.BaseTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTemplate extends DBData implements BaseTemplate{
	
	public long stid;
	public long cid;
	public long itid;
	public String name;
	/**
	 * Neither parse path fills this; it stays null until assigned from outside.
	 */
	public ItemTemplate itemTemplate;
	public ArrayList<SessionTemplateFields> fields;
	
	public SessionTemplate(){}
	
	public static SessionTemplate parse(JSONObject jobj)
	{
		if (jobj == null)
		{
			return null;		
		}
		
		SessionTemplate st = new SessionTemplate();
		st.stid = jobj.optLong("stid");
		st.cid = jobj.optLong("cid");
		st.name = jobj.optString("name");
		st.itid = jobj.optLong("itid");
		return st;
	}
	
	/**
	 * Returns null for a null or empty array rather than an empty list; a non-object element
	 * throws JSONException.
	 */
	public static ArrayList<SessionTemplate> parse(JSONArray jarr) throws JSONException
	{
		ArrayList<SessionTemplate> sessionTemplates = null;
		if (jarr == null || jarr.length()==0)
		{
		}else
		{
			int size = jarr.length();
			sessionTemplates = new ArrayList<SessionTemplate>(size);
			JSONObject obj=null;
			SessionTemplate st;
			for (int i = 0; i < size; i++)
			{
				obj = jarr.getJSONObject(i);
				st = SessionTemplate.parse(obj);
				sessionTemplates.add(st);
	
			}
		}
		
		return sessionTemplates;
	}	
	
	public SessionTemplate(Cursor c, SQLiteDatabase db) {
		super(c, db);
		success = parse(c);
	}
	
	public boolean parse(Cursor c)
	{
		if (c==null)
		{
			return false;			
		}
			
		stid = SQL.GetLong(c, "stid");
		cid = SQL.GetLong(c, "cid");
		name = SQL.GetString(c, "name");
		itid = SQL.GetLong(c, "itid");
		return true;
	}
	
	/**
	 * Builds a new template from the cursor's current row without going through the DBData
	 * constructor; returns null only for a null cursor.
	 */
	public static SessionTemplate parseStatic(Cursor c)
	{
		if (c==null)
		{
			return null;			
		}		
		
		SessionTemplate st = new SessionTemplate();
		st.parse(c);
		return st;
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues(4);
		cv.put("stid", stid);
		cv.put("cid", cid);
		cv.put("name", name);
		cv.put("itid", itid);

		return cv;
	}
	
	/**
	 * Scans fields in order and returns the name of the first entry with a matching fid. It
	 * returns null when fields is unset or no fid matches.
	 */
	@Override
	public String getName(int fid)
	{
		if (fields==null)
		{
			return null;
		}
		
		for (SessionTemplateFields stf : fields)
		{
			if (stf!= null && stf.fid== fid)
			{
				return stf.name;
			}
		}

		return null;
	}
	
	public void setFields(ArrayList<SessionTemplateFields> stfs)
	{
		fields = stfs;
	}
	
	public SessionTemplateFields getField(int fid)
	{
		if (fields==null)
		{
			return null;
		}
		
		for (SessionTemplateFields stf : fields)
		{
			if (stf!= null && stf.fid== fid)
			{
				return stf;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a new list in the map's iteration order; the map must not be null. Without
	 * loadDetail, a content is kept only if its fid resolves to a field whose is_detail is false,
	 * so contents with unknown fids are dropped too. For example, with fields 1 (plain) and 2
	 * (detail) and contents for fids 1, 2 and 3, only fid 1 remains.
	 */
	public ArrayList<SessionTemplateContent> getContent(HashMap<Integer, SessionTemplateContent> templateContents,boolean loadDetail)
	{
		int size = templateContents.size();
		ArrayList<SessionTemplateContent> list = new ArrayList<SessionTemplateContent>(size);
		
		if (!loadDetail)
		{
			// keep only contents whose field is not a detail field
			Collection<SessionTemplateContent> values = templateContents.values();
			SessionTemplateFields stf;
	    	for(SessionTemplateContent stc : values) 
	    	{
	    		if (stc == null)
	    		{
	    			continue;
	    		}
	    		
	    		stf = getField(stc.fid);
	    		if (stf!=null && !stf.is_detail)
	    		{
	    			list.add(stc);
	    		}
	    	
	    	}
		}else
		{
			list.addAll(templateContents.values());
		}
		

	
		return list;
	}

}
