/*
 * Shows one session, or one item of a session, looked up in SessionCache by the intent extras.
 * Without an iid extra, or with a negative one, the screen shows the session's fields, description
 * and a clickable list of its items. With an iid of 0 or more, it shows the item's fields and a
 * bar that leads back to its session. In both modes the subscribe check box, the alert time and
 * the hint come from the stored subscriptions for the sid. refreshSubsribe reloads them after
 * every successful change.
 */
package com.test.conf.activity.agenda;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.agenda.adapter.ASessionItemAdapter;
import com.test.conf.activity.base.AgendaBaseActivity;
import com.test.conf.data.MyDate;
import com.test.conf.data.SessionCache;
import com.test.conf.db.data.Item;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionTemplate;
import com.test.conf.db.data.UserSubscribe;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.interfaces.SimpleInterface2;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.SubsribeTool;
import com.test.conf.tool.TimeTool;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.LinearLayoutForListView;
import com.test.conf.view.MyCheckBox;

import java.util.ArrayList;

/**
 * The screen of a session (extra sid) or of one of its items (extras sid and iid >= 0): title,
 * room, times, the template fields, the session's items and the subscribe check box.
 */
public class ASessionOrItemActivity extends AgendaBaseActivity {
	/**
	 * These extra keys are read in onCreate: sid as a long and iid as an int.
	 */
	public static final String KEY_SID = "sid";
	public static final String KEY_IID = "iid";

