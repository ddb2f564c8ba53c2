/*
 * Applies zoom and pan requests to a FloorPlanProjection for a FloorPlanSurfaceView. The
 * constructor links the projection to the view. Button zooms scale by a factor of 2 about the view
 * centre, and two-finger gestures pan by the midpoint's shift and then scale about the new
 * midpoint. Every scale change goes through zoomAt, which clamps the projection's scale to the
 * range 1/16 to 16.
 */
package com.test.conf.view.floorplan;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Zooms and moves the floor plan through its projection, as MapController does for a map.
 */
public class FloorPlanController {
	static final float ZOOM_STEP = 2f;
	static final float SCALE_MIN = 1 / 16f;
	static final float SCALE_MAX = 16f;

	FloorPlanSurfaceView mView;
	FloorPlanProjection mProjection;

	public FloorPlanController(FloorPlanSurfaceView view, FloorPlanProjection projection) {
		mView = view;
		mProjection = projection;
		// Sets the projection's view field, so the view and projection given here are bound
		// together.
		mProjection.mView = view;
	}

	public void zoomIn() {
		zoomIn(mView.getWidth() / 2, mView.getHeight() / 2);
	}

	public void zoomOut() {
		zoomAt(1 / ZOOM_STEP, mView.getWidth() / 2, mView.getHeight() / 2);
	}

	/**
	 * The plan point under (x,y) stays where it is.
	 */
	public void zoomIn(int x, int y) {
		zoomAt(ZOOM_STEP, x, y);
	}

	/**
	 * fingers holds the two fingers' last points, then their new points: {last1, last2, new1, new2}.
	 * The plan follows the fingers' midpoint and scales with their distance.
	 */
	public void zoomByTwoFinger(Point[] fingers) {
		float lastDistance = distance(fingers[0], fingers[1]);
		float newDistance = distance(fingers[2], fingers[3]);
		float lastMidX = (fingers[0].x + fingers[1].x) / 2f, lastMidY = (fingers[0].y + fingers[1].y) / 2f;
		float newMidX = (fingers[2].x + fingers[3].x) / 2f, newMidY = (fingers[2].y + fingers[3].y) / 2f;
		// The pan runs before the zoom, so the plan point under the old midpoint first moves under
		// the new midpoint, and then the zoom about that point keeps it there.
		mProjection.moveByPixels(Math.round(newMidX - lastMidX), Math.round(newMidY - lastMidY));
		// A zero distance, from fingers on the same pixel, would make the ratio divide by zero or
		// collapse to zero, so only the pan applies.
		if (lastDistance > 0 && newDistance > 0) {
			// Example: fingers 100 px apart moving to 150 px apart give factor 1.5.
			zoomAt(newDistance / lastDistance, newMidX, newMidY);
		}
	}

	public void animateTo(PointF position) {
		mProjection.startMotion(position);
	}

	/**
	 * The plan point now at pixel moves to the view centre.
	 */
	public void animateToPixel(Point pixel) {
		mProjection.startMotion(mProjection.fromPixels(pixel.x, pixel.y));
	}

	private void zoomAt(float factor, float x, float y) {
		// Example: scale 12 with factor 2 would give 24, which is above 16, so the factor becomes
		// 16 / 12 ≈ 1.33 and the scale lands exactly on 16.
		float scale = mProjection.getScale() * factor;
		if (scale > SCALE_MAX) {
			factor = SCALE_MAX / mProjection.getScale();
		} else if (scale < SCALE_MIN) {
			factor = SCALE_MIN / mProjection.getScale();
		}
		mProjection.zoomAt(factor, x, y);
	}

	private static float distance(Point a, Point b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}
}
