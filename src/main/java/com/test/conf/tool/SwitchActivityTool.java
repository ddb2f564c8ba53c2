/*
 * Starts another activity and decides whether the current one should finish. An activity that has
 * a parent, or a MyBaseActivity that opted out, stays alive; any other activity finishes right
 * after launching the target.
 */
package com.test.conf.tool;

import android.app.Activity;
import android.content.Intent;

import com.test.conf.activity.base.MyBaseActivity;

public class SwitchActivityTool {
	/**
	 * Opens cls; the caller finishes unless it called setNoFinishWhenSwitch() or sits in a tab.
	 */
	public static void Switch(Activity activity, Class<?> cls) {
		boolean noFinish = activity.getParent() != null
				|| (activity instanceof MyBaseActivity && ((MyBaseActivity) activity).isNoFinishWhenSwitch());
		Switch(activity, cls, !noFinish);
	}

	/**
	 * Opens cls, and finishes the caller when finish is true.
	 */
	public static void Switch(Activity activity, Class<?> cls, boolean finish) {
		// finish() comes after startActivity, so the new activity is already on its way when the
		// caller closes.
		activity.startActivity(new Intent(activity, cls));
		if (finish) {
			activity.finish();
		}
	}
}
