/*
 * Drives the messages screen against the served test backend from ServedTestBase. Its message
 * list's rows start the news and notifications screens. The notifications row carries a count
 * badge fed by APICall.notification_count. The social media list is built from rows that the
 * conference call stores in the database, and a title-bar button shows and hides both sections'
 * help panes.
 */
package com.test.conf.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.ServedTestBase;
import com.test.conf.view.patchview.PatchViewList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesActivityTest extends ServedTestBase {
	@Test
	public void newsAndNotificationsRowsOpenTheirListsAndTheBadgeShowsTheCount() throws Exception {
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		PatchViewList list = (PatchViewList) messages.findViewById(R.id.patchViewListMessage);
		// getNextStartedActivity pops the oldest recorded start, so each click is checked right
		// after it; row 0 is news and row 1 notifications.
		list.getItem(0).performClick();
		assertEquals(NewsActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		list.getItem(1).performClick();
		assertEquals(NotificationsActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		// Opening a list leaves the messages screen running underneath.
		assertFalse(messages.isFinishing());

		final TextView badge = (TextView) list.getItem(1).findViewById(R.id.textViewCount);
		// nothing newer than the future: no badge
		APICall.notification_count(4, System.currentTimeMillis() / 1000 + 3600, null);
		waitFor(() -> badge.getVisibility() == View.GONE);
		// A since-time of 0 counts every notification of conference 4, so the badge shows the full
		// row count of that server table, compared as text below.
		APICall.notification_count(4, 0, null);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(server.rows("notification", 4).length()), badge.getText().toString());
	}

	@Test
	public void socialMediaRowsFromTheDatabaseOpenTheirUrl() throws Exception {
		// The conference call fills the database first, and the activity is built only after the
		// social media rows are there, so the list has rows when the screen is set up.
		APICall.conference(4, null);
		waitFor(() -> DBCall.getAllSocialMedias() != null);
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		PatchViewList list = (PatchViewList) messages.findViewById(R.id.patchViewListSocialMedia);
		assertEquals("Photo stream", ((TextView) list.getItem(1).findViewById(R.id.textViewText)).getText().toString());
		// Row 1 opens its stored URL through a generic ACTION_VIEW intent, not an app screen.
		list.getItem(1).performClick();
		Intent browser = shadowOf(messages).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://conference-server.example/photos", browser.getDataString());
	}

	@Test
	public void theHelpButtonShowsAndHidesTheHelpOfBothSections() throws Exception {
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		// The help button is the first child of the title bar's right-hand layout.
		View help = ((ViewGroup) messages.findViewById(R.id.linearLayoutTitleRight)).getChildAt(0);
		// Both sections reuse the same help id, so each pane is looked up inside its own section
		// view.
		final View news = messages.findViewById(R.id.patchViewMessages).findViewById(R.id.linearLayoutHelp);
		final View social = messages.findViewById(R.id.patchViewSocialMedia).findViewById(R.id.linearLayoutHelp);
		assertEquals(View.GONE, news.getVisibility());
		help.performClick();
		// One tap shows both panes together; the second tap hides both again.
		waitFor(() -> news.getVisibility() == View.VISIBLE && social.getVisibility() == View.VISIBLE);
		help.performClick();
		waitFor(() -> news.getVisibility() == View.GONE && social.getVisibility() == View.GONE);
	}
}
