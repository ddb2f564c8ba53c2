/*
 * Static helpers to register receivers for the app's internal broadcasts, send those broadcasts
 * and unregister receivers, all through App.CONTEXT. Every intent sent is limited to the app's own
 * package, and every receiver is registered as not exported. Senders and receivers share only the
 * action strings, plus the msg and step extras for the get-all progress.
 */
package com.test.conf.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.test.conf.App;
import com.test.conf.tool.LogTool;

/**
 * The app's own broadcasts (kept inside the app): posters changed, notification count, progress of
 * getting all, new version.
 */
public class BroadcastCenter {
	public static final String ACTION_POSTER_CHANGED = "com.test.conf.broadcast.POSTER_CHANGED";
	public static final String ACTION_NOTIFICATION_COUNT = "com.test.conf.broadcast.NOTIFICATION_COUNT";
	public static final String ACTION_ALL_PARSE = "com.test.conf.broadcast.ALL_PARSE";
	public static final String ACTION_VERSION = "com.test.conf.broadcast.VERSION";

	public static final String EXTRA_MSG = "msg";
	public static final String EXTRA_STEP = "step";

	public static void registerBroadcastPosterChanged(BroadcastReceiver receiver) {
		register(receiver, ACTION_POSTER_CHANGED);
	}

	public static void registerBroadcastNotificationCount(BroadcastReceiver receiver) {
		register(receiver, ACTION_NOTIFICATION_COUNT);
	}

	public static void registerBroadcastVersion(BroadcastReceiver receiver) {
		register(receiver, ACTION_VERSION);
	}

	/**
	 * A receiver that is not registered is ignored.
	 */
	public static void unregisterBroadcast(BroadcastReceiver receiver) {
		try {
			// unregisterReceiver throws for a receiver that is not registered; the catch only logs
			// it, so repeated or early unregister calls do nothing.
			App.CONTEXT.unregisterReceiver(receiver);
		} catch (Exception e) {
			LogTool.d("unregisterBroadcast:" + e.getMessage());
		}
	}

	public static void sendBroadcastPosterChanged() {
		send(new Intent(ACTION_POSTER_CHANGED));
	}

	public static void sendBroadcastNotificationCount() {
		send(new Intent(ACTION_NOTIFICATION_COUNT));
	}

	/**
	 * @param step 1 when the request starts, higher steps as the answer is stored
	 */
	public static void sendBroadcastAllParse(String msg, int step) {
		Intent intent = new Intent(ACTION_ALL_PARSE);
		intent.putExtra(EXTRA_MSG, msg);
		intent.putExtra(EXTRA_STEP, step);
		send(intent);
	}

	public static void sendBroadcastVersion() {
		send(new Intent(ACTION_VERSION));
	}

	private static void register(BroadcastReceiver receiver, String action) {
		// Each receiver is bound to exactly one action; RECEIVER_NOT_EXPORTED makes it accept no
		// broadcasts from other apps.
		App.CONTEXT.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
	}

	private static void send(Intent intent) {
		// Setting the package restricts delivery to receivers inside this app.
		intent.setPackage(App.CONTEXT.getPackageName());
		App.CONTEXT.sendBroadcast(intent);
	}
}
