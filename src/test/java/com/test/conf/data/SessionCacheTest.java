/*
 * Loads a fixed program through AgendaTestTool and checks how SessionCache groups its sessions.
 * For the at-a-glance view they are grouped by day and then by room. For the flat list, concurrent
 * sessions are gathered under one group row. Two helpers turn the results into strings and id
 * lists, so each expectation takes one assertion.
 */
package com.test.conf.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.test.conf.activity.agenda.AgendaTestTool;
import com.test.conf.db.data.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program of the stand-in: day 1 Hall A (1), Room 101 (2, 4), Room 202 (3, at the time of 2);
 * day 2 Room 202 (5), Hall A (6).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionCacheTest {
	/**
	 * Renders a day as "room:count" entries in the order the day holds its rooms, for example
	 * "[Hall A:1, Room 101:2]".
	 */
	private static String rooms(SessionsOnDay day) {
		ArrayList<String> rooms = new ArrayList<String>();
		for (int i = 0; i < day.getRoomsSize(); i++) {
			rooms.add(day.getRoom(i) + ":" + day.getSessionsOnDayRooms(i).getSessionSize());
		}
		return rooms.toString();
	}

	/**
	 * Maps each row to an id. A plain session gives its sid. A group of several sessions gives its
	 * title. A group holding one session gives that session's sid.
	 */
	private static List<Object> sids(ArrayList<Object> rows) {
		ArrayList<Object> sids = new ArrayList<Object>();
		for (Object row : rows) {
			SessionGroup group = row instanceof SessionGroup ? (SessionGroup) row : null;
			sids.add(group == null ? ((Session) row).sid : group.isGroupSession() ? group.getTitle() : group.session.sid);
		}
		return sids;
	}

	@Test
	public void sessionsAreGroupedByDayThenRoomAndConcurrentOnesTogether() {
		AgendaTestTool.loadProgram();
		ArrayList<SessionsOnDay> days = SessionCache.getSessionsInRoomsAtGlance(SessionCache.getAllSessionRooms());
		assertEquals(2, days.size());
		// Session 3 in Room 202 counts on day 1 even though it runs at the same time as session 2.
		assertEquals("[Hall A:1, Room 101:2, Room 202:1]", rooms(days.get(0)));
		assertEquals("[Hall A:1, Room 202:1]", rooms(days.get(1)));
		// The second session in Room 101 is 4, so the sessions within a room are in time order.
		assertEquals(4L, days.get(0).getSessionsOnDayRooms(1).getSession(1).sid);
		// Start and end times are minutes since midnight across both days: 540 is 9:00 and 1020 is
		// 17:00.
		TimeDuration td = SessionsOnDay.getStartAndEndTime(days);
		assertEquals(9 * 60, td.startTime);
		assertEquals(17 * 60, td.endTime);

		// Limiting the request to one room keeps both days but only that room on each day.
		days = SessionCache.getSessionsInRoomsAtGlance(new ArrayList<String>(Arrays.asList("Room 202")));
		assertEquals("[Room 202:1]", rooms(days.get(0)));
		assertEquals("[Room 202:1]", rooms(days.get(1)));
		// An empty room list gives null, not an empty list.
		assertNull(SessionCache.getSessionsInRoomsAtGlance(new ArrayList<String>()));

		// With all rooms, the titled group for concurrent sessions 2 and 3 comes after session 1,
		// and both sessions still follow it as their own rows.
		assertEquals(Arrays.asList(1L, "Concurrent Session 1", 2L, 3L, 4L, 5L, 6L), sids(SessionCache.getSessionGroupsBySessions(SessionCache.getAllSessionRooms())));
		// Rooms given as Room 202 then Room 101 put the concurrent pair in that room order, 3
		// before 2. Session 1 is left out because it is in Hall A.
		assertEquals(Arrays.asList("Concurrent Session 1", 3L, 2L, 4L, 5L),
				sids(SessionCache.getSessionGroupsBySessions(new ArrayList<String>(Arrays.asList("Room 202", "Room 101")))));
		// getSessionsInRoomByLocations returns Room 101's sessions in time order, 2 and then 4.
		assertEquals(Arrays.asList(2L, 4L), Arrays.asList(SessionCache.getSessionsInRoomByLocations("Room 101").get(0).sid,
				SessionCache.getSessionsInRoomByLocations("Room 101").get(1).sid));
	}
}
