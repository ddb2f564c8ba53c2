package com.test.conf.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.location.Location;
import android.location.LocationManager;

import conferenceserver.ConferenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GPS correction at the service APPSetting names (the stand-in answers it). */
@RunWith(RobolectricTestRunner.class)
public class GPSToolTest
{
	private static Location at(String provider)
	{
		Location l = new Location(provider);
		l.setLongitude(116.397);
		l.setLatitude(39.909);
		l.setAccuracy(30);
		return l;
	}

	@Test
	public void gpsAndNetworkFixesAreCorrectedOthersAreNot()
	{
		ConferenceServer server = ConferenceServer.start();
		server.useAsProxy();
		try
		{
			Location corrected = GPSTool.getCorrectLocation(at(LocationManager.GPS_PROVIDER));
			assertNotNull(corrected);
			assertNotEquals(116.397, corrected.getLongitude(), 1e-5);
			assertEquals(116.397, corrected.getLongitude(), 0.02);
			assertEquals(30, corrected.getAccuracy(), 0);
			assertNotNull(GPSTool.getCorrectLocation(at(LocationManager.NETWORK_PROVIDER)));
			assertNull(GPSTool.getCorrectLocation(at(LocationManager.PASSIVE_PROVIDER)));
		}
		finally
		{
			server.stop();
		}
	}
}
