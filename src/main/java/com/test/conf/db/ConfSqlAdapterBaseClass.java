/*
 * Opens the app's bundled SQLite database only after confirming that its file exists. It also
 * provides helpers that run an operation on an opened session and that copy the database out of
 * the app's assets in the background. Because checkDB guards both open overloads, the file must
 * already be in place, for example from startCopyConfDBToPhone, before any open can succeed.
 */
package com.test.conf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.test.conf.App;
import com.test.conf.db.interfaces.DBSafeOperateInterface;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.FileUtility;
import com.test.conf.tool.LogTool;

public class ConfSqlAdapterBaseClass extends SqlAdapterBaseClass{
	
	public static final String DB_NAME = "conf.sqlite";
	protected static final int DB_VERSION = 1;
	
	/**
	 * Shared by all instances. Once the file has been seen it is not checked again, while a false
	 * result is rechecked on the next open.
	 */
	public static boolean isCreated = false;

	public ConfSqlAdapterBaseClass(Context con) {
		super(con, DB_NAME, DB_VERSION);
	}

	@Override
	public boolean open() {
		if(!checkDB())return false;
		return super.open();
	}
	
	@Override
	public boolean open(boolean justRead) {
		if(!checkDB())return false;
		return super.open(justRead);
	}

	public boolean checkDB(){
		if(!isCreated){
			isCreated = FileUtility.isDBFileExists(mContext, DB_NAME);	///check db file
			if(!isCreated){
				LogTool.e("DB file is not exist");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Opens a DBTableSession on the application context, runs the operation's doRealDB on its
	 * database, and closes the session on both the normal and the exception path. Returns false
	 * when the open fails or the operation throws.
	 */
	public static <T extends DBSafeOperateInterface> boolean safeOpeate(T operate){
		boolean result = false;
		DBTableSession dbSession = new DBTableSession(App.CONTEXT);
		try {
			boolean open_res = dbSession.open();
			if(open_res == false)return false;
			SQLiteDatabase db = dbSession.getDB();
			result = operate.doRealDB(db);
			dbSession.close();
		} catch (Exception e) {
			LogTool.e("deleteSession:" + e.getMessage());
			dbSession.close();
			return false;
		}
		
		return result;
	}
	
	public static AsyncTask startCopyConfDBToPhone(final SimpleInterface<Boolean> finishListener){
		AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
				return FileUtility.CopyDBFromAssetToDBPath(App.CONTEXT, DB_NAME, DB_NAME, true);
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				boolean bool = true;
				
				// Only the two failure codes report false; COPY_DB_EXISTS, COPY_DB_SUCCESS and any
				// unlisted code all report true.
				switch(result){
				case FileUtility.COPY_DB_EXISTS:
					LogTool.d("Database already exists");
					break;
				case FileUtility.COPY_DB_FAIL:
					bool = false;
					LogTool.d("Fail to create database.");
					break;
				case FileUtility.COPY_DB_RENAME_FAIL:
					bool = false;
					LogTool.d("Fail to create database: fail to rename.");
					break;
				case FileUtility.COPY_DB_SUCCESS:
					LogTool.d("Success to create Database");
					break;
				}
				
				if(finishListener != null){
					finishListener.CallFunction(bool);
				}
			}
		};
		asyncTask.execute();
		// The running task is returned to the caller, and the listener, if given, is still called
		// when the task completes.
		return asyncTask;
	}
}
