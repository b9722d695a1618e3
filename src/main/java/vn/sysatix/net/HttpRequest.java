/*
 * Sets up an Apache HttpClient in the constructor: an http scheme on port 80, connect and read
 * timeouts, the chosen protocol version, and a single-connection manager shared by the client. The
 * progress listener is only stored here.
 */
package vn.sysatix.net;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds an HTTP client with fixed timeouts and UTF-8 content charset.
 * 
 */

public class HttpRequest {

	private HTTPrequestListener mHTTPrequestListener = null;

	/**
	 * Milliseconds: 20000 is 20 s to open a connection, and TIMEOUT_SOCKET's 30000 is 30 s of
	 * silence while reading.
	 */
	private final int TIMEOUT_CONNECTION = 20000;
	private final int TIMEOUT_SOCKET = 30000;
	private SchemeRegistry mSchemeRegistry;
	private HttpParams mHttpParams;
	private SingleClientConnManager mSCCmgr;
	private HttpClient mHttpClient;

	public void setHTTPrequestListener(
			HTTPrequestListener hTTPrequestListener) {
		mHTTPrequestListener = hTTPrequestListener;
	}

	public HttpRequest(HttpVersion mHttpVersion) {

		mSchemeRegistry = new SchemeRegistry();
		mSchemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(mHttpParams, TIMEOUT_SOCKET);
		HttpProtocolParams.setVersion(mHttpParams, mHttpVersion);
		HttpProtocolParams.setContentCharset(mHttpParams, "UTF-8");

		// The order matters: the manager needs the params and registry, and the client needs the
		// manager and params. SingleClientConnManager keeps one connection, so one client should
		// not run requests from several threads at once.
		mSCCmgr = new SingleClientConnManager(mHttpParams, mSchemeRegistry);

		mHttpClient = new DefaultHttpClient(mSCCmgr, mHttpParams);
	}

	public HttpRequest() {
		// Defaults to HTTP/1.1.
		this(HttpVersion.HTTP_1_1);
	}

	public static interface HTTPrequestListener {
		void downloadProgress(int progress);
	}
}
