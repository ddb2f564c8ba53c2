/*
 * Converts between dp and pixels with the display density, rounding to the nearest whole value.
 */
package com.test.conf.tool;

import android.content.Context;
import android.content.res.Resources;

public class DensityTool {
	public static int dip2px(Context context, float dp) {
		// For example, 10 dp at density 1.5 is 15, plus 0.5 gives 15.5, cast to 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		// For example, 31 px at density 2 is 15.5, plus 0.5 gives 16.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The size in px of a layout_width or layout_height attribute ("100dip", "20px", ...),
	 * or -1 when it gives no explicit size.
	 */
	public static int getSize(String value) {
		if (value == null) {
			return -1;
		}
		// Uses the system display density rather than a Context.
		float density = Resources.getSystem().getDisplayMetrics().density;
		try {
			if (value.endsWith("dip") || value.endsWith("dp")) {
				// The regex strips the unit: "100dip" at density 2 gives 100*2+0.5 = 200.5, cast
				// to 200. Other units such as "12sp", values like "wrap_content" and unparsable
				// numbers all fall through to -1.
				return (int) (Float.parseFloat(value.replaceAll("[a-z]+$", "")) * density + 0.5f);
			}
			if (value.endsWith("px")) {
				// No rounding here: "20.7px" gives 20.
				return (int) Float.parseFloat(value.substring(0, value.length() - 2));
			}
		} catch (NumberFormatException e) {
		}
		return -1;
	}
}
