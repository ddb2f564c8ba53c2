/*
 * db is only valid during the call, since safeOpeate closes it afterwards.
 */
package com.test.conf.db.interfaces;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work done by ConfSqlAdapterBaseClass.safeOpeate on a database it opened and closes itself.
 */
public interface DBSafeOperateInterface {
	public boolean doRealDB(SQLiteDatabase db);
}
