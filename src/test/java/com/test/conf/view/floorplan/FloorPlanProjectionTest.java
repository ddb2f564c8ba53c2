/*
 * Moves and zooms a FloorPlanProjection and checks that plan points and pixels convert
 * consistently both ways, and that each change notifies the listener once.
 */
package com.test.conf.view.floorplan;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanProjectionTest {
	@Test
	public void pixelsAndPlanPointsRoundTripAfterMovesAndZooms() {
		FloorPlanProjection projection = new FloorPlanProjection();
		final int[] changes = { 0 };
		// The counter is a one-element array so the lambda can change it.
		projection.setOnPositionChangedListener(() -> ++changes[0] > 0);
		projection.moveByPixels(30, -20);
		projection.zoomAt(2, 100, 100);

		Point pixel = projection.toPixels(new PointF(200, 150), null);
		// After the move, plan point (200,150) sits at pixel (230,130). Zooming by 2 about
		// (100,100) maps p to 2p - 100, which gives (360,160).
		assertEquals(new Point(360, 160), pixel);
		PointF back = projection.fromPixels(pixel.x, pixel.y);
		assertEquals(200, back.x, 0.01);
		assertEquals(150, back.y, 0.01);
		// the zoom keeps its pixel, and lengths scale with it
		assertEquals(new Point(100, 100), projection.toPixels(projection.fromPixels(100, 100), new Point()));
		// 5 plan units at zoom 2 span 10 pixels.
		assertEquals(10, projection.positionsToEquatorPixels(5));
		// One move and one zoom give exactly two notifications.
		assertEquals(2, changes[0]);
	}
}
