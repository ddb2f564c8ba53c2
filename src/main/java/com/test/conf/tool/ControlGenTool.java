/*
 * Creates plain views in code for layouts drawn by coordinates. getLayoutParams gives every view a
 * fixed size and left and top margins. A RelativeLayout parent with no alignment rules places each
 * view by those margins alone, measured from its top-left corner.
 */
package com.test.conf.tool;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.conf.App;

/**
 * Views placed absolutely in a RelativeLayout: each carries its size and its left/top margins.
 */
public class ControlGenTool {
	/**
	 * A bordered text cell of w x h at (left, top).
	 */
	public static View getSessionView(int w, int h, int textColor, int left, int top, String text, int borderColor, int bkColor, int borderSize, int textSizeSP, int gravity) {
		// Same view with zero padding on every side.
		return getSessionView(w, h, textColor, left, top, text, borderColor, bkColor, borderSize, textSizeSP, gravity, 0, 0, 0, 0);
	}

	public static View getSessionView(int w, int h, int textColor, int left, int top, String text, int borderColor, int bkColor, int borderSize, int textSizeSP, int gravity,
			int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		// Built on App.CONTEXT rather than on an activity, so no activity theme applies to the
		// view.
		TextView textView = new TextView(App.CONTEXT);
		textView.setLayoutParams(getLayoutParams(w, h, left, top));
		// The drawable fills with bkColor and draws a stroke borderSize pixels wide in
		// borderColor. All sizes are pixels except textSizeSP.
		GradientDrawable bk = new GradientDrawable();
		bk.setColor(bkColor);
		bk.setStroke(borderSize, borderColor);
		textView.setBackgroundDrawable(bk);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
		// gravity takes Gravity flags and places the text inside the cell.
		textView.setGravity(gravity);
		textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		textView.setText(text);
		return textView;
	}

	/**
	 * A bar of w x h in color at (left, top).
	 */
	public static LinearLayout getLine(int w, int h, int color, int left, int top) {
		LinearLayout line = new LinearLayout(App.CONTEXT);
		line.setLayoutParams(getLayoutParams(w, h, left, top));
		line.setBackgroundColor(color);
		return line;
	}

	private static RelativeLayout.LayoutParams getLayoutParams(int w, int h, int left, int top) {
		// w and h may also be MATCH_PARENT or WRAP_CONTENT, as with any LayoutParams.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin = left;
		lp.topMargin = top;
		return lp;
	}
}
