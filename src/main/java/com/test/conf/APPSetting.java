/*
 * Holds the app's fixed build settings: the server address and the URLs built from it, the debug
 * switches, the version code, the timings for version checks and notices, and the
 * location-correction endpoints.
 */
package com.test.conf;

import com.test.conf.tool.AppVersionTool;

public class APPSetting
{
	public static final String SERVER_URL = "http://conference-server.example";
	/**
	 * The default image path is the server root itself.
	 */
	public static final String DEFAULT_IMG_PATH = SERVER_URL;
	public static final long CID = 4;
	
	public static final boolean DEBUG_LOG = false;
	
	public static final boolean DEBUG = false;
	public static final boolean DEBUG_DEEP = false;
	
    public static final int GET_VERSION_MIN_DURATION_MINUTES = 240;
	
	public static final int APP_VERSION = AppVersionTool.getAppVersionCode(1, 0, 0);
	public static final String getNewVersionDownloadUrl()
	{
		// The update package is fetched from a fixed file name under the server root.
		return SERVER_URL + "/vppc.apk";
	}
	public static final String getAppVersion()
	{
		return String.valueOf(APP_VERSION);
	}
	
	public static final boolean GPS_CORRECT_GPS_OPEN = true;
	
	/**
	 * The template carries literal [lon] and [lat] tokens in its query string.
	 */
	public static final String GPS_CORRECT_GPS_URL = "http://gps-correction.example/gps2mar.aspx?id=GPS_SERVICE_ID&lng=[lon]&lat=[lat]";
	public static final boolean GPS_CORRECT_NETWORK_OPEN = true;
	public static final String GPS_CORRECT_NETWORK_URL = "http://gps-correction.example/gps2mar.aspx?id=GPS_SERVICE_ID&lng=[lon]&lat=[lat]";
	/**
	 * Derived from the minutes value: 240 / 60f gives 4.0 hours.
	 */
	public static final float GET_VERSION_MIN_IGNORE_DURATION_HOURS = GET_VERSION_MIN_DURATION_MINUTES / 60f;
	
	public static final int FIRST_GET_NOTICE_COUNT_START_TIME_DAYS = 7;
	
	public static final int INDOOR_WIFI_DISTANCE_EACH_LEVEL = 1;
	
	/**
	 * Picks the duration from the DEBUG flag: 10 when it is on, 300 otherwise. With DEBUG false as
	 * set here, it returns 300.
	 */
	public static final int getServiceThreadDurationToCennectServer()
	{
		if (APPSetting.DEBUG)
		{
			return 10;
		}
		else
		{
			return 300;
		}
	}
}
