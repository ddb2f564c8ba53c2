/*
 * Plain holder whose three nullable public fields carry a call's bean, its server error or another
 * fault.
 */
package com.test.conf.api.common;

import com.test.conf.api.exception.APIServerError;

/**
 * The outcome of one API call: the bean, or the server's error, or another fault.
 */
public class ResponseBatchData<T> {
	public T bean = null;
	public APIServerError error = null;
	public Throwable fault = null;
}
