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

		point = GeoPointTool.getGeoPoint(-0.000001, -33.8688);
		assertEquals(-33868800, point.getLatitudeE6());
		assertEquals(-1, point.getLongitudeE6());

		// a missing coordinate (NaN) becomes 0
		point = GeoPointTool.getGeoPoint(Double.NaN, Double.NaN);
		assertEquals(0, point.getLatitudeE6());
		assertEquals(0, point.getLongitudeE6());
	}
}
