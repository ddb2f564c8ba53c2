/*
 * Changes the subscription state of a session or one of its items, shows a toast with the outcome,
 * and then reports to the listeners. A subscribe request opens SelectAlertTimeDialog first.
 * Choosing a time calls DBCall.subscribe, while cancelling counts as a failed subscribe. An
 * unsubscribe request calls DBCall straight away. Each outcome reaches exactly one of success or
 * fail, and the boolean always carries the requested state, not the resulting one.
 */
package com.test.conf.tool;

import android.app.Activity;
import android.content.DialogInterface;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.data.AccountManager;
import com.test.conf.data.MyDate;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.UserSubscribe;
import com.test.conf.dialog.SelectAlertTimeDialog;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.interfaces.SimpleInterface2;

import java.util.ArrayList;

/**
 * Subscribes or unsubscribes a session (or one of its items). Subscribing asks for the alert time
 * first. Exactly one of the listeners hears the result, with the state that was asked for.
 */
public class SubsribeTool {
	Activity mActivity;
	/**
	 * mIid below zero targets the whole session; zero or more targets that item of session mSid.
	 */
	long mSid;
	int mIid;
	Session mSession;
	/**
	 * These rows are read only when unsubscribing a whole session, to decide whether items must go
	 * too.
	 */
	ArrayList<UserSubscribe> mUserSubscribes;
	SimpleInterface<Boolean> mOnFailListener = null;
	SimpleInterface2<Boolean, MyDate> mOnSuccessListener = null;

	/**
	 * userSubscribes are the session's subscription rows, or null.
	 */
	public SubsribeTool(Activity activity, long sid, Session session, ArrayList<UserSubscribe> userSubscribes) {
		this(activity, sid, -1, session, userSubscribes);
	}

	/**
	 * For the item iid of the session; a negative iid means the session itself.
	 */
	public SubsribeTool(Activity activity, long sid, int iid, Session session, ArrayList<UserSubscribe> userSubscribes) {
		mActivity = activity;
		mSid = sid;
		mIid = iid;
		mSession = session;
		mUserSubscribes = userSubscribes;
	}

	public void setOnFailListener(SimpleInterface<Boolean> l) {
		mOnFailListener = l;
	}

	public void setOnSuccessListener(SimpleInterface2<Boolean, MyDate> l) {
		mOnSuccessListener = l;
	}

	public void changeSubsribe(boolean subsribe) {
		if (subsribe) {
			askAlertTimeAndSubsribe();
		} else {
			unsubsribe();
		}
	}

	private void askAlertTimeAndSubsribe() {
		// A null session passes a null start time to the dialog.
		MyDate startTime = mSession == null ? null : mSession.starttime;
		SelectAlertTimeDialog dialog = new SelectAlertTimeDialog(mActivity);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// A dismissed dialog reports as a failed subscribe, so a caller can put a toggled
				// control back.
				fail(true);
			}
		});
		dialog.setOnTimeSelectListener(startTime, startTime, new SimpleInterface<MyDate>() {
			@Override
			public boolean CallFunction(MyDate alertTime) {
				subsribe(alertTime);
				return false;
			}
		});
		dialog.show();
	}

	private void subsribe(MyDate alertTime) {
		boolean isSession = mIid < 0;
		// DBCall returns its result directly, so the toast and the listener run right after this
		// call on the same thread.
		if (DBCall.subscribe(mSid, mIid, AccountManager.getToken(), alertTime.getTime())) {
			ToolToast.ShowUIMsg(mActivity, isSession ? R.string.a_session_subsribe_success : R.string.an_item_subsribe_success);
			success(true, alertTime);
		} else {
			ToolToast.ShowUIMsg(mActivity, isSession ? R.string.a_session_subsribe_fail : R.string.an_item_subsribe_fail);
			fail(true);
		}
	}

	/**
	 * A session with subscribed items loses them too.
	 */
	private void unsubsribe() {
		String token = AccountManager.getToken();
		// Example: with mIid -1 and a row for an item of mSid, unsubscribeAll removes the session
		// and its items. With no such row, or with an item id, the single unsubscribe runs.
		if (mIid < 0 && UserSubscribe.hasItemSubsribed(mUserSubscribes, mSid)) {
			if (DBCall.unsubscribeAll(mSid, token)) {
				ToolToast.ShowUIMsg(mActivity, R.string.a_session_unsubsribe_success);
				success(false, null);
			} else {
				ToolToast.ShowUIMsg(mActivity, R.string.a_session_unsubsribe_all_fail);
				fail(false);
			}
		} else if (DBCall.unsubscribe(mSid, mIid, token)) {
			// A session whose items were not subscribed reports with the same success message as
			// the unsubscribe-all path.
			ToolToast.ShowUIMsg(mActivity, mIid < 0 ? R.string.a_session_unsubsribe_success : R.string.an_item_unsubsribe_success);
			success(false, null);
		} else {
			ToolToast.ShowUIMsg(mActivity, mIid < 0 ? R.string.a_session_unsubsribe_fail : R.string.an_item_unsubsribe_fail);
			fail(false);
		}
	}

	private void success(boolean subsribe, MyDate alertTime) {
		if (mOnSuccessListener != null) {
			mOnSuccessListener.CallFunction(subsribe, alertTime);
		}
	}

	private void fail(boolean subsribe) {
		if (mOnFailListener != null) {
			mOnFailListener.CallFunction(subsribe);
		}
	}
}
