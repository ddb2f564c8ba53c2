/*
 * Drives each APICall method against a local ConferenceServer for conference 4. It checks both the
 * bean given to the listener and what DBCall then reads from the database. The server starts once
 * per class. Before each test it becomes the proxy again and the database is copied from the
 * assets. Each call reports through a Result, whose get runs the main looper until a callback
 * fires. Expected values come from the server's own rows, not from constants in the tests.
 */
package com.test.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.test.conf.activity.ServedTestBase;
import com.test.conf.api.all.AgendaBean;
import com.test.conf.api.all.AllBean;
import com.test.conf.api.all.ConferenceBean;
import com.test.conf.api.all.NewsDetailBean;
import com.test.conf.api.all.PageBean;
import com.test.conf.api.all.PosterBean;
import com.test.conf.api.all.VenueBean;
import com.test.conf.api.all.WifiUploadBean;
import com.test.conf.api.common.AbstractRequestListener;
import com.test.conf.api.exception.APIServerError;
import com.test.conf.common.BroadcastCenter;
import com.test.conf.data.AccountManager;
import com.test.conf.data.MyDate;
import com.test.conf.db.ConfSqlAdapterBaseClass;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.tool.FileUtility;

import conferenceserver.ConferenceServer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Every API path through APICall against the conference server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowViewToast.class)
public class APICallTest {
	/**
	 * Shared by every test; it is started and stopped once per class.
	 */
	private static ConferenceServer server;

	@BeforeClass
	public static void startServer() {
		server = ConferenceServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Set before every test, because anUnreachableServerGivesAFault points the proxy at a
		// stopped server and tests run in no fixed order.
		server.useAsProxy();
		FileUtility.CopyDBFromAssetToDBPath(App.CONTEXT, ConfSqlAdapterBaseClass.DB_NAME, ConfSqlAdapterBaseClass.DB_NAME, true);
	}

	/** Records the one result of a call; get() runs the main looper until it is there. */
	static class Result<T> extends AbstractRequestListener<T> {
		/**
		 * volatile so that a value written from the callback's thread is seen by the waiting loop
		 * in get.
		 */
		volatile Object got;

		@Override
		public void onComplete(T bean) {
			got = bean;
		}

		@Override
		public void onAPIServerError(APIServerError error) {
			got = error;
		}

		@Override
		public void onFault(Throwable fault) {
			got = fault;
		}

		Object get() {
			// Whichever callback fires first ends the wait; a later callback would only overwrite
			// got.
			ServedTestBase.waitFor(() -> got != null);
			return got;
		}

		@SuppressWarnings("unchecked")
		T bean() {
			Object o = get();
			// A fault fails the test with its own text as the message, rather than surfacing later
			// as a bad cast; the cast below is unchecked.
			assertFalse(String.valueOf(o), o instanceof Throwable);
			return (T) o;
		}
	}

