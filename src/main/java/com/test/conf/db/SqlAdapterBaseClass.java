/*
 * Holds one SQLite connection opened through a DatabaseHelper built from the stored context, name
 * and version, and tracks the cursors returned by the instance Query so close can release them
 * together. open must succeed before getDB or the instance Query return anything useful. close
 * releases the database, the helper and every tracked cursor, each step guarded so that one
 * failure does not stop the rest. The static Query and Update work on any database passed in and
 * report failure as null or -1 instead of throwing.
 */
package com.test.conf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.test.conf.tool.LogTool;

import java.util.ArrayList;

public abstract class SqlAdapterBaseClass {
	private static final String TAG = "SqlAdapterBaseClass";
	protected Context mContext;
	protected String mDBName;
	protected int mDBVersion;
	protected SQLiteDatabase mSqliteDatabse = null;
	protected DatabaseHelper mDatabseHelper = null;
	/**
	 * The first cursor from the instance Query is kept here and later ones go into mCursors; close
	 * shuts them all.
	 */
	private Cursor mCursor = null;
	private ArrayList<Cursor> mCursors = null;
	
	public SqlAdapterBaseClass(Context context, String dbname, int version)
	{
		mContext = context;
		mDBName = dbname;
		mDBVersion = version;
	}
	
	public SQLiteDatabase getDB()
	{
		return mSqliteDatabse;
	}

	public boolean open()
	{
		return open(true);
	}
	public boolean open(boolean readOnly)
	{
		// Returns at once if already open, whatever mode is asked for, so a read-only instance
		// stays read-only on a later open(false).
		if(mDatabseHelper != null && mSqliteDatabse != null)return true;
		
		mDatabseHelper = new DatabaseHelper(mContext, mDBName, mDBVersion);
		try
		{
			if(readOnly)mSqliteDatabse = mDatabseHelper.getReadableDatabase();
			else mSqliteDatabse = mDatabseHelper.getWritableDatabase();
			if (mSqliteDatabse == null)
			{
				close();
				return false;
			}
		}
		catch (Exception ex)
		{
			Log.d(TAG, ex.getMessage());
			// Any failure tears down the partly opened state before returning false.
			close();
			return false;
		}
		return true;
	}
	
	public void close()
	{
		try{
			if(mSqliteDatabse != null){
				mSqliteDatabse.close();
				mSqliteDatabse = null;
			}
		}
		catch(Exception e) {
			LogTool.e("Database", "Fail to close sql connection:1");
		}

		try{
			if(mDatabseHelper != null){
				mDatabseHelper.close();
				mDatabseHelper = null;
			}
		}catch(Exception e){
			LogTool.e("Database", "Fail to close sql connection:2");
		}

		try{
			if(mCursor != null){
				mCursor.close();
				mCursor = null;
			}
		}catch(Exception e){
			LogTool.e("Database", "Fail to close sql cursor:1");
		}
		
		if(mCursors != null) {
			for(Cursor item : mCursors) {
				try{
					item.close();
				}
				catch(Exception e) {
					LogTool.e("Database", "Fail to close sql cursor:2");
				}
			}
			// Dropping the list means a second close has no cursors left to close.
			mCursors = null;
		}
		return;
	}
	
	public static Cursor Query(SQLiteDatabase db, String sql, String[] selectArgs, boolean emptyConsiderNull)
	{
		try
		{
			Cursor ret = db.rawQuery(sql, selectArgs);
			if(ret == null)return null;
			// With this flag set, an empty result is closed and returned as null, so null means
			// either no rows or an error.
			if(emptyConsiderNull)
			{
				if(ret.getCount() <= 0)
				{
					ret.close();
					ret = null;
				}
			}
			return ret;
		}
		catch (Exception ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		return null;	
	}

	public static Cursor Query(SQLiteDatabase db, String sql, String[] selectArgs)
	{
		// Defaults to treating an empty result as null.
		return Query(db, sql, selectArgs, true);	
	}
	
	public static int Update(SQLiteDatabase db, String tableToUpdate,
			ContentValues values,
			String whereClause,
			String[] whereArgs
			)
	{
		try
		{
			// Returns the number of rows changed, or -1 below if update throws.
			return db.update(tableToUpdate, values, whereClause, whereArgs);
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Fail to update:" + ex.getMessage());
		}
		return -1;
	}
	
	public Cursor Query(String table,
			String[] columnsToSelect,
			String selection,
			String[] selectionArgs,
			String groupBy,
			String having,
			String orderBy,
			boolean nullResultForZeroCount)
	{
		// Returns null when the database is not open, or when nullResultForZeroCount is set and
		// there are no rows.
		if(mSqliteDatabse == null)return null;
		Cursor retCur = mSqliteDatabse.query(table, columnsToSelect, selection, selectionArgs, groupBy, having, orderBy);
		if(nullResultForZeroCount)
		{
			int count = retCur.getCount();
			if(count == 0)
			{
				retCur.close();
				retCur = null;
				return retCur;
			}
		}
		// The returned cursor stays owned by this instance and is closed by close(), so callers
		// must not use it after close.
		if(mCursor == null)
		{
			mCursor = retCur;
		}
		else
		{
			if(mCursors == null)
				mCursors = new ArrayList<Cursor>(1);
			mCursors.add(retCur);
		}
		return retCur;
	}
}
