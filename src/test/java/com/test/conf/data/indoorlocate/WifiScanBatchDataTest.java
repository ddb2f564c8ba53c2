/*
 * Feeds WifiScanBatchData several rounds of scans and checks three things: readings are merged by
 * BSSID and averaged, the list is kept strongest first, and selectTop marks only the ten strongest
 * networks as storeable. The scan results are built with Robolectric's ShadowScanResult.
 */
package com.test.conf.data.indoorlocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.PointF;
import android.net.wifi.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiScanBatchDataTest {
	/**
	 * Every scan gets an SSID derived from its BSSID and the same capabilities and frequency, so
	 * only the BSSID and the level differ.
	 */
	static ScanResult scan(String bssid, int level) {
		return ShadowScanResult.newInstance("net-" + bssid, bssid, "", level, 2412);
	}

	static WifiScanBatchData batch() {
		// Every test starts from a batch built with the same constructor arguments, including a
		// null first argument.
		return new WifiScanBatchData(null, 4, new PointF(10, 20), 1);
	}

	@Test
	public void roundsInAnotherOrderAreAveragedPerNetworkStrongestFirst() {
		WifiScanBatchData batch = batch();
		// The null entry is skipped rather than counted as a network.
		batch.addWifiResult(Arrays.asList(scan("a", -80), scan("b", -40), null));
		// after the first round b sorts first; the second round lists a first
		batch.addWifiResult(Arrays.asList(scan("a", -70), scan("b", -50), scan("c", -60)));
		// mLastScanResultTimes counts the rounds added, which is 2 here.
		assertEquals(2, batch.mLastScanResultTimes);
		assertEquals(3, batch.getWifiSize());
		assertEquals("b", batch.getWifiData(0).getWifiBssid());
		// b averages (-40 + -50) / 2 = -45 over its 2 rounds. c was seen once at -60. a averages
		// (-80 + -70) / 2 = -75. That gives the order b, c, a.
		assertEquals(-45, batch.getWifiData(0).getAverageLevel());
		assertEquals(2, batch.getWifiData(0).getWifiTimes());
		assertEquals("c", batch.getWifiData(1).getWifiBssid());
		assertEquals(1, batch.getWifiData(1).getWifiTimes());
		assertEquals("a", batch.getWifiData(2).getWifiBssid());
		assertEquals(-75, batch.getWifiData(2).getAverageLevel());
		// The averaged ScanResult carries the same -75 level as getAverageLevel.
		assertEquals(-75, batch.getWifiData(2).getAverageWifiData().level);
	}

	@Test
	public void selectTopKeepsTheTenStrongestAndUnselectAllClearsThem() {
		WifiScanBatchData batch = batch();
		List<ScanResult> round = new ArrayList<ScanResult>();
		// Twelve networks from -30 down to -41, so sorting strongest first keeps them in index
		// order, n0 to n11.
		for (int i = 0; i < 12; i++) {
			round.add(scan("n" + i, -30 - i));
		}
		batch.addWifiResult(round);
		// Everything is cleared first, so the storeable flags checked below come only from
		// selectTop.
		batch.unselectAll();
		assertFalse(batch.getWifiData(0).isStoreable());
		batch.selectTop();
		for (int i = 0; i < 12; i++) {
			assertEquals("n" + i, batch.getWifiData(i).getWifiBssid());
			// Indexes 0 to 9 are storeable. n10 and n11, the two weakest, are not.
			assertEquals(i < 10, batch.getWifiData(i).isStoreable());
		}
	}
}
