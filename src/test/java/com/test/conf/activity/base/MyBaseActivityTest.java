/*
 * Tests MyBaseActivity's title bar: the title text, the left and right image buttons, the centre
 * view, hiding the title, and a back button that finishes the activity. Each added view must be
 * placed in its own container.
 */
package com.test.conf.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBaseActivityTest {
	@Test
	public void theTitleBarShowsTitleButtonsAndCentreView() {
		MyBaseActivity activity = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
		// The content layout goes under the title bar, so views from both can be found by id.
		activity.setContentView(R.layout.main_tab_item);
		activity.setTitle(R.string.main_tab_agenda);
		TextView title = (TextView) activity.findViewById(R.id.textViewMyBaseTitle);
		assertEquals("Agenda", title.getText().toString());
		assertTrue(activity.findViewById(R.id.textViewTitle) != null);

		ImageView left = activity.addTitleLeftImageView(R.drawable.navi_back);
		ImageView right = activity.addTitleRightImageView(R.drawable.navi_back);
		assertSame(left.getParent(), activity.findViewById(R.id.linearLayoutTitleLeft));
		assertSame(right.getParent(), activity.findViewById(R.id.linearLayoutTitleRight));
		View center = new View(activity);
		activity.addTitleCenterView(center);
		assertSame(center.getParent(), activity.findViewById(R.id.linearLayoutTitleCenter));

		// A null title hides the title text view rather than leaving it empty.
		activity.setTitle(null);
		assertEquals(View.GONE, title.getVisibility());

		activity.addTitleBackButton().performClick();
		assertTrue(activity.isFinishing());
		// The back button joins the left container after the earlier image, so it holds 2 views.
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.linearLayoutTitleLeft)).getChildCount());
	}
}
