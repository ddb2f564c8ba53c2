/*
 * Plain holder of two public longs. While a field still equals its sentinel, no real time has been
 * merged into it.
 */
package com.test.conf.data;

/**
 * A span from startTime to endTime. A new one starts at the sentinels, so the first min/max merge
 * replaces both.
 */
public class TimeDuration {
	/**
	 * Later than any real start.
	 */
	public static final long INVALID_START_TIME = Long.MAX_VALUE;
	/**
	 * Earlier than any real end.
	 */
	public static final long INVALID_END_TIME = Long.MIN_VALUE;

	public long startTime = INVALID_START_TIME;
	public long endTime = INVALID_END_TIME;
}
