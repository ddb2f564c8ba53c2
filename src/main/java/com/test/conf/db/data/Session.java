/*
 * Represents one session, filled either from server JSON or from the current database cursor row,
 * and written back as ContentValues or as a literal insert statement. After loading, callers
 * attach children with addItem, addTemplateContent and addItemTemplateContent. Each of these
 * rejects entries whose sid differs from this session's sid. The adapter getters then turn those
 * maps into lists for display, using the session template found in SessionCache by stid to choose
 * an item template or to filter contents. The time helpers compare start and end times to group
 * sessions by day, match equal slots and detect overlaps.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.activity.agenda.adapter.ASessionItemAdapter;
import com.test.conf.activity.agenda.adapter.AgendaSessionItemAdapter;
import com.test.conf.activity.agenda.adapter.AgendaSessionTemplateContentAdapter;
import com.test.conf.data.MyDate;
import com.test.conf.data.SessionCache;
import com.test.conf.db.SQL;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.TimeTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session extends DBData implements SessionOrItem
{
	public long sid;
	public long cid;
	public String title;
	public String description;
	public MyDate starttime;
	public MyDate endtime;
	public String room;
	/**
	 * Defaults to -1, and JSON parsing keeps -1 when the stid key is absent; both adapter getters
	 * look up SessionCache with this value.
	 */
	public long stid=-1;
	
	/**
	 * Both maps stay null until the first add call, so readers must check for null; items is keyed
	 * by iid and templateContents by fid, so a later entry with the same key replaces the earlier
	 * one.
	 */
	public HashMap<Integer, Item> items;
	public HashMap<Integer, SessionTemplateContent> templateContents;
	
	public Session(){}
	
	/**
	 * Returns null for a null object; other missing keys fall back to the org.json defaults (0 for
	 * numbers, empty text for strings), and both times go through getMyDateFromServer.
	 */
	public static Session parse(JSONObject jobj)
	{
		if (jobj == null)
		{
			return null;		
		}
		
		Session c = new Session();
		c.sid = jobj.optLong("sid");
		c.cid = jobj.optLong("cid");
		c.title = jobj.optString("title");
		c.description = jobj.optString("description");
		c.starttime = getMyDateFromServer(jobj, "starttime");
		c.endtime = getMyDateFromServer(jobj, "endtime");
		c.room = jobj.optString("room");		
		c.stid = jobj.optLong("stid",-1);
		return c;
	}
	
	/**
	 * Returns null, not an empty list, when the array is null or empty; getJSONObject throws
	 * JSONException if an element is not an object, which abandons the whole parse.
	 */
	public static ArrayList<Session> parse(JSONArray jarr) throws JSONException
	{
		ArrayList<Session> sessions = null;
		if (jarr == null || jarr.length()==0)
		{
		}else
		{
			int size = jarr.length();
			sessions = new ArrayList<Session>(size);
			JSONObject obj=null;
			Session c;
			for (int i = 0; i < size; i++)
			{
				obj = jarr.getJSONObject(i);
				c = Session.parse(obj);
				sessions.add(c);
	
			}
		}
		
		return sessions;
	}
	
	
	/**
	 * Reads the cursor's current row; success records the result of parse, which is false only for
	 * a null cursor.
	 */
	public Session(Cursor c, SQLiteDatabase db) 
	{
		super(c, db);
		success = parse(c);
	}

	public String getTitle()
	{
		// Substitutes the text [null] so that callers displaying a title never receive null.
		return title==null?"[null]":title;
	}
	
	public boolean parse(Cursor c)
	{
		if (c == null)
		{
			return false;
		}

		sid = SQL.GetLong(c, "sid");
		cid = SQL.GetLong(c, "cid");
		title = SQL.GetString(c, "title");
		description = SQL.GetString(c, "description");
		starttime = SQL.getMyDate(c, "starttime");
		endtime = SQL.getMyDate(c, "endtime");
		room = SQL.GetString(c, "room");
		stid = SQL.GetLong(c, "stid");
		// date and time are computed only for the log line that follows.
		String date = TimeTool.getLocalDateShortDate(starttime);
		String time = TimeTool.getLocalDateShortTime(starttime);
		LogTool.e("Session:" + starttime.toString() + ":" + date + ":" + time);
		return true;

	}

	@Override
	public ContentValues getContentValues()
	{
		// starttime and endtime go through cvput rather than put because they are MyDate objects,
		// not plain values.
		ContentValues cv = new ContentValues(8);
		cv.put("sid", sid);
		cv.put("cid", cid);
		cv.put("title", title);
		cv.put("description", description);	
		cvput( cv,"starttime", starttime);
		cvput( cv, "endtime", endtime);		
		cv.put("room", room);		
		cv.put("stid", stid);
		

		return cv;
	}
	
	public Item getItem(int iid)
	{
		return items==null?null:items.get(iid);
	}
	
	/**
	 * Rejects null and any content belonging to another session; returns whether the content was
	 * stored.
	 */
	public boolean addTemplateContent(SessionTemplateContent stc)
	{
		 if (stc == null || stc.sid!=sid)
		 {
			 return false;
		 }
		 
		 if (templateContents == null)
		 {
			 templateContents = new HashMap<Integer, SessionTemplateContent>(2);
		 }
		 
		 templateContents.put(stc.fid, stc);
		 
		 return true;
	}
	
	public boolean addItem(Item item)
	{
		if (item==null || item.sid!=sid)
		{
			LogTool.e(this, "add wrong item");
			return false;
		}
		
		if (items==null)
		{
			 items = new HashMap<Integer, Item>(2);	
		}
		
		items.put(item.iid, item);
		// Sets the back-reference so the item can reach its owning session.
		item.session=this;
		
		return true;
		
	}
	
	/**
	 * Compares only the day, month and year of the two start times. Two sessions without a start
	 * time count as the same day, while one missing and one present do not.
	 */
	public boolean isSameDay(Session s)
	{
		if (starttime==null)
		{
			if (s.starttime==null)
			{
				return true;
			}else
			{
				return false;
			}
		}
		
		if (s.starttime==null)
		{
			return false;
		}
		
		if (starttime.getDay()!=s.starttime.getDay()
				|| starttime.getMonth()!=s.starttime.getMonth()
				|| starttime.getYear()!=s.starttime.getYear() )
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Routes item-level content to the item with the matching iid; returns false when the sid
	 * differs or no such item has been added.
	 */
	public boolean addItemTemplateContent(ItemTemplateContent itc)
	{
		if (itc==null || itc.sid!= sid)
		{
			return false;
		}
		
		Item item = items.get(itc.iid);
		
		if (item != null)
		{		
			item.addTemplateContent(itc);
			return true;
		}else
		{
			return false;
		}
	}
	
	public int compareTime(MyDate d0, MyDate d1)
	{
		//       0 if equal to the second
		//       1 if d1 is later than d0, or d0 is null
		//       -1 if d1 is earlier than d0, or d1 is null
		
		if (d0 == null)
		{
			if (d1!=null){
				return 1;
			}else
			{
				return 0;
			}
			
		}
		
		if (d1==null)
		{
			return -1;
		}
		
		// Both values are truncated to whole seconds before comparing, so 1500 ms and 1999 ms both
		// become 1 and compare equal.
		long st = d1.getTime()/1000;
		long st0=d0.getTime()/1000;
		
		if (st!=st0)
		{
			return st>st0?1:-1;
		}else
		{
			return 0;
		}
	}
	
	/**
	 * another is passed as d0, so the result is 1 when this session starts later than another and
	 * -1 when it starts earlier.
	 */
	public int compareStartTime(Session another)
	{
		return compareTime(another.starttime, starttime);
	}
	
	public int compareEndTime(Session another)
	{
		return compareTime(another.endtime, endtime);
	}
	
	/**
	 * True only when both start and end agree to the second, with null matching null.
	 */
	public boolean isSameTime(Session another)
	{		
		int re = compareStartTime(another);

		if (re != 0)
		{
			return false;
		}

		re = compareEndTime(another);

		if (re != 0)
		{
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Returns null when no template content has been added. Without a cached template, every
	 * content is listed in the map's order; with one, SessionTemplate.getContent drops
	 * detail-field contents unless loadDetail is true.
	 */
	public AgendaSessionTemplateContentAdapter<SessionTemplate,SessionTemplateContent> getSessionTemplateContentAdapter(Context context, boolean loadDetail)
	{
		if (templateContents == null)
		{
			return null;
		}
		
		SessionTemplate st = SessionCache.getSessionTemplate(stid);
		ArrayList<SessionTemplateContent> list;
		
		if (st==null)
		{
			int size = templateContents.size();
			list = new ArrayList<SessionTemplateContent>(size);
			list.addAll(templateContents.values());
		}else
		{
			list = st.getContent(templateContents,loadDetail);
		}
		
		AgendaSessionTemplateContentAdapter<SessionTemplate,SessionTemplateContent> adapter 
			= new AgendaSessionTemplateContentAdapter<SessionTemplate,SessionTemplateContent>(context, st);

	    adapter.setDatas(list);

		return adapter;

	}
	
	/**
	 * The item template comes from the cached session template, or stays null when none is cached
	 * for stid; the item list is null if no item was added.
	 */
	public AgendaSessionItemAdapter getAgendaSessionItemAdapter(Context context)
	{
		ArrayList<Item> items = getSessionItems();
		
		SessionTemplate st = SessionCache.getSessionTemplate(stid);
		ItemTemplate it=null;
		
		if (st!=null)
		{
			it= st.itemTemplate;
			
		}
		
		AgendaSessionItemAdapter adapter = new AgendaSessionItemAdapter(context, it);
		adapter.setDatas(items);
		return adapter;
	}
	
	/**
	 * Returns a new list sorted with Item.ItemIidComparator, leaving the map untouched, or null
	 * when no item was ever added.
	 */
	public  ArrayList<Item> getSessionItems()
	{
		if (items == null)
		{
			return null;
		}
		
		int size = items.size();
		ArrayList<Item> sitems = new ArrayList<Item>(size);

		sitems.addAll(items.values());

		Collections.sort(sitems, new Item.ItemIidComparator());
		
		return sitems;
		
	}
	
	public ASessionItemAdapter GetASessionItemAdapter(Context context)
	{
		ArrayList<Item> sitems = getSessionItems();

		ASessionItemAdapter adapter = new ASessionItemAdapter(context);

		adapter.setDatas(sitems);
		return adapter;

	}
	

	
	/**
	 * Passes both times as getTime() values, so starttime and endtime must be set before calling.
	 */
	public String thisToSql()
	{
		return toSql(sid, cid, title, description, starttime.getTime(),
				endtime.getTime(), room, stid);

	}
	
	/**
	 * Text values are placed inside double quotes; String.format writes a null value as the word
	 * null.
	 */
	public static String toSql(long sid, long cid, String title, String description, long starttime, long endtime, String room, long stid)
	{
		String pattern = "insert into Session(sid, cid, title, description, starttime, endtime, room, stid) "+
				"VALUES(%d,%d,\"%s\",\"%s\",%d,%d,\"%s\",%d);";

		return String.format(pattern, sid, cid, escapeQuotes(title), escapeQuotes(description),
				starttime, endtime, escapeQuotes(room), stid);
	}

	// Doubles quotes so a value can't break out of its quoted literal
	private static String escapeQuotes(String s)
	{
		return s == null ? null : s.replace("\"", "\"\"");
	}

	@Override
	public int getIid()
	{
		return -1;
	}

	@Override
	public boolean isSession()
	{
		return true;
	}

	@Override
	public String getText()
	{
		return title;
	}

	@Override
	public int getType()
	{
		// Returns 2 for a negative sid and 0 otherwise.
		return sid<0?2:0;
	}

	/**
	 * Treats sessions as half-open intervals, so one ending exactly when the other starts does not
	 * conflict. Example: 10:00-11:00 and 11:00-12:00 give et0 equal to st1, so the first check
	 * returns false. By contrast, 10:00-11:00 and 10:30-12:00 pass both checks and conflict.
	 */
	public static boolean isConflict(Session s0, Session s1)
	{
		// both sessions need a start and an end time
		if (s0==null || s0.starttime==null|| s0.endtime==null 
				|| s1==null || s1.starttime==null || s1.endtime==null)
		{
			return false;
		}
		
		long st0 = s0.starttime.getTime();
		long et0 = s0.endtime.getTime();
		long st1 = s1.starttime.getTime();
		long et1 = s1.endtime.getTime();
				
		LogTool.d("" + st0 + "," + et0+" - "+st1+","+et1);
		if (et0 <= st1)
		{
			LogTool.d("et0 >= st1:"+et0+","+st1);
			return false;
			
		}

		if (et1 <= st0)
		{
			LogTool.d("et1 >= st0:"+et1+","+st0);
			return false;
			
		}
		
		return true;
	}

	@Override
	public MyDate getStartDate()
	{
		return starttime;
	}

	@Override
	public MyDate getEndDate()
	{
		return endtime;
	}

	@Override
	public long getSid()
	{
		return sid;
	}
}
