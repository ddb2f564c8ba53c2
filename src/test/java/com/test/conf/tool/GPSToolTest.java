/*
 * Tests GPSTool's location correction and its prompt to open the GPS settings. correct starts a
 * local HTTP server that answers every request with a fixed body, makes it the JVM's HTTP proxy so
 * the correction request reaches it, and passes a fix to getCorrectLocation. The replies are a
 * longitude, a latitude and a third field, separated by commas. The server and the proxy
 * properties are removed in every case, so no other test is routed through a stopped server.
 */
package com.test.conf.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.test.conf.App;
import com.test.conf.ShadowViewToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GPSToolTest {
	/** getCorrectLocation of a fix, the correction service (reached as the proxy) answering with reply. */
	private static Location correct(String provider, String reply) throws Exception {
		// sendResponseHeaders needs the length in bytes, so the reply is encoded before the server
		// starts.
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port, which is read back through getAddress for the
		// proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// http.proxyHost and http.proxyPort are the JVM's standard proxy properties for plain
		// HTTP. Every such request goes to the local server, whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Location fix = new Location(provider);
			fix.setLongitude(116.30);
			fix.setLatitude(39.99);
			fix.setAccuracy(25);
			return GPSTool.getCorrectLocation(fix);
		} finally {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void theCorrectionReplyGivesTheFixAtTheRepliedLongitudeAndLatitude() throws Exception {
		// The replied longitude and latitude replace those of the fix. The accuracy of 25 and the
		// provider are carried over.
		Location corrected = correct(LocationManager.GPS_PROVIDER, "116.306084,39.991264,0");
		assertEquals(116.306084, corrected.getLongitude(), 1e-9);
		assertEquals(39.991264, corrected.getLatitude(), 1e-9);
		assertEquals(25f, corrected.getAccuracy(), 0f);
		assertEquals(LocationManager.GPS_PROVIDER, corrected.getProvider());

		// fullwidth commas are separators too
		corrected = correct(LocationManager.NETWORK_PROVIDER, "1.5\uFF0C2.5\uFF0C0");
		// The fullwidth separators split the reply into 1.5 and 2.5, just as ASCII commas do.
		assertEquals(1.5, corrected.getLongitude(), 0);
		assertEquals(2.5, corrected.getLatitude(), 0);

		// two separators are needed, numbers are needed, and only GPS and network fixes are corrected
		assertNull(correct(LocationManager.GPS_PROVIDER, "1.5,2.5"));
		assertNull(correct(LocationManager.GPS_PROVIDER, "east,north,0"));
		// A passive-provider fix gives null even with a well-formed reply.
		assertNull(correct(LocationManager.PASSIVE_PROVIDER, "1.5,2.5,0"));
	}

	@Test
	@Config(shadows = ShadowViewToast.class)
	public void withGpsOffTheUserIsSentToTheLocationSettings() {
		LocationManager manager = (LocationManager) App.CONTEXT.getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off on the shadowed manager, so openGPSSettings takes the path that sends
		// the user to the settings screen.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GPSTool.openGPSSettings(activity);
		// The next activity started is the system's location source settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
