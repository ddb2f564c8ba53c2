/*
 * A content string paired with the template field id it fills.
 */
package com.test.conf.db.data.base;

public interface BaseTemplateContent {
	public String getContent();

	public int getFid();
}
