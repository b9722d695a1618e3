package vn.sysatix.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a YouTube video in a WebView, from the embed page of the "id" extra, or from the "url"
 * extra when there is no id.
 */
public class VideoYouTubeActivity extends Activity {

	private static final String EMBED_URL = "https://www.youtube.com/embed/";

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The chrome client lets the page play HTML5 video; the view client keeps links in here.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);

		String id = getIntent().getStringExtra("id");
		// An empty id counts as missing and falls back to the url extra.
		mWebView.loadUrl(id != null && id.length() > 0 ? EMBED_URL + id : getIntent().getStringExtra("url"));
	}

	@Override
	protected void onPause() {
		// Pausing the WebView stops playback while the screen is hidden; it is resumed after
		// super.onResume.
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView; it must not be used after this.
		mWebView.destroy();
		super.onDestroy();
	}
}
