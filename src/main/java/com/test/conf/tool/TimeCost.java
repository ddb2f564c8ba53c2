/*
 * Holds one process-wide stopwatch mark that any caller may move.
 */
package com.test.conf.tool;

/**
 * Milliseconds since the last mark().
 */
public class TimeCost {
	/**
	 * The mark starts at class load, so get() before any mark() measures from first use.
	 */
	private static long sMark = System.currentTimeMillis();

	public static void mark() {
		sMark = System.currentTimeMillis();
	}

	public static long get() {
		return System.currentTimeMillis() - sMark;
	}
}
