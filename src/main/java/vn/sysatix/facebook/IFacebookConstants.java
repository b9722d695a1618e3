/*
 * Shared keys for the preference file that holds the Facebook account data, plus the permission
 * list requested at login.
 */
package vn.sysatix.facebook;

/**
 * Interface Facebook constants
 * 
 * */
public interface IFacebookConstants {
    
    public final static String FB_SHARPREFS = "fb_sharprefs";
    public final static String KEY_IS_FB_ACCOUNT = "fb_account";
    public final static String KEY_FB_NAME = "fb_name";
    public final static String KEY_FB_ID = "fb_id";
    public final static String KEY_FB_EMAIL = "fb_email";
    /**
     * SettingFacebookManager stores the token and its expiry under these two keys, both as
     * strings.
     */
    public final static String KEY_ACCESS_TOKEN = "access_token";
    public final static String KEY_ACCESS_EXPRIRES = "access_expires";
    
    /**
     * Permissions to wall post & read friends
     * */
    public final static String[] PERMISSIONS = {"publish_stream"};

}
