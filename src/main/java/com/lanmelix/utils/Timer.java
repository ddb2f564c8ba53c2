/*
 * Repeats a Runnable on the main thread. start() posts mTick after one interval, and each tick
 * runs the task and reposts itself while mRunning stays true. stop() clears the flag and removes
 * pending ticks, so a task that calls stop() from inside its own run is not rescheduled.
 */
package com.lanmelix.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its Runnable every interval on the main looper until stop().
 */
public class Timer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mInterval;
	private final Runnable mRunnable;
	private boolean mRunning = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				mRunnable.run();
				if (mRunning) {
					mHandler.postDelayed(this, mInterval);
				}
			}
		}
	};

	public Timer(int interval, Runnable runnable) {
		mInterval = interval;
		mRunnable = runnable;
	}

	public void start() {
		// Cancelling first keeps a restart from leaving two tick chains posted at once.
		stop();
		mRunning = true;
		mHandler.postDelayed(mTick, mInterval);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}
}
