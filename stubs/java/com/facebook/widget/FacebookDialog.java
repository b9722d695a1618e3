// Stand-in for the Facebook SDK 3.x FacebookDialog (the native share dialog of the Facebook app).
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * There is no Facebook app here, so canPresentShareDialog answers false and the callers take
 * their feed path (a Request to "me/feed"), which reaches the stand-in service.
 */
public class FacebookDialog {

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
	}

	/** The values would go to the Facebook app, which is never reached here. */
	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}

	public static boolean canPresentShareDialog(Context context,
			ShareDialogFeature... features) {
		return false;
	}

	public PendingCall present() {
		return new PendingCall();
	}
}
