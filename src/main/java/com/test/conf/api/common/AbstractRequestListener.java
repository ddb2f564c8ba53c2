/*
 * Callback base with one method for each outcome of an API call; T is the type of the parsed
 * response bean.
 */
package com.test.conf.api.common;

import com.test.conf.api.exception.APIServerError;

/**
 * Gets exactly one of the three results of an API call.
 */
public abstract class AbstractRequestListener<T> {
	public abstract void onComplete(T bean);

	public abstract void onAPIServerError(APIServerError error);

	public abstract void onFault(Throwable fault);
}
