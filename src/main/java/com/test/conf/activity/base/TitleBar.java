/*
 * Holds the views of the custom title bar. The constructor inflates the screen's layout into
 * activity_my_base's content area, then looks up the title text and the three areas where
 * activities add buttons, images and views.
 */
package com.test.conf.activity.base;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;

/**
 * The custom title bar (activity_title) of the base activities, above the screen's content.
 */
class TitleBar {
	final TextView textViewMyBaseTitle;
	final LinearLayout linearLayoutTitleLeft;
	final LinearLayout linearLayoutTitleCenter;
	final LinearLayout linearLayoutTitleRight;

	/**
	 * The activity's content is activity_my_base: the layout goes below the bar.
	 */
	TitleBar(Activity activity, int layoutResID) {
		// The activity must already show activity_my_base; otherwise this view is missing and the
		// inflate below fails.
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.linearLayoutBaseContent);
		// With attachToRoot set to true, the layout's views become children of content.
		activity.getLayoutInflater().inflate(layoutResID, content, true);
		textViewMyBaseTitle = (TextView) activity.findViewById(R.id.textViewMyBaseTitle);
		linearLayoutTitleLeft = (LinearLayout) activity.findViewById(R.id.linearLayoutTitleLeft);
		linearLayoutTitleCenter = (LinearLayout) activity.findViewById(R.id.linearLayoutTitleCenter);
		linearLayoutTitleRight = (LinearLayout) activity.findViewById(R.id.linearLayoutTitleRight);
	}

	void setTitle(CharSequence title) {
		textViewMyBaseTitle.setText(title);
		// A null title hides the text view; an empty one keeps it visible.
		textViewMyBaseTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * A back button on the left of the bar; it finishes the screen unless given another click.
	 */
	View addBackButton(final Activity activity) {
		Button button = new Button(activity);
		button.setText(R.string.back);
		button.setBackgroundResource(R.drawable.navi_back);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// Appended to the left area after whatever is already there.
		linearLayoutTitleLeft.addView(button);
		return button;
	}
}
