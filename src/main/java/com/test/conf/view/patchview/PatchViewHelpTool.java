/*
 * Adds a help button to the title bar and keeps one shared visibility flag. Each click flips the
 * flag, applies it to every registered PatchView and swaps the button image to match. init must
 * run before the first click, because onClick uses the button.
 */
package com.test.conf.view.patchview;

import android.view.View;
import android.widget.ImageView;

import com.test.conf.R;
import com.test.conf.activity.base.MyBaseActivity;

import java.util.ArrayList;

/**
 * One help button in the title bar that shows and hides the help of every added PatchView.
 */
public class PatchViewHelpTool implements View.OnClickListener {
	private ArrayList<PatchView> mPatchViews = new ArrayList<PatchView>();
	private ImageView mHelpButton;
	private boolean mHelpVisible = false;

	public void init(MyBaseActivity activity) {
		mHelpButton = activity.addTitleRightImageView(R.drawable.help_open);
		mHelpButton.setOnClickListener(this);
	}

	public void add(PatchView patchView) {
		mPatchViews.add(patchView);
	}

	@Override
	public void onClick(View v) {
		mHelpVisible = !mHelpVisible;
		for (PatchView patchView : mPatchViews) {
			patchView.setHelpVisible(mHelpVisible);
		}
		mHelpButton.setImageResource(mHelpVisible ? R.drawable.help_close : R.drawable.help_open);
	}
}
