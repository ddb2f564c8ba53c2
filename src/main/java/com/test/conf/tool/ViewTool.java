/*
 * Sets a TextView's text, treating a null text as empty and doing nothing for a null view.
 */
package com.test.conf.tool;

import android.widget.TextView;

public class ViewTool {
	public static void setTextView(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text == null ? "" : text);
		}
	}
}
