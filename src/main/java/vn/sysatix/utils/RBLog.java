package vn.sysatix.utils;

import android.util.Log;

/**
 * Debug log that accepts a null message.
 */
public class RBLog {

	public static void d(String tag, String msg) {
		// String.valueOf turns null into "null", which Log.d accepts.
		Log.d(tag, String.valueOf(msg));
	}
}
