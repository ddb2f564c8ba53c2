/*
 * Changes how a CheckBox reports: the listener given through setOnCheckedChangeListener is kept
 * here and never passed to CheckBox. The base class therefore has no listener to call on
 * programmatic setChecked, and only toggle(), which clicks go through, notifies the listener after
 * the state has flipped.
 */
package com.test.conf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box whose listener hears the user's toggles only: setChecked from code stays silent.
 */
public class MyCheckBox extends CheckBox {
	private OnCheckedChangeListener mOnUserCheckedChangeListener = null;

	public MyCheckBox(Context context) {
		super(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnUserCheckedChangeListener = listener;
	}

	/**
	 * A click toggles through here.
	 */
	@Override
	public void toggle() {
		super.toggle();
		if (mOnUserCheckedChangeListener != null) {
			// isChecked() is read after super.toggle(), so the listener gets the new state.
			mOnUserCheckedChangeListener.onCheckedChanged(this, isChecked());
		}
	}
}
