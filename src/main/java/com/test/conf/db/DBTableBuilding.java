/*
 * Static queries over the Building table that take an open SQLiteDatabase and map rows to Building
 * through DBLoadSingle and DBLoadAll; the constructor only passes the context on.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.data.Building;

import java.util.ArrayList;

/**
 * This class represents db table which is for buildings.
 */
public class DBTableBuilding extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Building";

	public DBTableBuilding(Context con) {
		super(con);
	}
	
	public static Building getBuilding(SQLiteDatabase db, long bid) {
		// The id is bound as a string argument rather than built into the SQL.
		return DBLoadSingle.loadSingleDatas(TABLE_NAME, db, Building.class, "bid=?", new String[]{String.valueOf(bid)});
	}
	
	/**
	 * buildings whose name contains the words, in table order
	 */
	public static ArrayList<Building> search(SQLiteDatabase db, String search) {
		// The words are wrapped in % for a LIKE substring match; a % or _ inside them also acts as
		// a wildcard.
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, Building.class, "name like ?", new String[]{"%" + search + "%"});
	}
	
	public static ArrayList<Building> getAllBuildings(SQLiteDatabase db) {
		return DBLoadAll.loadAllDatas(TABLE_NAME, db, Building.class, null, null);
	}
}
