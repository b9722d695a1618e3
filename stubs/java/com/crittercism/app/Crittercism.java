// Stand-in for Crittercism's crash reporter (com.crittercism.app.Crittercism); reports nothing.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public final class Crittercism {
	private Crittercism() {
	}

	public static void init(Context context, String appId, JSONObject config) {
	}
}
