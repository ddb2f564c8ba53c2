/*
 * Runs HTTP requests for the API and file downloads through HttpURLConnection. connect builds a
 * GET with a query string, or a POST with a url-encoded body. readBody checks the status and
 * buffers the response, and copy moves bytes in 8 KB chunks with optional progress and cancel
 * hooks. API calls decode UTF-8 strings. apiPost builds a multipart body by hand when files are
 * attached. getBytesToFile streams to disk, accepts only status 200, and deletes the target file
 * on any outcome short of completion. Every path disconnects its connection in a finally block.
 */
package com.test.conf.tool;

import android.os.Bundle;

import com.test.conf.interfaces.DataInterface;
import com.test.conf.interfaces.SimpleInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP for the API and the downloads, on the JDK's HttpURLConnection. A status other than 2xx is
 * an IOException.
 */
public class UrlTool {
	/**
	 * The timeouts are in milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Marks where each multipart part starts and ends; part contents are not checked for it.
	 */
	private static final String BOUNDARY = "----confFormBoundary7MA4YWxkTrZu0gW";

	/** Progress of a download: totalLength is -1 when the server did not tell it. */
	public static class ProgressData {
		public int totalLength;
		public int currentLength;

		public ProgressData(int totalLength, int currentLength) {
			this.totalLength = totalLength;
			this.currentLength = currentLength;
		}
	}

	public static String apiGet(String url, Bundle params, String apiPath) throws IOException {
		LogTool.d("apiGet:" + apiPath + ":" + url);
		// apiPath is used only in the log line; the request goes to url alone.
		return new String(getBytes(url, params, "GET"), "UTF-8");
	}

	/**
	 * Sends params as a url-encoded form, or as multipart/form-data when there are files.
	 */
	public static String apiPost(String url, Bundle params, Map<String, File> uploadFiles) throws IOException {
		if (uploadFiles == null || uploadFiles.isEmpty()) {
			// Without files, the params are sent as an application/x-www-form-urlencoded POST.
			return new String(getBytes(url, params, "POST"), "UTF-8");
		}
		HttpURLConnection conn = openConnection(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (String key : params.keySet()) {
					// Each Bundle entry becomes a text part; its value is turned into text by
					// string concatenation.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
							+ "\"\r\n\r\n" + params.get(key) + "\r\n").getBytes("UTF-8"));
				}
			}
			for (Map.Entry<String, File> entry : uploadFiles.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(entry.getValue());
				try {
					// No progress, length or cancel hook is given here, so the whole file is
					// always copied.
					copy(in, out, null, -1, null);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter adds "--" after the boundary to end the body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// The body must be complete and closed before readBody asks for the response code.
			out.close();
			return new String(readBody(conn), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The raw body of url; params go into the query for GET and into a url-encoded form otherwise.
	 */
	public static byte[] getBytes(String url, Bundle params, String method) throws IOException {
		HttpURLConnection conn = connect(url, params, method);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Downloads url into filePath. onConnect gets the connection first (false stops); progress gets
	 * each chunk, then goOn is asked whether to go on. Returns true only when the whole file is
	 * written; otherwise the partial file is deleted.
	 */
	public static boolean getBytesToFile(String url, Bundle params, String filePath, String method,
			SimpleInterface<ProgressData> progress, DataInterface<Boolean> goOn,
			SimpleInterface<HttpURLConnection> onConnect) {
		File file = new File(filePath);
		HttpURLConnection conn = null;
		boolean result = false;
		try {
			conn = connect(url, params, method);
			// onConnect runs before the status is read; returning false still deletes filePath in
			// the finally block.
			if (onConnect != null && !onConnect.CallFunction(conn)) {
				return false;
			}
			// Only 200 is accepted here, while readBody accepts any 2xx.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogTool.e("getBytesToFile: HTTP " + conn.getResponseCode() + ":" + url);
				return false;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				// getContentLength gives -1 when the length is unknown, and that value reaches
				// ProgressData.totalLength unchanged.
				result = copy(in, out, progress, conn.getContentLength(), goOn);
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			LogTool.e("getBytesToFile:" + e + ":" + url);
			result = false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (!result) {
				// The delete targets the path, so a file already there before a failed call is
				// removed as well.
				file.delete();
			}
		}
		return result;
	}

	private static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static HttpURLConnection connect(String url, Bundle params, String method) throws IOException {
		String query = encode(params);
		// A null method means GET, and any method other than GET is sent as POST; for example,
		// "PUT" becomes a POST.
		boolean get = method == null || method.equalsIgnoreCase("GET");
		if (get && query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = openConnection(url);
		if (get) {
			conn.setRequestMethod("GET");
		} else {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The form body is written even when it is empty.
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}

	private static byte[] readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Example: 204 passes, while 304 or 404 throws, carrying the final URL in the message.
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + ": " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out, null, -1, null);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Returns false when goOn says stop.
	 */
	private static boolean copy(InputStream in, OutputStream out, SimpleInterface<ProgressData> progress,
			int total, DataInterface<Boolean> goOn) throws IOException {
		byte[] buffer = new byte[8192];
		int current = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			current += len;
			if (progress != null) {
				progress.CallFunction(new ProgressData(total, current));
			}
			// A null answer from goOn counts as stop, the same as false.
			if (goOn != null && !Boolean.TRUE.equals(goOn.CallFunction())) {
				return false;
			}
		}
		return true;
	}

	private static String encode(Bundle params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: key "a b" with value "x&y" encodes as "a+b=x%26y"; a null value becomes
				// an empty string.
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
