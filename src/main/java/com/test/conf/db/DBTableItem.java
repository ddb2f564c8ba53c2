package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.Item;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionOrItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents db table which is for items.
 */
public class DBTableItem extends ConfSqlAdapterBaseClass {
	/**
	 * Loads from this table attach each item to its session by sid; a session may have many items,
	 * and iid tells them apart.
	 */
	public static final String TABLE_NAME = "Item";

	public DBTableItem(Context con) {
		super(con);
	}
	
	/**
	 * load only one item by sid and iid
	 * @param db
	 * @param sid
	 * @param iid
	 * @return
	 */
	public static Item loadItem(SQLiteDatabase db, long sid, int iid) {
		// A sid and iid pair names at most one item; with no match the result comes from
		// DBLoadSingle as is.
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, db, Item.class, null
				, "sid=? AND iid=?"
				, new String[]{String.valueOf(sid), String.valueOf(iid)}
				, null, null, null);
	}
	
	/**
	 * load all items from db
	 * @param db
	 * @return ArrayList<Item>
	 */
	public static ArrayList<Item> loadAllDatas(SQLiteDatabase db) {
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, Item.class, null, null, null, null, null, "sid ASC, iid ASC");
	}
	
	/**
	 * Search items for a specific keyword in db
	 * @param search
	 * @return all matching items
	 */
	public static ArrayList<Item> searchItems(SQLiteDatabase db, String search) {
		ArrayList<Item> datas = null;
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE (title like ?)";
		// The keyword sits between % wildcards, so "ab" becomes "%ab%". Any % or _ in the keyword
		// also act as wildcards, and a null keyword becomes the text "%null%".
		String[] args = new String[]{"%" + search + "%"};
		datas = DBLoadAll.loadAllDatasRawQuery(db, Item.class, sql, args);
		
		// init the children's session data
		initSessionsForItems(db, datas);
		
		return datas;
	}
	
	/**
	 * Search subscribed items for a specific keyword in db
	 * @param search
	 * @return all matching items
	 */
	public static ArrayList<Item> searchItemsSubscribed(SQLiteDatabase db, String search) {
		ArrayList<Item> datas = null;
		String sql = "SELECT it.* FROM UserSubscribe us, " + TABLE_NAME + " it WHERE (it.title like ?)" + 
				" AND us.sid=it.sid AND us.iid=it.iid";
		String[] args = new String[]{"%" + search + "%"};
		datas = DBLoadAll.loadAllDatasRawQuery(db, Item.class, sql, args);
		
		// init the children's session data
		initSessionsForItems(db, datas);
		
		return datas;
	}
	
	/**
	 * save the search result into specific data
	 * @param datas
	 * @param mapDatas
	 * @param mySearch
	 * @return num of add number
	 */
	public static int addSearchItems(ArrayList<SessionOrItem> datas, Map<String, SessionOrItem> mapDatas, ArrayList<Item> mySearch) {
		int addNbr = 0;
		if(mySearch == null) {
			return addNbr;
		}
		for(Item item : mySearch) {
			// The key joins sid and iid, so sid 12, iid 3 gives "12-3". A session key is the bare
			// sid ("12"), so items and sessions can share one map without clashing.
			String key = String.valueOf(item.sid) + "-" + String.valueOf(item.iid);
			// An item whose key is already in the map is skipped, so the result holds no
			// duplicates and the count covers only new entries.
			if(mapDatas.containsKey(key) == false) {
				datas.add(item);
				mapDatas.put(key, item);
				
				addNbr ++;
			}
		}
		
		return addNbr;
	}

	/**
	 * init sessions for my lists
	 * @param db
	 * @param mySearch
	 */
	public static void initSessionsForItems(SQLiteDatabase db, ArrayList<Item> mySearch) {
		if(mySearch == null) {
			return;
		}
		
		ArrayList<Session> sessions = DBTableSession.getSessionsForItem(db, mySearch);
		if(sessions == null) {
			return;
		}
		
		// If two sessions share a sid, the later one wins.
		Map<Long, Session> mapSessions = new HashMap<Long, Session>(sessions.size());
		for(Session item : sessions) {
			mapSessions.put(item.sid, item);
		}
		
		// Items whose sid has no session row are left unattached.
		for(Item item : mySearch) {
			Session mySession = mapSessions.get(item.sid);
			if(mySession != null) {
				mySession.addItem(item);
			}
		}
	}
}
