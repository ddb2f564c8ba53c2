package com.test.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.test.conf.api.all.AgendaBean;
import com.test.conf.api.all.AllBean;
import com.test.conf.api.all.ConferenceBean;
import com.test.conf.api.all.NewsBean;
import com.test.conf.api.all.NewsDetailBean;
import com.test.conf.api.all.NotificationCountBean;
import com.test.conf.api.all.NotificationsBean;
import com.test.conf.api.all.PageBean;
import com.test.conf.api.all.PosterBean;
import com.test.conf.api.all.VenueBean;
import com.test.conf.api.all.VersionBean;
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
import com.test.conf.tool.AppVersionTool;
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
		server.useAsProxy();
		FileUtility.CopyDBFromAssertToDBPath(App.CONTEXT, ConfSqlAdapterBaseClass.DB_NAME, ConfSqlAdapterBaseClass.DB_NAME, true);
	}

	/** Records the one result of a call; get() runs the main looper until it is there. */
	static class Result<T> extends AbstractRequestListener<T> {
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

		Object get() throws InterruptedException {
			for (int i = 0; got == null && i < 2000; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull("no result", got);
			return got;
		}

		@SuppressWarnings("unchecked")
		T bean() throws InterruptedException {
			Object o = get();
			assertFalse(String.valueOf(o), o instanceof Throwable);
			return (T) o;
		}
	}

	private static AtomicInteger count(final String action) {
		final AtomicInteger n = new AtomicInteger();
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				n.incrementAndGet();
			}
		};
		if (action.equals(BroadcastCenter.ACTION_POSTER_CHANGED))
			BroadcastCenter.registerBroadcastPosterChanged(r);
		else if (action.equals(BroadcastCenter.ACTION_NOTIFICATION_COUNT))
			BroadcastCenter.registerBroadcastNotificationCount(r);
		else
			BroadcastCenter.registerBroadcastVersion(r);
		return n;
	}

	private static int rows(String table) throws Exception {
		return server.rows(table, 4).length();
	}

	private static Session mySession() {
		Session s = new Session();
		s.cid = 4;
		s.title = "My own session";
		s.starttime = new MyDate();
		s.endtime = new MyDate();
		return DBCall.insertACustomizedSession(s, null);
	}

	@Test
	public void allStoresTheServerTablesAndKeepsTheUsersSessions() throws Exception {
		Session mine = mySession();
		assertTrue(mine.sid < 0);
		AtomicInteger posterChanged = count(BroadcastCenter.ACTION_POSTER_CHANGED);
		Result<AllBean> r = new Result<AllBean>();
		APICall.all(4, r);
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
		assertEquals(1, posterChanged.get());
	}

	@Test
	public void posterReplacesThePostersAndAnnouncesIt() throws Exception {
		AtomicInteger posterChanged = count(BroadcastCenter.ACTION_POSTER_CHANGED);
		Result<PosterBean> r = new Result<PosterBean>();
		APICall.poster(4, r);
		assertEquals(rows("poster"), r.bean().posters.size());
		assertEquals(rows("poster"), DBCall.getPosters().size());
		assertEquals(1, posterChanged.get());
	}

	@Test
	public void conferenceStoresTheConference() throws Exception {
		Result<ConferenceBean> r = new Result<ConferenceBean>();
		APICall.conference(4, r);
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
		assertEquals(first.getString("title"), DBCall.getSession(first.getLong("sid")).title);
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
	public void newsComesPageByPage() throws Exception {
		Result<NewsBean> r1 = new Result<NewsBean>();
		APICall.news(4, 1, 10, r1);
		NewsBean page1 = r1.bean();
		Result<NewsBean> r2 = new Result<NewsBean>();
		APICall.news(4, 2, 10, r2);
		NewsBean page2 = r2.bean();
		assertEquals(10, page1.news.size());
		assertEquals(rows("news") - 10, page2.news.size());
		assertNotEquals(page1.news.get(0).nid, page2.news.get(0).nid);
		assertTrue(page1.hasMoreData(page1.news, R.string.news_no_more, true));
		assertFalse(page2.hasMoreData(page2.news, R.string.news_no_more, false));
		assertNotNull(DBCall.getNews(page2.news.get(0).nid));
	}

	@Test
	public void newsDetailGivesOneNewsOrTheServersError() throws Exception {
		JSONObject news = server.rows("news", 4).getJSONObject(0);
		Result<NewsDetailBean> r = new Result<NewsDetailBean>();
		APICall.news_detail(4, news.getLong("nid"), r);
		assertEquals(news.getString("title"), r.bean().news.title);
		assertEquals(news.getString("title"), DBCall.getNews(news.getLong("nid")).title);

		Result<NewsDetailBean> unknown = new Result<NewsDetailBean>();
		APICall.news_detail(4, 99999, unknown);
		Object error = unknown.get();
		assertTrue(String.valueOf(error), error instanceof APIServerError);
		assertTrue(((APIServerError) error).code > 3);
	}

	@Test
	public void notificationStoresAPage() throws Exception {
		Result<NotificationsBean> r = new Result<NotificationsBean>();
		APICall.notification(4, 1, 5, r);
		NotificationsBean bean = r.bean();
		assertEquals(5, bean.notifications.size());
		assertNotNull(DBCall.getNotification(bean.notifications.get(4).nid));
	}

	@Test
	public void notificationCountCountsOnlyNewerOnesAndAnnouncesIt() throws Exception {
		AtomicInteger announced = count(BroadcastCenter.ACTION_NOTIFICATION_COUNT);
		Result<NotificationCountBean> all = new Result<NotificationCountBean>();
		APICall.notification_count(4, Long.MIN_VALUE, all);
		assertEquals(rows("notification"), all.bean().count);

		JSONArray rows = server.rows("notification", 4);
		long time = rows.getJSONObject(rows.length() / 2).getLong("ctime");
		int expected = 0;
		for (int i = 0; i < rows.length(); i++)
			expected += rows.getJSONObject(i).getLong("ctime") > time ? 1 : 0;
		Result<NotificationCountBean> newer = new Result<NotificationCountBean>();
		APICall.notification_count(4, time, newer);
		assertTrue(expected > 0 && expected < rows.length());
		assertEquals(expected, newer.bean().count);
		assertEquals(expected, NotificationCountBean.getGlobalCount());
		assertEquals(2, announced.get());
	}

	@Test
	public void versionGoesToAppVersionToolOnTheWorkerThread() throws Exception {
		AtomicInteger announced = count(BroadcastCenter.ACTION_VERSION);
		Result<VersionBean> r = new Result<VersionBean>();
		APICall.version_Thread(4, r).join(20000);
		VersionBean bean = r.bean();
		assertTrue(bean.lastest_version > APPSetting.APP_VERSION);
		assertEquals(AppVersionTool.getAppVersionForShow(bean.lastest_version), AppVersionTool.getLastestVersionString());
		assertEquals(1, announced.get());
	}

	@Test
	public void wifiUploadChecksTheAccountAndTheServerKeepsTheRows() throws Exception {
		JSONObject account = null;
		JSONArray accounts = server.rows("accounts", 4);
		for (int i = 0; i < accounts.length(); i++)
			if (accounts.getJSONObject(i).getInt("can_upload") == 1)
				account = accounts.getJSONObject(i);
		long fpid = server.rows("floorplan", 4).getJSONObject(0).getLong("fpid");
		ArrayList<WifiPosition> positions = new ArrayList<WifiPosition>();
		positions.add(WifiPosition.parse(new JSONObject("{cid:4,wpid:1,fpid:" + fpid + ",x:10,y:20,ctime:1796115600}")));
		ArrayList<WifiData> datas = new ArrayList<WifiData>();
		datas.add(WifiData.parse(new JSONObject("{cid:4,wpid:1,bssid:'00:11:22:33:44:55',ssid:'conf',level:-50}")));
		int before = rows("wifiposition");

		AccountManager.setUploadPassword(account.getString("account"), "wrong");
		Result<WifiUploadBean> wrong = new Result<WifiUploadBean>();
		APICall.wifi_upload(4, datas, positions, wrong);
		assertEquals(2, wrong.bean().result);
		assertEquals(before, rows("wifiposition"));

		AccountManager.setUploadPassword(account.getString("account"), account.getString("password"));
		Result<WifiUploadBean> right = new Result<WifiUploadBean>();
		APICall.wifi_upload(4, datas, positions, right);
		assertEquals(1, right.bean().result);
		assertEquals(before + 1, rows("wifiposition"));
	}

	@Test
	public void anUnreachableServerGivesAFault() throws Exception {
		ConferenceServer gone = ConferenceServer.start();
		gone.useAsProxy();
		gone.stop();
		Result<PosterBean> r = new Result<PosterBean>();
		APICall.poster(4, r);
		Object fault = r.get();
		assertTrue(String.valueOf(fault), fault instanceof Throwable && !(fault instanceof APIServerError));
		APICall.showUIMsg("Fail", (Throwable) fault);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fail: "));
	}
}
