// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner: the stand-in service answers at
// once, so listeners are called directly on the calling thread.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void logout(Context context, RequestListener listener) {
		// Only the token is dropped; the SDK's logout also clears cookies, resets the expiry and
		// answers with the server's reply.
		facebook.setAccessToken(null);
		listener.onComplete("true", null);
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod,
			RequestListener listener, Object state) {
		listener.onComplete(facebook.request(graphPath, parameters, httpMethod), state);
	}
}
