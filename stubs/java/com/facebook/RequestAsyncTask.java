// Stand-in for the Facebook SDK 3.x RequestAsyncTask.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends the request to the stand-in service at once; the callback comes later on the calling
 * thread's looper (or directly when that thread has none).
 */
public class RequestAsyncTask {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public RequestAsyncTask execute() {
		final Response response = request.run();
		final Request.Callback callback = request.getCallback();
		if (callback == null) {
			return this;
		}
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response);
			}
		};
		Looper looper = Looper.myLooper();
		if (looper != null) {
			new Handler(looper).post(deliver);
		} else {
			deliver.run();
		}
		return this;
	}
}
