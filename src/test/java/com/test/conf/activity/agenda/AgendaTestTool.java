package com.test.conf.activity.agenda;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.App;
import com.test.conf.activity.ServedTestBase;
import com.test.conf.api.all.AllBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.data.SessionCache;
import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.tool.FileUtility;

import conferenceserver.ConferenceServer;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The agenda tests' common steps: the program from the stand-in through APICall.all, the texts
 * a view shows, the looper run.
 */
public class AgendaTestTool {
	/**
	 * Started once and never stopped here. Each loadProgram call points the proxy back at it,
	 * since a test may have moved the proxy.
	 */
	private static ConferenceServer server;

	/**
	 * A fresh database holding the stand-in's program (through APICall.all).
	 */
	public static void loadProgram() {
		if (server == null) {
			server = ConferenceServer.start();
		}
		server.useAsProxy();
		// the stand-in's times are shown in UTC
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Replacing the database and clearing SessionCache keeps an earlier test's subscriptions
		// and selected rooms from leaking into this one.
		FileUtility.CopyDBFromAssetToDBPath(App.CONTEXT, ConfSqlAdapterBaseClass.DB_NAME, ConfSqlAdapterBaseClass.DB_NAME, true);
		SessionCache.clearAllCache();
		// A one-element array lets the anonymous listener write back the outcome. Whichever
		// callback fires fills it.
		final Object[] got = new Object[1];
		APICall.all(4, new AbstractRequestListener<AllBean>() {
			@Override
			public void onComplete(AllBean bean) {
				got[0] = bean;
			}

			@Override
			public void onAPIServerError(APIServerError error) {
				got[0] = error;
			}

			@Override
			public void onFault(Throwable fault) {
				got[0] = fault;
			}
		});
		// The wait ends on any callback. An error or fault then fails the load with its own text.
		ServedTestBase.waitFor(() -> got[0] != null);
		if (!(got[0] instanceof AllBean)) {
			throw new AssertionError("all failed: " + got[0]);
		}
	}

	public static void idle() {
		// Runs every task already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The non-empty texts of the shown TextViews in view, in order.
	 */
	public static ArrayList<String> texts(View view) {
		ArrayList<String> texts = new ArrayList<String>();
		// A view that is INVISIBLE or GONE adds nothing, and neither does any of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// A TextView is a leaf here. For groups the walk is depth-first in child order, and empty
		// texts are skipped.
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (text.length() > 0) {
				texts.add(text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * The next activity a started, which must be a cls.
	 */
	public static Intent started(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Only the class name is compared, so extras and flags do not matter here.
		if (!intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return intent;
	}
}
