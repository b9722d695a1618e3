// Stand-in for the old Facebook Android SDK's Util.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	private Util() {
	}

	/** Parses a Graph answer; an {"error": {...}} answer throws FacebookError. */
	public static JSONObject parseJson(String response) throws JSONException,
			FacebookError {
		// A bare true or false answer throws JSONException here; the SDK turns those answers into
		// an object or a FacebookError itself.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
