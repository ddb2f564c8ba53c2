/*
 * Shows one room at a time out of the selected rooms, with its sessions and the user's
 * subscriptions in an AgendaSessionOrItemAdapter. The arrows and onResume all go through showRoom,
 * which wraps the index and reloads the list, so the current room is reloaded on every return to
 * the screen. A room filter change starts again at the first room.
 */
package com.test.conf.activity.agenda;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.agenda.adapter.AgendaSessionOrItemAdapter;
import com.test.conf.data.SessionCache;

/**
 * The program of one selected room, by date, with subscribe check boxes; the arrows go to the
 * previous or next room.
 */
public class AgendaLocationActivity extends AgendaViewBaseActivity {
	TextView textViewRoom;
	AgendaSessionOrItemAdapter mAdapter;
	/**
	 * Index into mShownRooms of the room on screen; showRoom keeps it in range.
	 */
	int mRoomIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_location, 2);
		textViewRoom = (TextView) findViewById(R.id.textViewRoom);
		findViewById(R.id.imageViewArrowLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRoom(mRoomIndex - 1);
			}
		});
		findViewById(R.id.imageViewArrowRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRoom(mRoomIndex + 1);
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		mAdapter = new AgendaSessionOrItemAdapter(this, true);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mAdapter.getOnItemClickListener());
	}

	/**
	 * A session screen opened from here may have changed the room's subscriptions.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showRoom(mRoomIndex);
	}

	@Override
	protected void onRoomFilterChanged(boolean isFirstChanged) {
		mShownRooms = SessionCache.getSelectedSessionRooms();
		// A new filter may drop or reorder rooms, so the view restarts at the first one.
		showRoom(0);
	}

	/**
	 * Shows the room at index among the shown rooms, going round at either end.
	 */
	private void showRoom(int index) {
		// No rooms, or a list not yet set, clears the room name and the list.
		if (mShownRooms == null || mShownRooms.size() == 0) {
			textViewRoom.setText("");
			mAdapter.setData(null, null);
			return;
		}
		int size = mShownRooms.size();
		// Java's % keeps the dividend's sign, hence adding size: with 4 rooms, -1 gives (-1 + 4) %
		// 4 = 3 and 4 gives (0 + 4) % 4 = 0.
		mRoomIndex = (index % size + size) % size;
		String room = mShownRooms.get(mRoomIndex);
		textViewRoom.setText(room);
		// Subscriptions are read fresh on each call, so changes made on other screens show here.
		mAdapter.setData(SessionCache.getSessionsInRoomByLocations(room), DBCall.getUserSubscribesByRoom(room));
	}
}
