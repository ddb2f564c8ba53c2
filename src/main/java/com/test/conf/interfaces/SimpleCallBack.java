/*
 * A callback with no arguments that returns a boolean.
 */
package com.test.conf.interfaces;

public interface SimpleCallBack {
	public boolean CallFunction();
}
