/*
 * A subscription record ties a session (sid) or a single item (iid) to a token, with subscribe and
 * upload flags and two times, and converts between database rows, ContentValues and raw INSERT
 * text. Parsing from a cursor also loads the owning session and, for item subscriptions, attaches
 * the item to it, so getTextItem can later resolve either one. The static lookups scan an
 * in-memory list of these records.
 */
package com.test.conf.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.DBCall;
import com.test.conf.data.MyDate;
import com.test.conf.db.SQL;
import com.test.conf.tool.TimeTool;

import java.util.ArrayList;

public class UserSubscribe extends DBData {
	/**
	 * 要是订阅的service/item
	 */
	public long cid = Long.MIN_VALUE;
	public long sid = Long.MIN_VALUE;
	public int iid = Integer.MIN_VALUE;
	public int client_across = (1);
	public String token;
	public Session session;
	
	/**
	 * 要是session or item
	 */
	public Item item;
	
	
	
	public boolean subscribe;
	public MyDate addtime;
	public MyDate alerttime;
	public boolean upload;
	
	public UserSubscribe(long cid, long sid, int iid, String token,
			boolean subscribe, MyDate addtime, MyDate alerttime,
			boolean upload) {
		super();
		this.cid = cid;
		this.sid = sid;
		this.iid = iid;
		this.token = token;
		this.subscribe = subscribe;
		this.addtime = addtime;
		this.alerttime = alerttime;
		this.upload = upload;
	}

	public UserSubscribe(Cursor cs, SQLiteDatabase db) {
		super(cs, db);
		this.success = this.parse(cs, db);
	}
	
	
	/**
	 * Any negative iid, not only a specific sentinel, marks the record as a whole-session
	 * subscription.
	 */
	public boolean isThisSubscribeASession() {
		return this.iid < 0;
	}
	
	/**
	 * 从UserSubscribe找到特定的session即不是item的且subscribe标志为真的.
	 * 没有这样的session则返回null
	 * @param usc
	 * @return
	 */
	public static UserSubscribe isSessionSubsribed(ArrayList<UserSubscribe> usc, long sid) {
		if (usc == null) {
			return null;
		}
		for (UserSubscribe e : usc) {
			if (e != null && e.subscribe && e.sid == sid && e.iid < 0) {
				return e;
			}
		}
		return null;
	}
	/**
	 * True when at least one active subscription exists for an item (iid >= 0) of this session; a
	 * session-level entry alone does not count.
	 */
	public static boolean hasItemSubsribed(ArrayList<UserSubscribe> usc, long sid) {
		if (usc == null) {
			return false;
		}
		for (UserSubscribe e : usc) {
			if (e != null && e.subscribe && e.sid == sid && e.iid >= 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches on exact iid, so a negative iid behaves like a session lookup.
	 */
	public static UserSubscribe isItemSubsribed(ArrayList<UserSubscribe> usc, long sid, int iid) {
		if (usc == null) {
			return null;
		}
		for (UserSubscribe e : usc) {
			if (e != null && e.subscribe && e.sid == sid && e.iid == iid) {
				return e;
			}
		}
		return null;
	}
	
	
	public boolean subscribedAsSession() {
		return this.isThisSubscribeASession() && this.subscribe;
	}
	/**
	 * The db argument is only used to load the session; the session lookup must run before the
	 * item lookup, since an item is attached only when its session exists.
	 */
	public boolean parse(Cursor cs, SQLiteDatabase db) {
		if (cs == null) {
			return false;
		}
		
		this.cid = SQL.GetLong(cs, "cid");
		
		this. sid = SQL.GetLong(cs, "sid");
		this. iid = SQL.GetInt(cs, "iid");
		this. token = SQL.GetString(cs, "token");
		this. subscribe = SQL.GetBool(cs, "subscribe");
		this. addtime = TimeTool.getLocalDate(SQL.GetLong(cs, "addtime"));
		this. alerttime = TimeTool.getLocalDate(SQL.GetLong(cs, "alerttime"));
		this. upload = SQL.GetBool(cs, "upload");
		
		// For a session subscription this loaded session is the result of getTextItem, so it is
		// fetched in both cases.
		session = DBCall.getSession(db, sid);
		if (!this.isThisSubscribeASession()) {
			if (session != null) {
				this.item = DBCall.getItem(sid, iid);
				session.addItem(item);
			}
		}
		return true;
	}
	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues(8);

		cv.put("cid", this.cid);
		cv.put("sid", this.sid);
		cv.put("iid", this.iid);
		cv.put("token", this.token);
		cv.put("subscribe", this.subscribe);
		
		// A null time leaves that column out of the values rather than writing a value for it.
		if (this.addtime != null) {
			cv.put("addtime", this.addtime.getTime());	
		}
		if (this.alerttime != null) {
			cv.put("alerttime", this.alerttime.getTime());
		}
		cv.put("upload", this.upload);
		
		return cv;
	}
	
	/**
	 * UserSubscribe只存订阅到数据库, 
	 * 但是操作要是session或item.
	 * 
	 */
	public SessionOrItem getTextItem() {
		// With no loaded session, neither a session nor an item can be resolved, so item
		// subscriptions also yield null here.
		if (this.session == null) {
			return null;
		}
		
		return this.isThisSubscribeASession() ? this.session : this.session.getItem(this.iid);
	}
	
	/**
	 * Booleans are written as 1 or 0 and the token is quoted; for example a token a"b becomes
	 * "a""b", and a null token is formatted as the text null inside quotes.
	 */
	public static String toSql(long cid, long sid, int iid, String token,
			boolean subscribe, long addtime, long alerttime, boolean upload) {
		// double quotes inside the quoted token are escaped by doubling them
		String safeToken = token == null ? null : token.replace("\"", "\"\"");
		return String.format("insert into UserSubscribe(cid, sid, iid, token, subscribe, addtime, alerttime, upload) VALUES(%d,%d,%d,\"%s\",%d,%d,%d,%d);", 
				cid, sid, iid, safeToken, subscribe ? 1 : 0, addtime, alerttime, upload ? 1 : 0);
	}
}
