/*
 * Shows a default image and, while switching, cycles through a list of frame images at a fixed
 * interval. A Handler on the main looper drives the cycle, and mSwitching decides whether the next
 * frame is scheduled again. setDefaultResID should come before startSwitch, because startSwitch
 * does nothing without frames.
 */
package com.test.conf.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its default image, and cycles through frames while switching.
 */
public class SwitchImageView extends ImageView {
	private int mDefaultResID = 0;
	private int[] mFrames = null;
	private int mInterval = 1000;
	private int mFrameIndex = 0;
	private boolean mSwitching = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			if (mSwitching) {
				// The index wraps: with three frames it goes 0, 1, 2, 0, and so on.
				mFrameIndex = (mFrameIndex + 1) % mFrames.length;
				setImageResource(mFrames[mFrameIndex]);
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public SwitchImageView(Context context) {
		super(context);
	}

	public SwitchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultResID(int defaultResID, int[] frames, int interval) {
		mDefaultResID = defaultResID;
		mFrames = frames;
		mInterval = interval;
		// While switching, the new default waits until stopSwitch shows it; the new frames and
		// interval apply from the next tick.
		if (!mSwitching) {
			setImageResource(defaultResID);
		}
	}

	public void startSwitch() {
		if (mSwitching || mFrames == null || mFrames.length == 0) {
			return;
		}
		mSwitching = true;
		mFrameIndex = 0;
		setImageResource(mFrames[0]);
		// The first frame shows at once, and the second follows after one interval.
		mHandler.postDelayed(mNextFrame, mInterval);
	}

	public void stopSwitch() {
		mSwitching = false;
		mHandler.removeCallbacks(mNextFrame);
		// stopSwitch always shows the default image, even when no switching was running.
		setImageResource(mDefaultResID);
	}
}
