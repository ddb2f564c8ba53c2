/*
 * Shows sessions and items as a list, with a date header row inserted wherever the calendar day
 * changes, using two view types. setData builds that mixed list and groups the user's
 * subscriptions by session id, and rows can carry a subscribe checkbox when mShowSubscribeColumn
 * is set. Ticking a box hands the change to SubsribeTool. On success the session's subscriptions
 * are reloaded from the database into the map, and on failure the box is turned back.
 * mLastClickViewCacheSession is shared by those handlers and is set for each answer before the
 * shared handler runs, while clicking a row opens the session or item screen.
 */
package com.test.conf.activity.agenda.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.data.MyDate;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionOrItem;
import com.test.conf.db.data.UserSubscribe;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.interfaces.SimpleInterface2;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SubsribeTool;
import com.test.conf.tool.TimeTool;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.MyCheckBox;

import java.util.ArrayList;
import java.util.HashMap;

public class AgendaSessionOrItemAdapter extends MyBaseAdapter<Object> {
	/**
	 * Subscriptions grouped by session id; null when setData got no subscription list and no change
	 * has succeeded since.
	 */
	private HashMap<Long, ArrayList<UserSubscribe>> mUserSubscribes = null;

	Activity mActivity;
	public boolean mShowSubscribeColumn;

	public AgendaSessionOrItemAdapter(Activity context,
			boolean showSubscribeColumn) {
		super(context);
		mActivity = context;
		mShowSubscribeColumn = showSubscribeColumn;
	}

	/**
	 * Sessions must be SessionOrItem instances. A header is added each time an entry's day differs
	 * from the one before it, so entries of one day share a header only if they are adjacent.
	 * Example: two entries on day one and one on day two give [day1, s1, s2, day2, s3].
	 */
	@SuppressWarnings("unchecked")
	public void setData(ArrayList sessions, ArrayList<UserSubscribe> userSubscribes) {
		ArrayList<Object> datas = null;
		if (sessions != null && sessions.size() > 0) {
			int sessionsNowCount = sessions.size();
			datas = new ArrayList<Object>(sessionsNowCount + 2);
			SessionOrItem sessionFirst = (SessionOrItem) sessions.get(0);
			SessionOrItem sessionTemp = null;
			// add first date and session
			MyDate dateTemp = null;
			// The first entry always gets a header, even when its date is null.
			MyDate lastDate = sessionFirst.getStartDate();
			datas.add(lastDate);
			datas.add(sessionFirst);

			for (int i = 1; i < sessionsNowCount; i++) {
				sessionTemp = (SessionOrItem) sessions.get(i);
				dateTemp = sessionTemp.getStartDate();
				// When both dates are null, no header is added. A null date after a dated entry
				// adds a null header, which is drawn as an empty date row, and a dated entry after
				// an undated one always adds a header.
				if (dateTemp != null || lastDate != null) {
					if (dateTemp == null) {
						// no date by now
						datas.add(dateTemp);
						LogTool.e(this, "This item has no date:" + sessionTemp.getText());
					} else {
						if (lastDate == null) {
							// no date before
							datas.add(dateTemp);
							LogTool.e(this, "This item has no date:" + lastDate);
						} else {
							// Dates compare on year, month and day only, so two times on the same
							// day share one header.
							if (dateTemp.getYear() != lastDate.getYear()
									|| dateTemp.getMonth() != lastDate.getMonth()
									|| dateTemp.getDay() != lastDate.getDay()) {
								datas.add(dateTemp);
							}
						}
					}// end this date is not null
				} // end either date is not null

				datas.add(sessionTemp);
				lastDate = dateTemp;
			}// end for
		}// end if sessions is not null

		HashMap<Long, ArrayList<UserSubscribe>> mapUserSubsribes = null;
		// A null subscription list leaves the map null, while any list, even an empty one, gives a
		// map. Null entries are skipped, and several subscriptions of one session share one list
		// under its sid.
		if (userSubscribes != null) {
			int usSize = userSubscribes.size();
			mapUserSubsribes = new HashMap<Long, ArrayList<UserSubscribe>>(
					usSize);
			for (UserSubscribe userSubscribe : userSubscribes) {
				if(userSubscribe==null)
					continue;
				ArrayList<UserSubscribe> sidSubscribes = mapUserSubsribes
						.get(userSubscribe.sid);
				if (sidSubscribes == null) {
					sidSubscribes = new ArrayList<UserSubscribe>(1);
					mapUserSubsribes.put(userSubscribe.sid, sidSubscribes);
				}
				sidSubscribes.add(userSubscribe);
			}
		}
		setDatasAndUserSubscribes(datas, mapUserSubsribes);
	}

