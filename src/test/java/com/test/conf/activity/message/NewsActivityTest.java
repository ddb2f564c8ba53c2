/*
 * Checks the paged news and notifications lists against the served backend. The news list shows a
 * first page plus a more footer, and the second page removes the footer. A news row opens its
 * detail screen. Showing notifications resets the notification count. FooterListViewController
 * numbers the next page after refreshes and loads.
 */
package com.test.conf.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.ServedTestBase;
import com.test.conf.api.all.NotificationCountBean;
import com.test.conf.view.freshandfooter.FooterListViewController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsActivityTest extends ServedTestBase {
	@Test
	public void newsPagesThroughTheMoreFooterAndARowOpensItsNews() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		final ListView list = news.getListView();
		// ListView counts include footers: 11 is ten news rows plus the footer, and after the
		// second page 15 is fifteen rows with the footer gone.
		waitFor(() -> list.getFooterViewsCount() == 1 && list.getCount() == 11);
		more(list).performClick();
		waitFor(() -> list.getFooterViewsCount() == 0 && list.getCount() == 15);

		// The nid is read from the adapter before the click, so the started intent's extra can be
		// compared with it.
		long nid = news.mAdapter.getData(12).nid;
		list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(nid, detail.getLongExtra(NewsDetailActivity.KEY_NID, -1));

		// The detail screen is built from the recorded intent, and its title is polled until it
		// equals the database title for that nid.
		final NewsDetailActivity shown = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		final String title = DBCall.getNews(nid).title;
		waitFor(() -> title.equals(((TextView) shown.findViewById(R.id.textViewTitle)).getText().toString()));
		// A nid with no stored news shows the invalid_news text as its title.
		NewsDetailActivity unknown = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra(NewsDetailActivity.KEY_NID, 99999L)).setup().get();
		assertEquals(unknown.getString(R.string.invalid_news), ((TextView) unknown.findViewById(R.id.textViewTitle)).getText().toString());
	}

	@Test
	public void notificationsShowTheFirstPageResetTheBadgeAndAFailedPageSaysSo() throws Exception {
		APICall.notification_count(4, 0, null);
		// The count must be above zero first, so its drop to 0 on opening the list proves the
		// reset; the reset also stores a count time.
		waitFor(() -> NotificationCountBean.getGlobalCount() > 0);
		NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		final ListView list = notifications.getListView();
		waitFor(() -> list.getCount() == 11 && NotificationCountBean.getGlobalCount() == 0);
		assertTrue(DBCall.getNotifyCountTime() > 0);
		// With no server the next-page request fails: the button hides while loading, a failure
		// toast appears, and the button comes back for another try.
		useNoServer();
		more(list).performClick();
		assertEquals(View.GONE, more(list).getVisibility());
		waitFor(() -> notifications.getString(R.string.notifications_fail_get).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, more(list).getVisibility());
	}

	@Test
	public void aRefreshStartsATagAgainFromPage2() {
		FooterListViewController paging = new FooterListViewController(null);
		// Trace for tag 1: a refresh makes the next page 2, a successful more moves it to 3, and
		// another refresh resets it to 2.
		paging.markAsRefreshFinishSuccess(true, 1, false);
		paging.markAsMoreFinishSuccess(true, 1, false);
		assertEquals(3, paging.getPageID(1));
		paging.markAsRefreshFinishSuccess(true, 1, false);
		assertEquals(2, paging.getPageID(1));
	}

	/**
	 * The last adapter position is the footer, so getView there returns the footer view holding
	 * the more button; this only works while the footer is attached.
	 */
	private static View more(ListView list) {
		return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.buttonMore);
	}
}
