package com.test.conf.data;

import com.test.conf.db.data.SessionOrItem;

import java.util.Comparator;

/**
 * Orders by start date ascending; an item with no start date, or whose time is Long.MIN_VALUE, is
 * placed first.
 */
public class SessionOrItemStartTimeComparator implements Comparator<SessionOrItem> {
	public SessionOrItemStartTimeComparator() {

	}

	private boolean hasStartTime(SessionOrItem t) {
		return t != null && t.getStartDate() != null;
	}

	/**
	 * Return 1 when t has start time and t2 has no start time, so items without a start time come first.
	 */
	@Override
	public int compare(SessionOrItem t, SessionOrItem t2) {
		// Stays -1 whenever t has no start date or its time is Long.MIN_VALUE, unless t2 has none of
		// the same kind either: such two are equal.
		int n = -1;
		if (hasStartTime(t)) {
			if (hasStartTime(t2)) {
				long v = t.getStartDate().getTime();
				if (v == Long.MIN_VALUE && t2.getStartDate().getTime() == Long.MIN_VALUE) {
					n = 0;
				} else if (v != Long.MIN_VALUE) {
					v = t2.getStartDate().getTime();
					if (v == Long.MIN_VALUE) {
						n = 1;
					} else {
						long v1 = t.getStartDate().getTime();
						// Compared explicitly rather than by subtracting, so a large gap between
						// the long times cannot overflow an int result.
						if (v1 < v) {
							n = -1;
						} else if (v1 > v) {
							n = 1;
						} else {
							n = 0;
						}
					}
				}
			} else {
				n = 1;
			}
		} else if (!hasStartTime(t2)) {
			n = 0;
		}

		return n;
	}
}
