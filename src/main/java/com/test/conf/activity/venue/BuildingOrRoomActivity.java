/*
 * Shows one building, room or position, chosen by the launching intent's extras, and sends its map
 * button and item rows on to other screens. onCreate reads the extras with rid taking priority
 * over pid, and pid over bid. It looks the object up in VenueCache and hands it to
 * BuildingOrRoomViews. The listeners passed there are field initializers, so they already exist
 * when onCreate runs. The mBuilding and mPosition values set in onCreate decide what the map
 * button does later.
 */
package com.test.conf.activity.venue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.test.conf.R;
import com.test.conf.activity.base.VenueBaseActivity;
import com.test.conf.activity.venue.adapter.BuildingOrRoomItemData;
import com.test.conf.data.VenueCache;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Room;
import com.test.conf.interfaces.SimpleInterface2;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.ToolToast;

/**
 * The building screen (extra "bid"), or the room screen (extra "rid"), or the position screen
 * (extra "pid").
 */
public class BuildingOrRoomActivity extends VenueBaseActivity {
	BuildingOrRoomViews mViews;
	/**
	 * Set only on the building path; when non-null it makes the map button open the outdoor map.
	 */
	Building mBuilding = null;
	/**
	 * Set on the room and position paths; for a room it is room.position and may stay null.
	 */
	Position mPosition = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_or_room);
		addTitleBackButton();

		mViews = new BuildingOrRoomViews(this);
		mViews.parse(this);
		mViews.mItemAdapter.setOnButtonClickListener(mOnItemButtonClick);

		Bundle bundle = getIntent().getExtras();
		// A missing extra or a missing bundle reads as -1, so an intent with no extras falls
		// through to the building branch and asks VenueCache for building -1.
		long rid = bundle == null ? -1 : bundle.getLong("rid", -1);
		long pid = bundle == null ? -1 : bundle.getLong("pid", -1);
		long bid = bundle == null ? -1 : bundle.getLong("bid", -1);
		if (rid >= 0) {
			setTitle(R.string.venue_room);
			Room room = VenueCache.getRoom(rid);
			// On an unknown id the screen keeps only its title, and both mBuilding and mPosition
			// stay null, so a later map click shows the invalid-position message.
			if (room == null) {
				ToolToast.ShowUIMsg(R.string.invalid_room);
				return;
			}
			mPosition = room.position;
			mViews.setAsRoomPosition(room, room.position, room.building, mOnClickMap);
		} else if (pid >= 0) {
			setTitle(R.string.venue_position);
			mPosition = VenueCache.getPosition(pid);
			if (mPosition == null) {
				ToolToast.ShowUIMsg(R.string.invalid_position);
				return;
			}
			mViews.setAsRoomPosition(mPosition.room, mPosition, mPosition.building, mOnClickMap);
		} else {
			setTitle(R.string.venue_building);
			mBuilding = VenueCache.getBuilding(bid);
			if (mBuilding == null) {
				ToolToast.ShowUIMsg(R.string.invalid_building);
				return;
			}
			mViews.setAsBuilding(mBuilding, mOnClickMap);
		}
	}

	/**
	 * A building opens on the map, a room or position on its floor plan.
	 */
	View.OnClickListener mOnClickMap = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mBuilding != null) {
				switchToGoogleMap(mBuilding.bid);
			} else if (mPosition != null) {
				ConfActivityTool.switchToFloorPlanActivity(mPosition, BuildingOrRoomActivity.this);
			} else {
				ToolToast.ShowUIMsg(R.string.invalid_position);
			}
		}
	};

	/**
	 * A room row opens the room screen or the room on the floor plan; the building row opens the
	 * building screen or the building on the map.
	 */
	SimpleInterface2<BuildingOrRoomItemData, Integer> mOnItemButtonClick = new SimpleInterface2<BuildingOrRoomItemData, Integer>() {
		@Override
		public boolean CallFunction(BuildingOrRoomItemData data, Integer textRes) {
			if (data.tag instanceof Room) {
				Room room = (Room) data.tag;
				// The adapter passes the text id of the clicked button, so the detail button is
				// recognised by its id and any other button counts as the map button.
				if (textRes == R.string.venue_items_detail) {
					ConfActivityTool.switchToRoomActivity(room.rid, BuildingOrRoomActivity.this);
				} else {
					// Only pid and room are filled in; the floor plan screen gets no floor plan or
					// coordinates from here.
					Position position = new Position();
					position.pid = room.pid;
					position.room = room;
					ConfActivityTool.switchToFloorPlanActivity(position, BuildingOrRoomActivity.this);
				}
			} else if (data.tag instanceof Building) {
				Building building = (Building) data.tag;
				if (textRes == R.string.venue_items_detail) {
					ConfActivityTool.switchToBuildingActivity(building.bid, BuildingOrRoomActivity.this);
				} else {
					switchToGoogleMap(building.bid);
				}
			}
			return false;
		}
	};

	private void switchToGoogleMap(long bid) {
		Intent intent = new Intent(this, GoogleMapActivity.class);
		intent.putExtra(GoogleMapActivity.KEY_BID, bid);
		// With both flags, an existing GoogleMapActivity in the task is brought back with the
		// activities above it finished, and it receives this bid as a new intent instead of a new
		// instance being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
