/*
 * Shared setup for database tests. copyDB recreates the database the way launch does and waits for
 * its callbacks. insert writes row objects into a table in one safeOpeate call and fails the test
 * when that call returns false.
 */
package com.test.conf.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.test.conf.db.data.DBData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Test setup: a fresh conf.sqlite as the launch makes it, and rows put in with the row classes.
 */
public class DBTestTool {
	public static void copyDB() throws Exception {
		// Clearing isCreated first makes the copy run again, even when an earlier test already ran
		// it.
		ConfSqlAdapterBaseClass.isCreated = false;
		ConfSqlAdapterBaseClass.startCopyConfDBToPhone(null).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void insert(final String table, DBData... rows) {
		final ArrayList<DBData> list = new ArrayList<DBData>(Arrays.asList(rows));
		// The rows are wrapped in an ArrayList because DBOperate.insertAll takes a list.
		assertTrue(ConfSqlAdapterBaseClass.safeOpeate(db -> DBOperate.insertAll(db, table, list)));
	}
}
