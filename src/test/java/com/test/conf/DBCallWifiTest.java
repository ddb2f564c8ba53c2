/*
 * Tests storing Wi-Fi scan batches, where each batch holds one WifiPosition under cid 4 and one
 * WifiData per access point. Stored positions get wpids numbered per cid, readings come back
 * strongest first, and deleting a position or clearing the tables removes its readings with it.
 * The last test gives WifiInfoCache a reading whose wpid matches no position.
 */
package com.test.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.test.conf.data.MyDate;
import com.test.conf.data.WifiInfoCache;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.db.DBTestTool;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * WifiPosition and the WifiData readings taken there.
 */
@RunWith(RobolectricTestRunner.class)
public class DBCallWifiTest {
	@Before
	public void setUp() throws Exception {
		DBTestTool.copyDB();
	}

	/**
	 * Builds a batch for floor plan fpid with one reading per level, named ap0, ap1 and so on in
	 * argument order.
	 */
	static WifiScanBatchData batch(long fpid, int... levels) {
		WifiPosition position = new WifiPosition();
		position.cid = 4;
		position.fpid = fpid;
		position.ctime = new MyDate();
		WifiScanBatchData batch = new WifiScanBatchData(position);
		for (int i = 0; i < levels.length; i++) {
			WifiData data = new WifiData();
			data.bssid = "ap" + i;
			data.level = levels[i];
			batch.addWifiDataAverage(data);
		}
		return batch;
	}

	@Test
	public void storedScansComeBackAndAreDeletedAndCleared() {
		// first has ap0 at -70 and ap1 at -40, while second has only ap0 at -50.
		WifiScanBatchData first = batch(31, -70, -40);
		WifiScanBatchData second = batch(32, -50);
		assertTrue(DBCall.storeWifiResults(first));
		assertTrue(DBCall.storeWifiResults(second));
		// wpid is numbered per cid
		assertEquals(1, first.mWifiPosition.wpid);
		assertEquals(2, second.mWifiPosition.wpid);
		assertEquals(2, DBCall.getAllWifiPositions(4).size());
		assertEquals(2, DBCall.getWifiPositions(4, 32).get(0).wpid);
		assertEquals(3, DBCall.getAllWifiDatas(4).size());

		ArrayList<WifiData> datas = DBCall.getWifiDatas(first.mWifiPosition);
		assertEquals(-40, datas.get(0).level); // strongest first
		assertEquals(-70, datas.get(1).level);
		// With a limit of 1, only the strongest ap0 reading is kept: -50 on floor plan 32 beats
		// -70 on 31.
		datas = DBCall.getSameWifiDatasWithMaxLevel(4, "ap0", 1);
		assertEquals(1, datas.size());
		assertEquals(32, datas.get(0).wifiPosition.fpid);

		assertTrue(DBCall.deleteWifiPosition(first.mWifiPosition));
		// Deleting first's position also removed its two readings, leaving second's one.
		assertEquals(1, DBCall.getAllWifiDatas(4).size());
		assertEquals(1, DBCall.getAllWifiPositions(4).size());
		assertTrue(DBCall.clearWifiDataAndPosition());
		// After clearing, both queries give null rather than an empty list.
		assertNull(DBCall.getAllWifiDatas(4));
		assertNull(DBCall.getAllWifiPositions(4));
	}

	@Test
	public void theLocatingCacheLeavesOutAReadingWhosePositionIsGone() {
		assertTrue(DBCall.storeWifiResults(batch(31, -60)));
		ArrayList<WifiData> datas = DBCall.getAllWifiDatas(4);
		WifiData orphan = new WifiData();
		// wpid 99 was never stored, so the cache has no position to put this reading under.
		orphan.wpid = 99;
		datas.add(orphan);
		WifiInfoCache cache = new WifiInfoCache();
		cache.setDatas(DBCall.getAllWifiPositions(4), datas);
		// Only the one stored reading ends up in the batch, and the orphan is left out.
		assertEquals(1, cache.mAllBatchDatas.get(0).mWifiDataAverage.size());
	}
}
