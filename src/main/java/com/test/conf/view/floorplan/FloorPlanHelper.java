/*
 * Drives a FloorPlanMapView found in an Activity: zooming, centering, one marker for the user's
 * location and a group of item markers. initView must be called before any other method, because
 * they all use mapView and mPositionOverlays, which it sets. Changes to overlays are followed by
 * reorderOverlays on the map's surface view.
 */
package com.test.conf.view.floorplan;

import android.app.Activity;
import android.graphics.PointF;

import com.test.conf.R;
import com.test.conf.db.data.Position;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.ToolToast;
import com.test.conf.view.googlemap.OverlayItemData;

import java.util.ArrayList;

public class FloorPlanHelper {
	public Activity mActivity = null;
	private FloorPlanMapView mapView;
    
	
	/**
	 * The single location marker; it is null until the first updateLocation and again after
	 * removeLastLocationOverlay.
	 */
	private FloorPlanOverlay mLastLocationOverlay = null;             
	
	FloorPlanItemizedOverlay mPositionOverlays;

	public FloorPlanHelper(Activity activity) {
		mActivity = activity;
	}
	
	public void initView(int viewID) {
		mapView = (FloorPlanMapView) mActivity.findViewById(viewID);
		
		mPositionOverlays = new FloorPlanItemizedOverlay(mActivity, mapView);
	}

	
    public void zoomOut() {
    	mapView.getController().zoomOut();
    }
    
    public void zoomIn() {
    	mapView.getController().zoomIn();
    }
    
	public void removeLastLocationOverlay() {
		if (mLastLocationOverlay != null) {
			mapView.getOverlays().remove(mLastLocationOverlay);
			mLastLocationOverlay = null;
		}
	}
	
	public void updateLocation(Position location) {
		if (mLastLocationOverlay == null) {
			// First fix: builds the arrow marker and sets its accuracy circle once; later calls
			// only move it, so a later fix's accuracy is not applied.
			mLastLocationOverlay = new FloorPlanOverlay(mActivity.getResources().getDrawable(R.drawable.map_arrow), mapView);
			mLastLocationOverlay.disableDrawableShadow();
			mLastLocationOverlay.setPosition(location.getPos());
			float pixelAccuracy = location.getFloorPlanImagePixelAccuracy();
			mLastLocationOverlay.setDrawCircleSize(pixelAccuracy);
			mapView.getOverlays().add(mLastLocationOverlay);
		}
		else {
			mLastLocationOverlay.setPosition(location.getPos());
		}
		// Runs after both creation and a move.
		mapView.floorPlanSurfaceView.reorderOverlays();
	}
	
	public void updatePhoneAngle(float angle) {
		if (mLastLocationOverlay != null) {
			// The angle is cut to an int, so 45.9 draws as 45; it is ignored before the first
			// location.
			mLastLocationOverlay.setDrawAngle((int) angle);
		}
	}
	
	private PointF getLastLocation() {
		return (mLastLocationOverlay == null)?null:mLastLocationOverlay.getPosition();
	}
	
	public void centerToLastLocation() {
		PointF lastLocation = getLastLocation();
		if (lastLocation == null) {
			ToolToast.ShowUIMsg("You haven't get any indoor location yet, please open you Indoor locating!");
		}
		else {
			mapView.getController().animateTo(lastLocation);
		}
	}
	
	/**
	 * 最简单定位的Item，所有属于该组的Item均采用同样的背景图片
	 * @param datas
	 * @param imgResID
	 * @param onTapListener 可以为null，则为设置任何监听器
	 * @param animateItemIndex 只有>=0且小于datas.size()时，才会移动到对应的Item
	 */
	public void setPositionItemsAsBollenItem(ArrayList<OverlayItemData> datas, int imgResID, 
			SimpleInterface<OverlayItemData> onTapListener , int animateItemIndex) {
		// Uses the helper's own overlay group, with reordering and shadows on and the default
		// bound type.
		setItemsAsBollenItem(mPositionOverlays, datas, imgResID, onTapListener, animateItemIndex, true, true, 
				FloorPlanOverlay.BOUND_TYPE_DEFAULT);
	}
	
	public void setItemsAsBollenItem(FloorPlanItemizedOverlay positionOverlays, ArrayList<OverlayItemData> datas, int imgResID, 
			SimpleInterface<OverlayItemData> onTapListener, int animateItemIndex, boolean reorderOverlays,
			boolean hasShadow, int overlayBoundType) {
		// Clearing comes before the empty check, so passing null or an empty list removes every
		// item.
		positionOverlays.clearAllOverlays();

		if (datas == null || datas.size() <= 0)
			return;
		
		positionOverlays.setOnClickOverlayItemListener(onTapListener);
		
		for (OverlayItemData item : datas) {
			int realImgResID = 0;
			// An item whose ownImgResID is 0 or less uses the group's imgResID.
			if (item.ownImgResID > 0) {//如果具备自己的图片，则选用自己的图片
				realImgResID = item.ownImgResID;
			}
			else {
				realImgResID = imgResID;
			}
			
			positionOverlays.addOverlay(item, realImgResID, hasShadow, overlayBoundType);
		}
		
		if (reorderOverlays)
			mapView.floorPlanSurfaceView.reorderOverlays();
		
		// For three items, indexes 0 to 2 move the map; -1 or 3 leave it where it is.
		if (animateItemIndex >= 0 && animateItemIndex < datas.size()) {
			mapView.getController().animateTo(datas.get(animateItemIndex).getPosition());
		}
			
	}
	
	
	public FloorPlanMapView getMapView() {
		return mapView;
	}
	
	public void centerToPosition(Position position) {
		if (position != null) {
			mapView.getController().animateTo(position.getPos());
		}
	}
	
}
