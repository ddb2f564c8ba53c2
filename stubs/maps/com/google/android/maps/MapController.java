// Stand-in for the Google Maps add-on (com.google.android.maps), whose renderer can't be had:
// only the members the app calls, compiled with the app.
package com.google.android.maps;

/**
 * Moves and zooms its MapView. animateTo moves at once: the stand-in has no animation.
 */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	/**
	 * @return the zoom level set, kept within 1..21
	 */
	public int setZoom(int zoomLevel) {
		mMapView.mZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mMapView.invalidate();
		return mMapView.mZoom;
	}

	public boolean zoomIn() {
		int zoom = mMapView.mZoom;
		return setZoom(zoom + 1) != zoom;
	}

	public boolean zoomOut() {
		int zoom = mMapView.mZoom;
		return setZoom(zoom - 1) != zoom;
	}
}
