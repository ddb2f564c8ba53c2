/*
 * Converts degrees to the map's integer microdegrees, rounding to nearest: a latitude of 1.2345678
 * becomes 1234568.
 */
package com.test.conf.view.googlemap;

import com.google.android.maps.GeoPoint;

public class GeoPointTool {
	/**
	 * Degrees to a GeoPoint in microdegrees. Note the order: longitude first, the reverse of
	 * GeoPoint's constructor. NaN (a missing coordinate) becomes 0.
	 */
	public static GeoPoint getGeoPoint(double lon, double lat) {
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
