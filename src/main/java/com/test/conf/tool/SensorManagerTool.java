/*
 * Registers itself for orientation sensor updates between start() and stop(), and passes the first
 * value of each event to the listener. mStarted records whether registration succeeded, so stop()
 * unregisters only what was registered. The listener may be set or replaced at any time, and
 * events that arrive with no listener set are dropped.
 */
package com.test.conf.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.test.conf.interfaces.SimpleInterface;

/**
 * Reports the compass angle (azimuth in degrees) from the orientation sensor while started.
 */
public class SensorManagerTool implements SensorEventListener {
	private SensorManager mSensorManager;
	private SimpleInterface<Float> mUpdateAngleListener = null;
	private boolean mStarted = false;

	public SensorManagerTool(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setUpdateAngleListener(SimpleInterface<Float> listener) {
		mUpdateAngleListener = listener;
	}

	/**
	 * A device without the sensor gives no angle.
	 */
	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor == null) {
			LogTool.d(this, "no orientation sensor");
			return;
		}
		// registerListener returns false when registration fails, and then stop() has nothing to
		// undo.
		mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		if (mStarted) {
			mSensorManager.unregisterListener(this);
			mStarted = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mUpdateAngleListener != null) {
			// For the orientation sensor, values[0] holds the azimuth in degrees.
			mUpdateAngleListener.CallFunction(event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
