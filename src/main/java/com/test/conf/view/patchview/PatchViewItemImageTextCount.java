/*
 * Adds a count badge to the image-and-text row by inflating a layout that also holds
 * textViewCount.
 */
package com.test.conf.view.patchview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.test.conf.R;

/**
 * A PatchViewList row with a badge that shows a count (hidden at 0).
 */
public class PatchViewItemImageTextCount extends PatchViewItemImageText {
	TextView textViewCount;

	public PatchViewItemImageTextCount(Context context) {
		super(context, R.layout.patch_view_item_image_text_count);
		textViewCount = (TextView) findViewById(R.id.textViewCount);
	}

	public void refreshNbr(int count) {
		textViewCount.setText(String.valueOf(count));
		// The text is set even for zero or negative counts, but the badge only shows above zero.
		textViewCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
