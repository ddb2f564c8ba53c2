/*
 * Comparator for Session objects that reads only starttime and room from each session.
 */
package com.test.conf.data;

import com.test.conf.db.data.Session;

import java.util.Comparator;

/**
 * Orders sessions by start day, then room, then start time, so the sessions of one day are next to
 * each other. Sessions without a start time come first.
 */
public class SessionStartDateRoomComparator implements Comparator<Session> {
	@Override
	public int compare(Session lhs, Session rhs) {
		MyDate d0 = lhs.starttime;
		MyDate d1 = rhs.starttime;
		if (d0 == null || d1 == null) {
			// Returns before any date field is read, because the MyDate getters need a non-null
			// date; two nulls compare equal.
			return d0 == null ? (d1 == null ? 0 : -1) : 1;
		}
		int r = compareInt(d0.getYear(), d1.getYear());
		if (r == 0) {
			r = compareInt(d0.getMonth(), d1.getMonth());
		}
		if (r == 0) {
			r = compareInt(d0.getDay(), d1.getDay());
		}
		if (r == 0) {
			// A null room compares like the empty string, so it sorts before any named room on the
			// same day.
			String room0 = lhs.room == null ? "" : lhs.room;
			String room1 = rhs.room == null ? "" : rhs.room;
			r = room0.compareTo(room1);
		}
		if (r == 0) {
			// The longs are compared directly rather than subtracted, because subtraction could
			// overflow when narrowed to int.
			r = d0.getTime() < d1.getTime() ? -1 : (d0.getTime() > d1.getTime() ? 1 : 0);
		}
		return r;
	}

	private static int compareInt(int a, int b) {
		return a < b ? -1 : (a > b ? 1 : 0);
	}
}
