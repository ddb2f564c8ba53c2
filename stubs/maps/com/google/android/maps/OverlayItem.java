// Stand-in for the Google Maps add-on (com.google.android.maps), whose renderer can't be had:
// only the members the app calls, compiled with the app.
package com.google.android.maps;

/**
 * One marker of an ItemizedOverlay.
 */
public class OverlayItem {
	private final GeoPoint mPoint;

	/**
	 * Title and snippet are dropped in this stub; the add-on keeps them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
