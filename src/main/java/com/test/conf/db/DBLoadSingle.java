/*
 * Loads the first row of a query as one DBData subclass object. The overloads without a database
 * open a ConfSqlAdapterBaseClass on the application context and close it afterwards. The overloads
 * with one run query or rawQuery and hand the cursor to parseSingleCursor, which builds the object
 * through the type's (Cursor, SQLiteDatabase) constructor. Failures are logged and give null.
 */
package com.test.conf.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.App;
import com.test.conf.db.data.DBData;
import com.test.conf.tool.LogTool;

import java.lang.reflect.Constructor;

public class DBLoadSingle {

	/**
	 * Opens its own adapter and returns null if the database file is missing or does not open. The
	 * value returned is a single object built from the first row of the result.
	 */
	public static <T extends DBData> T loadAllDatasRawQuery(Class<T> classz, String sql, String[] selectionArgs){
		T data = null;
		
		try {
			ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
			boolean open_res = adapter.open();
			if(!open_res){
				return null;
			}
			
			SQLiteDatabase db = adapter.getDB();
			data = loadAllDatasRawQuery(db, classz, sql, selectionArgs);
			adapter.close();
		}catch(Exception e) {
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
		}
		
		return data;
	}
	
	/**
	 * Runs the raw SQL on the caller's open database; only the first row of the result is used.
	 */
	public static <T extends DBData> T loadAllDatasRawQuery(SQLiteDatabase db, Class<T> classz, String sql, String[] selectionArgs){
		T data = null;
		try{
			Cursor cs = db.rawQuery(sql, selectionArgs);
			data = parseSingleCursor(cs, db, classz);
		}catch(Exception e){
			LogTool.d("loadAllDatasRawQuery", e.getMessage());
		}
		return data;
	}

	public static <T extends DBData> T loadSingleDatas(String tableName, Class<T> classz, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		T data = null;
		
		try {
			ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
			boolean open_res = adapter.open();
			if(!open_res){
				return null;
			}
			
			SQLiteDatabase db = adapter.getDB();
			data = loadSingleDatas(tableName, db, classz, columns, selection, selectionArgs, groupBy, having, orderBy);
		
			adapter.close();
		} catch (Exception e) {
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
		}
		
		return data;
	}
	
	public static <T extends DBData> T loadSingleDatas(String tableName, Class<T> classz, String selection, String[] selectionArgs){
		T data = null;
		
		try {
			ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
			boolean open_res = adapter.open();
			if(!open_res){
				return null;
			}
			
			SQLiteDatabase db = adapter.getDB();
			data = loadSingleDatas(tableName, db, classz, selection, selectionArgs);
		
			adapter.close();
		} catch (Exception e) {
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
		}
		
		return data;
	}
	
	/**
	 * Passes null for columns, groupBy, having and orderBy, so all columns are read and no order
	 * is requested.
	 */
	public static <T extends DBData> T loadSingleDatas(String tableName, SQLiteDatabase db, Class<T> classz, String selection, String[] selectionArgs){
		return loadSingleDatas(tableName, db, classz, null, selection, selectionArgs, null, null, null);
	}
	
	/**
	 * Without an orderBy, SQL does not fix which row comes first, so which object is returned then
	 * depends on the selection alone narrowing the result.
	 */
	public static <T extends DBData> T loadSingleDatas(String tableName, SQLiteDatabase db, Class<T> classz, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		T data = null;
		try{
			Cursor cs = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
			data = parseSingleCursor(cs, db, classz);
		}catch(Exception e){
			LogTool.d("DBLoadAll", e.getMessage());
		}
		return data;
	}
	
	/**
	 * Returns null for an empty result, for a type without a public (Cursor, SQLiteDatabase)
	 * constructor, or when that constructor throws, and the cursor is closed in each of these
	 * cases.
	 */
	public static <T extends DBData> T parseSingleCursor(Cursor cs, SQLiteDatabase db, Class<T> classz){
		T data = null;
		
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
						
						try{
							// A fresh cursor sits before the first row, so one moveToNext lands on
							// row one.
							if(cs.moveToNext()){
								data = ccConstructor.newInstance(cs, db);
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
				data = null;
			}
		}
		return data;
	}

}
