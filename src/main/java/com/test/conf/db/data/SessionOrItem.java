/*
 * One interface over sessions and their items. sid and iid identify a row, isSession and getType
 * tell the kinds apart, and the start and end dates give its span.
 */
package com.test.conf.db.data;

import com.test.conf.data.MyDate;

/**
 * A row of the program: a session or one of its items.
 */
public interface SessionOrItem {
	public long getSid();

	/**
	 * -1 for a session.
	 */
	public int getIid();

	public boolean isSession();

	public String getText();

	/**
	 * 0 conference session, 1 item, 2 customized session (sid below 0).
	 */
	public int getType();

	public MyDate getStartDate();

	public MyDate getEndDate();
}
