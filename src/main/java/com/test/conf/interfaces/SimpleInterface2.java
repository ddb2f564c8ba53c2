/*
 * A callback that takes two typed objects and returns a boolean.
 */
package com.test.conf.interfaces;

public interface SimpleInterface2<A, B> {
	public boolean CallFunction(A a, B b);
}
