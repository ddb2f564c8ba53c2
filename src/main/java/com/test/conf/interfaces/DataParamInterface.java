/*
 * A callback that takes one typed parameter and returns a typed result.
 */
package com.test.conf.interfaces;

public interface DataParamInterface<P, R> {
	public R CallFunction(P param);
}
