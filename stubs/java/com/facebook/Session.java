// Stand-in for the Facebook SDK 3.x Session: one process-wide session that opens at once as the
// stand-in user and is granted every permission it asks for.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	/** The screens' callbacks (from UiLifecycleHelper), held weakly so a gone screen is let go. */
	private final Set<StatusCallback> callbacks = Collections
			.newSetFromMap(new WeakHashMap<StatusCallback, Boolean>());

	public static Session getActiveSession() {
		return activeSession;
	}

	/** As in the SDK; null leaves no active session, as before the first login. */
	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	static Session getOrCreateActiveSession() {
		if (activeSession == null) {
			activeSession = new Session();
		}
		return activeSession;
	}

	/**
	 * Opens the active session (the stand-in login always succeeds) and calls back once with its
	 * state, later on the main looper as the SDK posts it (so a screen that is coming back is
	 * resumed by then). The callback is not kept for later changes.
	 */
	public static Session openActiveSession(Activity activity,
			boolean allowLoginUI, final StatusCallback callback) {
		final Session session = getOrCreateActiveSession();
		// allowLoginUI is ignored, so the session opens even when it is false; the SDK then opens
		// only from a cached token and otherwise returns null.
		if (!session.isOpened()) {
			session.permissions.add("basic_info");
			session.setState(SessionState.OPENED);
		}
		if (callback != null) {
			final SessionState state = session.state;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(session, state, null);
				}
			});
		}
		return session;
	}

	void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED
				|| state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	/** Grants the permissions; the callbacks see OPENED_TOKEN_UPDATED. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Login never goes through an activity here, so there is no result to take. */
	public boolean onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}
