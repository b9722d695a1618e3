/*
 * Gives each error callback of AsyncFacebookRunner.RequestListener the same handling: the
 * exception's message goes to the error log under one tag, and the request state is ignored.
 * Subclasses still have to supply onComplete, and they can override any callback to handle an
 * error themselves.
 */
package vn.sysatix.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A request listener whose subclasses give only onComplete; the errors are logged.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	/**
	 * The four callbacks share this tag, so all their log lines can be filtered together.
	 */
	private static final String TAG = "BaseRequestListener";

	public void onIOException(IOException e, Object state) {
		Log.e(TAG, "IOException: " + e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, "FileNotFoundException: " + e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, "MalformedURLException: " + e.getMessage());
	}

	public void onFacebookError(FacebookError e, Object state) {
		Log.e(TAG, "FacebookError: " + e.getMessage());
	}
}
