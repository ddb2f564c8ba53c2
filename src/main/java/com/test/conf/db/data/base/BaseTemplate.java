/*
 * Lets template-backed rows look up a field's name by its fid.
 */
package com.test.conf.db.data.base;

public interface BaseTemplate {
	/**
	 * The name of the template field fid, or null.
	 */
	public String getName(int fid);
}
