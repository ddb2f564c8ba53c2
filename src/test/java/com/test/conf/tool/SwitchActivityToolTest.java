/*
 * Checks when SwitchActivityTool.Switch finishes the calling activity after starting the target. A
 * plain activity is finished. After setNoFinishWhenSwitch it is not finished, unless the
 * three-argument form passes true. An activity that has a parent, as a tab does, is not finished.
 */
package com.test.conf.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.test.conf.activity.MainActivity;
import com.test.conf.activity.base.MyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchActivityToolTest {
	/**
	 * Each case gets a new activity, so finishing state from one case cannot carry into the next.
	 */
	private MyBaseActivity start() {
		return Robolectric.buildActivity(MyBaseActivity.class).setup().get();
	}

	@Test
	public void switchFinishesTheCallerUnlessItStaysOrSitsInATab() {
		MyBaseActivity plain = start();
		SwitchActivityTool.Switch(plain, MainActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
		assertTrue(plain.isFinishing());

		MyBaseActivity staying = start();
		staying.setNoFinishWhenSwitch();
		SwitchActivityTool.Switch(staying, MainActivity.class);
		assertFalse(staying.isFinishing());
		// Passing true finishes the caller even though it asked to stay.
		SwitchActivityTool.Switch(staying, MainActivity.class, true);
		assertTrue(staying.isFinishing());

		MyBaseActivity inTab = start();
		// Giving the activity a parent is how this test places it inside a tab.
		shadowOf(inTab).setParent(new Activity());
		SwitchActivityTool.Switch(inTab, MainActivity.class);
		assertFalse(inTab.isFinishing());
	}
}
