package com.test.conf.activity.venue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.widget.TextView;

import com.test.conf.APICall;
import com.test.conf.App;
import com.test.conf.DBCall;
import com.test.conf.api.all.AllBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.data.AccountManager;
import com.test.conf.data.VenueCache;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.db.data.WifiData;
import com.test.conf.tool.FileUtility;

import conferenceserver.ConferenceServer;

import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The venue as the app has it after the launch: the database from the asset, then `all` from the
 * conference server stand-in.
 */
class VenueTestSupport
{
	static ConferenceServer server;

	static void loadVenue()
	{
		if (server == null)
		{
			server = ConferenceServer.start();
		}
		server.useAsProxy();
		FileUtility.CopyDBFromAssertToDBPath(App.CONTEXT, ConfSqlAdapterBaseClass.DB_NAME, ConfSqlAdapterBaseClass.DB_NAME, true);
		final Object[] got = { null };
		APICall.all(4, new AbstractRequestListener<AllBean>()
		{
			@Override
			public void onComplete(AllBean bean)
			{
				got[0] = bean;
			}

			@Override
			public void onAPIServerError(APIServerError error)
			{
				got[0] = error;
			}

			@Override
			public void onFault(Throwable fault)
			{
				got[0] = fault;
			}
		});
		idleUntil(() -> got[0] != null);
		assertTrue(String.valueOf(got[0]), got[0] instanceof AllBean);
		VenueCache.clearAllCache();
	}

	static ScanResult scan(String ssid, String bssid, int level)
	{
		return ShadowScanResult.newInstance(ssid, bssid, "", level, 2412);
	}

	/** Stores a wifi position on the ground floor with the levels of the networks a and b. */
	static void storeFingerprint(float x, float y, int levelA, int levelB)
	{
		WifiScanBatchData batch = new WifiScanBatchData(null, AccountManager.getCid(), new PointF(x, y), 1);
		batch.addWifiDataAverage(new WifiData(scan("conf-a", "02:00:00:00:00:01", levelA)));
		batch.addWifiDataAverage(new WifiData(scan("conf-b", "02:00:00:00:00:02", levelB)));
		assertTrue(DBCall.storeWifiResults(batch));
	}

	/** Runs the main looper while background work finishes. */
	static void idleUntil(BooleanSupplier done)
	{
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	static void idleFor(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
