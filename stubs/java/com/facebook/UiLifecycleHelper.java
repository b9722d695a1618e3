// Stand-in for the Facebook SDK 3.x UiLifecycleHelper.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Makes sure there is an active session and gives it the screen's callback; completes a tracked
 * share dialog call when a result comes back.
 */
public class UiLifecycleHelper {

	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getOrCreateActiveSession();
		if (callback != null) {
			session.addCallback(callback);
		}
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback dialogCallback) {
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		if (call != null && dialogCallback != null) {
			dialogCallback.onComplete(call, new Bundle());
		}
	}
}
