/*
 * Tracks the device's GPS position and reports whether the last fix is still fresh. The
 * constructor builds a location listener and a status listener. startReceive registers both with
 * the system LocationManager, and destroy removes them. Each location callback stores the fix with
 * its elapsedRealtime timestamp. getLastKnownLocation checks that timestamp and drops the stored
 * fix once it is three seconds old. Messages go to both the Android log and the shared Console.
 */
package com.lanmelix.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.lanmelix.utils.Console;

public class GPSManager {

	private static final String TAG = "GPSManager";
	private LocationManager locationManager;
	private LocationListener locationListener;
	private GpsStatus.Listener gpsListener;
	private Location lastKnownLocation;
	private long lastKnownLocationTimeMillis = 0;
	private Context context;
	private boolean isGpsFix = false;
	private Console console;

	public GPSManager(Context context, Console console) {
		this.console = console;
		locationListener = new MyLocationListener();
		gpsListener = new MyGPSListener();
		this.context = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Asks for GPS updates at most every 1000 ms with no minimum distance. getLastKnownLocation
	 * returns nothing until this has run, and destroy should undo it.
	 */
	public void startReceive() {
		locationManager.addGpsStatusListener(gpsListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, locationListener);
	}

	public boolean isGPSEnabled() {
		boolean isGpsNable = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.v(TAG, "getGpsState:" + isGpsNable);
		console.output("getGpsState:" + isGpsNable);
		return isGpsNable;
	}

	/**
	 * Acts only when the GPS provider is off, by sending a broadcast to the system settings widget
	 * provider; a cancelled send is printed and otherwise ignored.
	 */
	public void openGPS() {
		if (!isGPSEnabled()) {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
			intent.setData(Uri.parse("custom:3"));
			try {
				Log.v(TAG, "open gps");
				console.output("open gps");
				PendingIntent.getBroadcast(context, 0, intent, 0).send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	private class MyLocationListener implements LocationListener {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "onStatusChanged:" + provider + " " + status);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "onProviderEnabled:" + provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, "onProviderDisabled:" + provider);
		}

		@Override
		public void onLocationChanged(Location location) {
			handlePositionResults(location);
		}

	}

	/**
	 * A fix counts as live only if it was stored less than 3000 ms ago. For example, a fix stored
	 * at elapsed time 10000 passes a check at 12500 (2500 ms) but fails at 13000 (3000 ms), and
	 * that failure also clears lastKnownLocation.
	 */
	private boolean checkGpsFix() {
		if ((SystemClock.elapsedRealtime() - lastKnownLocationTimeMillis) < 3000) {
			isGpsFix = true;
			console.output("isGpsFix");
		} else {
			isGpsFix = false;
			lastKnownLocation = null;
			console.output("gps 失效");
		}
		return isGpsFix;
	}

	/**
	 * Null locations are ignored, so neither the stored fix nor its timestamp changes.
	 */
	private void handlePositionResults(Location location) {
		if (location != null) {
			this.lastKnownLocation = location;
			lastKnownLocationTimeMillis = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Returns null before the first fix and whenever the last fix has gone stale.
	 */
	public Location getLastKnownLocation() {
		checkGpsFix();
		return lastKnownLocation;
	}

	private class MyGPSListener implements GpsStatus.Listener {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				Log.i("GPS", "Started!");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				Log.i("GPS", "Stopped");
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Log.i("GPS", "First Fix/ Refix");
				console.output("GPS First Fix/ Refix ");
			default:
				break;
			}
		}
	}

	/**
	 * Any exception from unregistering is swallowed, so teardown never throws.
	 */
	public void destroy() {
		try {
			locationManager.removeGpsStatusListener(gpsListener);
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
		}
	}
}
