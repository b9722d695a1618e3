/*
 * Reads and writes string settings in one private preference file, with helpers that store the
 * access token and its expiry, the expiry kept as a numeric string.
 */
package vn.sysatix.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Save setting facebook login
 * 
 */
public class SettingFacebookManager implements IFacebookConstants {


    /**
     * Save setting facebook
     * 
     * @param mContext
     * @param mValue
     * @param mKey
     */
    public static void saveSetting(Context mContext, String mKey,
            String mValue) {
        // Mode 0 is the private mode, so only this app reads the file.
        SharedPreferences mSharedPreferences = mContext
                .getSharedPreferences(FB_SHARPREFS, 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mKey, mValue);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Get setting
     * @param mKey
     * */
    public static String getSetting(Context mContext, String mKey,
            String mDefValue) {
        SharedPreferences mSharedPreferences = mContext
                .getSharedPreferences(FB_SHARPREFS, 0);
        return mSharedPreferences.getString(mKey, mDefValue);
    }

    public static String getFBAccessToken(Context mContext) {
        return getSetting(mContext, KEY_ACCESS_TOKEN, "");
    }

    public static long getFBAccessExPrice(Context mContext) {
        // An absent expiry yields "0", hence 0; a stored value that is not a number makes
        // parseLong throw NumberFormatException.
        return Long.parseLong(getSetting(mContext, KEY_ACCESS_EXPRIRES, "0"));

    }

    public static void setFBAccessToken(Context mContext, String mValue) {
        saveSetting(mContext, KEY_ACCESS_TOKEN, mValue);
    }

    public static void setFBAccessExPrice(Context mContext, String mValue) {
        saveSetting(mContext, KEY_ACCESS_EXPRIRES, mValue);
    }

    public static void resetFacebookSetting(Context mContext) {
        // After this validateToken returns false, since the token is empty and the expiry parses
        // to 0.
        setFBAccessExPrice(mContext, "0");
        setFBAccessToken(mContext, "");
    }
}
