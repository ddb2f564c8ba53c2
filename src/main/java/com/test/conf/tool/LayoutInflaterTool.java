/*
 * Builds views for list rows: one inflates a layout resource and returns null instead of throwing,
 * and the other makes a plain text placeholder when there is nothing to show.
 */
package com.test.conf.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LayoutInflaterTool {
	/**
	 * Inflates the layout with no root, or returns null on failure.
	 */
	public static View getView(Context context, int layoutRes) {
		try {
			// With a null root, the layout's own root layout parameters are not applied.
			return LayoutInflater.from(context).inflate(layoutRes, null);
		} catch (Exception e) {
			// The error is logged and swallowed, so callers must check the result for null.
			LogTool.e("LayoutInflaterTool", e.toString());
			return null;
		}
	}

	/**
	 * A placeholder view for a row that has nothing to show.
	 */
	public static View getViewNull(Context context) {
		TextView textView = new TextView(context);
		textView.setText("[null]");
		return textView;
	}
}
