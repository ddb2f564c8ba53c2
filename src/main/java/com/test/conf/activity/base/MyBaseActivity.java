/*
 * Base activity that wraps every screen's layout in activity_my_base under a custom title bar.
 * setContentView puts that frame in place and lets TitleBar inflate the requested layout into it.
 * The title and the left, center and right title areas are reached through the TitleBar
 * afterwards, so these helpers need setContentView to have run first. A flag also records whether
 * switching screens should keep this one.
 */
package com.test.conf.activity.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.test.conf.R;

/**
 * The common base of the app's screens: a custom title bar (activity_title) above the content.
 */
public class MyBaseActivity extends Activity {
	/**
	 * Null until setContentView runs; the add methods below dereference it.
	 */
	private TitleBar mTitleBar;
	private boolean mNoFinishWhenSwitch = false;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_my_base);
		mTitleBar = new TitleBar(this, layoutResID);
		// Copies the current title, such as one set earlier, into the new bar.
		setTitle(getTitle());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Before setContentView there is no bar, so only the window title changes.
		// Activity.setTitle(int) calls this method, so resource titles reach the bar too.
		if (mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	public View addTitleBackButton() {
		return mTitleBar.addBackButton(this);
	}

	public ImageView addTitleLeftImageView(int drawableRes) {
		return addTitleImageView(mTitleBar.linearLayoutTitleLeft, drawableRes);
	}

	public ImageView addTitleRightImageView(int drawableRes) {
		return addTitleImageView(mTitleBar.linearLayoutTitleRight, drawableRes);
	}

	/**
	 * A new image view goes after any views already in that area.
	 */
	private ImageView addTitleImageView(LinearLayout parent, int drawableRes) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(drawableRes);
		parent.addView(imageView);
		return imageView;
	}

	public void addTitleCenterView(View view) {
		mTitleBar.linearLayoutTitleCenter.addView(view);
	}

	/**
	 * Switching to another screen through SwitchActivityTool then keeps this one.
	 */
	public void setNoFinishWhenSwitch() {
		// Once set, the flag is never cleared in this class.
		mNoFinishWhenSwitch = true;
	}

	public boolean isNoFinishWhenSwitch() {
		return mNoFinishWhenSwitch;
	}
}
