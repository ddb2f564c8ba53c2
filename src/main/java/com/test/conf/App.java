/*
 * Publishes the application context through the static CONTEXT field once onCreate runs; DBCall
 * builds its table helpers from it.
 */
package com.test.conf;

import android.app.Application;
import android.content.Context;

public class App extends Application {
	/**
	 * The application context, set before any activity is built.
	 */
	public static Context CONTEXT;

	@Override
	public void onCreate() {
		super.onCreate();
		CONTEXT = getApplicationContext();
	}
}
