/*
 * Hides the soft keyboard for the window that holds the given view, and can also take focus away
 * from that view; a null view makes the call do nothing.
 */
package com.test.conf.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardTool {
	public static void HideSoftwareKeyboard(Activity activity, View view, boolean clearFocus) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Focus is cleared only after the keyboard is asked to hide, and only when the caller asks
		// for it.
		if (clearFocus && view != null) {
			view.clearFocus();
		}
	}
}
