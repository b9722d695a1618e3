/*
 * Every method opens the same private preferences file through prefs, so all of them share one
 * store. Each save is a one-key edit that is committed synchronously on the calling thread. The
 * boolean result of commit is ignored.
 */
package vn.sysatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import vn.sysatix.constants.IKeyConstants;

/**
 * Settings of the app, kept in its private prefs file KEY_APP_SHARPREFS. Writes commit at once,
 * so the next read sees them.
 */
public class SharedPreferencesUtils implements IKeyConstants {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(KEY_APP_SHARPREFS, Context.MODE_PRIVATE);
	}

	public static void saveSetting(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getSetting(Context context, String key, String defValue) {
		// The default is returned only when the key is absent. A key stored with another type
		// makes the typed getters throw ClassCastException.
		return prefs(context).getString(key, defValue);
	}

	public static void saveIntSetting(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int getIntSetting(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveBooleanSetting(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanSetting(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}
}
