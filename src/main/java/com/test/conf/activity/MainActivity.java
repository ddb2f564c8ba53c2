/*
 * Builds the four-tab launcher once ConfSqlAdapterBaseClass.startCopyConfDBToPhone reports back.
 * If that step succeeded, it fetches the full conference data and starts a repeating poll.
 * onCreate hands control to the copy callback, which always adds the tabs but calls
 * onDatabaseReady only on success. A failed fetch opens a dialog whose OK repeats the same request
 * with the same listener. The poll Runnable reschedules itself on mPollHandler and shares
 * mLastVersionTime and mVersionThread with onDestroy, which ends the loop and stops the thread.
 */
package com.test.conf.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.APPSetting;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.agenda.AgendaGlanceActivity;
import com.test.conf.activity.message.MessagesActivity;
import com.test.conf.activity.venue.GoogleMapActivity;
import com.test.conf.api.all.AllBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.data.AccountManager;
import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.dialog.AlertViewDialog;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.thread.StopableThread;
import com.test.conf.tool.AppVersionTool;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.ToolToast;

/**
 * The launcher: the tabs Home, Agenda, Venue and Messages, and the launch flow.
 */
public class MainActivity extends TabActivity {
	/**
	 * These tags name the TabHost tabs, and each tab's content is an Intent for its own activity
	 * class.
	 */
	public static final String TAB_TAG_HOME = "home";
	public static final String TAB_TAG_AGENDA = "agenda";
	public static final String TAB_TAG_VENUE = "venue";
	public static final String TAB_TAG_MESSAGES = "messages";

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();
		// The tabs are built inside the callback rather than straight after setContentView, so no
		// tab activity starts before this step has reported.
		ConfSqlAdapterBaseClass.startCopyConfDBToPhone(new SimpleInterface<Boolean>() {
			@Override
			public boolean CallFunction(Boolean success) {
				if (!success) {
					ToolToast.ShowUIMsg(MainActivity.this, R.string.launch_db_copy_fail);
				}
				// The tabs are added even when the step failed, so the screen still opens after
				// the failure toast. Only the server fetch and the poll depend on success.
				addTabs();
				if (success) {
					onDatabaseReady();
				}
				return true;
			}
		});
	}

	/**
	 * The tabs start their screens, so they come once the database is in place.
	 */
	private void addTabs() {
		addTab(TAB_TAG_HOME, R.string.main_tab_home, HomeActivity.class);
		addTab(TAB_TAG_AGENDA, R.string.main_tab_agenda, AgendaGlanceActivity.class);
		addTab(TAB_TAG_VENUE, R.string.main_tab_venue, GoogleMapActivity.class);
		addTab(TAB_TAG_MESSAGES, R.string.main_tab_messages, MessagesActivity.class);
	}

	private void addTab(String tag, int titleRes, Class<?> cls) {
		View indicator = LayoutInflaterTool.getView(this, R.layout.main_tab_item);
		((TextView) indicator.findViewById(R.id.textViewTitle)).setText(titleRes);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, cls)));
	}

	/**
	 * One listener serves the first fetch and every retry, because loadConfFromServer always
	 * passes this field. Both error paths show the message first and then offer a retry.
	 */
	AbstractRequestListener<AllBean> listenerGetConferenceAll = new AbstractRequestListener<AllBean>() {
		@Override
		public void onComplete(AllBean bean) {
		}

		@Override
		public void onAPIServerError(APIServerError error) {
			APICall.showUIMsg("Fail to get conference information", error);
			failed();
		}

		@Override
		public void onFault(Throwable fault) {
			APICall.showUIMsg("Fail to get conference information", fault);
			failed();
		}
	};

	/**
	 * OK fetches again; a failed retry comes back here.
	 */
	private void failed() {
		// OK starts another fetch, and if that fails too the listener opens this dialog again, so
		// retries can repeat without limit. Cancel does nothing, leaving no fetch pending.
		AlertViewDialog dialog = new AlertViewDialog(this, R.string.launch_get_info_fail_title,
				R.string.launch_get_info_fail_msg, new AlertViewDialog.AlertViewDialogListener() {
					@Override
					public void onOkClick() {
						loadConfFromServer();
					}

					@Override
					public void onCancelClick() {
					}
				});
		dialog.setCancelButtonText(R.string.launch_get_info_fail_cancel);
		dialog.setOKButtonText(R.string.launch_get_info_fail_ok);
		dialog.show();
	}

	private void loadConfFromServer() {
		APICall.all(AccountManager.getCid(), listenerGetConferenceAll);
	}

	/**
	 * Once the database is there: get all from the server and start the background poll.
	 */
	private void onDatabaseReady() {
		loadConfFromServer();
		startPoll();
	}

	/**
	 * The Handler is created with the activity, so mPoll runs on the thread that built the
	 * activity.
	 */
	private final Handler mPollHandler = new Handler();
	/**
	 * Zero makes the first poll always fetch the version, since the time elapsed since 0 exceeds
	 * any minimum interval.
	 */
	private long mLastVersionTime = 0;
	/**
	 * Only the most recent version thread is held here; onDestroy stops that one.
	 */
	private StopableThread mVersionThread = null;

	private final BroadcastReceiver mVersionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppVersionTool.checkVersion(MainActivity.this, false);
		}
	};

	/**
	 * The version at most every GET_VERSION_MIN_DURATION_MINUTES, the number of new notifications
	 * every getServiceThreadDurationToCennectServer() seconds; the answers come back as broadcasts.
	 */
	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// Minutes are turned into milliseconds, with the final 1000L making the product long.
			// If the setting were 30, the limit would be 30 * 60 * 1000 = 1,800,000 ms.
			if (now - mLastVersionTime >= APPSetting.GET_VERSION_MIN_DURATION_MINUTES * 60 * 1000L) {
				mLastVersionTime = now;
				mVersionThread = APICall.version_Thread(AccountManager.getCid(), null);
			}
			// the time the user last saw the notifications, or some days back on the first run
			long time = DBCall.getNotifyCountTime();
			// Long.MIN_VALUE is treated as "no stored time", and the start point becomes a fixed
			// number of days back. For 7 days that is now - 7 * 24 * 3600 * 1000 = now -
			// 604,800,000 ms.
			if (time == Long.MIN_VALUE) {
				time = now - APPSetting.FIRST_GET_NOTICE_COUNT_START_TIME_DAYS * 24 * 3600 * 1000L;
			}
			// the server counts in seconds
			APICall.notification_count(AccountManager.getCid(), time / 1000, null);
			// Rescheduling at the end of run keeps the loop going until onDestroy removes the
			// pending callback. The setting is in seconds, so 60 gives a 60,000 ms delay.
			mPollHandler.postDelayed(this, APPSetting.getServiceThreadDurationToCennectServer() * 1000L);
		}
	};

	private void startPoll() {
		BroadcastCenter.registerBroadcastVersion(mVersionReceiver);
		mPollHandler.post(mPoll);
	}

	@Override
	protected void onDestroy() {
		// Removing the callbacks first stops any queued poll from starting a new version thread
		// after it has been stopped.
		mPollHandler.removeCallbacks(mPoll);
		if (mVersionThread != null) {
			mVersionThread.stopThread();
		}
		BroadcastCenter.unregisterBroadcast(mVersionReceiver);
		super.onDestroy();
	}
}
