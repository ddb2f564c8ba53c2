/*
 * Loads every row of a query into a list of DBData subclass objects. The overloads without a
 * database open a ConfSqlAdapterBaseClass on the application context, delegate to the overloads
 * that take one, and then close it. Those overloads run query or rawQuery and pass the cursor to
 * parseCursor, which builds one object per row through reflection. Failures are logged and
 * reported as null rather than thrown.
 */
package com.test.conf.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.App;
import com.test.conf.db.data.DBData;
import com.test.conf.tool.LogTool;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class DBLoadAll {
	
	/**
	 * Runs raw SQL on a database the caller keeps open; the ? placeholders in sql are bound in
	 * order from selectionArgs.
	 */
	public static <T extends DBData> ArrayList<T> loadAllDatasRawQuery(SQLiteDatabase db, Class<T> classz, String sql, String[] selectionArgs){
		ArrayList<T> datas = null;
		try{
			Cursor cs = db.rawQuery(sql, selectionArgs);
			datas = parseCursor(cs, db, classz);
		}catch(Exception e){
			LogTool.d("loadAllDatasRawQuery", e.getMessage());
		}
		return datas;
	}

	/**
	 * Returns null when the database file is missing or does not open.
	 */
	public static <T extends DBData> ArrayList<T> loadAllDatasRawQuery(Class<T> classz, String sql, String[] selectionArgs){
		ArrayList<T> datas = null;
		try {
			ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
			boolean open_res = adapter.open();
			if(!open_res){
				return null;
			}
			
			SQLiteDatabase db = adapter.getDB();
			datas = loadAllDatasRawQuery(db, classz, sql, selectionArgs);
			adapter.close();
		}catch(Exception e) {
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
		}
		return datas;
	}
	
	/**
	 * selection is a WHERE clause without the keyword; null matches every row.
	 */
	public static <T extends DBData> ArrayList<T> loadAllDatas(String tableName, Class<T> classz, String selection, String[] selectionArgs){
		ArrayList<T> datas = null;
		
		try {
			ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
			boolean open_res = adapter.open();
			if(!open_res){
				return null;
			}
			
			SQLiteDatabase db = adapter.getDB();
			datas = loadAllDatas(tableName, db, classz, selection, selectionArgs);
		
			adapter.close();
		} catch (Exception e) {
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
		}
		
		return datas;
	}

	public static <T extends DBData> ArrayList<T> loadAllDatas(String tableName, Class<T> classz, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		ArrayList<T> datas = null;
		
		try {
			ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
			boolean open_res = adapter.open();
			if(!open_res){
				return null;
			}
			
			SQLiteDatabase db = adapter.getDB();
			datas = loadAllDatas(tableName, db, classz, columns, selection, selectionArgs, groupBy, having, orderBy);
		
			adapter.close();
		} catch (Exception e) {
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
		}
		
		return datas;
	}
	
	public static <T extends DBData> ArrayList<T> loadAllDatas(String tableName, SQLiteDatabase db, Class<T> classz, String selection, String[] selectionArgs){
		return loadAllDatas(tableName, db, classz, null, selection, selectionArgs, null, null, null);
	}
	
	/**
	 * Arguments go straight to SQLiteDatabase.query, where null for columns, groupBy, having or
	 * orderBy means all columns, no grouping, no HAVING filter and the default order.
	 */
	public static <T extends DBData> ArrayList<T> loadAllDatas(String tableName, SQLiteDatabase db, Class<T> classz, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		ArrayList<T> datas = null;
		try{
			Cursor cs = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
			datas = parseCursor(cs, db, classz);
		}catch(Exception e){
			LogTool.d("DBLoadAll", e.getMessage());
		}
		return datas;
	}
	
	/**
	 * T needs a public constructor taking (Cursor, SQLiteDatabase), because getConstructor finds
	 * only public ones. Each call reads the row the cursor is on and also receives the database.
	 * The result is null, never an empty list, when there are no rows or no such constructor, and
	 * the cursor is closed on every path.
	 */
	public static <T extends DBData> ArrayList<T> parseCursor(Cursor cs, SQLiteDatabase db, Class<T> classz){
		ArrayList<T> datas = null;
		if(cs != null){
			try{
				int rows = cs.getCount();
				if(rows == 0){
					cs.close();
				}else{
					Constructor<T> ccConstructor = null;

					try {
						ccConstructor = classz.getConstructor(new Class[]{Cursor.class, SQLiteDatabase.class});
					} catch (Exception e) {
						e.printStackTrace();
						LogTool.d("DBLoadAll", e.getMessage());
						ccConstructor = null;
					}

					if(ccConstructor == null){
						cs.close();
					}else{
						// Sized to the row count. If a constructor throws partway, the loop stops
						// and the rows built so far are kept; for example, 5 rows that fail at the
						// third return a list of 2.
						datas = new ArrayList<T>(rows);

						T rst;

						try{
							while(cs.moveToNext()){
								rst = ccConstructor.newInstance(cs, db);
								if(rst != null){
									datas.add(rst);
								}
							}
						}catch(Exception e){
							LogTool.d("DBLoadAll", e.getMessage());
						}

						cs.close();
					}
				}
			}catch(Exception e){
				LogTool.d("DBLoadAll", e.getMessage());
				if(cs != null){
					cs.close();
				}
				datas = null;
			}
		}
		return datas;
	}

}
