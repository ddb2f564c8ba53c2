/*
 * Looks up one floor plan by fpid on a given database, or lists a building's floor plans through
 * DBLoadAll's own database access; VenueBean replaces the table's rows.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.FloorPlan;

import java.util.ArrayList;

/**
 * This class represents db table which is for floor plans.
 */
public class DBTableFloorPlan extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "FloorPlan";

	public DBTableFloorPlan(Context con) {
		super(con);
	}
	
	public static FloorPlan getFloorPlan(SQLiteDatabase db, long fpid) {
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, db, FloorPlan.class, "fpid=?", new String[]{String.valueOf(fpid)});
	}
	
	/**
	 * the floor plans of building bid, in orderid order
	 */
	public static ArrayList<FloorPlan> getAllFloolPlansInBuilding(long bid) {
		// bid is matched exactly, as a bound string argument.
		return DBLoadAll.loadAllDatas(TABLE_NAME, FloorPlan.class, null, "bid=?", new String[]{String.valueOf(bid)}, null, null, "orderid ASC");
	}
}
