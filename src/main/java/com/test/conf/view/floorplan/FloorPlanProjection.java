/*
 * Holds the offset and scale that place the plan on screen and lets gestures change them:
 * moveByPixels pans and zoomAt zooms about a point. Each change calls the position listener so the
 * view can redraw. A motion runs as one Runnable reposted on a main-looper Handler. startMotion
 * replaces any pending step, clearMotion cancels it, and sendReMotionMessage requeues a step when
 * none is pending. mView must be set before a step can move anything.
 */
package com.test.conf.view.floorplan;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.test.conf.interfaces.SimpleCallBack;

/**
 * Maps floor plan coordinates (the plan bitmap's own pixels) to view pixels:
 * pixel = offset + position * scale. A motion set by the controller moves the plan point it holds
 * to the view centre in steps on the main looper.
 */
public class FloorPlanProjection {
	static final int MOTION_STEP_MS = 30;

	float mOffsetX = 0;
	float mOffsetY = 0;
	float mScale = 1;

	SimpleCallBack mOnPositionChangedListener = null;

	/**
	 * Bound to the main looper, so motion steps and their listener calls run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** plan point the motion brings to the view centre, or null when no motion runs */
	private PointF mMotionTarget = null;
	/** the view whose centre the motion aims at; set by the controller */
	View mView = null;

	private Runnable mMotionStep = new Runnable() {
		@Override
		public void run() {
			stepMotion();
		}
	};

	public Point toPixels(PointF pos, Point out) {
		return toPixels(pos.x, pos.y, out);
	}

	public Point toPixels(float x, float y, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = Math.round(mOffsetX + x * mScale);
		out.y = Math.round(mOffsetY + y * mScale);
		return out;
	}

	public PointF fromPixels(int x, int y) {
		// The inverse of toPixels, without rounding; it needs a non-zero scale.
		return new PointF((x - mOffsetX) / mScale, (y - mOffsetY) / mScale);
	}

	public void moveByPixels(int dx, int dy) {
		mOffsetX += dx;
		mOffsetY += dy;
		onChanged();
	}

	/**
	 * Scales a plan length to pixels; the offset does not apply to lengths.
	 */
	public int positionsToEquatorPixels(float positions) {
		return Math.round(positions * mScale);
	}

	public float getScale() {
		return mScale;
	}

	/**
	 * Scales by factor while the view pixel (px,py) keeps its plan point.
	 */
	public void zoomAt(float factor, float px, float py) {
		// Worked example: with factor 2, px 100 and offset 20, plan x 80 sits at pixel 100; the
		// new offset is 100 - 80 * 2 = -60, and -60 + 80 * 2 is still 100.
		mOffsetX = px - (px - mOffsetX) * factor;
		mOffsetY = py - (py - mOffsetY) * factor;
		mScale *= factor;
		onChanged();
	}

	public void setOnPositionChangedListener(SimpleCallBack listener) {
		mOnPositionChangedListener = listener;
	}

	/**
	 * Starts moving the plan point target to the view centre.
	 */
	public void startMotion(PointF target) {
		mMotionTarget = new PointF(target.x, target.y);
		// Removing first keeps a single chain of steps even when a motion is already running.
		mHandler.removeCallbacks(mMotionStep);
		mHandler.postDelayed(mMotionStep, MOTION_STEP_MS);
	}

	public void clearMotion() {
		mMotionTarget = null;
		mHandler.removeCallbacks(mMotionStep);
	}

	/**
	 * Called each frame: makes sure a running motion has its next step queued.
	 */
	public void sendReMotionMessage() {
		// hasCallbacks stops a second step from being queued while one is pending, so calling this
		// every frame does not speed the motion up.
		if (mMotionTarget != null && !mHandler.hasCallbacks(mMotionStep)) {
			mHandler.postDelayed(mMotionStep, MOTION_STEP_MS);
		}
	}

	/**
	 * Covers half the remaining distance each step and lands once it is under a pixel. Waits while
	 * the view has no size yet.
	 */
	private void stepMotion() {
		if (mMotionTarget == null) {
			return;
		}
		int width = mView == null ? 0 : mView.getWidth();
		int height = mView == null ? 0 : mView.getHeight();
		if (width > 0 && height > 0) {
			// This is the pixel distance from the target to the view centre. Example: width 200,
			// offset 0, scale 1, target x 40 gives dx 60, then 30, 15, 7.5 and so on, until it
			// drops under one pixel.
			float dx = width / 2f - (mOffsetX + mMotionTarget.x * mScale);
			float dy = height / 2f - (mOffsetY + mMotionTarget.y * mScale);
			// Once both distances are under a pixel, the rest is applied exactly and the motion
			// ends.
			if (Math.abs(dx) < 1 && Math.abs(dy) < 1) {
				mOffsetX += dx;
				mOffsetY += dy;
				mMotionTarget = null;
			} else {
				mOffsetX += dx / 2;
				mOffsetY += dy / 2;
			}
			onChanged();
		}
		// The step is reposted even when the view has no size yet, so the motion waits instead of
		// ending.
		if (mMotionTarget != null) {
			mHandler.postDelayed(mMotionStep, MOTION_STEP_MS);
		}
	}

	private void onChanged() {
		if (mOnPositionChangedListener != null) {
			mOnPositionChangedListener.CallFunction();
		}
	}
}
