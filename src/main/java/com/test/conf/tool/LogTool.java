/*
 * Writes error and debug lines to the Android log, always tagged with the app's package name. Each
 * line can carry an optional prefix, either a caller tag or the simple class name of an object.
 * Nothing is logged while App.CONTEXT is null. The debug calls also need SW_DEBUG, which is false
 * here, so they write nothing.
 */
package com.test.conf.tool;

import android.util.Log;

import com.test.conf.App;

public class LogTool {
    /**
     * Boolean to control debug message.
     */
    private static final boolean SW_DEBUG = false;

    public static void e(String string) {
        if (App.CONTEXT != null) {
            Log.e(App.CONTEXT.getPackageName(), string);
        }
    }

    /**
     * A null obj logs the bare string without any prefix.
     */
    public static void e(Object obj, String string) {
        if (App.CONTEXT != null) {
            if (obj != null) {
                Log.e(App.CONTEXT.getPackageName(),
                        obj.getClass().getSimpleName() + ":" + string);
            } else {
                Log.e(App.CONTEXT.getPackageName(), string);
            }
        }
    }

    public static void e(String tag, String string) {
        if (App.CONTEXT != null) {
            Log.e(App.CONTEXT.getPackageName(), tag + ":" + string);
        }
    }

    public static void d(String string) {
			if (App.CONTEXT != null && SW_DEBUG) {
            Log.d(App.CONTEXT.getPackageName(), string);
        }
    }

    public static void d(Object obj, String string) {
			if (App.CONTEXT != null && SW_DEBUG) {
            if (obj != null) {
                Log.d(App.CONTEXT.getPackageName(),
                        obj.getClass().getSimpleName() + ":" + string);
            } else {
                Log.d(App.CONTEXT.getPackageName(), string);
            }
        }
    }

    public static void d(String tag, String string) {
			if (App.CONTEXT != null && SW_DEBUG) {
            Log.d(App.CONTEXT.getPackageName(), tag + ":" + string);
        }
    }
}
