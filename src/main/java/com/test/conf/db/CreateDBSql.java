/*
 * Both scripts are generated before the database is opened, then executed line by line inside one
 * transaction through ConfSqlAdapterBaseClass.safeOpeate.
 */
package com.test.conf.db;

import android.database.sqlite.SQLiteDatabase;

import com.test.conf.db.interfaces.DBSafeOperateInterface;
import com.test.conf.db.sql.SqlMessage;
import com.test.conf.db.sql.SqlSession;

/**
 * Builds the sample scripts (written to SqlSession.txt and SqlMessage.txt) and runs them on the
 * database, so the test screens have data to query.
 */
public class CreateDBSql {
	/**
	 * False when the database can't be opened or a statement fails; the scripts are then not
	 * applied at all.
	 */
	public static boolean create() {
		final String[] scripts = new String[]{SqlSession.create(), SqlMessage.create()};
		return ConfSqlAdapterBaseClass.safeOpeate(new DBSafeOperateInterface() {
			@Override
			public boolean doRealDB(SQLiteDatabase db) {
				db.beginTransaction();
				try {
					for (String script : scripts) {
						// Each non-blank line is run as one statement, so a statement split across
						// lines would not run as written.
						for (String line : script.split("\n")) {
							if (line.trim().length() > 0) {
								db.execSQL(line);
							}
						}
					}
					// Without this mark, endTransaction rolls everything back; an exception from
					// execSQL skips it, so a failure leaves the tables unchanged.
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// Reached only when every statement ran; a failure leaves doRealDB by throwing
				// rather than by returning false.
				return true;
			}
		});
	}
}
