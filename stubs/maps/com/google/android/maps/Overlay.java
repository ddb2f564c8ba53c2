// Stand-in for the Google Maps add-on (com.google.android.maps), whose renderer can't be had:
// only the members the app calls, compiled with the app.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn on a MapView that may take taps.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * @return true when the tap was taken
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
