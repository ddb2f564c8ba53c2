/*
 * Lists the selected rooms' sessions as a flat mix of SessionGroup and Session rows that
 * SessionCache builds for the current room filter. The nested adapter picks a layout per row type.
 * For rows that stand for one session, it fills in the room, template fields and items; a
 * concurrent-sessions head shows only its time and title. Clicks resolve a row to its session
 * through the same getSession helper, so heads open nothing.
 */
package com.test.conf.activity.agenda;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.activity.agenda.adapter.AgendaSessionItemAdapter;
import com.test.conf.data.SessionCache;
import com.test.conf.data.SessionGroup;
import com.test.conf.db.data.Session;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.TimeTool;
import com.test.conf.view.LinearLayoutForListView;

/**
 * The selected rooms' sessions in time order; sessions at the same time follow their
 * "Concurrent Session N" row. A session's row opens it.
 */
public class AgendaSessionActivity extends AgendaViewBaseActivity {
	SessionGroupAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_session, 1);
		ListView listView = (ListView) findViewById(R.id.listView);
		mAdapter = new SessionGroupAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A head of concurrent sessions gives null here, and the click is ignored.
				Session session = SessionGroupAdapter.getSession(mAdapter.getData(position));
				if (session != null) {
					ConfActivityTool.switchToASessionActivity(session.sid, AgendaSessionActivity.this);
				}
			}
		});
	}

	@Override
	protected void onRoomFilterChanged(boolean isFirstChanged) {
		mShownRooms = SessionCache.getSelectedSessionRooms();
		// The whole list is replaced with the groups for the newly selected rooms.
		mAdapter.setDatas(SessionCache.getSessionGroupsBySessions(mShownRooms));
	}

	/**
	 * SessionGroup rows (a single session, or the head of concurrent ones) and Session rows (a
	 * concurrent one); a session shows its fields and items.
	 */
	static class SessionGroupAdapter extends MyBaseAdapter<Object> {
		SessionGroupAdapter(Context context) {
			super(context);
		}

		/**
		 * The session a row stands for, or null for the head of concurrent sessions.
		 */
		static Session getSession(Object data) {
			// A group yields its own session field, which is null for a head row.
			if (data instanceof SessionGroup) {
				return ((SessionGroup) data).session;
			}
			// Anything that is not a SessionGroup must be a Session; any other type throws
			// ClassCastException.
			return (Session) data;
		}

		@Override
		public int getItemViewType(int position) {
			// Groups are type 0 and sessions type 1. ListView only hands back a recycled view of
			// the same type, so the layout inflated below matches the row.
			return getData(position) instanceof SessionGroup ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values that getItemViewType returns.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object data = getData(position);
			boolean isGroup = data instanceof SessionGroup;
			View view = convertView;
			if (view == null) {
				// A layout is inflated only when no recycled view is given.
				view = LayoutInflaterTool.getView(mContext, isGroup ? R.layout.agenda_session_adapter_group : R.layout.agenda_session_adapter_session);
			}
			Session session = getSession(data);
			// Group rows show the date, time and group title; session rows show only the session
			// title.
			if (isGroup) {
				SessionGroup group = (SessionGroup) data;
				((TextView) view.findViewById(R.id.textViewTime)).setText(TimeTool.getLocalDateShortDate(group.getDate()) + " " + group.getTime());
				((TextView) view.findViewById(R.id.textViewTitle)).setText(group.getTitle());
			} else {
				((TextView) view.findViewById(R.id.textViewTitle)).setText(session.getTitle());
			}
			TextView textViewRoom = (TextView) view.findViewById(R.id.textViewRoom);
			// Visibility is set both ways on every bind, because a recycled group view may have
			// shown a head or a session before.
			textViewRoom.setVisibility(session == null ? View.GONE : View.VISIBLE);
			view.findViewById(R.id.sessionFieldsAndItemsView).setVisibility(session == null ? View.GONE : View.VISIBLE);
			if (session != null) {
				textViewRoom.setText(session.room);
				((LinearLayoutForListView) view.findViewById(R.id.listViewSessionTemplateContent)).setAdapter(session.getSessionTemplateContentAdapter(mContext, false));
				// The item adapter is given the session's title before it is set on the view.
				AgendaSessionItemAdapter itemAdapter = session.getAgendaSessionItemAdapter(mContext);
				itemAdapter.mSessionName = session.getTitle();
				((LinearLayoutForListView) view.findViewById(R.id.linearLayoutForListViewItems)).setAdapter(itemAdapter.getItemViewsSize() == 0 ? null : itemAdapter);
			}
			return view;
		}
	}
}
