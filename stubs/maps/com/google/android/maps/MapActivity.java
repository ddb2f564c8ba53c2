// Stand-in for the Google Maps add-on (com.google.android.maps), whose renderer can't be had:
// only the members the app calls, compiled with the app.
package com.google.android.maps;

import android.app.Activity;

/**
 * The base of a screen that shows a MapView.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
