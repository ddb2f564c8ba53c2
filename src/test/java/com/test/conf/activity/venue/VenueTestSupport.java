/*
 * Shared helpers for the venue tests build wifi scan results and store ground-floor position
 * fingerprints through DBCall. Other helpers advance the main looper's clock and read a TextView's
 * text by id.
 */
package com.test.conf.activity.venue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.widget.TextView;

import com.test.conf.DBCall;
import com.test.conf.data.AccountManager;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.db.data.WifiData;

import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;

/**
 * The venue tests' wifi scans, fingerprints and looper steps (the venue itself comes from the
 * stand-in through AgendaTestTool.loadProgram).
 */
class VenueTestSupport {
	static ScanResult scan(String ssid, String bssid, int level) {
		// Capabilities are empty and the frequency is 2412 MHz; only SSID, BSSID and level vary.
		return ShadowScanResult.newInstance(ssid, bssid, "", level, 2412);
	}

	/** Stores a wifi position on the ground floor with the levels of the networks a and b. */
	static void storeFingerprint(float x, float y, int levelA, int levelB) {
		// The two BSSIDs are the ones the locating test's scans report.
		WifiScanBatchData batch = new WifiScanBatchData(null, AccountManager.getCid(), new PointF(x, y), 1);
		batch.addWifiDataAverage(new WifiData(scan("conf-a", "02:00:00:00:00:01", levelA)));
		batch.addWifiDataAverage(new WifiData(scan("conf-b", "02:00:00:00:00:02", levelB)));
		// Storing must succeed here, or later steps built on these fingerprints would fail less
		// clearly.
		assertTrue(DBCall.storeWifiResults(batch));
	}

	static void idleFor(int ms) {
		// Advances the paused main looper's clock, running every task that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
