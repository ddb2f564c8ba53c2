/*
 * Converts raw MotionEvents into three callbacks that the caller sets. Single-finger moves report
 * the pixel delta since the last point. A second down soon after a tap, and close to it, reports a
 * double click. Moves with two fingers down report the two fingers' old and new positions. The
 * state fields carry the gesture from one event to the next, so every event of a gesture must pass
 * through onTouchEvent in order; onTouchClear resets that state.
 */
package com.test.conf.view;

import android.graphics.Point;
import android.view.MotionEvent;

import com.test.conf.interfaces.SimpleInterface;

/**
 * Turns touch events into drags (the pixel delta of each move), double taps (the tap point) and
 * two finger moves ({last1, last2, new1, new2}).
 */
public class GestureTool {
	/**
	 * A double click needs the second down within 300 ms of the tap's up, and less than 40 px away
	 * on each axis.
	 */
	static final int DOUBLE_CLICK_MS = 300;
	static final int DOUBLE_CLICK_DISTANCE = 40;

	SimpleInterface<Point> mOnMoveListener = null;
	SimpleInterface<Point> mOnDoubleClickListener = null;
	SimpleInterface<Point[]> mOnTwoFingerListener = null;

	/**
	 * mLast is the previous single-finger point used for move deltas; null means no drag is in
	 * progress.
	 */
	private Point mLast = null;
	/**
	 * mDown is the start point of the current single-finger press. A second finger leaving sets it
	 * to null, so that press cannot count as a tap.
	 */
	private Point mDown = null;
	private Point[] mLastTwo = null;
	private long mLastUpTime = 0;
	private Point mLastUp = null;

	public void setOnMoveListener(SimpleInterface<Point> l) {
		mOnMoveListener = l;
	}

	public void setOnDoubleClickListener(SimpleInterface<Point> l) {
		mOnDoubleClickListener = l;
	}

	public void setOnTwoFingerListener(SimpleInterface<Point[]> l) {
		mOnTwoFingerListener = l;
	}

	/**
	 * Forgets the gesture in progress, e.g. when an overlay took the event.
	 */
	public void onTouchClear() {
		mLast = null;
		mDown = null;
		mLastTwo = null;
		mLastUp = null;
	}

	public void onTouchEvent(MotionEvent event) {
		Point point = new Point((int) event.getX(), (int) event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Example: a tap ends at (100,100) at time 1000, and a down at (120,110) at time 1250
			// is within 300 ms and 20 and 10 px, so it reports a double click.
			if (mLastUp != null && event.getEventTime() - mLastUpTime <= DOUBLE_CLICK_MS
					&& Math.abs(point.x - mLastUp.x) < DOUBLE_CLICK_DISTANCE
					&& Math.abs(point.y - mLastUp.y) < DOUBLE_CLICK_DISTANCE) {
				mLastUp = null;
				if (mOnDoubleClickListener != null) {
					mOnDoubleClickListener.CallFunction(point);
				}
			}
			mLast = point;
			mDown = point;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastTwo = getTwoPoints(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Two-finger reports need a pointer-down first; otherwise moves fall through to
			// dragging.
			if (mLastTwo != null && event.getPointerCount() >= 2) {
				Point[] two = getTwoPoints(event);
				if (mOnTwoFingerListener != null) {
					mOnTwoFingerListener.CallFunction(new Point[] { mLastTwo[0], mLastTwo[1], two[0], two[1] });
				}
				mLastTwo = two;
			} else if (mLast != null) {
				if (mOnMoveListener != null) {
					mOnMoveListener.CallFunction(new Point(point.x - mLast.x, point.y - mLast.y));
				}
				mLast = point;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger left on the screen goes on dragging
			mLastTwo = null;
			// When finger 0 lifts, finger 1 becomes the drag point, and any other lift leaves
			// finger 0.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLast = new Point((int) event.getX(index), (int) event.getY(index));
			mDown = null;
			break;
		case MotionEvent.ACTION_UP:
			// only a tap (an up near its down) counts towards a double click
			mLastUp = (mDown != null && Math.abs(point.x - mDown.x) < DOUBLE_CLICK_DISTANCE
					&& Math.abs(point.y - mDown.y) < DOUBLE_CLICK_DISTANCE) ? point : null;
			mLastUpTime = event.getEventTime();
			mLast = null;
			mLastTwo = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouchClear();
			break;
		}
	}

	private static Point[] getTwoPoints(MotionEvent event) {
		return new Point[] { new Point((int) event.getX(0), (int) event.getY(0)),
				new Point((int) event.getX(1), (int) event.getY(1)) };
	}
}
