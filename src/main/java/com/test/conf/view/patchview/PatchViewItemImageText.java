/*
 * Inflates a layout into this LinearLayout and keeps its icon and text views for the setters to
 * fill.
 */
package com.test.conf.view.patchview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.conf.R;
import com.test.conf.view.WebImageView;

/**
 * A PatchViewList row: an icon (a drawable or a web image) and a text.
 */
public class PatchViewItemImageText extends LinearLayout {
	WebImageView webImageView;
	TextView textViewText;

	public PatchViewItemImageText(Context context) {
		this(context, R.layout.patch_view_item_image_text);
	}

	/**
	 * Subclasses pass their own layout. It must hold views with the ids webImageView and
	 * textViewText, or the setters hit a null view.
	 */
	protected PatchViewItemImageText(Context context, int layoutResID) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResID, this, true);
		webImageView = (WebImageView) findViewById(R.id.webImageView);
		textViewText = (TextView) findViewById(R.id.textViewText);
	}

	public void setText(String text) {
		textViewText.setText(text);
	}

	public void setText(int resID) {
		textViewText.setText(resID);
	}

	public void setImage(int resID) {
		webImageView.setImageResource(resID);
	}

	public void setImageUrl(String url) {
		webImageView.setNewImageSrc(url);
	}
}
