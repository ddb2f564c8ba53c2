/*
 * Tests MainActivity's launch against a ConferenceServer started in each test and stopped
 * afterwards. A good launch stores the conference and its posters. A version poll then offers the
 * server's newer version in a dialog, and a notification poll counts notifications newer than a
 * stored time, asking again each period until the activity is destroyed. A launch with no server
 * shows a retry dialog whose OK button gets everything once the server is back.
 */
package com.test.conf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.test.conf.activity.ServedTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.test.conf.APPSetting;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.api.all.NotificationCountBean;
import com.test.conf.dialog.AlertViewDialog;

import conferenceserver.ConferenceServer;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The launch: get all after the database copy, the retry dialog, the background poll. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class MainActivityLaunchTest {
	private ConferenceServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the title text of an AlertViewDialog.
	 */
	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
	}

	/** The server's notifications newer than time (ms), as the poll asks. */
	private int newerThan(long timeMs) throws Exception {
		JSONArray rows = server.rows("notification", 4);
		int n = 0;
		for (int i = 0; i < rows.length(); i++)
			n += rows.getJSONObject(i).getLong("ctime") > timeMs / 1000 ? 1 : 0;
		return n;
	}

	@Test
	public void launchGetsAllThenPollsVersionAndNotificationCountUntilDestroyed() throws Exception {
		server = ConferenceServer.start();
		server.useAsProxy();
		// one notification of yesterday: the last days hold one at least, whatever the date
		final JSONArray notifications = server.rows("notification", 4);
		// The last row gets a ctime one day before now, in seconds, so at least one notification
		// falls in the counted window whatever the date.
		notifications.getJSONObject(notifications.length() - 1).put("ctime", System.currentTimeMillis() / 1000 - 24 * 3600);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// the posters are stored after the conference, in the same call
		waitFor(() -> DBCall.getPosters() != null);
		assertNotNull(DBCall.getConference());
		assertEquals(server.rows("poster", 4).length(), DBCall.getPosters().size());

		// the version poll: the server's newer version is offered
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertViewDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(controller.get().getString(R.string.app_version_alertview_new_version_title), title(ShadowDialog.getLatestDialog()));

		// the first notification poll counts the last days
		final long weekAgo = System.currentTimeMillis() - APPSetting.FIRST_GET_NOTICE_COUNT_START_TIME_DAYS * 24 * 3600 * 1000L;
		final int lastDays = newerThan(weekAgo);
		waitFor(() -> NotificationCountBean.getGlobalCount() == lastDays);

		// the notification poll asks again every period, from the time the user last looked (0: all count)
		DBCall.storeNotifyCountTime(0);
		// Advancing the looper clock 300 seconds lets the next scheduled poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		waitFor(() -> NotificationCountBean.getGlobalCount() == notifications.length());

		// destroyed, it asks no more (now it would count none)
		controller.destroy();
		// A time of now would make any later poll count zero, so an unchanged count shows the
		// polling has stopped.
		DBCall.storeNotifyCountTime(System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
		// The sleep and the last idle give any late background answer time to land before the
		// check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(notifications.length(), NotificationCountBean.getGlobalCount());
	}

	@Test
	public void aFailedLaunchOffersARetryThatGetsAll() throws Exception {
		server = ConferenceServer.start();
		server.useAsProxy();
		// The server is stopped right after being made the proxy, so the launch's requests fail.
		server.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertViewDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(dialog.getContext().getString(R.string.launch_get_info_fail_title), title(dialog));
		assertNull(DBCall.getConference());

		server = ConferenceServer.start();
		// A new server is set as the proxy before OK is clicked, so the retry reaches it.
		server.useAsProxy();
		dialog.findViewById(R.id.btnOk).performClick();
		waitFor(() -> DBCall.getPosters() != null);
		assertNotNull(DBCall.getConference());
	}
}
