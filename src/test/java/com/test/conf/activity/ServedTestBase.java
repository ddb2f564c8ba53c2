/*
 * Sets up the Robolectric screen tests that need the conference server. Before each test it starts
 * a new ConferenceServer, routes the app's HTTP through it, and copies the asset database over the
 * app's database. After each test it stops that server. The static field always holds the server
 * of the running test. useNoServer and waitFor are static helpers that tests call to make requests
 * fail or to wait for background results.
 */
package com.test.conf.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.test.conf.App;
import com.test.conf.ShadowViewToast;
import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.tool.FileUtility;

import conferenceserver.ConferenceServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The screen tests' base: a fresh conference server stand-in as the proxy, the asset database
 * in place, and a wait that runs the main looper while the app's requests run on their threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public abstract class ServedTestBase {
	protected static ConferenceServer server;

	@Before
	public void startServerAndDatabase() {
		// The proxy can only be set once the server exists. The database is copied last, so every
		// test starts from the asset copy whatever an earlier test wrote.
		server = ConferenceServer.start();
		server.useAsProxy();
		FileUtility.CopyDBFromAssetToDBPath(App.CONTEXT, ConfSqlAdapterBaseClass.DB_NAME, ConfSqlAdapterBaseClass.DB_NAME, true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Points the proxy at a closed port: every request fails.
	 */
	public static void useNoServer() throws java.io.IOException {
		// Port 0 lets the system pick a free port. Closing the socket right away leaves that port
		// with no listener, so connections through the proxy are refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
	}

	/**
	 * The tests' one wait: runs the main looper, its clock moving on, until done holds or 20 s pass.
	 */
	public static void waitFor(BooleanSupplier done) {
		// The deadline is measured in wall time, not in the looper's clock, because the requests
		// run on real threads.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each round moves the main looper's clock on by 50 ms, so delayed posts also run. The
			// 10 ms sleep then gives the request threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test rather than ending the wait early.
				throw new AssertionError(e);
			}
		}
		// The condition is checked once more after the loop, so a result that arrives in the last
		// round still passes.
		assertTrue("timed out", done.getAsBoolean());
	}
}
