package vn.sysatix.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request. Parameters are appended as given (callers encode their own values); the body
 * is kept as UTF-8 text, or null when the request fails.
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	/**
	 * 20 seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 20000;

	private final StringBuilder url;

	private String response;

	public RestClient(String url) {
		this.url = new StringBuilder(url);
	}

	/** Joined with '&'; a URL without '?' gets one. A null value is sent empty. */
	public void addParams(String name, String value) {
		// Only the first '?' counts. "a?x=1" becomes "a?x=1&k=v", while "a?" and "a?x=1&" get no
		// extra '&'.
		int q = url.indexOf("?");
		if (q < 0) {
			url.append('?');
		} else if (q < url.length() - 1 && url.charAt(url.length() - 1) != '&') {
			url.append('&');
		}
		url.append(name).append('=').append(value == null ? "" : value);
	}

	public void excute(RequestMethod method) throws UnsupportedEncodingException {
		excuteWithHttpUrlConnection(DEFAULT_TIMEOUT);
	}

	public void excuteWithHttpUrlConnection(int timeoutMs) {
		// Cleared first, so a failed request leaves null rather than the previous body.
		response = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// Decoded only after every byte is read, so a multi-byte character split across reads
			// stays whole.
			response = out.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, such as a bad URL, a timeout or an error status, is only logged, and
			// response stays null.
			Log.w("RestClient", url + ": " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public String getResponse() {
		return response;
	}
}
