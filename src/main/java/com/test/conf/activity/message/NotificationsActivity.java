/*
 * Notifications list on top of MessageListActivity, with rows from DBCall.getNotifications and
 * pages from APICall.notification. Opening the screen also records the current moment, both
 * locally and on the server.
 */
package com.test.conf.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.api.all.NotificationsBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.data.AccountManager;
import com.test.conf.db.data.Notification;

import java.util.ArrayList;

/**
 * The notifications list.
 */
public class NotificationsActivity extends MessageListActivity<Notification> {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base's onCreate calls the Activity's onCreate, so this override does not.
		onCreate(savedInstanceState, R.string.notifications);
		// The user sees the notifications now: the badge counts only newer ones from here on.
		long now = System.currentTimeMillis();
		// Stored locally in milliseconds.
		DBCall.storeNotifyCountTime(now);
		// The server gets the same moment in whole seconds, so 12345 ms becomes 12.
		APICall.notification_count(AccountManager.getCid(), now / 1000, null);
	}

	@Override
	protected int getRowLayout() {
		return R.layout.notification_adapter;
	}

	/**
	 * Shows the title, time and content; a missing time shows as empty text.
	 */
	@Override
	protected void bindRow(View view, Notification notification) {
		((TextView) view.findViewById(R.id.textViewTitle)).setText(notification.title);
		((TextView) view.findViewById(R.id.textViewTime)).setText(notification.ctime == null ? "" : notification.ctime.toString());
		((TextView) view.findViewById(R.id.textViewContent)).setText(notification.content);
	}

	@Override
	protected ArrayList<Notification> loadFromDB() {
		// The first COUNT stored rows, starting at offset 0.
		return DBCall.getNotifications(0, COUNT);
	}

	@Override
	protected void requestPage(int page, final boolean firstPage) {
		// Answers go to the base: the page's notifications on success, and one failure message for
		// both kinds of error.
		APICall.notification(AccountManager.getCid(), page, COUNT, new AbstractRequestListener<NotificationsBean>() {
			@Override
			public void onComplete(NotificationsBean bean) {
				onPageLoaded(bean, bean.notifications, R.string.notifications_no_more, firstPage);
			}

			@Override
			public void onAPIServerError(APIServerError error) {
				onPageFailed(R.string.notifications_fail_get, firstPage);
			}

			@Override
			public void onFault(Throwable fault) {
				onPageFailed(R.string.notifications_fail_get, firstPage);
			}
		});
	}
}
