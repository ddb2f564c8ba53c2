/*
 * Unchecked exception that carries the server's numeric error code alongside the message.
 */
package com.test.conf.api.exception;

/**
 * An error envelope from the API server (status != 0), or a body the client can't use:
 * code 1 for an empty body, 3 for missing data, -1 when the server sent no errcode.
 */
public class APIServerError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public final int code;

	public APIServerError(int code, String msg) {
		super(msg);
		this.code = code;
	}

	@Override
	public String toString() {
		// Without a message, the text is "code " followed by the number, for example "code 3".
		return getMessage() != null ? getMessage() : "code " + code;
	}
}
