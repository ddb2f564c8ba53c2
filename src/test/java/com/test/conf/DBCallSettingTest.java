/*
 * Checks DBCall's get/store pairs for the Setting table on a database copied before each test: a
 * key never stored reads as its default, and each later store is what the next read returns.
 */
package com.test.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.test.conf.db.DBTestTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Setting table: one value per key.
 */
@RunWith(RobolectricTestRunner.class)
public class DBCallSettingTest {
	@Before
	public void setUp() throws Exception {
		DBTestTool.copyDB();
	}

	@Test
	public void aMissingSettingGivesItsDefaultAndAStoredOneIsReplaced() {
		// Push reads true before anything is stored, so true is its default for a missing key.
		assertTrue(DBCall.getSettingPush());
		assertTrue(DBCall.storeSettingPush(false));
		assertFalse(DBCall.getSettingPush());
		assertTrue(DBCall.storeSettingPush(true));
		assertTrue(DBCall.getSettingPush());
	}

	@Test
	public void theNotifyCountTimeIsStoredAndReadBack() {
		// With no time stored yet, the read gives Long.MIN_VALUE.
		assertEquals(Long.MIN_VALUE, DBCall.getNotifyCountTime());
		assertTrue(DBCall.storeNotifyCountTime(1368777600000L));
		assertEquals(1368777600000L, DBCall.getNotifyCountTime());
		// A small value stored after a large one reads back as stored, so the old value is
		// replaced rather than kept as a maximum.
		assertTrue(DBCall.storeNotifyCountTime(5));
		assertEquals(5, DBCall.getNotifyCountTime());
	}
}
