/*
 * A callback that takes one typed object and returns a boolean.
 */
package com.test.conf.interfaces;

public interface SimpleInterface<T> {
	public boolean CallFunction(T obj);
}
