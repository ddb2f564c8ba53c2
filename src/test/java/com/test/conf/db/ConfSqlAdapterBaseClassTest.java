/*
 * Checks the database setup done at first launch. Before startCopyConfDBToPhone nothing opens;
 * afterwards the copied asset opens and holds every table named in DatabaseHelper.SCHEMA. The copy
 * reports through a callback, so the test waits on the returned future and then idles the main
 * looper before it reads the results.
 */
package com.test.conf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.test.conf.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ConfSqlAdapterBaseClassTest {
	@Test
	public void theAssetIsCopiedThenOpenedWithEveryTable() throws Exception {
		// Clearing the static flag gives this test a fresh state even if another test already
		// copied the database.
		ConfSqlAdapterBaseClass.isCreated = false;
		DBTableSession dt = new DBTableSession(App.CONTEXT);
		// nothing opens, and nothing is created, before the copy
		assertFalse(dt.open());
		assertFalse(App.CONTEXT.getDatabasePath(ConfSqlAdapterBaseClass.DB_NAME).exists());

		final ArrayList<Boolean> results = new ArrayList<Boolean>();
		// get() waits for the copy to finish, but the callback results only arrive once the main
		// looper is idled below.
		ConfSqlAdapterBaseClass.startCopyConfDBToPhone(b -> results.add(b)).get();
		// a second copy finds the file and counts as success too
		ConfSqlAdapterBaseClass.startCopyConfDBToPhone(b -> results.add(b)).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[true, true]", results.toString());

		assertTrue(dt.open());
		Set<String> tables = new HashSet<String>();
		// sqlite_master lists the tables actually present in the copied file.
		Cursor cs = dt.getDB().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (cs.moveToNext()) {
			tables.add(cs.getString(0));
		}
		cs.close();
		dt.close();
		// the asset holds every table DatabaseHelper defines
		Pattern p = Pattern.compile("EXISTS (\\w+)");
		for (String sql : DatabaseHelper.SCHEMA) {
			Matcher m = p.matcher(sql);
			assertTrue(m.find());
			// The table name is passed as the failure message, so a missing table is named in the
			// report.
			assertTrue(m.group(1), tables.contains(m.group(1)));
		}
	}
}
