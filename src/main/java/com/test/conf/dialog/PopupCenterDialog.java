/*
 * Builds its buttons from string resource ids. setData inflates one button per id and tags it with
 * that id, and onClick reads the tag back to hand it to the listener.
 */
package com.test.conf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LayoutInflaterTool;

/**
 * A centred popup with a title and one button per string; a click hands the button's string id to
 * the listener. The cancel entry, back and a touch outside close it.
 */
public class PopupCenterDialog extends Dialog implements View.OnClickListener {
	TextView textViewTitle;
	LinearLayout linearLayoutContent;
	SimpleInterface<Integer> mOnButtonItemClickListener = null;

	public PopupCenterDialog(Context context) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_pop_up_center);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		linearLayoutContent = (LinearLayout) findViewById(R.id.linearLayoutContent);
	}

	/**
	 * An overload of Dialog.setTitle: only a String argument reaches the title view.
	 */
	public void setTitle(String title) {
		textViewTitle.setText(title);
	}

	public void setData(int[] stringIds) {
		// Earlier buttons are removed, so each call replaces the whole set. An empty array leaves
		// no buttons at all.
		linearLayoutContent.removeAllViews();
		for (int stringId : stringIds) {
			Button button = (Button) LayoutInflaterTool.getView(getContext(), R.layout.dialog_pop_up_center_item);
			button.setText(stringId);
			button.setTag(stringId);
			button.setOnClickListener(this);
			linearLayoutContent.addView(button);
		}
	}

	public void setOnButtonItemClickListener(SimpleInterface<Integer> l) {
		mOnButtonItemClickListener = l;
	}

	@Override
	public void onClick(View v) {
		int stringId = (Integer) v.getTag();
		if (mOnButtonItemClickListener != null) {
			// The listener's boolean result is ignored.
			mOnButtonItemClickListener.CallFunction(stringId);
		}
		// The listener runs first, even for cancel. Any other button leaves the dialog open, so
		// the listener must close it when needed.
		if (stringId == R.string.cancel) {
			cancel();
		}
	}
}
