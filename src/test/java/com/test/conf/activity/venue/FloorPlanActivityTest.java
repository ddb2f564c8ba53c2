/*
 * Exercises the floor plan screen on the loaded program. Opening it on a position shows that
 * position's floor, markers and centre. The zoom buttons rescale the plan around the centre, and
 * the position list recentres it. Indoor locating matches wifi scans against stored fingerprints.
 * Plan coordinates are read back through the map view's projection, and idleFor advances the main
 * looper by hand so delayed work runs.
 */
package com.test.conf.activity.venue;

import static com.test.conf.activity.venue.VenueTestSupport.idleFor;
import static com.test.conf.activity.venue.VenueTestSupport.scan;
import static com.test.conf.activity.venue.VenueTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.activity.ServedTestBase;
import com.test.conf.activity.agenda.AgendaTestTool;
import com.test.conf.view.floorplan.FloorPlanMapView;
import com.test.conf.view.floorplan.FloorPlanSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class FloorPlanActivityTest {
	@Before
	public void setUp() {
		AgendaTestTool.loadProgram();
	}

	/**
	 * setup runs create, start and resume, so the returned screen is ready to click.
	 */
	static FloorPlanActivity start(Intent intent) {
		return Robolectric.buildActivity(FloorPlanActivity.class, intent).setup().get();
	}

	/**
	 * The decoded plan image sits in a private field of FloorPlanSurfaceView and is read by
	 * reflection; renaming that field makes this throw.
	 */
	static Bitmap planBitmap(FloorPlanActivity activity) throws Exception {
		Field field = FloorPlanSurfaceView.class.getDeclaredField("mFocusBitmap");
		field.setAccessible(true);
		return (Bitmap) field.get(activity.findViewById(R.id.floorPlanSurfaceView));
	}

	/** The plan point shown at the middle of the map. */
	static PointF centre(FloorPlanActivity activity) {
		View surface = activity.findViewById(R.id.floorPlanSurfaceView);
		// The integer halves of the surface size are converted back to plan coordinates.
		return activity.mFloorPlanHelper.getMapView().getProjection().fromPixels(surface.getWidth() / 2, surface.getHeight() / 2);
	}

	@Test
	public void showsThePlanOfAPositionWithItsPositionsZoomAndPositionsList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorPlanActivity.class).putExtra("pid", 2L);
		final FloorPlanActivity activity = start(intent);
		FloorPlanMapView map = activity.mFloorPlanHelper.getMapView();
		assertEquals("Ground floor", activity.mCurrentFloorPlan.name);
		// This floor holds three positions, each drawn as one overlay.
		assertEquals(3, activity.mCurrentPositions.size());
		assertEquals(3, map.getOverlays().size());
		// The test waits for the plan image to reach 800 pixels wide; an exception from the
		// reflection counts as not yet loaded.
		ServedTestBase.waitFor(() -> {
			try {
				return planBitmap(activity) != null && planBitmap(activity).getWidth() == 800;
			} catch (Exception e) {
				return false;
			}
		});
		// One second of looper time lets pending work run before the centre is read.
		idleFor(1000);
		assertEquals(new PointF(600, 150), round(centre(activity)));

		// Scale trace: 10 plan units cover 20 pixels after one zoom in, 10 after one zoom out and
		// 5 after the second, so each step doubles or halves the scale while the centre stays put.
		activity.findViewById(R.id.imageViewZoomIn).performClick();
		assertEquals(20, map.getProjection().positionsToEquatorPixels(10));
		assertEquals(new PointF(600, 150), round(centre(activity)));
		activity.findViewById(R.id.imageViewZoomOut).performClick();
		activity.findViewById(R.id.imageViewZoomOut).performClick();
		assertEquals(5, map.getProjection().positionsToEquatorPixels(10));

		// The overlays button lists the floor's positions by name; choosing Hall A recentres on
		// (200,150) once the looper runs.
		activity.findViewById(R.id.imageViewOverlays).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = list.getListView();
		assertEquals("Hall A", rows.getAdapter().getItem(0));
		assertEquals("Registration", rows.getAdapter().getItem(1));
		shadowOf(list).clickOnItem(0);
		idleFor(1000);
		assertEquals(new PointF(200, 150), round(centre(activity)));

	}

	@Test
	public void indoorLocatingShowsThePositionWhoseFingerprintMatchesTheScan() {
		// Fingerprint (200,150) has network ...01 at -45 and ...02 at -70, and (600,150) the
		// reverse. The first scan (-75, -46) differs from (600,150)'s levels by 3 and 2, but from
		// (200,150)'s by 30 and 24.
		VenueTestSupport.storeFingerprint(200, 150, -45, -70);
		VenueTestSupport.storeFingerprint(600, 150, -72, -44);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(scan("conf", "02:00:00:00:00:01", -75), scan("conf", "02:00:00:00:00:02", -46)));
		final FloorPlanActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), FloorPlanActivity.class));
		int markers = activity.mFloorPlanHelper.getMapView().getOverlays().size();

		// Turning locating on shows the hint and starts scanning; each eight seconds of looper
		// time lets a scan round be used.
		activity.findViewById(R.id.switchImageViewLocating).performClick();
		assertEquals("Indoor locating on", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutHint).getVisibility());
		idleFor(8000);
		ServedTestBase.waitFor(() -> text(activity, R.id.textViewPosition).length() > 0);
		assertEquals("(600,150), Ground floor, Main Hall", text(activity, R.id.textViewPosition));
		// Locating adds one marker for the found position, which is removed again when locating is
		// switched off.
		assertEquals(markers + 1, activity.mFloorPlanHelper.getMapView().getOverlays().size());

		// The levels and the list order both swap: ...01 at -47 and ...02 at -69 now lie next to
		// (200,150)'s fingerprint.
		shadowOf(wifi).setScanResults(Arrays.asList(scan("conf", "02:00:00:00:00:02", -69), scan("conf", "02:00:00:00:00:01", -47)));
		idleFor(8000);
		ServedTestBase.waitFor(() -> text(activity, R.id.textViewPosition).startsWith("(200,150)"));

		activity.findViewById(R.id.switchImageViewLocating).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutHint).getVisibility());
		assertEquals(markers, activity.mFloorPlanHelper.getMapView().getOverlays().size());
	}

	/**
	 * Projected points are floats, so they are rounded to whole units before the exact PointF
	 * comparison.
	 */
	static PointF round(PointF p) {
		return new PointF(Math.round(p.x), Math.round(p.y));
	}
}
