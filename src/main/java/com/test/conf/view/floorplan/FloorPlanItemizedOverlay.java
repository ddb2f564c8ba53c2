/*
 * Turns map items into floor-plan markers and routes every marker tap to one listener. addOverlay
 * wraps each item in a FloorPlanOverlay that carries the item as its tag. It records the marker in
 * mOverlays and also adds it to the map view's overlay list. clearAllOverlays can then remove
 * exactly those markers, and mOnClickOverlay, shared by all markers, reads the tag back on a tap.
 */
package com.test.conf.view.floorplan;

import android.app.Activity;

import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.view.googlemap.OverlayItemData;

import java.util.ArrayList;

/**
 * A group of markers on a floor plan map, one FloorPlanOverlay per OverlayItemData; a tap on a
 * marker hands its item to the group's listener.
 */
public class FloorPlanItemizedOverlay {
	Activity mActivity;
	FloorPlanMapView mapView;
	ArrayList<FloorPlanOverlay> mOverlays = new ArrayList<FloorPlanOverlay>();
	SimpleInterface<OverlayItemData> mOnClickListener = null;

	/**
	 * The cast always holds for markers made here, because addOverlay tags each one with its item.
	 * It returns false whether or not a listener is set, and the listener's own result is dropped.
	 */
	SimpleInterface<FloorPlanOverlay> mOnClickOverlay = new SimpleInterface<FloorPlanOverlay>() {
		@Override
		public boolean CallFunction(FloorPlanOverlay overlay) {
			if (mOnClickListener != null) {
				mOnClickListener.CallFunction((OverlayItemData) overlay.getTag());
			}
			return false;
		}
	};

	public FloorPlanItemizedOverlay(Activity activity, FloorPlanMapView mapView) {
		mActivity = activity;
		this.mapView = mapView;
	}

	/**
	 * Removes this group's markers only; other groups on the same map stay.
	 */
	public void clearAllOverlays() {
		mapView.getOverlays().removeAll(mOverlays);
		mOverlays.clear();
	}

	public void setOnClickOverlayItemListener(SimpleInterface<OverlayItemData> listener) {
		mOnClickListener = listener;
	}

	public void addOverlay(OverlayItemData item, int imgResId, boolean hasShadow, int boundType) {
		FloorPlanOverlay overlay = new FloorPlanOverlay(mActivity.getResources().getDrawable(imgResId), mapView);
		overlay.setPosition(item.getPosition());
		overlay.setTag(item);
		overlay.setBoundType(boundType);
		if (!hasShadow) {
			overlay.disableDrawableShadow();
		}
		overlay.setOnClickListener(mOnClickOverlay);
		// The marker goes into both lists: mOverlays is what clearAllOverlays removes from the
		// map, and the view's list is what gets drawn.
		mOverlays.add(overlay);
		mapView.getOverlays().add(overlay);
	}
}
