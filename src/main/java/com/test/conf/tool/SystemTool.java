/*
 * Asks the runtime to run garbage collection; the runtime may ignore the request.
 */
package com.test.conf.tool;

public class SystemTool {
	public static void gc() {
		System.gc();
	}
}
