/*
 * Tests the building map screen on the loaded program's two buildings. Markers open building
 * screens, and the building list recentres the map. Building-id intents also work when delivered
 * to the open screen. The tests also cover zoom levels and GPS locating with a reverse-geocoded
 * address. Positions are checked by projecting a building's longitude and latitude to pixels and
 * comparing them with the map's middle, and Geocoder is replaced by a shadow so addresses need no
 * network.
 */
package com.test.conf.activity.venue;

import static com.test.conf.activity.ServedTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.test.conf.App;
import com.test.conf.R;
import com.test.conf.ShadowViewToast;
import com.test.conf.activity.agenda.AgendaTestTool;
import com.test.conf.data.VenueCache;
import com.test.conf.db.data.Building;
import com.test.conf.view.googlemap.GeoPointTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The map of buildings, its buildings fetched from the conference server stand-in by `all`. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowViewToast.class, GoogleMapActivityTest.ShadowAddressGeocoder.class })
public class GoogleMapActivityTest {
	/** A geocoder that knows one address. */
	@Implements(Geocoder.class)
	public static class ShadowAddressGeocoder {
		/**
		 * Every coordinate gets the same two-line address, which the screen shows joined by a
		 * comma.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setAddressLine(0, "1 Example Road");
			address.setAddressLine(1, "Beijing");
			return Collections.singletonList(address);
		}
	}

	// These fields are filled by fetchAll and start, so each test calls start before touching
	// controller, map or mapView.
	private ArrayList<Building> buildings;
	private ActivityController<GoogleMapActivity> controller;
	private GoogleMapActivity map;
	private MapView mapView;

	@Before
	public void fetchAll() {
		AgendaTestTool.loadProgram();
		// The two cached buildings are the reference for markers, names and centres in every test.
		buildings = VenueCache.getAllBuildings();
		assertEquals(2, buildings.size());
	}

	private void start(Intent intent) {
		// Keeping the controller lets a test deliver new intents to the same instance later.
		controller = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup();
		map = controller.get();
		mapView = (MapView) map.findViewById(R.id.mapView);
	}

	private void click(int id) {
		map.findViewById(id).performClick();
	}

	private static Intent bid(long bid) {
		return new Intent(App.CONTEXT, GoogleMapActivity.class).putExtra(GoogleMapActivity.KEY_BID, bid);
	}

	/** Where the map shows a place, as its markers are drawn. */
	private Point pixel(double lon, double lat) {
		// GeoPointTool takes longitude first; the projection follows the current centre and zoom,
		// so each call reflects the map's state at that moment.
		return mapView.getProjection().toPixels(GeoPointTool.getGeoPoint(lon, lat), null);
	}

	private void assertCentred(double lon, double lat) {
		Point p = pixel(lon, lat);
		// A one-pixel tolerance absorbs rounding to integer pixels.
		assertEquals(mapView.getWidth() / 2, p.x, 1);
		assertEquals(mapView.getHeight() / 2, p.y, 1);
	}

	/** The world's width in pixels at the map's zoom level z: 256 * 2^z. */
	private double worldPixels() {
		return mapView.getProjection().metersToEquatorPixels(40075016.686f);
	}

	private static void tap(View view, int x, int y) {
		// A down and then an up 50 ms later at the same point make a tap rather than a drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private LocationManager locationManager() {
		return (LocationManager) App.CONTEXT.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void theBuildingsAreMarkersAndATapOnOneOpensItsScreen() {
		start(null);
		// Overlay 0 holds one item per building, and the map first centres on the first building.
		assertEquals(buildings.size(), ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).size());
		assertCentred(buildings.get(0).lon, buildings.get(0).lat);

		Point marker = null;
		for (Building building : buildings) {
			marker = pixel(building.lon, building.lat);
			// The tap lands 10 pixels above each building's point; getNextStartedActivity removes
			// the recorded intent, so each loop step sees only its own start.
			tap(mapView, marker.x, marker.y - 10);
			Intent opened = shadowOf(map).getNextStartedActivity();
			assertEquals(BuildingOrRoomActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(building.bid, opened.getLongExtra("bid", -1));
		}

		// a tap beside the markers opens nothing
		tap(mapView, marker.x + 100, marker.y - 10);
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void theBuildingListCentresTheMapOnTheChosenBuilding() {
		start(null);
		click(R.id.imageViewOverlays);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The list dialog shows the buildings in cache order, so item 1 is the second building.
		assertEquals(buildings.get(1).name, shadowOf(list).getItems()[1].toString());
		shadowOf(list).clickOnItem(1);
		assertCentred(buildings.get(1).lon, buildings.get(1).lat);
	}

	@Test
	public void aBuildingIdCentresTheMapAndAnUnknownOneIsInvalid() {
		Building second = buildings.get(1), first = buildings.get(0);
		start(bid(second.bid));
		assertCentred(second.lon, second.lat);

		// the open map (singleTop) takes the next request
		controller.newIntent(bid(first.bid));
		assertCentred(first.lon, first.lat);
		// Building 999 is not among the two loaded, so only a toast appears and the centre stays
		// on the first building.
		controller.newIntent(bid(999));
		assertEquals(map.getString(R.string.invalid_building), ShadowToast.getTextOfLatestToast());
		assertCentred(first.lon, first.lat);
	}

	@Test
	public void theZoomButtonsZoom() {
		start(null);
		// Trace: 256 << 13 = 2,097,152 pixels means zoom 13 at start; one zoom in gives 14, and
		// two zoom outs give 12.
		assertEquals(256 << 13, worldPixels(), 1);
		click(R.id.imageViewZoomIn);
		assertEquals(256 << 14, worldPixels(), 1);
		click(R.id.imageViewZoomOut);
		click(R.id.imageViewZoomOut);
		assertEquals(256 << 12, worldPixels(), 1);
	}

	@Test
	public void aFixWithLocatingOnPutsThePhoneAtTheCorrectedPlaceWithItsAddress() throws Exception {
		// The GPS provider is enabled before locating is switched on; with the providers off the
		// screen reports them closed, as in the last test.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		start(null);
		click(R.id.switchImageViewLocating);
		assertEquals(map.getString(R.string.map_gps_open), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, map.findViewById(R.id.linearLayoutHint).getVisibility());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.30);
		fix.setLatitude(39.99);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(fix);
		final TextView address = (TextView) map.findViewById(R.id.textViewPosition);
		// Two overlays means the building overlay plus the phone's marker; the address text comes
		// from the shadow geocoder.
		waitFor(() -> mapView.getOverlays().size() == 2 && address.getText().length() > 0);

		assertEquals("1 Example Road, Beijing", address.getText().toString());
		// the corner button goes to the phone's place: WGS-84 to GCJ-02 as the correction service computes it
		click(R.id.imageViewCorner);
		// The corrected point minus the raw location is about +0.00608 in longitude and +0.00126
		// in latitude.
		assertCentred(116.30608416468297, 39.99126376334438);
	}

	@Test
	public void withTheProvidersOffLocatingSaysSoAndStaysOff() {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		start(null);
		click(R.id.switchImageViewLocating);
		assertEquals(map.getString(R.string.map_gps_is_closed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.findViewById(R.id.linearLayoutHint).getVisibility());
		// The activity's locating flag stays false as well, not only the hint.
		assertFalse(map.mIsLocatingOpened);
	}
}
