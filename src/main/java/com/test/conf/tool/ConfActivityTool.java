package com.test.conf.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.test.conf.activity.message.NewsDetailActivity;

/**
 * Opens the app's screens with the extras they read. The caller stays open.
 */
public class ConfActivityTool
{
	// home and messages
	/**
	 * The news detail screen of news nid.
	 */
	public static void switchToANewsActivity(long nid, Activity activity)
	{
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra(NewsDetailActivity.KEY_NID, nid);
		activity.startActivity(intent);
	}

	/**
	 * Opens url in the browser.
	 */
	public static void switchToUrlPage(Activity activity, String url)
	{
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e)
		{
			LogTool.e("switchToUrlPage:" + url + ":" + e.getMessage());
		}
	}

	// agenda

	// venue indoor

}
