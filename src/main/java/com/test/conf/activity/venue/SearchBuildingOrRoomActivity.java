/*
 * Searches buildings, positions and rooms by name and opens what the user taps. ActivitySearchHelp
 * drives the search: it calls the inside listener with the typed words to query DBCall, then
 * passes the list to the finish listener, which fills the adapter. A row tap goes to
 * onClickResult, which opens a building's screen or puts a position or room on its floor plan. The
 * adapter shows each result with an icon and a type label picked by its getType value.
 */
package com.test.conf.activity.venue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.activity.adapter.MyBaseAdapter;
import com.test.conf.activity.base.VenueBaseActivity;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.BuildingOrPositionOrRoom;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Room;
import com.test.conf.interfaces.DataParamInterface;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.LayoutInflaterTool;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.ActivitySearchHelp;

import java.util.ArrayList;

/**
 * Searches buildings, positions and rooms by name; a building opens its screen, a position or room
 * its floor plan.
 */
public class SearchBuildingOrRoomActivity extends VenueBaseActivity {
	ActivitySearchHelp<ArrayList<BuildingOrPositionOrRoom>> mSearchHelp = new ActivitySearchHelp<ArrayList<BuildingOrPositionOrRoom>>();
	SearchBuildingOrRoomAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setTitle(R.string.venue_search_building_or_room);
		addTitleBackButton();

		mAdapter = new SearchBuildingOrRoomAdapter(this);
		mSearchHelp.parse(this);
		mSearchHelp.setAdapter(mAdapter);
		mSearchHelp.setOnDBInsideListenr(new DataParamInterface<String, ArrayList<BuildingOrPositionOrRoom>>() {
			@Override
			public ArrayList<BuildingOrPositionOrRoom> CallFunction(String words) {
				return DBCall.searchBuildingOrRoom(words);
			}
		});
		mSearchHelp.setOnOnDBFinishListenr(new SimpleInterface<ArrayList<BuildingOrPositionOrRoom>>() {
			@Override
			public boolean CallFunction(ArrayList<BuildingOrPositionOrRoom> result) {
				// The result is passed to the adapter even when it is null or empty, before the
				// no-results toast is shown.
				mAdapter.setDatas(result);
				if (result == null || result.size() == 0) {
					ToolToast.ShowUIMsg(R.string.no_search_results);
				}
				return false;
			}
		});
		mSearchHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position here is the row index, the same index the adapter uses for its data.
				onClickResult(mAdapter.getData(position));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSearchHelp.onDestroy();
	}

	private void onClickResult(BuildingOrPositionOrRoom result) {
		if (result instanceof Building) {
			ConfActivityTool.switchToBuildingActivity(((Building) result).bid, this);
		} else if (result instanceof Position) {
			ConfActivityTool.switchToFloorPlanActivity((Position) result, this);
		} else if (result instanceof Room) {
			Room room = (Room) result;
			// A room is shown as a Position carrying only its pid and the room itself, the same
			// form BuildingOrRoomActivity builds for a room's map button.
			Position position = new Position();
			position.pid = room.pid;
			position.room = room;
			ConfActivityTool.switchToFloorPlanActivity(position, this);
		}
	}

	/**
	 * A row: the type's icon, the name and the type.
	 */
	static class SearchBuildingOrRoomAdapter extends MyBaseAdapter<BuildingOrPositionOrRoom> {
		/**
		 * ICONS and TYPES are indexed by getType() in the order building, position, room. getType
		 * must therefore return 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		 */
		static final int[] ICONS = { R.drawable.icon_building, R.drawable.icon_position, R.drawable.icon_room };
		static final int[] TYPES = { R.string.search_building_or_room_building, R.string.search_building_or_room_position,
				R.string.search_building_or_room_room };

		public SearchBuildingOrRoomAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Rows are inflated once and reused through convertView; every field is rewritten
				// below, so a reused row shows no stale data.
				view = LayoutInflaterTool.getView(mContext, R.layout.search_building_or_room_adapter);
			}
			BuildingOrPositionOrRoom data = getData(position);
			int type = data.getType();
			((ImageView) view.findViewById(R.id.imageViewType)).setImageResource(ICONS[type]);
			((TextView) view.findViewById(R.id.textViewName)).setText(data.getName());
			((TextView) view.findViewById(R.id.textViewContent)).setText(TYPES[type]);
			return view;
		}
	}
}
