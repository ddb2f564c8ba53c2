/*
 * Listens for network and GPS location fixes and passes each non-null fix to a callback, plus
 * static helpers that check providers and correct a location through a web service. The
 * constructor builds one listener whose onLocationChanged goes to UpdateLocation, which counts the
 * fix, shows a toast and calls the callback. open registers both providers once, guarded by
 * isOpened, after pushing any last-known fixes. close unregisters and records whether it had been
 * open, so that restore can reopen. getCorrectLocation fills a URL from APPSetting, fetches it and
 * parses the reply, and asyncGetCorrectLocation runs that on an AsyncTask.
 */
package com.test.conf.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.test.conf.App;
import com.test.conf.APPSetting;
import com.test.conf.interfaces.SimpleInterface;

public class GPSTool {

	/**
	 * Times are in seconds and multiplied by 1000 at registration, because requestLocationUpdates
	 * takes milliseconds. Distances are in metres.
	 */
	private static final long MIN_UPDATE_TIME_NETWORK = 60l;
	private static final long MIN_UPDATE_TIME_GPS = 120l;
	private static final long MIN_UPDATE_DISTANCE_NETWORK = 10l;
	private static final long MIN_UPDATE_DISTANCE_GPS = 10l;
	private static final String TAG = "GPSTool";
	/**
	 * Prevents registering the listener twice; openGPSRightNow sets it and close clears it.
	 */
	public boolean isOpened = false;
	LocationManager locationManager = null;
	LocationListener locationListener = null;
	SimpleInterface<Location> mUpdateCallBack = null;
	/**
	 * Counts non-null fixes delivered, including last-known fixes pushed during open.
	 */
	public int mGetTimes = 0;

