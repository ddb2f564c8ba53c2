// Stand-in for the Google Maps add-on (com.google.android.maps), whose renderer can't be had:
// only the members the app calls, compiled with the app.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Web Mercator: the world is 256 * 2^zoom pixels wide, and the map's centre sits in the middle
 * of the view.
 */
public class Projection {
	private static final double EQUATOR_METERS = 40075016.686;
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mMapView.mZoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}

	/**
	 * @param out filled and returned; a new Point when null
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double size = worldSize();
		GeoPoint c = mMapView.mCenter;
		out.x = (int) Math.round(worldX(in, size) - worldX(c, size) + mMapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in, size) - worldY(c, size) + mMapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		GeoPoint c = mMapView.mCenter;
		double wx = worldX(c, size) + x - mMapView.getWidth() / 2.0;
		double wy = worldY(c, size) + y - mMapView.getHeight() / 2.0;
		double lon = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / EQUATOR_METERS * worldSize());
	}
}
