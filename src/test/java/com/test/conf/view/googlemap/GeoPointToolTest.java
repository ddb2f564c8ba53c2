/*
 * Checks that getGeoPoint takes longitude first and latitude second, in degrees, and stores each
 * value times one million: 39.9925 becomes 39992500.
 */
package com.test.conf.view.googlemap;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.GeoPoint;

import org.junit.Test;

public class GeoPointToolTest {
	@Test
	public void longitudeAndLatitudeInDegreesBecomeMicrodegreesLatitudeFirst() {
		GeoPoint point = GeoPointTool.getGeoPoint(116.3105, 39.9925);
		assertEquals(39992500, point.getLatitudeE6());
		assertEquals(116310500, point.getLongitudeE6());
	}
}