	private static AtomicInteger countPosterChanged() {
		final AtomicInteger n = new AtomicInteger();
		// Counts every poster-changed broadcast from now on; the caller reads the counter after
		// the call has finished.
		BroadcastCenter.registerBroadcastPosterChanged(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				n.incrementAndGet();
			}
		});
		return n;
	}

	private static int rows(String table) throws Exception {
		// The row count of a server table for conference 4, used as the expected size of the
		// matching local list.
		return server.rows(table, 4).length();
	}

	private static Session mySession() {
		Session s = new Session();
		s.cid = 4;
		s.title = "My own session";
		s.starttime = new MyDate();
		s.endtime = new MyDate();
		// The returned session carries the sid given on insert, which the tests use to read it
		// back.
		return DBCall.insertACustomizedSession(s, null);
	}

	@Test
	public void allStoresTheServerTablesAndKeepsTheUsersSessions() throws Exception {
		Session mine = mySession();
		// A user's own session gets a negative sid, which keeps it apart from the server's
		// sessions.
		assertTrue(mine.sid < 0);
		AtomicInteger posterChanged = countPosterChanged();
		Result<AllBean> r = new Result<AllBean>();
		APICall.all(4, r);
		// bean() waits and fails on any fault; this test then checks only the database.
		r.bean();
		JSONObject conference = server.rows("conference", 4).getJSONObject(0);
		assertEquals(conference.getString("name"), DBCall.getConference().name);
		assertEquals(rows("poster"), DBCall.getPosters().size());
		assertEquals(rows("session"), DBCall.getAllSessions().size());
		assertEquals(rows("building"), DBCall.getAllBuildings().size());
		assertEquals(rows("socialmedia"), DBCall.getAllSocialMedias().size());
		assertEquals(rows("position"), DBCall.getAllPositions().size());
		assertNotNull(DBCall.getPage(4));
		assertEquals("My own session", DBCall.getSession(mine.sid).title);
		// Exactly one poster-changed broadcast is sent per full reload.
		assertEquals(1, posterChanged.get());
	}

	@Test
	public void conferenceStoresTheConference() throws Exception {
		Result<ConferenceBean> r = new Result<ConferenceBean>();
		APICall.conference(4, r);
		// The expected name is read from the server's first conference row.
		String name = server.rows("conference", 4).getJSONObject(0).getString("name");
		assertEquals(name, r.bean().conference.name);
		assertEquals(name, DBCall.getConference().name);
		assertEquals(rows("socialmedia"), DBCall.getAllSocialMedias().size());
	}

	@Test
	public void agendaReplacesTheServersSessionsOnly() throws Exception {
		Session mine = mySession();
		Result<AgendaBean> r = new Result<AgendaBean>();
		APICall.agenda(4, r);
		r.bean();
		JSONObject first = server.rows("session", 4).getJSONObject(0);
		// Session ids come from the server, so the first server row is found under its own sid.
		assertEquals(first.getString("title"), DBCall.getSession(first.getLong("sid")).title);
		// The local count equals the server's even with the user's session stored, so
		// getAllSessions leaves that session out, yet the next line still finds it.
		assertEquals(rows("session"), DBCall.getAllSessions().size());
		assertNotNull(DBCall.getSession(mine.sid));
	}

	@Test
	public void venueStoresBuildingsAndPlans() throws Exception {
		Result<VenueBean> r = new Result<VenueBean>();
		APICall.venue(4, r);
		r.bean();
		assertEquals(rows("building"), DBCall.getAllBuildings().size());
		long bid = server.rows("building", 4).getJSONObject(0).getLong("bid");
		assertFalse(DBCall.getFloorPlansInBuilding(bid).isEmpty());
		// a position keeps the fraction of its coordinate
		JSONObject entrance = server.rows("position", 4).getJSONObject(rows("position") - 1);
		// The delta is 0, so the stored x must equal the server's double exactly.
		assertEquals(entrance.getDouble("x"), DBCall.getPosition(entrance.getLong("pid")).x, 0);
	}

	@Test
	public void pageStoresThePage() throws Exception {
		Result<PageBean> r = new Result<PageBean>();
		APICall.page(4, r);
		long pid = server.rows("page", 4).getJSONObject(0).getLong("pid");
		assertEquals(pid, r.bean().page.pid);
		assertEquals(pid, DBCall.getPage(4).pid);
	}

	@Test
	public void aSecurePictureLinkIsStoredAsItCame() throws Exception {
		JSONObject page = server.rows("page", 4).getJSONObject(0);
		String pic = page.getString("pic");
		// The change is made on the row the server answers from. The finally block puts the old
		// value back whatever the call does, so later tests see the original picture.
		page.put("pic", "https://images.example/page.png");
		try {
			Result<PageBean> r = new Result<PageBean>();
			APICall.page(4, r);
			r.bean();
		} finally {
			page.put("pic", pic);
		}
		// The link must come back character for character, not rewritten.
		assertEquals("https://images.example/page.png", DBCall.getPage(4).pic);
	}

	@Test
	public void newsDetailGivesOneNewsOrTheServersError() throws Exception {
		JSONObject news = server.rows("news", 4).getJSONObject(0);
		Result<NewsDetailBean> r = new Result<NewsDetailBean>();
		APICall.news_detail(4, news.getLong("nid"), r);
		assertEquals(news.getString("title"), r.bean().news.title);
		assertEquals(news.getString("title"), DBCall.getNews(news.getLong("nid")).title);

		Result<NewsDetailBean> unknown = new Result<NewsDetailBean>();
		// An nid the server holds no news for, so the call must end in onAPIServerError.
		APICall.news_detail(4, 99999, unknown);
		Object error = unknown.get();
		assertTrue(String.valueOf(error), error instanceof APIServerError);
		// Only the code's range is fixed here: anything above 3 passes.
		assertTrue(((APIServerError) error).code > 3);
	}

	@Test
	public void wifiUploadChecksTheAccountAndTheServerKeepsTheRows() throws Exception {
		JSONObject account = null;
		JSONArray accounts = server.rows("accounts", 4);
		// Keeps the last account whose can_upload is 1, since later matches overwrite earlier
		// ones.
		for (int i = 0; i < accounts.length(); i++)
			if (accounts.getJSONObject(i).getInt("can_upload") == 1)
				account = accounts.getJSONObject(i);
		long fpid = server.rows("floorplan", 4).getJSONObject(0).getLong("fpid");
		ArrayList<WifiPosition> positions = new ArrayList<WifiPosition>();
		// One position on the server's first floor plan, and below it one reading linked to that
		// position through wpid 1.
		positions.add(WifiPosition.parse(new JSONObject("{cid:4,wpid:1,fpid:" + fpid + ",x:10,y:20,ctime:1796115600}")));
		ArrayList<WifiData> datas = new ArrayList<WifiData>();
		datas.add(WifiData.parse(new JSONObject("{cid:4,wpid:1,bssid:'00:11:22:33:44:55',ssid:'conf',level:-50}")));
		int before = rows("wifiposition");

		// With a wrong password the server answers result 2 and stores nothing.
		AccountManager.setUploadPassword(account.getString("account"), "wrong");
		Result<WifiUploadBean> wrong = new Result<WifiUploadBean>();
		APICall.wifi_upload(4, datas, positions, wrong);
		assertEquals(2, wrong.bean().result);
		assertEquals(before, rows("wifiposition"));

		AccountManager.setUploadPassword(account.getString("account"), account.getString("password"));
		Result<WifiUploadBean> right = new Result<WifiUploadBean>();
		APICall.wifi_upload(4, datas, positions, right);
		// With the account's real password the result is 1 and exactly one position row is added.
		assertEquals(1, right.bean().result);
		assertEquals(before + 1, rows("wifiposition"));
	}

	@Test
	public void anUnreachableServerGivesAFault() throws Exception {
		// A second server is started only to take over the proxy setting, then stopped, so the
		// call finds nothing listening.
		ConferenceServer gone = ConferenceServer.start();
		gone.useAsProxy();
		gone.stop();
		Result<PosterBean> r = new Result<PosterBean>();
		APICall.poster(4, r);
		Object fault = r.get();
		// A network failure arrives through onFault as a plain Throwable, not as a server error.
		assertTrue(String.valueOf(fault), fault instanceof Throwable && !(fault instanceof APIServerError));
		APICall.showUIMsg("Fail", (Throwable) fault);
		// showUIMsg puts the given text and a colon before the fault in the toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fail: "));
	}
}
