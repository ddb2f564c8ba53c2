// Stand-in for the conference server, which can't be had here (see the class comment below).
package conferenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the conference server (APPSetting.SERVER_URL, images.example and the GPS
 * correction host), for tests and the start runner. It answers every API path of APICall for one
 * data file, stubs/server/conference-data.json, computing each answer per request; it serves
 * plain placeholder PNGs for the image paths in that file and corrects GPS fixes from WGS-84 to
 * GCJ-02. The app reaches it unchanged through the JVM proxy setting ({@link #useAsProxy()}): a
 * proxy gets absolute URIs, so requests are routed by path, whatever the host.
 */
public class ConferenceServer {
	public static final String DATA_FILE = "stubs/server/conference-data.json";

	/** Error codes of the envelope; 1, 3 and -1 are the client's own. */
	static final int ERR_PARAM = 101, ERR_CID = 102, ERR_NID = 103;

	/** Tables without a cid column reach it through a parent: table, key, parent table. */
	private static final String[][] JOINS = {
		{ "sessiontemplatecontent", "sid", "session" }, { "item", "sid", "session" },
		{ "itemtemplatecontent", "sid", "session" }, { "sessiontemplatefields", "stid", "sessiontemplate" },
		{ "itemtemplatefields", "itid", "itemtemplate" }, { "floorplan", "bid", "building" },
		{ "room", "bid", "building" }, { "position", "fpid", "floorplan" } };
	private static final String[] AGENDA = { "session", "sessiontemplatecontent", "item", "itemtemplatecontent",
		"sessiontemplate", "sessiontemplatefields", "itemtemplate", "itemtemplatefields" };
	private static final String[] VENUE = { "building", "floorplan", "position", "room" };
	private static final List<String> PATHS = Arrays.asList("all", "poster", "conference", "agenda", "venue", "page",
		"news", "news_detail", "notification", "notification_count", "version", "wifi_upload");
	private static final String[] IMAGE_KEYS = { "pic", "piclow", "banner", "picurl" };

	private final JSONObject data;
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Set<String> floorPlanImages = new HashSet<String>();
	private HttpServer server;
	private ExecutorService executor;

	private ConferenceServer(JSONObject data) throws JSONException {
		this.data = data;
		for (String table : names(data)) {
			JSONArray rows = data.optJSONArray(table);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				for (String key : IMAGE_KEYS) {
					String path = imagePath(rows.getJSONObject(i).optString(key, ""));
					if (path != null) {
						images.put(path, null);
						if (table.equals("floorplan"))
							floorPlanImages.add(path);
					}
				}
			}
		}
	}

	/** Loads the data file and starts serving on 127.0.0.1 at a free port. */
	public static ConferenceServer start() {
		try {
			ConferenceServer cs = new ConferenceServer(new JSONObject(new String(
					Files.readAllBytes(findDataFile().toPath()), StandardCharsets.UTF_8)));
			cs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			cs.executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "conference-server");
				t.setDaemon(true);
				return t;
			});
			cs.server.setExecutor(cs.executor);
			cs.server.createContext("/", cs::handle);
			cs.server.start();
			return cs;
		} catch (Exception e) {
			throw new IllegalStateException("conference server stand-in: " + e, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Makes this JVM's plain-http connections (all the app's URLs) go through this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	/** The rows of a table for a conference, joined through parents as the API sends them. */
	public synchronized JSONArray rows(String table, long cid) throws JSONException {
		String[] join = null;
		for (String[] j : JOINS)
			if (j[0].equals(table))
				join = j;
		Set<Long> parents = new HashSet<Long>();
		if (join != null) {
			JSONArray p = rows(join[2], cid);
			for (int i = 0; i < p.length(); i++)
				parents.add(p.getJSONObject(i).getLong(join[1]));
		}
		JSONArray all = data.optJSONArray(table), out = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (join == null ? row.optLong("cid", -1) == cid : parents.contains(row.optLong(join[1], -1)))
				out.put(row);
		}
		return out;
	}

	private static File findDataFile() {
		List<File> starts = new ArrayList<File>();
		starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
		try {
			starts.add(new File(ConferenceServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception e) {
			// only the working directory is searched then
		}
		for (File dir : starts)
			for (; dir != null; dir = dir.getParentFile())
				if (new File(dir, DATA_FILE).isFile())
					return new File(dir, DATA_FILE);
		throw new IllegalStateException(DATA_FILE + " not found above " + starts);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (path.endsWith("/gps2mar.aspx")) {
				double[] p = wgs84ToGcj02(Double.parseDouble(params.get("lng")), Double.parseDouble(params.get("lat")));
				send(ex, 200, "text/plain; charset=utf-8", (p[0] + "," + p[1] + ",0").getBytes(StandardCharsets.UTF_8));
			} else if (images.containsKey(path)) {
				send(ex, 200, "image/png", image(path));
			} else {
				JSONObject answer;
				synchronized (this) {
					answer = api(path.substring(path.lastIndexOf('/') + 1), params);
				}
				if (answer == null)
					send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The envelope for an API path, or null for an unknown path. */
	private JSONObject api(String name, Map<String, String> params) throws JSONException {
		if (!PATHS.contains(name))
			return null;
		JSONObject answer = new JSONObject();
		try {
			JSONObject d = new JSONObject();
			long cid = number(params, "cid");
			if (rows("conference", cid).length() == 0)
				throw new ApiError(ERR_CID, "unknown cid " + cid);
			switch (name) {
			case "all":
				conference(d, cid);
				d.put("poster", sorted(rows("poster", cid)));
				groups(d, AGENDA, cid);
				groups(d, VENUE, cid);
				page(d, cid);
				break;
			case "conference": conference(d, cid); break;
			case "poster": d.put("poster", sorted(rows("poster", cid))); break;
			case "agenda": groups(d, AGENDA, cid); break;
			case "venue": groups(d, VENUE, cid); break;
			case "page": page(d, cid); break;
			case "news":
			case "notification":
				d.put(name, pageOf(rows(name, cid), params, name.equals("notification")));
				break;
			case "news_detail":
				long nid = number(params, "nid");
				JSONArray news = rows("news", cid);
				for (int i = 0; i < news.length(); i++)
					if (news.getJSONObject(i).getLong("nid") == nid)
						d.put("news", news.getJSONObject(i));
				if (!d.has("news"))
					throw new ApiError(ERR_NID, "unknown nid " + nid);
				break;
			case "notification_count":
				long time = number(params, "time"), count = 0;
				JSONArray rows = rows("notification", cid);
				for (int i = 0; i < rows.length(); i++)
					if (rows.getJSONObject(i).getLong("ctime") > time)
						count++;
				d.put("count", count);
				break;
			case "version":
				JSONObject v = data.getJSONObject("versions");
				d.put("lastest_version", versionCode(v.getString("latest")));
				d.put("oldest_version", versionCode(v.getString("oldest")));
				break;
			default: d.put("result", wifiUpload(cid, params)); // wifi_upload
			}
			answer.put("status", 0).put("version", data.optInt("revision")).put("data", d);
		} catch (ApiError e) {
			answer.put("status", 1).put("errcode", e.code).put("errmsg", e.getMessage());
		}
		return answer;
	}

	private void conference(JSONObject d, long cid) throws JSONException {
		d.put("conference", rows("conference", cid).getJSONObject(0));
		for (String t : new String[] { "socialmedia", "contact", "newsrss" })
			d.put(t, sorted(rows(t, cid)));
	}

	private void groups(JSONObject d, String[] tables, long cid) throws JSONException {
		for (String t : tables)
			d.put(t, rows(t, cid));
	}

	private void page(JSONObject d, long cid) throws JSONException {
		JSONArray pages = rows("page", cid);
		if (pages.length() > 0)
			d.put("page", pages.getJSONObject(0));
	}

	/** Newest first (ctime, then nid); page is 1-based, count defaults to 20, at most 100. */
	private JSONArray pageOf(JSONArray rows, Map<String, String> params, boolean unread) throws JSONException, ApiError {
		long page = params.containsKey("page") ? number(params, "page") : 1;
		long count = params.containsKey("count") ? number(params, "count") : 20;
		page = Math.min(Math.max(page, 1), 1000000);
		count = count < 1 ? 20 : Math.min(count, 100);
		List<JSONObject> list = list(rows);
		list.sort((a, b) -> a.optLong("ctime") != b.optLong("ctime") ? Long.compare(b.optLong("ctime"), a.optLong("ctime"))
				: Long.compare(b.optLong("nid"), a.optLong("nid")));
		JSONArray out = new JSONArray();
		for (long i = (page - 1) * count; i < Math.min(page * count, list.size()); i++) {
			JSONObject row = new JSONObject(list.get((int) i).toString());
			if (unread)
				row.put("read", 0);
			out.put(row);
		}
		return out;
	}

	/**
	 * 2: unknown account or wrong password; 3: no upload right for this cid; 4: bad data; 1: the
	 * positions and their readings are kept here with new wpids (rows("wifiposition", cid)).
	 */
	private int wifiUpload(long cid, Map<String, String> params) throws JSONException {
		JSONObject account = null;
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++)
			if (accounts.getJSONObject(i).getString("account").equals(params.get("account")))
				account = accounts.getJSONObject(i);
		if (account == null || !account.getString("password").equals(params.get("password")))
			return 2;
		if (account.optInt("can_upload") != 1 || account.optLong("cid") != cid)
			return 3;
		JSONArray positions, readings;
		Map<Long, Long> wpids = new HashMap<Long, Long>();
		Set<Long> fpids = new HashSet<Long>();
		JSONArray fps = rows("floorplan", cid);
		for (int i = 0; i < fps.length(); i++)
			fpids.add(fps.getJSONObject(i).getLong("fpid"));
		long next = 1;
		for (JSONObject p : list(data.getJSONArray("wifiposition")))
			next = Math.max(next, p.getLong("wpid") + 1);
		try {
			JSONObject upload = new JSONObject(params.get("data"));
			positions = upload.getJSONArray("wifiposition");
			readings = upload.getJSONArray("wifidata");
			if (positions.length() == 0 || readings.length() == 0)
				return 4;
			for (JSONObject p : list(positions)) {
				for (String key : new String[] { "x", "y", "ctime" })
					if (!(p.get(key) instanceof Number) || Double.isNaN(p.getDouble(key)))
						return 4;
				if (!fpids.contains(p.getLong("fpid")) || wpids.put(p.getLong("wpid"), next++) != null)
					return 4;
			}
			for (JSONObject r : list(readings))
				if (!wpids.containsKey(r.getLong("wpid")) || r.getString("bssid").isEmpty() || !(r.get("level") instanceof Number))
					return 4;
		} catch (Exception e) {
			return 4;
		}
		for (JSONObject p : list(positions))
			data.getJSONArray("wifiposition").put(new JSONObject().put("cid", cid).put("wpid", wpids.get(p.getLong("wpid")))
					.put("fpid", p.getLong("fpid")).put("x", p.getDouble("x")).put("y", p.getDouble("y")).put("ctime", p.getLong("ctime")));
		for (JSONObject r : list(readings))
			data.getJSONArray("wifidata").put(new JSONObject().put("cid", cid).put("wpid", wpids.get(r.getLong("wpid")))
					.put("bssid", r.getString("bssid")).put("ssid", r.optString("ssid")).put("level", r.getInt("level")));
		return 1;
	}

	/** "a.b.c" as AppVersionTool.getAppVersionCode counts it. */
	static int versionCode(String v) {
		String[] p = v.split("\\.");
		return (Integer.parseInt(p[0]) << 16) + (Integer.parseInt(p[1]) << 8) + Integer.parseInt(p[2]);
	}

	/** WGS-84 to GCJ-02 ("gps2mar"); points outside China are returned as they are. */
	static double[] wgs84ToGcj02(double lon, double lat) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new double[] { lon, lat };
		double a = 6378245.0, ee = 0.00669342162296594323, x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * Math.sqrt(magic)) * Math.PI);
		dLon = (dLon * 180.0) / (a / Math.sqrt(magic) * Math.cos(radLat) * Math.PI);
		return new double[] { lon + dLon, lat + dLat };
	}

	/** A data value as the path the app asks for (SQL.GetImageUrl), or null for no image. */
	private static String imagePath(String value) {
		if (value.isEmpty())
			return null;
		if (value.startsWith("http://"))
			value = value.substring(value.indexOf('/', 7) < 0 ? value.length() : value.indexOf('/', 7));
		return value.startsWith("/") ? value : "/" + value;
	}

	/** A plain solid-colour PNG, its colour taken from the path; floor plans are larger and pale. */
	private synchronized byte[] image(String path) throws IOException {
		if (images.get(path) != null)
			return images.get(path);
		boolean fp = floorPlanImages.contains(path);
		int w = fp ? 800 : 320, h = fp ? 600 : 160, rgb = fp ? 0xE0E0E0 | (path.hashCode() & 0x1F1F1F)
				: 0x404040 | (path.hashCode() & 0xBFBFBF);
		byte[] raw = new byte[(1 + 3 * w) * h];
		for (int i = 0; i < raw.length; i++) {
			int c = i % (1 + 3 * w);
			raw[i] = c == 0 ? 0 : (byte) (rgb >> (8 * (2 - (c - 1) % 3)));
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished())
			idat.write(buf, 0, deflater.deflate(buf));
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(png, "IHDR", new byte[] { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
				(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		images.put(path, png.toByteArray());
		return images.get(path);
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(body);
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(body.length);
		out.writeBytes(type);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form != null && !form.isEmpty())
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static long number(Map<String, String> params, String key) throws ApiError {
		try {
			return Long.parseLong(params.get(key).trim());
		} catch (Exception e) {
			throw new ApiError(ERR_PARAM, "bad or missing parameter: " + key);
		}
	}

	/** Rows in orderid order. */
	private static JSONArray sorted(JSONArray rows) throws JSONException {
		List<JSONObject> list = list(rows);
		list.sort((a, b) -> Long.compare(a.optLong("orderid"), b.optLong("orderid")));
		return new JSONArray(list);
	}

	private static List<JSONObject> list(JSONArray rows) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++)
			list.add(rows.getJSONObject(i));
		return list;
	}

	private static List<String> names(JSONObject o) {
		List<String> names = new ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();)
			names.add(it.next());
		return names;
	}

	private static class ApiError extends Exception {
		final int code;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
