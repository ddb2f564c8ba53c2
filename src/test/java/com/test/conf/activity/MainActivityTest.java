package com.test.conf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.test.conf.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void theLauncherStartsMainActivityWithItsTabs()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.test.conf");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		boolean mainIsLauncher = false;
		for (ResolveInfo info : found)
		{
			mainIsLauncher |= MainActivity.class.getName().equals(info.activityInfo.name);
		}
		assertEquals(true, mainIsLauncher);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), App.CONTEXT);
		assertNotNull(activity.getTabHost().getTabWidget());
	}
}
