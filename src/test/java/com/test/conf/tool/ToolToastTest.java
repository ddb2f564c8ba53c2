/*
 * Checks that ShowUIMsg still shows its text when the toast has no view. ShadowToast records the
 * text of the latest toast shown.
 */
package com.test.conf.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Without ShadowViewToast: a text toast has no view, as on API 30 and later.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolToastTest {
	@Test
	public void aUIMessageShowsWhenItsToastHasNoView() {
		ToolToast.ShowUIMsg("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}
}