	public GPSTool(SimpleInterface<Location> updateCallBack) {
		mUpdateCallBack = updateCallBack;
		locationManager = (LocationManager) App.CONTEXT
				.getSystemService(Context.LOCATION_SERVICE);

		// init locationManager and locationListener
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				UpdateLocation(location);
			}
		};
	}

	/**
	 * Null locations, such as a missing last-known fix, are dropped, so the callback never gets
	 * null from here.
	 */
	protected void UpdateLocation(Location location) {
		if (location != null) {
			this.mGetTimes++;
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			float acc = location.getAccuracy();
			ToolToast.ShowMsg(App.CONTEXT, location.getProvider() + ":"
					+ longitude + "," + latitude + ":" + acc + "m");
			if (mUpdateCallBack != null) {
				mUpdateCallBack.CallFunction(location);
			}
		}
		
	}

	/**
	 * Exceptions such as SecurityException without location permission are logged and give null.
	 */
	private Location getLastBestKnownLocation(String provider) {
		Location result = null;
		try{
			result = locationManager.getLastKnownLocation(provider);
			if (result == null)
				result = locationManager.getLastKnownLocation(provider);
			UpdateLocation(result);
		}catch (Exception e){
			LogTool.e("gps", e.getMessage());
			result = null;
		}
		return result;
	}

	public boolean open() {
		return openGPSRightNow();
	}

	/**
	 * Last-known fixes go to the callback synchronously before live updates are registered,
	 * network before GPS. Returns false when already open.
	 */
	protected boolean openGPSRightNow() {
		if (!isOpened) {
			// request gps locations

			// 网络定位
			getLastBestKnownLocation(LocationManager.NETWORK_PROVIDER);
			getLastBestKnownLocation(LocationManager.GPS_PROVIDER);
			
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					MIN_UPDATE_TIME_NETWORK * 1000,
					MIN_UPDATE_DISTANCE_NETWORK, locationListener);

			// gps定位
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME_GPS * 1000,
					MIN_UPDATE_DISTANCE_GPS, locationListener);
			isOpened = true;
			return true;
		}
		return false;
	}

	/**
	 * Reopens only if the last close found it open. Open, close, restore reopens, but a second
	 * close sets isOpenedBefore to false, so restore then does nothing.
	 */
	public boolean restore() {
		if (!isOpened && isOpenedBefore) {
			openGPSRightNow();
			return true;
		}
		return false;
	}

	private boolean isOpenedBefore = false;

	/**
	 * Saves the state before clearing it. Returns true only when updates were actually removed.
	 */
	public boolean close() {
		isOpenedBefore = isOpened;
		if (isOpened) {
			locationManager.removeUpdates(locationListener);
			isOpened = false;
			return true;
		}
		return false;
	}

	/**
	 * The activity is used only to launch location settings with request code 0.
	 */
	public static void openGPSSettings(Activity act) {
		LocationManager alm = (LocationManager) App.CONTEXT
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			ToolToast.ShowMsg(App.CONTEXT, "GPS模块正常");
			return;

		} else {
			ToolToast.ShowMsg(App.CONTEXT, "请开启GPS!");
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			act.startActivityForResult(intent, 0);
			return;
		}

	}

	public static boolean isLocationServiceOpened() {
		LocationManager alm = (LocationManager) App.CONTEXT
				.getSystemService(Context.LOCATION_SERVICE);

		return alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				|| alm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * These hold the latest input and the latest successful output of getCorrectLocation, shared
	 * by every caller.
	 */
	public static Location testLocationBefore = null;
	public static Location testLocationAfter = null;

	/**
	 * 得到校正后的location
	 * 
	 * @param locationSrc
	 * @return
	 */
	public static Location getCorrectLocation(Location locationSrc) {
		// Makes a blocking network call, so it belongs off the main thread. Providers other than
		// gps or network give null.
		testLocationBefore = locationSrc;
		String correctApi = null;
		if (locationSrc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			correctApi = APPSetting.GPS_CORRECT_GPS_URL;

		} else if (locationSrc.getProvider().equals(
				LocationManager.NETWORK_PROVIDER)) {
			correctApi = APPSetting.GPS_CORRECT_NETWORK_URL;

		}
		if (correctApi == null) {
			return null;
		}
		correctApi = correctApi.replace("[lon]",
				String.valueOf(locationSrc.getLongitude()));
		correctApi = correctApi.replace("[lat]",
				String.valueOf(locationSrc.getLatitude()));
		LogTool.d("gps correct:", correctApi);
		String correctResultString;
		try {
			byte data[] = UrlTool.getBytes(correctApi, null, "GET");
			correctResultString = new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
		Location result = null;
		try {
			// The reply must be lon then lat, split by ASCII or full-width commas, with a comma
			// after lat too. "116.41,39.91,0" gives lon 116.41 and lat 39.91, while "116.41,39.91"
			// returns null.
			int commaIndex = correctResultString.indexOf(",");
			if (commaIndex < 0) {

				commaIndex = correctResultString.indexOf("，");
				if (commaIndex < 0) {
					return null;
				}
			}
			String lonString = correctResultString.substring(0, commaIndex);
			String latString = correctResultString.substring(commaIndex + 1);
			commaIndex = latString.indexOf(",");
			if (commaIndex < 0) {
				commaIndex = latString.indexOf("，");
				if (commaIndex < 0) {
					return null;
				}
			}
			latString = latString.substring(0, commaIndex);
			double lon = Double.valueOf(lonString), lat = Double
					.valueOf(latString);
			// Copies the source's other fields and replaces only the coordinates.
			result = new Location(locationSrc);
			result.setLongitude(lon);
			result.setLatitude(lat);
			testLocationAfter = result;
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * 异步通过网络进行gps校正
	 * 
	 * @param locationSrc
	 * @param listener
	 */
	public static void asyncGetCorrectLocation(final Location locationSrc,
			final SimpleInterface<Location> listener) {
		// The fetch runs on a worker thread, and onPostExecute calls the listener on the main
		// thread, with null when correction failed.
		AsyncTask<Void, Void, Location> mAsyncTaskAutoCorrect = new AsyncTask<Void, Void, Location>() {

			@Override
			protected Location doInBackground(Void... params) {
				return getCorrectLocation(locationSrc);
			}

			@Override
			protected void onPostExecute(Location correctLocation) {

				listener.CallFunction(correctLocation);

				super.onPostExecute(correctLocation);
			}
		};
		mAsyncTaskAutoCorrect.execute();
	}
}
