/*
 * A callback that takes any number of untyped arguments and returns a T.
 */
package com.test.conf.interfaces;

public interface DataInterface<T> {
	public T CallFunction(Object... params);
}
