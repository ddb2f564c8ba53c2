/*
 * Writes DBData objects into tables. It offers bulk inserts in one transaction with an optional
 * clearing delete first, a clear-and-insert of a single object, and replace and delete helpers
 * that open and close their own adapter on the application context. Failures are logged and
 * reported through the returned boolean or count.
 */
package com.test.conf.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.test.conf.App;
import com.test.conf.db.data.DBData;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;

public class DBOperate {
	
	/**
	 * Empties the table and then inserts the list; a null or empty list leaves the table empty and
	 * returns true.
	 */
	public static <T extends DBData> boolean clearAllAndInsert(SQLiteDatabase db, String tableName, ArrayList<T> datas){
		return insertAll(db, tableName, datas, true);
	}
	
	public static <T extends DBData> boolean insertAll(SQLiteDatabase db, String tableName, ArrayList<T> datas){
		return insertAll(db, tableName, datas, false);
	}
	
	/**
	 * The delete runs before the transaction begins, so it stays in effect even when the inserts
	 * are rolled back.
	 */
	private static <T extends DBData> boolean insertAll(SQLiteDatabase db, String tableName, ArrayList<T> datas, boolean clear){
		boolean result = true;
		try {
			if(clear){
				db.delete(tableName, null, null);
			}
			if(datas == null || datas.size() == 0)return result;
			
			db.beginTransaction();
			
			int length = datas.size();
			T tmp;
			ContentValues ctv;

			for(int i = 0; i < length; i++){
				tmp = datas.get(i);
				ctv = tmp.getContentValues();
				// Rows with null ContentValues are skipped and logged, and the rest still commit.
				// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
				// so such a row does not make the result false.
				if(ctv != null){
					db.insert(tableName, null, ctv);
				}else{
					LogTool.d("DBOperate", "clearAllAndInsert: null content values");
				}
			}

			// setTransactionSuccessful must come before endTransaction; without it, endTransaction
			// rolls back every insert.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			LogTool.d("DBOperate", "clearAllAndInsert:" + e + "," + e.getMessage());
			result = false;
			// A row that throws rolls the inserts back, so the database is not left in the transaction.
			if(db.inTransaction()){
				db.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * Not wrapped in a transaction: the delete and the single insert are separate writes, and a
	 * null data simply empties the table.
	 */
	public static <T extends DBData> boolean clearAllAndInsert(SQLiteDatabase db, String tableName, T data){
		boolean result = true;
		try {
			db.delete(tableName, null, null);
			
			if(data != null){
				ContentValues ctv = data.getContentValues();
				if(ctv != null){
					db.insert(tableName, null, ctv);
				}else{
					LogTool.d("DBOperate", "clearAllAndInsert: null content values");
				}
			}
		} catch (Exception e) {
			LogTool.d("DBOperate", "clearAllAndInsert:" + e + "," + e.getMessage());
			result = false;
		}
		
		return result;
	}
	
	public static boolean replaceData(String tableName, ContentValues values){
		boolean result = false;
		try{
			ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
			boolean open_res = adapter.open();
			if(open_res){
				SQLiteDatabase db = adapter.getDB();
				
				// replace removes any row that conflicts on a unique key and then inserts values.
				// It returns the new row id, or -1 on failure, which maps to false.
				long num = db.replace(tableName, null, values);
				adapter.close();
				result = (num < 0 ? false : true);
			}
		}catch(Exception e){
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Returns the number of rows deleted, which is 0 if none matched, or -1 when the database
	 * cannot be opened or the delete throws. A null whereClause deletes every row.
	 */
	public static int deleteData(String tableName, String whereClause, String[] whereArgs){
		int num = -1;
		ConfSqlAdapterBaseClass adapter = new ConfSqlAdapterBaseClass(App.CONTEXT);
		try{
			boolean open_res = adapter.open();
			if(open_res){
				SQLiteDatabase db = adapter.getDB();
				
				num = db.delete(tableName, whereClause, whereArgs);
				adapter.close();
			}
		}catch(Exception e){
			LogTool.e("getAllFloolPlansInBuilding:" + e.getMessage());
			adapter.close();
		}
		
		return num;
	}
	
}
