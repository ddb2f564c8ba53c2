/*
 * Something that reports a single time value through getTime.
 */
package com.test.conf.db.data.base;

public interface TimeItem {
	/**
	 * Epoch milliseconds, or -1 when there is no time.
	 */
	public long getTime();
}
