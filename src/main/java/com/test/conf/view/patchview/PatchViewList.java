/*
 * Keeps its rows in mItems alongside the child views and is itself every row's click listener. A
 * click is turned back into that row's index in the list.
 */
package com.test.conf.view.patchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The rows of a PatchView, one under the other; a click on a row tells its position.
 */
public class PatchViewList extends LinearLayout implements View.OnClickListener {
	private ArrayList<View> mItems = new ArrayList<View>();
	private AdapterView.OnItemClickListener mOnItemClickListener = null;

	public PatchViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void addItem(View v) {
		mItems.add(v);
		// This replaces any click listener the row already had.
		v.setOnClickListener(this);
		addView(v);
	}

	public View getItem(int position) {
		return (position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
	}

	/**
	 * Both lists are cleared together so that indexes stay in step with the child views.
	 */
	public void clearItems() {
		mItems.clear();
		removeAllViews();
	}

	/**
	 * Lays the rows out again after a batch of addItem.
	 */
	public void recalChildren() {
		requestLayout();
		invalidate();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public void onClick(View v) {
		// indexOf gives -1 for a view that is no longer in the list, and such clicks are ignored.
		int position = mItems.indexOf(v);
		if (mOnItemClickListener != null && position >= 0) {
			// There is no AdapterView, so the parent is null and the id repeats the position.
			mOnItemClickListener.onItemClick(null, v, position, position);
		}
	}
}
