/*
 * Checks that the package's launcher intent resolves to MainActivity. It then launches
 * MainActivity with that intent, with AsyncTasks run inline and no server, and checks that
 * App.CONTEXT is the application context and that all four tabs exist.
 */
package com.test.conf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.test.conf.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void theLauncherStartsMainActivityWithItsTabs() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.test.conf");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		boolean mainIsLauncher = false;
		for (ResolveInfo info : found) {
			// The |= keeps the flag true once any matching activity is found, whatever order the
			// list comes in.
			mainIsLauncher |= MainActivity.class.getName().equals(info.activityInfo.name);
		}
		assertEquals(true, mainIsLauncher);

		// the database copy runs at once; no server answers
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ServedTestBase.useNoServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Checked right after setup, so App.CONTEXT has been set by the time the launch returns.
		assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), App.CONTEXT);
		// Runs whatever the launch posted to the main looper before the tabs are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		for (String tag : new String[] {MainActivity.TAB_TAG_HOME, MainActivity.TAB_TAG_AGENDA, MainActivity.TAB_TAG_VENUE, MainActivity.TAB_TAG_MESSAGES}) {
			// The tag is the failure message, naming any missing tab.
			assertNotNull(tag, shadowOf(activity.getTabHost()).getSpecByTag(tag));
		}
	}
}
