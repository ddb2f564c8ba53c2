/*
 * A Robolectric shadow of Toast whose makeText still builds the toast through ShadowToast, then
 * gives it a TextView holding the same text as its view.
 */
package com.test.conf;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host configuration: on the devices the app was written for a text toast has a view, so
 * ToolToast can give it its background. Robolectric's has none; this shadow gives it one.
 */
@Implements(Toast.class)
public class ShadowViewToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// The view is a new TextView carrying the toast's text, so code that reads or restyles the
		// toast's view finds one.
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}
}
