// Stand-in for the old Facebook Android SDK's Facebook: login always succeeds as the stand-in
// user, and requests and the feed dialog go to the stand-in service in com.facebook.Request.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final String NO_TOKEN = "{\"error\":{\"type\":\"OAuthException\","
			+ "\"message\":\"An active access token must be used\"}}";

	private String accessToken;
	/** 0 means the token never expires. */
	private long accessExpires;

	/**
	 * The app id is ignored, so null is taken here, where the SDK constructor throws
	 * IllegalArgumentException.
	 */
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Logs in at once; the listener gets the token as the login dialog would give it. */
	public void authorize(Activity activity, String[] permissions,
			DialogListener listener) {
		accessToken = "standin-access-token";
		accessExpires = 0;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "0");
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String request(String graphPath) throws MalformedURLException,
			IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/** The raw JSON answer; without a valid session, the service's error. */
	public String request(String graphPath, Bundle parameters, String httpMethod) {
		return isSessionValid() ? Request.serve(graphPath, parameters, httpMethod)
				: NO_TOKEN;
	}

	/** The "feed" dialog posts at once, to the "to" friend's feed or else the user's own. */
	public void dialog(Context context, String action, Bundle parameters,
			DialogListener listener) {
		String to = parameters.getString("to");
		String answer = request((to != null ? to : "me") + "/" + action,
				parameters, "POST");
		try {
			Bundle values = new Bundle();
			values.putString("post_id", Util.parseJson(answer).getString("id"));
			listener.onComplete(values);
		} catch (FacebookError e) {
			listener.onFacebookError(e);
		} catch (JSONException e) {
			listener.onError(new DialogError(e.getMessage()));
		}
	}
}
