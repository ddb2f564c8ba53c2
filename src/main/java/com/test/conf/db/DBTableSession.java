/*
 * Static queries over the Session table on a database the caller opens and owns. They load one or
 * all sessions, search titles and descriptions (optionally only subscribed sessions, through a
 * join with UserSubscribe), resolve the sessions behind a batch of items, and read rooms, time
 * spans and the lowest negative sid, plus insert and delete. Search results are merged by
 * addSearchSessions into a shared list and key map keyed by the sid string, the same map
 * DBTableItem fills with "sid-iid" keys. Cursors opened directly in these methods are closed
 * before they return.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.data.TimeDuration;
import com.test.conf.db.data.Item;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionOrItem;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.StringTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class represents db table which is for sessions.
 */
public class DBTableSession extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Session";

	public DBTableSession(Context con) {
		super(con);
	}
	
	/**
	 * load one session from db
	 * @param db
	 * @param sid
	 * @return data
	 */
	public static Session loadSession(SQLiteDatabase db, long sid) {
		Session data = null;
		String where_clause = "sid=?";
		String[] where_args = new String[1];
		where_args[0] = String.valueOf(sid);
		
		Cursor cs = db.query(true, DBTableSession.TABLE_NAME, null, where_clause, where_args, null, null, null, null);
		
		// No matching row returns null early; otherwise only the first row is turned into a
		// Session, which also receives db.
		if(cs.getCount() == 0) {
			cs.close();
			return null;
		}
		
		if(cs.moveToNext()) {
			data = new Session(cs, db);
		}
		cs.close();
		
		return data;
	}
	
	/**
	 * Returns true when at least one row with this sid was removed, false when none matched.
	 */
	public static boolean deleteSession(SQLiteDatabase db, long sid) {
		String where_clause = "sid=?";
		String[] whereArgs = new String[1];
		whereArgs[0] = String.valueOf(sid);
		
		int nbr = db.delete(TABLE_NAME, where_clause, whereArgs);
		return nbr > 0;
	}
	
	/**
	 * @param db
	 * @return load all datas from db
	 */
	public static ArrayList<Session> loadAllDatas(SQLiteDatabase db) {
		// Only rows with sid >= 0 are loaded, ordered by start time, so negative sids such as
		// those getMinSid reports are left out.
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, Session.class, null, "sid >= 0", null, null, null, "starttime ASC");
	}

	/**
	 * save the search result into specific data
	 * @param datas
	 * @param mapDatas
	 * @param mySearch
	 * @return num of add number
	 */
	public static int addSearchSessions(ArrayList<SessionOrItem> datas, Map<String, SessionOrItem> mapDatas, ArrayList<Session> mySearch) {
		int addNbr = 0;
		if(mySearch == null) {
			return addNbr;
		}
		for(Session session : mySearch) {
			// A session's key is its bare sid, e.g. sid 12 gives "12", while items use "12-3", so
			// both kinds can share one map without clashing.
			String key = String.valueOf(session.sid);
			// Entries already in the map are skipped, so the returned count covers only newly
			// added sessions.
			if(mapDatas.containsKey(key) == false) {
				datas.add(session);
				mapDatas.put(key, session);
				addNbr ++;
			}
		}
		
		return addNbr;
	}
	
	/**
	 * search a specific session
	 * @param db
	 * @param search
	 * @return
	 */
	public static ArrayList<Session> searchSessions(SQLiteDatabase db, String search) {
		ArrayList<Session> results = null;
		
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE (title like ?)" + 
				" OR (description like ?)";
		// The text is bound as a parameter wrapped in %, so a session matches when its title or
		// description contains it anywhere; % and _ typed by the user still act as LIKE wildcards.
		String pattern = "%" + search + "%";
		String[] args = new String[]{pattern, pattern};
		
		results = DBLoadAll.loadAllDatasRawQuery(db, Session.class, sql, args);
		
		return results;
	}
	
	/**
	 * search a specific session which subscribed
	 * @param db
	 * @param search
	 * @return
	 */
	public static ArrayList<Session> searchSessionsSubscribed(SQLiteDatabase db, String search) {
		ArrayList<Session> results = null;
		
		// A session qualifies only when a UserSubscribe row with the same sid has subscribe=1 and
		// its title or description matches.
		String sql = "SELECT se.* FROM UserSubscribe us, " + TABLE_NAME + " se WHERE us.subscribe=1" + 
				" AND us.sid=se.sid" +  
				" AND ((se.title like ?)" + 
				" OR (se.description like ?))";
		String pattern = "%" + search + "%";
		String[] args = new String[]{pattern, pattern};
		
		results = DBLoadAll.loadAllDatasRawQuery(db, Session.class, sql, args);
		
		return results;
	}
	
	public static ArrayList<Session> getSessionsForItem(SQLiteDatabase db, ArrayList<Item> items) {
		if(items == null || items.size() == 0) {
			return null;
		}
		
		int nbr = items.size();
		// The set collapses items of the same session, e.g. items with sids 4, 4 and 7 give {4,
		// 7}; if every item is null the set is empty and getSessionsForSid returns null.
		Set<Long> sidSet = new HashSet<Long>(nbr);
		for(Item item : items) {
			if(item == null) {
				continue;
			}
			sidSet.add(item.sid);
		}
		
		return getSessionsForSid(db, sidSet);
	}
	
	/**
	 * get sessions by specific sid set
	 * @param db
	 * @param sidSet
	 * @return
	 */
	public static ArrayList<Session> getSessionsForSid(SQLiteDatabase db, Set<Long> sidSet) {
		if(sidSet == null || sidSet.size() == 0) {
			return null;
		}
		// The ids are Long values merged into the IN list text, e.g. {4, 7} gives "sid IN (4,7)"
		// in the set's iteration order.
		String mine_ids_str = StringTool.merge(sidSet, ",");
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE sid IN (" + mine_ids_str + ")";
		ArrayList<Session> datas = DBLoadAll.loadAllDatasRawQuery(db, Session.class, sql, null);
		
		int nbr = datas == null ? 0 : datas.size();
		LogTool.d("getSessionsForSid:(" + mine_ids_str + "):" + nbr);
		
		return datas;
	}
	
	/**
	 * get all rooms
	 * @param db
	 * @return
	 */
	public static ArrayList<String> getAllRooms(SQLiteDatabase db) {
		// The first argument asks for distinct rows, so each room name appears once; null rooms
		// are dropped and an empty table returns null.
		Cursor cs = db.query(true, TABLE_NAME, new String[]{"room"}, null, null, null, null, null, null);
		if(cs.getCount() == 0) {
			cs.close();
			return null;
		}
		
		ArrayList<String> rooms = new ArrayList<String>(cs.getCount());
		String room;
		while(cs.moveToNext()) {
			room = SQL.GetString(cs, "room");
			if(room != null) {
				rooms.add(room);
			}
		}
		
		cs.close();
		
		return rooms;
	}
	
	public static long getMinSid(SQLiteDatabase db) {
		String sql = "SELECT MIN(sid) as minsid FROM " + TABLE_NAME;
		Cursor cs = db.rawQuery(sql, null);
		
		// -1 serves both as the empty result and as the answer whenever the minimum is not
		// negative, e.g. minimum 5 gives -1 and minimum -3 gives -3.
		long minsid = -1;
		
		if(cs.getCount() == 0) {
			cs.close();
			return minsid;
		} else {
			if(cs.moveToNext()) {
				minsid = SQL.GetLong(cs, "minsid");
			}
		}
		
		// only negative sids are returned, otherwise -1
		if(minsid >= 0) {
			minsid = -1;
		}
		cs.close();
		
		return minsid;
	}
	
	public static ArrayList<TimeDuration> getSessionTimes(final SQLiteDatabase db, long starttime, long endtime) {
		// Both bounds are strict, so a session starting exactly at starttime or ending exactly at
		// endtime is excluded; results come sorted by start time.
		Cursor cs = db.query(TABLE_NAME, new String[]{"starttime","endtime"}, "starttime > ? AND endtime < ?", new String[]{String.valueOf(starttime), String.valueOf(endtime)}, null, null, "starttime");
		if(cs.getCount() == 0) {
			cs.close();
			return null;
		}
		
		// get all session time list
		ArrayList<TimeDuration> tds = new ArrayList<TimeDuration>(cs.getCount());
		while(cs.moveToNext()) {
			long starttimeCur = SQL.GetLong(cs, "starttime");
			long endtimeCur = SQL.GetLong(cs, "endtime");
			
			TimeDuration td = new TimeDuration();
			td.startTime = starttimeCur;
			td.endTime = endtimeCur;
			
			tds.add(td);
		}
		
		cs.close();
		
		return tds;
	}
	
	/**
	 * Reports success only when the row id SQLite returns for the insert equals the session's own
	 * sid.
	 */
	public static boolean insert(final SQLiteDatabase db, Session data) {
        long lid = db.insert(TABLE_NAME, null, data.getContentValues());
		
        return lid == data.sid;
	}
}
