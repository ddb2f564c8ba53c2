/*
 * Gives map screens the same frame as MyBaseActivity: the layout is inflated under the TitleBar
 * inside activity_my_base, and the title is mirrored into the bar.
 */
package com.test.conf.activity.base;

import android.view.View;

import com.google.android.maps.MapActivity;
import com.test.conf.R;

/**
 * The title bar of MyBaseActivity (activity_title above the content) for screens with a map.
 */
public abstract class MyMapBaseActivity extends MapActivity {
	private TitleBar mTitleBar;
	private String mTabTag;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_my_base);
		mTitleBar = new TitleBar(this, layoutResID);
		// The bar exists only from this point on, so any earlier title reaches it here.
		setTitle(getTitle());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	public View addTitleBackButton() {
		return mTitleBar.addBackButton(this);
	}

	/**
	 * Only stores the tag, so it may be called before onCreate.
	 */
	public void setTabTag(String tabTag) {
		mTabTag = tabTag;
	}
}
