package com.test.conf.tool;

import android.app.Activity;

/**
 * Opens the app's screens with the extras they read. The caller stays open.
 */
public class ConfActivityTool
{
	// home and messages

	// agenda

	// venue indoor

}
