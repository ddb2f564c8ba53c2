/*
 * Each method builds an explicit Intent for one screen, puts the ids that screen needs as extras
 * and starts it from the given activity. switchToUrlPage instead asks the system for any app that
 * can view the url. Sessions and items share one screen, told apart by iid. Buildings, rooms and
 * positions share another screen, and each of their intents carries its own id key.
 */
package com.test.conf.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.test.conf.activity.agenda.ASessionOrItemActivity;
import com.test.conf.activity.message.NewsDetailActivity;
import com.test.conf.activity.venue.BuildingOrRoomActivity;
import com.test.conf.activity.venue.FloorPlanActivity;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.UserSubscribe;

/**
 * Opens the app's screens with the extras they read. The caller stays open.
 */
public class ConfActivityTool {
	// home and messages
	/**
	 * The news detail screen of news nid.
	 */
	public static void switchToANewsActivity(long nid, Activity activity) {
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra(NewsDetailActivity.KEY_NID, nid);
		activity.startActivity(intent);
	}

	/**
	 * Opens url in the browser.
	 */
	public static void switchToUrlPage(Activity activity, String url) {
		try {
			// With no app to handle the url, startActivity throws. The error is only logged, so
			// the user sees nothing.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			LogTool.e("switchToUrlPage:" + url + ":" + e.getMessage());
		}
	}

	// agenda
	/**
	 * The session's screen.
	 */
	public static void switchToASessionActivity(long sid, Activity activity) {
		// -1 is the iid that marks a session, matching SessionOrItem.getIid.
		switchToAItemActivity(sid, -1, activity);
	}

	/**
	 * The screen of item iid of session sid; a negative iid opens the session's.
	 */
	public static void switchToAItemActivity(long sid, int iid, Activity activity) {
		Intent intent = new Intent(activity, ASessionOrItemActivity.class);
		intent.putExtra(ASessionOrItemActivity.KEY_SID, sid);
		intent.putExtra(ASessionOrItemActivity.KEY_IID, iid);
		activity.startActivity(intent);
	}

	/**
	 * The screen of what the subscription is for: its session, or its item.
	 */
	public static void switchToSessionOrItem(Activity activity, UserSubscribe userSubscribe) {
		// For an item, the subscription's own sid and iid are passed on.
		if (userSubscribe.isThisSubscribeASession()) {
			switchToASessionActivity(userSubscribe.sid, activity);
		} else {
			switchToAItemActivity(userSubscribe.sid, userSubscribe.iid, activity);
		}
	}

	// venue indoor

	/**
	 * The building screen with its info rows and rooms.
	 */
	public static void switchToBuildingActivity(long bid, Activity activity) {
		Intent intent = new Intent(activity, BuildingOrRoomActivity.class);
		// These extras use plain string keys, unlike the constant keys of the other screens. The
		// receiving screen must read the same names.
		intent.putExtra("bid", bid);
		activity.startActivity(intent);
	}

	/**
	 * The room screen of a room.
	 */
	public static void switchToRoomActivity(long rid, Activity activity) {
		Intent intent = new Intent(activity, BuildingOrRoomActivity.class);
		intent.putExtra("rid", rid);
		activity.startActivity(intent);
	}

	/**
	 * The room screen of the position's room, or else the position screen.
	 */
	public static void switchToPositionActivity(Position position, Activity activity) {
		if (position.room != null) {
			switchToRoomActivity(position.room.rid, activity);
			return;
		}
		Intent intent = new Intent(activity, BuildingOrRoomActivity.class);
		// A position without a room is identified by pid alone.
		intent.putExtra("pid", position.pid);
		activity.startActivity(intent);
	}

	/**
	 * The floor plan centred on the position (on its room's position when it has a room). An open
	 * floor plan is brought back and gets the request through onNewIntent.
	 */
	public static void switchToFloorPlanActivity(Position position, Activity activity) {
		Intent intent = new Intent(activity, FloorPlanActivity.class);
		intent.putExtra("pid", position.pid);
		if (position.room != null) {
			// rid is added alongside pid, not instead of it.
			intent.putExtra("rid", position.room.rid);
		}
		// CLEAR_TOP finishes any screens above an existing floor plan, and SINGLE_TOP then reuses
		// that floor plan instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

}
