// Stand-in for the Facebook SDK 3.x FacebookDialog (the native share dialog of the Facebook app).
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;

/**
 * As the SDK does, canPresentShareDialog answers true only when the Facebook app is installed,
 * i.e. when an activity answers the platform intent. With none (the default here) the callers
 * take their feed path (a Request to "me/feed"). When one is installed, present() posts the
 * values to the stand-in service as the Facebook app would, and starts the app's screen for a
 * result, which comes back through the screen's onActivityResult and UiLifecycleHelper.
 */
public class FacebookDialog {

	/** The intent of the Facebook app's platform screen. */
	public static final String PLATFORM_ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";
	private static final int REQUEST_CODE = 0xface;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Bundle values = new Bundle();

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setName(String name) {
			values.putString("name", name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			values.putString("description", description);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			values.putString("picture", picture);
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			values.putString("link", link);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, values);
		}
	}

	private final Activity activity;
	private final Bundle values;

	private FacebookDialog(Activity activity, Bundle values) {
		this.activity = activity;
		this.values = values;
	}

	public static boolean canPresentShareDialog(Context context,
			ShareDialogFeature... features) {
		return context.getPackageManager().resolveActivity(new Intent(PLATFORM_ACTION), 0) != null;
	}

	public PendingCall present() {
		Request.serve("me/feed", values, "POST");
		activity.startActivityForResult(new Intent(PLATFORM_ACTION), REQUEST_CODE);
		return new PendingCall();
	}
}
