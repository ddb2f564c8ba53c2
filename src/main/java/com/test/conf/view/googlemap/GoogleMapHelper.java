/*
 * Wraps a MapView looked up by id and keeps at most two overlays on it. One is an ItemsOverlay for
 * the current item list. The other is a LocationOverlay for the phone, made on the first location
 * and reused after that. setItems replaces the item overlay as a whole, and updateLocation shows a
 * location either directly or after an asynchronous correction. Both invalidate the map so it
 * redraws.
 */
package com.test.conf.view.googlemap;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.test.conf.APPSetting;
import com.test.conf.R;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.GPSTool;
import com.test.conf.tool.ToolToast;

import java.util.ArrayList;

/**
 * The Google map of a screen: its markers and the phone's location. Created with the activity;
 * setView must be called after setContentView and before any other method.
 */
public class GoogleMapHelper {
	public Activity mActivity = null;
	private MapView mapView;

	/**
	 * Replaced as a whole, never updated, by setItems; it is null while there are no items.
	 */
	private ItemsOverlay mItemsOverlay = null;
	/**
	 * Created by the first showLocation and kept from then on; centerToLastLocation uses its null
	 * state to tell whether any location has arrived.
	 */
	private LocationOverlay mLastLocationOverlay = null;

	public GoogleMapHelper(Activity activity) {
		mActivity = activity;
	}

	public void setView(int viewID) {
		// The id must name a MapView in the activity's layout, or the cast fails. Until this runs,
		// every map call throws on the null mapView.
		mapView = (MapView) mActivity.findViewById(viewID);
	}

	public void setZoom(int zoomLevel) {
		mapView.getController().setZoom(zoomLevel);
	}

	public void zoomOut() {
		mapView.getController().zoomOut();
	}

	public void zoomIn() {
		mapView.getController().zoomIn();
	}

	public void animateTo(GeoPoint point) {
		mapView.getController().animateTo(point);
	}

	/**
	 * All items share one marker image; a tap on one calls onTapListener with it.
	 * @param datas null or empty removes the items
	 * @param animateToFirst moves the map to the first item
	 */
	public void setItems(ArrayList<OverlayItemData> datas, int imgResID,
			SimpleInterface<OverlayItemData> onTapListener, boolean animateToFirst) {
		// The old overlay is removed first, so repeated calls never stack item layers.
		if (mItemsOverlay != null) {
			mapView.getOverlays().remove(mItemsOverlay);
			mItemsOverlay = null;
		}
		if (datas != null && datas.size() > 0) {
			mItemsOverlay = new ItemsOverlay(mActivity.getResources().getDrawable(imgResID), datas, onTapListener);
			// under the phone's location
			mapView.getOverlays().add(0, mItemsOverlay);
			if (animateToFirst)
				animateTo(GeoPointTool.getGeoPoint(datas.get(0).x, datas.get(0).y));
		}
		mapView.invalidate();
	}

	/**
	 * Puts the phone's marker at the fix; GPS and network fixes are first corrected through
	 * GPSTool when APPSetting says so (a failed correction leaves the fix as it is).
	 */
	public void updateLocation(final Location location) {
		String provider = location.getProvider();
		if ((APPSetting.GPS_CORRECT_GPS_OPEN && LocationManager.GPS_PROVIDER.equals(provider))
				|| (APPSetting.GPS_CORRECT_NETWORK_OPEN && LocationManager.NETWORK_PROVIDER.equals(provider))) {
			// location is final so the callback can fall back to it when the corrected location is
			// null.
			GPSTool.asyncGetCorrectLocation(location, new SimpleInterface<Location>() {
				@Override
				public boolean CallFunction(Location corrected) {
					showLocation(corrected == null ? location : corrected);
					return false;
				}
			});
		} else {
			showLocation(location);
		}
	}

	private void showLocation(Location location) {
		// The overlay is made once and added at the end of the list, above the item overlay that
		// setItems inserts at index 0.
		if (mLastLocationOverlay == null) {
			mLastLocationOverlay = new LocationOverlay(mActivity.getResources().getDrawable(R.drawable.map_location),
					mActivity.getString(R.string.map_your_position));
			mapView.getOverlays().add(mLastLocationOverlay);
		}
		// The accuracy is stored with the point so draw can size the circle.
		mLastLocationOverlay.setLocation(GeoPointTool.getGeoPoint(location.getLongitude(), location.getLatitude()),
				location.getAccuracy());
		mapView.invalidate();
	}

	public void centerToLastLocation() {
		if (mLastLocationOverlay == null) {
			ToolToast.ShowUIMsg("You haven't get any location yet, please open your locating!");
		} else {
			// mPoint is non-null here, because showLocation always sets a location right after
			// creating the overlay.
			animateTo(mLastLocationOverlay.mPoint);
		}
	}

	/**
	 * The markers of setItems.
	 */
	private static class ItemsOverlay extends ItemizedOverlay<OverlayItem> {
		private final ArrayList<OverlayItemData> mDatas;
		private final SimpleInterface<OverlayItemData> mOnTapListener;

		ItemsOverlay(Drawable marker, ArrayList<OverlayItemData> datas, SimpleInterface<OverlayItemData> onTapListener) {
			// boundCenterBottom anchors the image's bottom centre on the point, so a pin's tip
			// marks the spot.
			super(boundCenterBottom(marker));
			mDatas = datas;
			mOnTapListener = onTapListener;
			// populate runs after mDatas is set, because it asks size and createItem for every
			// item.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			OverlayItemData data = mDatas.get(i);
			return new OverlayItem(GeoPointTool.getGeoPoint(data.x, data.y), data.title, data.snippet);
		}

		@Override
		public int size() {
			return mDatas.size();
		}

		@Override
		protected boolean onTap(int index) {
			if (mOnTapListener != null)
				mOnTapListener.CallFunction(mDatas.get(index));
			// Returns true for every item tap, so the tap counts as handled even without a
			// listener.
			return true;
		}
	}

	/**
	 * The phone's marker with its accuracy circle.
	 */
	private static class LocationOverlay extends ItemizedOverlay<OverlayItem> {
		private final String mTitle;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		GeoPoint mPoint = null;
		float mAccuracy = 0;

		LocationOverlay(Drawable marker, String title) {
			// boundCenter centres the location image on the point, unlike the item pins.
			super(boundCenter(marker));
			mTitle = title;
			mPaint.setColor(0x401E88E5);
		}

		void setLocation(GeoPoint point, float accuracy) {
			mPoint = point;
			mAccuracy = accuracy;
			// Populating again makes the overlay rebuild its single item at the new point.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return new OverlayItem(mPoint, mTitle, null);
		}

		@Override
		public int size() {
			// Zero until the first location arrives, so no marker is drawn before then.
			return mPoint == null ? 0 : 1;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if (mPoint != null) {
				// The radius is the accuracy in metres turned into pixels at the current zoom. The
				// circle is drawn before super.draw so the marker sits on top of it.
				Point p = mapView.getProjection().toPixels(mPoint, null);
				canvas.drawCircle(p.x, p.y, mapView.getProjection().metersToEquatorPixels(mAccuracy), mPaint);
			}
			super.draw(canvas, mapView, shadow);
		}
	}
}
