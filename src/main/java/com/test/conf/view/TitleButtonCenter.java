/*
 * Builds a horizontal row of buttons, one per title resource, each with an optional left icon.
 * Each button's position is stored as its tag, and onClick reads the tag back and passes the
 * position on to an AdapterView-style listener. setData replaces all buttons on each call.
 */
package com.test.conf.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.test.conf.R;

/**
 * A row of buttons for the title bar's centre, one per title; the focused one is shown selected.
 * A click reports the button's position.
 */
public class TitleButtonCenter extends LinearLayout implements View.OnClickListener {
	private AdapterView.OnItemClickListener mOnItemClickListener = null;

	public TitleButtonCenter(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * focusPosition is the position of the button shown selected.
	 */
	public void setData(int[] titleResIDs, int[] drawableResIDs, int focusPosition) {
		removeAllViews();
		for (int i = 0; i < titleResIDs.length; i++) {
			Button button = new Button(getContext());
			button.setText(titleResIDs[i]);
			button.setBackgroundResource(R.drawable.title_button_center);
			// The icon array may be shorter than the titles or null; buttons past its end get no
			// icon.
			if (drawableResIDs != null && i < drawableResIDs.length) {
				button.setCompoundDrawablesWithIntrinsicBounds(drawableResIDs[i], 0, 0, 0);
			}
			// A focusPosition outside the range leaves no button selected.
			button.setSelected(i == focusPosition);
			button.setTag(i);
			button.setOnClickListener(this);
			addView(button);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			int position = (Integer) v.getTag();
			// No AdapterView exists, so the parent is null, and the position doubles as the id.
			mOnItemClickListener.onItemClick(null, v, position, position);
		}
	}
}