	private void setDatasAndUserSubscribes(ArrayList<Object> datas,
			HashMap<Long, ArrayList<UserSubscribe>> userSubscribes) {
		mUserSubscribes = userSubscribes;
		setDatas(datas);
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is not a SessionOrItem, a null header included, is drawn as a date row.
		Object object = getItem(position);
		if (object instanceof SessionOrItem) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Object object = getItem(position);
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			// this is a session or item
			view = getViewSessionOrItem(position, convertView, parent,
					(SessionOrItem) object);
		} else {
			// this is a date
			view = getViewDate(position, convertView, parent, (MyDate) object);
		}
		// A row whose tag has the wrong cache type, or whose layout failed to inflate, falls back
		// to the [null] text view.
		if (view == null) {
			view = getViewNull();
		}
		return view;
	}

	/**
	 * Null when there is no map, no bound data, or no subscriptions stored for the row's session
	 * id.
	 */
	private ArrayList<UserSubscribe> getUserSubscribe(ViewCacheSession vc) {
		ArrayList<UserSubscribe> userSubscribes = null;
		if (mUserSubscribes != null && vc.data != null) {
			userSubscribes = mUserSubscribes.get(vc.data.getSid());
		}
		return userSubscribes;
	}

	public View getViewSessionOrItem(int position, View convertView,
			ViewGroup parent, SessionOrItem sessionOrItem) {
		View view = convertView;
		// init
		if (view == null) {
			view = LayoutInflaterTool.getView(App.CONTEXT,
					R.layout.activity_agenda_soi_session_item);
			if (view == null)
				return null;

			// view type is session, create a cache
			final ViewCacheSession vc = new ViewCacheSession();
			vc.imageViewCheck = (MyCheckBox) view
					.findViewById(R.id.imageViewCheck);
			// The listener stores the new state in newChecked before clickOnCheckBox reads it. It
			// captures vc, so it acts on whatever item the row is bound to at that moment.
			if (!mShowSubscribeColumn) {
				vc.imageViewCheck.setVisibility(View.GONE);
			} else {
				vc.imageViewCheck
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								vc.newChecked = isChecked;
								ArrayList<UserSubscribe> userSubscribes = getUserSubscribe(vc);
								clickOnCheckBox(vc, userSubscribes);
							}
						});
			}
			vc.textViewTime = (TextView) view.findViewById(R.id.textViewTime);
			vc.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
			vc.imageViewType = (ImageView) view.findViewById(R.id.imageViewType);
			view.setTag(vc);
		}
		Object object = view.getTag();
		if (object == null || !(object instanceof ViewCacheSession)) {
			view = null;
		} else {
			ViewCacheSession vc = (ViewCacheSession) view.getTag();
			vc.data = sessionOrItem;
			if (vc.data != null) {
				String timeString = TimeTool.getLocalDateShortTime(vc.data
						.getStartDate());
				vc.textViewTime.setText(timeString);
				if (vc.data.getText() == null) {
					vc.textViewTitle.setText("");
				} else {
					vc.textViewTitle.setText(vc.data.getText());
				}
			} else {
				vc.textViewTime.setText("");
				vc.textViewTitle.setText("");
			}

			// The checkbox mirrors the stored subscriptions. A session is looked up by sid and an
			// item by sid and iid, and a null result means unchecked.
			if (mShowSubscribeColumn) {
				ArrayList<UserSubscribe> userSubscribes = getUserSubscribe(vc);
				if (sessionOrItem.isSession()) {
					if (UserSubscribe.isSessionSubsribed(userSubscribes,
							sessionOrItem.getSid()) == null) {
						vc.imageViewCheck.setChecked(false);
					} else {
						vc.imageViewCheck.setChecked(true);
					}
				} else {
					if (UserSubscribe.isItemSubsribed(userSubscribes,
							sessionOrItem.getSid(), sessionOrItem.getIid()) == null) {
						vc.imageViewCheck.setChecked(false);
					} else {
						vc.imageViewCheck.setChecked(true);
					}
				}
			}
			// Set image view
			switch (sessionOrItem.getType()) {
			// Type 0 and any unknown type show the session icon, type 1 the item icon, and type 2
			// the customized-session icon.
			case 0:// session
				vc.imageViewType.setImageResource(R.drawable.a_conference_session);
				break;
			case 1:// item
				vc.imageViewType.setImageResource(R.drawable.a_conference_item);
				break;
			case 2:// my assignment
				vc.imageViewType.setImageResource(R.drawable.a_customized_session);
				break;
			default:
				vc.imageViewType.setImageResource(R.drawable.a_conference_session);
				break;
			}
		}
		return view;
	}

	public View getViewDate(int position, View convertView, ViewGroup parent,
			MyDate date) {
		View view = convertView;
		// init
		if (view == null) {
			view = LayoutInflaterTool.getView(App.CONTEXT,
					R.layout.activity_agenda_soi_date_item);
			if (view == null)
				return null;

			// view type is date, create a cache
			final ViewCacheDate vc = new ViewCacheDate();
			vc.textViewDate = (TextView) view.findViewById(R.id.textViewDate);

			// Date rows hide their subscribe area under the same flag as session rows.
			if (!mShowSubscribeColumn) {
				LinearLayout linearLayoutSubscribe = (LinearLayout) view
						.findViewById(R.id.linearLayoutSubscribe);
				linearLayoutSubscribe.setVisibility(View.GONE);
			}
			view.setTag(vc);
		}
		Object object = view.getTag();
		if (object == null || !(object instanceof ViewCacheDate)) {
			view = null;
		} else {
			ViewCacheDate vc = (ViewCacheDate) view.getTag();
			vc.data = date;
			if (vc.data != null) {
				String dateString = TimeTool.getLocalDateShortDate(vc.data);
				vc.textViewDate.setText(dateString);
			} else {
				vc.textViewDate.setText("");
			}
		}
		return view;
	}

	public View getViewNull() {
		TextView view = new TextView(App.CONTEXT);
		view.setText("[null]");
		return view;
	}
	/**
	 * Handed out by getOnItemClickListener for the list to install.
	 */
	OnItemClickListener onClickItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag of a date row is a ViewCacheDate, so clicking a header only logs an error.
			Object object = view.getTag();
			if (object != null && object instanceof ViewCacheSession) {
				ViewCacheSession vc = (ViewCacheSession) object;
				processClickOnSession(vc.data);
			} else {
				LogTool.e(this, "click on null item");
			}
		}
	};
	/**
	 * Runs through the listener clickOnCheckBox gives each request, which first stores that
	 * request's row in mLastClickViewCacheSession. It is cleared afterwards.
	 */
	SimpleInterface2<Boolean, MyDate> onSuccessListener = new SimpleInterface2<Boolean, MyDate>() {
		@Override
		public boolean CallFunction(Boolean b, MyDate date) {
			subscribeChangeSuccess(mLastClickViewCacheSession.data);
			mLastClickViewCacheSession = null;
			return false;
		}
	};
	SimpleInterface<Boolean> onFailListener = new SimpleInterface<Boolean>() {
		@Override
		public boolean CallFunction(Boolean subsribe) {
			// Revert check
			if (mLastClickViewCacheSession != null) {
				// Sets the box to the opposite of the value passed in, so a failure reported as
				// true unticks the box and one reported as false ticks it again.
				mLastClickViewCacheSession.imageViewCheck.setChecked(!subsribe);
			}
			mLastClickViewCacheSession = null;
			return false;
		}
	};

	// The rows of this session are read again, so a row drawn later shows the new state.
	private void subscribeChangeSuccess(SessionOrItem sessionOrItem) {
		// A map created here holds only this session, which happens when setData had no
		// subscription list.
		if (mUserSubscribes == null) {
			mUserSubscribes = new HashMap<Long, ArrayList<UserSubscribe>>(1);
		}
		mUserSubscribes.put(sessionOrItem.getSid(), DBCall.getUserSubscribeBySid(sessionOrItem.getSid()));
	}

	public OnItemClickListener getOnItemClickListener() {
		return onClickItemListener;
	}

	private void processClickOnSession(SessionOrItem data) {
		// Sessions open by sid alone, while items need both sid and iid.
		if (data == null) {
			ToolToast.ShowUIMsg("Session is null");
		} else {
			long sid = data.getSid();
			if (data.isSession()) {
				// session
				ConfActivityTool.switchToASessionActivity(sid, mActivity);
			} else {
				int iid = data.getIid();
				ConfActivityTool.switchToAItemActivity(sid, iid, mActivity);
			}
		}
	}

	ViewCacheSession mLastClickViewCacheSession = null;

	private void clickOnCheckBox(ViewCacheSession vc,
			ArrayList<UserSubscribe> userSubscribes) {
		// Only rows whose data is a Session reach SubsribeTool. An item row just logs an error,
		// though it still becomes mLastClickViewCacheSession.
		mLastClickViewCacheSession = vc;
		if (vc == null || vc.data == null || !(vc.data instanceof Session)) {
			LogTool.e("AgendaLocation: click on the checkbox of null data");
		} else {
			// session
			Session session = (Session) vc.data;
			SubsribeTool st = new SubsribeTool(mActivity, session.sid, session,userSubscribes);
			// Each answer acts on its own row, even when another box was clicked before it came.
			final ViewCacheSession clicked = vc;
			st.setOnFailListener(new SimpleInterface<Boolean>() {
				@Override
				public boolean CallFunction(Boolean subsribe) {
					mLastClickViewCacheSession = clicked;
					return onFailListener.CallFunction(subsribe);
				}
			});
			st.setOnSuccessListener(new SimpleInterface2<Boolean, MyDate>() {
				@Override
				public boolean CallFunction(Boolean b, MyDate date) {
					mLastClickViewCacheSession = clicked;
					return onSuccessListener.CallFunction(b, date);
				}
			});
			// The requested state is the one the checkbox listener stored in newChecked.
			st.changeSubsribe(vc.newChecked);
		}

	}
	
	/**
	 * Held as the row tag. data is rebound on every getView call, and newChecked keeps the
	 * checkbox state from the latest change.
	 */
	public static class ViewCacheSession {
		public SessionOrItem data;
		TextView textViewTime;
		public MyCheckBox imageViewCheck;
		TextView textViewTitle;
		ImageView imageViewType;
		public boolean newChecked; 
	}
	/**
	 * Tag of a date row, where data is null for an undated header.
	 */
	public static class ViewCacheDate {
		MyDate data;
		TextView textViewDate;
	}
}
