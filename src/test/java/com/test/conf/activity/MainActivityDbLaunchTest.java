/*
 * Tests MainActivity's database copy at launch with no server and with AsyncTasks run inline.
 * After a good copy the database file exists, takes writes, and no failure toast appears; when a
 * directory blocks the temporary file, the database is never created and the copy-failure toast is
 * shown.
 */
package com.test.conf.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.db.ConfSqlAdapterBaseClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class MainActivityDbLaunchTest {
	@Before
	public void setUp() throws Exception {
		ServedTestBase.useNoServer();
		// isCreated is a static flag, so it is reset here to keep one test's state from reaching
		// the next.
		ConfSqlAdapterBaseClass.isCreated = false;
		// the copy runs as soon as it is started
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void theLaunchCopiesTheDatabase() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the main looper so the result the copy posts back is handled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(App.CONTEXT.getDatabasePath(ConfSqlAdapterBaseClass.DB_NAME).exists());
		// A successful store shows the copied database opens and accepts writes.
		assertTrue(DBCall.storeNotifyCountTime(1));
		assertFalse(ShadowToast.showedToast(App.CONTEXT.getString(R.string.launch_db_copy_fail)));
	}

	@Test
	public void aFailedCopySaysSo() {
		// a directory where the copy writes its temporary file
		assertTrue(App.CONTEXT.getDatabasePath("temp" + ConfSqlAdapterBaseClass.DB_NAME).mkdirs());
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The copy stops at the directory, so the database file is never created.
		assertFalse(App.CONTEXT.getDatabasePath(ConfSqlAdapterBaseClass.DB_NAME).exists());
		assertTrue(ShadowToast.showedToast(App.CONTEXT.getString(R.string.launch_db_copy_fail)));
	}
}
