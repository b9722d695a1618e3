// Stand-in for the Facebook SDK 3.x Request; it also holds the stand-in Graph service, which the
// old com.facebook.android API uses as well.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	/** The stand-in user and friends. */
	public static final String USER_ID = "100000000000001";
	private static final String ME = "{\"id\":\"" + USER_ID
			+ "\",\"name\":\"Stand-in User\",\"email\":\"standin.user@example.com\"}";
	private static final String FRIENDS = "{\"data\":[{\"id\":\"100000000000002\",\"name\":\"Friend One\"},"
			+ "{\"id\":\"100000000000003\",\"name\":\"Friend Two\"}]}";

	private static final List<Bundle> POSTS = new ArrayList<Bundle>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}

	public RequestAsyncTask executeAsync() {
		// The request runs on the calling thread before this returns, where the SDK's
		// RequestAsyncTask runs it on a background thread.
		return new RequestAsyncTask(this).execute();
	}

	/** Answers as the service would: it needs an open session, and publish_actions to post. */
	Response run() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError(
					"An active access token must be used"));
		}
		if (httpMethod == HttpMethod.POST
				&& !session.getPermissions().contains("publish_actions")) {
			return new Response(null, new FacebookRequestError(
					"(#200) The user hasn't authorized the application to perform this action"));
		}
		try {
			final JSONObject json = new JSONObject(serve(graphPath, parameters,
					httpMethod.name()));
			return new Response(new GraphObject() {
				@Override
				public Object getProperty(String name) {
					return json.opt(name);
				}

				@Override
				public JSONObject getInnerJSONObject() {
					return json;
				}
			}, null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	/**
	 * Everything posted to the stand-in service, oldest first: a copy of the parameters plus
	 * "graph_path" (e.g. "me/feed", "<friend id>/feed", "me/photos"; null for an old REST call,
	 * whose "method" parameter names it).
	 */
	public static List<Bundle> getPosts() {
		return POSTS;
	}

	/**
	 * The stand-in Graph service: a POST is kept and answered {"id": ...}; "me" and "me/friends"
	 * answer the stand-in profile and friends.
	 */
	public static synchronized String serve(String graphPath, Bundle params,
			String httpMethod) {
		if ("POST".equals(httpMethod)) {
			Bundle post = params != null ? new Bundle(params) : new Bundle();
			post.putString("graph_path", graphPath);
			POSTS.add(post);
			return "{\"id\":\"" + USER_ID + "_" + POSTS.size() + "\"}";
		}
		if ("me".equals(graphPath)) {
			return ME;
		}
		if ("me/friends".equals(graphPath)) {
			return FRIENDS;
		}
		return "{}";
	}
}
