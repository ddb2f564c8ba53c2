/*
 * Exercises the session side of DBCall on a fresh database copy seeded with two sessions on one
 * day. Session 1 starts at nine and has a template content. Session 2 starts at eight and has one
 * item, which has its own template content. The tests cover loading with children, program search,
 * subscriptions, an insert that fails part way, and sessions the user creates.
 */
package com.test.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.test.conf.data.MyDate;
import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.db.DBOperate;
import com.test.conf.db.DBTestTool;
import com.test.conf.db.data.Item;
import com.test.conf.db.data.ItemTemplateContent;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionOrItem;
import com.test.conf.db.data.SessionTemplateContent;
import com.test.conf.db.data.UserSubscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sessions, items, their template contents and the user's subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class DBCallSessionTest {
	/**
	 * The day all seeded sessions fall on; start times and the by-time subscription queries are
	 * measured against it.
	 */
	static final MyDate DAY = new MyDate(2013, 5, 17);

	@Before
	public void setUp() throws Exception {
		DBTestTool.copyDB();
		DBTestTool.insert("Session", session(1, "Opening", 9), session(2, "Rails", 8));
		SessionTemplateContent stc = new SessionTemplateContent();
		stc.sid = 1;
		stc.fid = 1;
		stc.content = "Chair Alice";
		DBTestTool.insert("SessionTemplateContent", stc);
		Item item = new Item();
		item.sid = 2;
		item.iid = 1;
		item.title = "Bridges";
		DBTestTool.insert("Item", item);
		ItemTemplateContent itc = new ItemTemplateContent();
		itc.sid = 2;
		itc.iid = 1;
		itc.fid = 1;
		itc.content = "Bob paper";
		DBTestTool.insert("ItemTemplateContent", itc);
	}

	/**
	 * A session of conference 4 in room R plus its sid, lasting 45 minutes from the given hour on
	 * DAY's day.
	 */
	static Session session(long sid, String title, int hour) {
		Session s = new Session();
		s.sid = sid;
		s.cid = 4;
		s.title = title;
		s.room = "R" + sid;
		s.starttime = new MyDate(2013, 5, 17, hour, 0, 0);
		s.endtime = new MyDate(2013, 5, 17, hour, 45, 0);
		return s;
	}

	@Test
	public void theProgramIsLoadedWithItsChildrenAndSearched() {
		ArrayList<Session> sessions = DBCall.getAllSessions();
		assertEquals(2, sessions.size());
		// Session 2 starts at eight, so it comes before session 1, which starts at nine.
		assertEquals(2, sessions.get(0).sid); // by start time
		assertEquals("Bob paper", sessions.get(0).getItem(1).getItemTemplateContent(1).content);
		assertEquals("Chair Alice", sessions.get(1).templateContents.get(1).content);
		// Nine hours after the start of DAY: 9 × 3600000 milliseconds.
		assertEquals(DAY.getTime() + 9 * 3600000L, sessions.get(1).starttime.getTime());

		// the same item found by its title and its template content comes once
		ArrayList<SessionOrItem> found = DBCall.searchConferenceProgram("b");
		assertEquals(1, found.size());
		assertFalse(found.get(0).isSession());
		// A found item takes its start hour, eight, from its session.
		assertEquals(8, found.get(0).getStartDate().getHours());

		// all four sources, merged and sorted by start time
		found = DBCall.searchConferenceProgram("i");
		assertEquals(3, found.size());
		assertEquals(2, found.get(0).getSid());
		assertEquals(1, found.get(2).getSid());
		// A match on a session's template content alone returns the session, shown by its title.
		assertEquals("Opening", DBCall.searchConferenceProgram("alice").get(0).getText());
	}

	/**
	 * Items whose session is not stored have no start time: they tie, and stay in the order found.
	 */
	@Test
	public void foundItemsWithoutAStartTimeKeepTheirOrder() {
		Item first = new Item();
		first.sid = 9;
		first.iid = 1;
		first.title = "Tunnels";
		Item second = new Item();
		second.sid = 9;
		second.iid = 2;
		second.title = "Tunnel lights";
		DBTestTool.insert("Item", first, second);
		ArrayList<SessionOrItem> found = DBCall.searchConferenceProgram("tunnel");
		assertEquals("Tunnels", found.get(0).getText());
		assertEquals("Tunnel lights", found.get(1).getText());
	}

	@Test
	public void subscribingUpdatesOneRowAndUnsubscribingKeepsIt() {
		// An item id of -1 subscribes the session itself. The second call updates the same row, so
		// only the later alert time, 2000, is kept.
		assertTrue(DBCall.subscribe(1, -1, "tok", 1000));
		assertTrue(DBCall.subscribe(1, -1, "tok", 2000));
		ArrayList<UserSubscribe> rows = DBCall.getUserSubscribeBySid(1);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).subscribe);
		assertEquals(2000, rows.get(0).alerttime.getTime());
		assertEquals("Opening", DBCall.getUserSubscribesByTime(DAY).get(0).session.title);
		// A day with no subscriptions gives null, not an empty list.
		assertNull(DBCall.getUserSubscribesByTime(DAY.AddDays(1)));

		// Unsubscribing keeps the row with subscribe set to false, and the by-time query then
		// finds nothing.
		assertTrue(DBCall.unsubscribe(1, -1, "tok"));
		rows = DBCall.getUserSubscribeBySid(1);
		assertEquals(1, rows.size());
		assertFalse(rows.get(0).subscribe);
		assertNull(DBCall.getUserSubscribesByTime(DAY));

		// an item: subscribed, then every row of its session unsubscribed
		assertTrue(DBCall.subscribe(2, 1, "tok", -1));
		assertTrue(DBCall.subscribe(2, -1, "tok", -1));
		// The subscription found by room R2 carries its session with the item loaded.
		assertEquals("Bridges", DBCall.getUserSubscribesByRoom("R2").get(0).session.getItem(1).title);
		// unsubscribeAll keeps the rows, so all three rows of this test remain: one for session 1
		// and two for session 2.
		assertTrue(DBCall.unsubscribeAll(2, "tok"));
		assertEquals(3, DBCall.getUserSubscribesAll().size());
	}

	@Test
	public void aRowThatFailsToStoreLeavesNoneOfItsGroupAndTheDatabaseWritable() {
		// The null row makes the insert fail and safeOpeate report false. Session 3, listed before
		// the null, is not kept either, so the group is written all or nothing.
		final ArrayList<Session> rows = new ArrayList<Session>(Arrays.asList(session(3, "Lost", 10), null));
		assertFalse(ConfSqlAdapterBaseClass.safeOpeate(db -> DBOperate.insertAll(db, "Session", rows)));
		assertNull(DBCall.getSession(3));
		// A later write still succeeds, so the failure left the database usable.
		assertTrue(DBCall.subscribe(1, -1, "tok", 1000));
	}

	@Test
	public void aCustomizedSessionGetsASidBelowTheMinimumAndASubscription() {
		Session mine = session(7, "Mine", 13);
		// The given sid 7 is ignored: the user's own sessions are numbered downward, -2 and then
		// -3.
		assertEquals(-2, DBCall.insertACustomizedSession(mine, null).sid);
		assertEquals(-3, DBCall.insertACustomizedSession(session(7, "Mine too", 14), null).sid);
		assertEquals("Mine", DBCall.getSession(-2).title);
		assertEquals(2, DBCall.getSession(-2).getType());
		// getAllSessions still counts only the two seeded sessions.
		assertEquals(2, DBCall.getAllSessions().size());
		ArrayList<UserSubscribe> rows = DBCall.getUserSubscribeBySid(-2);
		// Inserting also subscribes the user to the new session at session level.
		assertTrue(rows.get(0).subscribedAsSession());
		// Only the two user-made sessions are subscribed on this day in this test, so the count is
		// 2.
		assertEquals(2, DBCall.getUserSubscribesByTime(DAY).size());
		assertTrue(DBCall.deleteSession(-3));
		assertNull(DBCall.getSession(-3));
	}
}
