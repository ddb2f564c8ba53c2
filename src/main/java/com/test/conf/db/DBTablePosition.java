/*
 * Queries the Position table. Single lookups and name search use the caller's database, while the
 * per-floor-plan and full listings go through DBLoadAll's own database access. VenueBean replaces
 * the table's rows.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.Position;

import java.util.ArrayList;

/**
 * This class represents db table which is for positions on floor plans.
 */
public class DBTablePosition extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Position";

	public DBTablePosition(Context con) {
		super(con);
	}
	
	/**
	 * the position pid
	 */
	public static Position getPosition(SQLiteDatabase db, long pid) {
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, db, Position.class, "pid=?", new String[]{String.valueOf(pid)});
	}
	
	/**
	 * positions whose name contains the words, in table order
	 */
	public static ArrayList<Position> search(SQLiteDatabase db, String search) {
		// The words are wrapped in % for a LIKE substring match on name.
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, Position.class, "name like ?", new String[]{"%" + search + "%"});
	}
	
	public static ArrayList<Position> getAllPositionsInFloorPlan(long fpid) {
		// Matches positions on fpid, bound as text, with no ORDER BY.
		return DBLoadAll.loadAllDatas(TABLE_NAME, Position.class, "fpid=?", new String[]{String.valueOf(fpid)});
	}
	
	public static ArrayList<Position> getAllPositions() {
		return DBLoadAll.loadAllDatas(TABLE_NAME, Position.class, null, null);
	}
}