	long mSid;
	/**
	 * A value of -1 (the default when the extra is missing) selects session mode, and any value of
	 * 0 or more selects item mode.
	 */
	int mIid;
	Session mSession;
	Item mItem;
	MyCheckBox checkBoxAdd;
	TextView textViewSubsribeHint;
	TextView textViewAlertTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_session_or_item);
		addTitleBackButton();
		mSid = getIntent().getLongExtra(KEY_SID, 0);
		// A missing iid gives -1, so an intent carrying only sid opens the session screen.
		mIid = getIntent().getIntExtra(KEY_IID, -1);
		mSession = SessionCache.getSession(mSid);
		if (mSession != null && mIid >= 0) {
			mItem = mSession.getItem(mIid);
		}
		// An unknown session or item closes the screen before any view is filled. The message
		// depends on mIid alone, so a missing session with iid 3 shows invalid_item.
		if (mSession == null || (mIid >= 0 && mItem == null)) {
			ToolToast.ShowUIMsg(this, mIid < 0 ? R.string.invalid_session : R.string.invalid_item);
			finish();
			return;
		}

		((TextView) findViewById(R.id.textViewRoom)).setText(mSession.room);
		((TextView) findViewById(R.id.textViewStartTime)).setText(getDateTime(mSession.starttime));
		((TextView) findViewById(R.id.textViewEndTime)).setText(getDateTime(mSession.endtime));
		LinearLayoutForListView listViewFields = (LinearLayoutForListView) findViewById(R.id.linearLayoutForListViewFields);
		if (mItem == null) {
			// Session type 2 takes the customized-session title, and every other type takes the
			// plain session title.
			setTitle(mSession.getType() == 2 ? R.string.title_a_customized_session : R.string.title_a_session);
			((TextView) findViewById(R.id.textViewTitle)).setText(mSession.getTitle());
			findViewById(R.id.relativeLayoutSessionBar).setVisibility(View.GONE);
			listViewFields.setAdapter(mSession.getSessionTemplateContentAdapter(this, true));
			((TextView) findViewById(R.id.textViewDescription)).setText(mSession.description);
			initItems();
		} else {
			setTitle(R.string.title_an_item);
			((TextView) findViewById(R.id.textViewTitle)).setText(mItem.title);
			((TextView) findViewById(R.id.textViewSessionBar)).setText(mSession.getTitle());
			findViewById(R.id.relativeLayoutSessionBar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfActivityTool.switchToASessionActivity(mSid, ASessionOrItemActivity.this);
				}
			});
			// A missing session template gives the item adapter a null template instead of ending
			// the screen.
			SessionTemplate st = SessionCache.getSessionTemplate(mSession.stid);
			listViewFields.setAdapter(mItem.getItemTemplateContentAdapter(this, st == null ? null : st.itemTemplate));
			findViewById(R.id.linearLayoutDetailDescription).setVisibility(View.GONE);
			findViewById(R.id.linearLayoutItems).setVisibility(View.GONE);
		}
		// With no fields adapter set, the whole description block is hidden in either mode.
		if (listViewFields.getAdpater() == null) {
			findViewById(R.id.linearLayoutDesription).setVisibility(View.GONE);
		}
		initSubsribe();
	}

	private void initItems() {
		ArrayList<Item> items = mSession.getSessionItems();
		// A session with a null or empty item list hides the items section, and no click listener
		// is set.
		if (items == null || items.size() == 0) {
			findViewById(R.id.linearLayoutItems).setVisibility(View.GONE);
			return;
		}
		LinearLayoutForListView listViewItems = (LinearLayoutForListView) findViewById(R.id.linearLayoutForListViewItems);
		listViewItems.setClickable(true);
		final ASessionItemAdapter adapter = mSession.GetASessionItemAdapter(this);
		listViewItems.setAdapter(adapter);
		listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position in the list is mapped back to the item's iid through the adapter,
				// and that item's screen is then opened for the same sid.
				ConfActivityTool.switchToAItemActivity(mSid, adapter.getData(position).iid, ASessionOrItemActivity.this);
			}
		});
	}

	private void initSubsribe() {
		checkBoxAdd = (MyCheckBox) findViewById(R.id.checkBoxAdd);
		textViewSubsribeHint = (TextView) findViewById(R.id.textViewSubsribeHint);
		textViewAlertTime = (TextView) findViewById(R.id.textViewAlertTime);
		checkBoxAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The subscriptions are read from the database on each click, so the tool works on
				// the current state rather than on what was loaded at start.
				SubsribeTool st = new SubsribeTool(ASessionOrItemActivity.this, mSid, mIid, mSession, DBCall.getUserSubscribeBySid(mSid));
				st.setOnFailListener(new SimpleInterface<Boolean>() {
					@Override
					public boolean CallFunction(Boolean subsribe) {
						// On failure the box is set back to the state it had before the click. For
						// example, a failed subscribe (true) unchecks it again.
						checkBoxAdd.setChecked(!subsribe);
						return false;
					}
				});
				st.setOnSuccessListener(new SimpleInterface2<Boolean, MyDate>() {
					@Override
					public boolean CallFunction(Boolean subsribe, MyDate alertTime) {
						// On success everything is re-read from the database instead of trusting
						// isChecked, so the alert time and the hint are refreshed as well.
						refreshSubsribe();
						return false;
					}
				});
				st.changeSubsribe(isChecked);
			}
		});
		// The box gets its first state only after the listener is set, from the same lookup used
		// after each change.
		refreshSubsribe();
	}

	/**
	 * The check box, the alert time and the hint from the stored subscriptions.
	 */
	private void refreshSubsribe() {
		ArrayList<UserSubscribe> userSubscribes = DBCall.getUserSubscribeBySid(mSid);
		// Session mode looks for a subscription to the whole session. Item mode looks for one
		// matching both mSid and mIid.
		UserSubscribe us = mIid < 0 ? UserSubscribe.isSessionSubsribed(userSubscribes, mSid)
				: UserSubscribe.isItemSubsribed(userSubscribes, mSid, mIid);
		checkBoxAdd.setChecked(us != null);
		textViewAlertTime.setText(us == null ? "" : getDateTime(us.alerttime));
		// A hint of 0 means none applies and hides the view. A session with subscribed items gets
		// one hint, and an item whose whole session is subscribed gets the other.
		int hint = 0;
		if (mIid < 0 && UserSubscribe.hasItemSubsribed(userSubscribes, mSid)) {
			hint = R.string.a_session_subsribe_hint_has_items;
		} else if (mIid >= 0 && UserSubscribe.isSessionSubsribed(userSubscribes, mSid) != null) {
			hint = R.string.a_session_subsribe_hint_has_session;
		}
		textViewSubsribeHint.setVisibility(hint == 0 ? View.GONE : View.VISIBLE);
		if (hint != 0) {
			textViewSubsribeHint.setText(hint);
		}
	}

	private static String getDateTime(MyDate date) {
		// A null date gives an empty string. Otherwise the local short date and short time are
		// joined with a single space.
		return date == null ? "" : TimeTool.getLocalDateShortDate(date) + " " + TimeTool.getLocalDateShortTime(date);
	}
}
