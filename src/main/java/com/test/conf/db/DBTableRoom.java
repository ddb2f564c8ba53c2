/*
 * Room lookups by name, rid or pid, a name search and a full list, all run on a database the
 * caller passes in; VenueBean supplies the rows.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.Room;

import java.util.ArrayList;

/**
 * This class represents db table which is for rooms.
 */
public class DBTableRoom extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Room";

	public DBTableRoom(Context con) {
		super(con);
	}
	
	/**
	 * the room named title
	 */
	public static Room getRoom(SQLiteDatabase db, String title) {
		// Exact match on the room column, unlike search, which matches any part of the name.
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, db, Room.class, "room=?", new String[]{title});
	}
	
	public static Room getRoom(SQLiteDatabase db, long rid) {
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, db, Room.class, "rid=?", new String[]{String.valueOf(rid)});
	}
	
	public static Room getRoomByPid(SQLiteDatabase db, long pid) {
		// Finds the room whose pid column equals the given position id, linking a position to its
		// room.
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, db, Room.class, "pid=?", new String[]{String.valueOf(pid)});
	}
	
	/**
	 * rooms whose name contains the words, in table order
	 */
	public static ArrayList<Room> search(SQLiteDatabase db, String search) {
		// The LIKE pattern puts % on both sides of the words, so any room whose name contains them
		// matches.
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, Room.class, "room like ?", new String[]{"%" + search + "%"});
	}
	
	public static ArrayList<Room> getAllRooms(SQLiteDatabase db) {
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, Room.class, null, null);
	}
}
