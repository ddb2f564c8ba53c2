/*
 * Base for screens that show one floor plan bitmap with its positions as tappable markers. A
 * subclass calls initFloorPlan after setContentView, then loadAllBuilding with a position.
 * loadAllBuilding picks the plan and calls realLoadRoomsAndPositions only when it differs from
 * mCurrentFloorPlan. That method records the plan together with mCurrentPositions. Tapping a
 * marker opens the position's screen through mOnTapPosition.
 */
package com.test.conf.activity.venue;

import android.os.Bundle;

import com.test.conf.R;
import com.test.conf.activity.base.VenueBaseActivity;
import com.test.conf.data.VenueCache;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.db.data.Position;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.floorplan.FloorPlanHelper;
import com.test.conf.view.googlemap.OverlayItemData;

import java.util.ArrayList;

/**
 * The base of the floor plan screens: shows one floor plan (its bitmap and its positions as
 * markers) in the layout's floorPlanMapView.
 */
public class FloorPlanBaseActivity extends VenueBaseActivity {
	protected FloorPlanHelper mFloorPlanHelper;
	/** the floor plan shown, or null */
	protected FloorPlan mCurrentFloorPlan = null;
	/** the positions of mCurrentFloorPlan */
	protected ArrayList<Position> mCurrentPositions = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the floor plan stays below the screens it opens, so coming back reuses it
		setNoFinishWhenSwitch();
	}

	/**
	 * Call after setContentView.
	 */
	protected void initFloorPlan() {
		mFloorPlanHelper = new FloorPlanHelper(this);
		mFloorPlanHelper.initView(R.id.floorPlanMapView);
	}

	/**
	 * Shows the floor plan of focus, or the first floor plan of the first building when focus is
	 * null or has no plan. moveToFocus centres the map on focus. The plan already shown is not
	 * loaded again.
	 */
	protected void loadAllBuilding(Position focus, boolean moveToFocus) {
		FloorPlan floorPlan = null;
		if (focus != null) {
			// A floor plan already attached to the position wins; otherwise the plan is looked up
			// by the position's fpid.
			floorPlan = focus.floorPlan != null ? focus.floorPlan : VenueCache.getFloorPlan(focus.fpid);
		}
		// Fallback: the first floor plan of the first building VenueCache returns. With no
		// buildings or no plans, the toast below is shown and nothing changes.
		if (floorPlan == null) {
			ArrayList<Building> buildings = VenueCache.getAllBuildings();
			if (buildings != null && buildings.size() > 0) {
				ArrayList<FloorPlan> floorPlans = VenueCache.getAllFloorPlansInBuilding(buildings.get(0).bid);
				if (floorPlans != null && floorPlans.size() > 0) {
					floorPlan = floorPlans.get(0);
				}
			}
		}
		if (floorPlan == null) {
			ToolToast.ShowUIMsg(R.string.invalid_floor_plan);
			return;
		}
		// The same plan is already shown, so this only recentres and the bitmap and markers are
		// not rebuilt. Example: while fpid 3 is shown, focusing a position on fpid 3 with
		// moveToFocus false does nothing at all.
		if (mCurrentFloorPlan != null && mCurrentFloorPlan.fpid == floorPlan.fpid) {
			if (moveToFocus) {
				mFloorPlanHelper.centerToPosition(focus);
			}
			return;
		}
		// Without moveToFocus the plan is loaded with no focus, so no marker is picked.
		realLoadRoomsAndPositions(moveToFocus ? focus : null, floorPlan);
	}

	/**
	 * Makes willShowWhenLoadSucceed the current plan: loads its bitmap and shows its positions,
	 * centred on focusPosition when that is given.
	 */
	protected void realLoadRoomsAndPositions(Position focusPosition, FloorPlan willShowWhenLoadSucceed) {
		FloorPlan floorPlan = willShowWhenLoadSucceed;
		// Recorded before the bitmap loads, so a repeat call for the same fpid takes the early
		// return in loadAllBuilding.
		mCurrentFloorPlan = floorPlan;
		mCurrentPositions = VenueCache.getAllPositionsInFloorPlan(floorPlan.bid, floorPlan.fpid);
		mFloorPlanHelper.getMapView().loadNewBitmap(floorPlan.pic);

		ArrayList<OverlayItemData> items = new ArrayList<OverlayItemData>();
		int focusIndex = -1;
		if (mCurrentPositions != null) {
			for (Position position : mCurrentPositions) {
				// Markers are added in mCurrentPositions order, so focusIndex is the index into
				// items: with pids 7, 9, 12 and focus pid 9 it becomes 1. Positions match by pid
				// alone, so a focus built with only a pid still finds its marker.
				if (focusPosition != null && position.pid == focusPosition.pid) {
					focusIndex = items.size();
				}
				items.add(new OverlayItemData(position.getName(), floorPlan.name, position.x, position.y, position));
			}
		}
		mFloorPlanHelper.setPositionItemsAsBollenItem(items, R.drawable.map_marker_position, mOnTapPosition, focusIndex);
		// When the focus is not on this plan, or no focus is given, the helper centres on
		// focusPosition directly, which may be null.
		if (focusIndex < 0) {
			mFloorPlanHelper.centerToPosition(focusPosition);
		}
	}

	/**
	 * A position marker opens its room or position screen.
	 */
	SimpleInterface<OverlayItemData> mOnTapPosition = new SimpleInterface<OverlayItemData>() {
		@Override
		public boolean CallFunction(OverlayItemData item) {
			if (item != null && item.tag instanceof Position) {
				ConfActivityTool.switchToPositionActivity((Position) item.tag, FloorPlanBaseActivity.this);
			}
			return false;
		}
	};
}
