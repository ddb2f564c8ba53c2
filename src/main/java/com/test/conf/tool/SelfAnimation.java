/*
 * Drives a custom per-frame callback through the Animation timing machinery without changing any
 * drawing. The caller builds it with a view and a start and end value, sets the apply listener,
 * then calls StartAnimation. Android then calls applyTransformation each frame, and the listener
 * turns the interpolated value into whatever change it makes to the view.
 */
package com.test.conf.tool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An Animation that changes no drawing: each frame it hands the current value between from and to
 * to its apply listener, which moves the view itself (e.g. scrolls it).
 */
public class SelfAnimation extends Animation {
	public interface SelfAnimationApplyListener {
		void applyTransformation(float fromSize, float targetSize, float currentSize, View view, SelfAnimation animation);
	}

	private View mView;
	private float mFromSize;
	private float mTargetSize;
	private SelfAnimationApplyListener mOnApplyListener = null;

	/**
	 * The int bounds are stored as floats so that frame values between them keep their fractions.
	 */
	public SelfAnimation(View view, int fromSize, int targetSize) {
		mView = view;
		mFromSize = fromSize;
		mTargetSize = targetSize;
	}

	public void setOnApplyListener(SelfAnimationApplyListener l) {
		mOnApplyListener = l;
	}

	public void StartAnimation() {
		mView.startAnimation(this);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mOnApplyListener != null) {
			// Linear blend of the bounds: from 0 to 200 at interpolatedTime 0.25 gives 0 + 200 ×
			// 0.25 = 50.
			float currentSize = mFromSize + (mTargetSize - mFromSize) * interpolatedTime;
			mOnApplyListener.applyTransformation(mFromSize, mTargetSize, currentSize, mView, this);
		}
	}
}
