/*
 * Runs the wifi collector screen end to end. Scan rounds are averaged per network in a dialog and
 * saved as a new position marker. A marker's data can be viewed and deleted, and positions are
 * uploaded with the stored account and then cleared. Leaving the screen stops the scan. After each
 * change the activity toasts the number of stored positions, and the tests count markers among the
 * floor plan's overlays.
 */
package com.test.conf.activity.venue;

import static com.test.conf.activity.venue.VenueTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.test.conf.DBCall;
import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.activity.ServedTestBase;
import com.test.conf.activity.agenda.AgendaTestTool;
import com.test.conf.data.AccountManager;
import com.test.conf.data.indoorlocate.WifiScanSingleData;
import com.test.conf.db.data.WifiPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class WifiCollectorActivityTest {
	static ScanResult scan(String name, int level) {
		// The network name is appended to the BSSID, so "a" becomes 02:00:00:00:01:0a and each
		// name keeps its own BSSID.
		return VenueTestSupport.scan(name, "02:00:00:00:01:0" + name, level);
	}

	static void tapMarker(WifiCollectorActivity activity, WifiPosition position) {
		// The position's plan point is projected to surface pixels and tapped with a down and an
		// up 50 ms apart, which opens the marker's dialog.
		Point p = activity.mFloorPlanHelper.getMapView().getProjection().toPixels(new PointF(position.x, position.y), null);
		View surface = activity.findViewById(R.id.floorPlanSurfaceView);
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	static void clickButton(Dialog dialog, int parentId, String text) {
		// Every child is cast to Button, so the layout must hold only buttons; each child with a
		// matching text is clicked, duplicates included.
		ViewGroup buttons = (ViewGroup) dialog.findViewById(parentId);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void collectsAveragedRoundsSavesViewsDeletesUploadsAndClears() {
		AgendaTestTool.loadProgram();
		// The upload account is set up front, since the upload step later depends on it.
		AccountManager.setUploadPassword("collector", "wifi2027");
		// One stored fingerprint makes the starting count 1 and supplies the marker that
		// buttonClear removes at the end.
		VenueTestSupport.storeFingerprint(600, 150, -72, -44);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		final WifiCollectorActivity activity = Robolectric.buildActivity(WifiCollectorActivity.class).setup().get();
		assertEquals("Wifi positions' size:1", ShadowToast.getTextOfLatestToast());
		int markers = activity.mFloorPlanHelper.getMapView().getOverlays().size();

		// two scan rounds, the second in another order
		shadowOf(wifi).setScanResults(Arrays.asList(scan("a", -50), scan("b", -70), scan("c", -60)));
		activity.findViewById(R.id.buttonStartCollect).performClick();
		final Dialog collector = ShadowDialog.getLatestDialog();
		// Each eight-second idle lets one scan round be recorded.
		idleFor(8000);
		shadowOf(wifi).setScanResults(Arrays.asList(scan("b", -74), scan("c", -64), scan("a", -54)));
		idleFor(8000);
		ListView rows = (ListView) collector.findViewById(R.id.listViewMain);
		assertEquals(3, rows.getAdapter().getCount());
		// Row 0 is the strongest network, seen in both rounds.
		WifiScanSingleData strongest = (WifiScanSingleData) rows.getAdapter().getItem(0);
		assertEquals("a", strongest.getWifiName());
		assertEquals(-52, strongest.getAverageLevel());
		assertEquals(2, strongest.getWifiTimes());
		collector.findViewById(R.id.buttonStopScan).performClick();
		assertFalse(activity.mWifiGatherTool.isInScan());

		// Saving closes the dialog, raises the count to 2 and adds one marker.
		collector.findViewById(R.id.buttonSave).performClick();
		ServedTestBase.waitFor(() -> !collector.isShowing());
		assertEquals("Wifi positions' size:2", ShadowToast.getTextOfLatestToast());
		assertEquals(markers + 1, activity.mFloorPlanHelper.getMapView().getOverlays().size());
		ArrayList<WifiPosition> positions = DBCall.getWifiPositions(4, activity.mCurrentFloorPlan.fpid);
		// The newest position is taken as the last one listed for conference 4 on this floor.
		WifiPosition saved = positions.get(positions.size() - 1);

		// its marker shows the saved networks
		tapMarker(activity, saved);
		clickButton(ShadowDialog.getLatestDialog(), R.id.linearLayoutContent, "View");
		ListView datas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewMain);
		assertEquals(3, datas.getAdapter().getCount());
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			texts.add(((TextView) datas.getAdapter().getView(i, null, datas)).getText().toString());
		}
		// The view dialog orders the networks strongest first, each with its averaged level.
		assertEquals(Arrays.asList("a:-52", "c:-62", "b:-72"), texts);

		activity.findViewById(R.id.buttonUploadResults).performClick();
		// The upload reports success through a toast, so the test waits for that text.
		ServedTestBase.waitFor(() -> "Success to upload wifi data".equals(ShadowToast.getTextOfLatestToast()));

		tapMarker(activity, saved);
		clickButton(ShadowDialog.getLatestDialog(), R.id.linearLayoutContent, "Delete");
		// Delete asks for confirmation; after OK the count falls back to 1 and the marker goes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals("Wifi positions' size:1", ShadowToast.getTextOfLatestToast());
		assertEquals(markers, activity.mFloorPlanHelper.getMapView().getOverlays().size());

		activity.findViewById(R.id.buttonClear).performClick();
		assertEquals("Wifi positions' size:0", ShadowToast.getTextOfLatestToast());
		// Clear removes every position, including the fingerprint stored at the start, so one
		// marker fewer than at launch remains.
		assertEquals(markers - 1, activity.mFloorPlanHelper.getMapView().getOverlays().size());
	}

	@Test
	public void leavingWhileCollectingStopsTheScanAndClosesTheDialog() {
		AgendaTestTool.loadProgram();
		ActivityController<WifiCollectorActivity> controller = Robolectric.buildActivity(WifiCollectorActivity.class).setup();
		controller.get().findViewById(R.id.buttonStartCollect).performClick();
		Dialog collector = ShadowDialog.getLatestDialog();
		// The whole teardown runs while the collector dialog is open and scanning, and both checks
		// read the state after destroy.
		controller.pause().stop().destroy();
		assertFalse(controller.get().mWifiGatherTool.isInScan());
		assertFalse(collector.isShowing());
	}
}
