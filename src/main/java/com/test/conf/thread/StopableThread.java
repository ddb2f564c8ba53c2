/*
 * runNew must check mGoOn regularly. stopThread clears the flag and interrupts the thread, so a
 * blocking wait ends, and run catches the resulting InterruptedException. Like any Thread,
 * startThread can start it only once.
 */
package com.test.conf.thread;

/**
 * A thread whose work (runNew) can be asked to stop: it reads mGoOn.
 */
public abstract class StopableThread extends Thread {
	protected volatile boolean mGoOn = true;

	public abstract void runNew() throws InterruptedException;

	@Override
	public void run() {
		try {
			runNew();
		} catch (InterruptedException e) {
		}
	}

	public void startThread() {
		mGoOn = true;
		start();
	}

	public void stopThread() {
		mGoOn = false;
		interrupt();
	}

	public boolean isStopped() {
		return !mGoOn;
	}
}
