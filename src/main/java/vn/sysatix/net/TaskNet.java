package vn.sysatix.net;

import android.content.Context;
import android.os.AsyncTask;

import vn.sysatix.listener.IDownloadListener;

/**
 * Runs a listener's work: onPreExcute and onPostExcute on the UI thread, onDoInBackground on a
 * worker. A cancelled task gets no onPostExcute.
 */
public class TaskNet extends AsyncTask<Void, Void, Void> {

	private final IDownloadListener mListener;

	public TaskNet(Context context, IDownloadListener listener) {
		mListener = listener;
	}

	/** Runs at once in the pool, not queued behind other tasks (such as a long download). */
	public AsyncTask<Void, Void, Void> execute() {
		return executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the worker starts.
		mListener.onPreExcute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs on a worker thread, so the listener must not touch views here.
		mListener.onDoInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread once onDoInBackground has returned.
		mListener.onPostExcute();
	}
}
