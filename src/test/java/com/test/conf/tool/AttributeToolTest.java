/*
 * Measures views inside real layouts to check two AttributeTool behaviours. A margin set on a view
 * without layout params does not fix its size. SetSize with a weight leaves the margins already
 * set in place.
 */
package com.test.conf.tool;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.test.conf.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributeToolTest {
	@Test
	public void aMarginOnANewViewLeavesItsSizeToTheContent() {
		View view = new View(App.CONTEXT);
		// The view has no layout params yet, so SetMargin has to create them.
		AttributeTool.SetMargin(view, 5, AttributeTool.MARGIN_LEFT, false);
		FrameLayout parent = new FrameLayout(App.CONTEXT);
		parent.addView(view);
		int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		parent.measure(spec, spec);
		// An exact parent of 100 pixels minus the 5-pixel left margin leaves 95 pixels, and the
		// view takes all of that space rather than a fixed size.
		assertEquals(95, view.getMeasuredWidth());
	}

	@Test
	public void theWeightedSizeKeepsTheMargins() {
		View view = new View(App.CONTEXT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
		params.leftMargin = 7;
		view.setLayoutParams(params);
		// SetSize sets a new size and a weight of 1.0. The 7-pixel left margin set before must
		// still be there afterwards.
		AttributeTool.SetSize(view, 50, 60, 1.0F, false);
		assertEquals(7, AttributeTool.GetMagin(view, AttributeTool.MARGIN_LEFT));
	}
}
