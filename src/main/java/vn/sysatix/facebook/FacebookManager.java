/*
 * Wraps one Facebook session and its AsyncFacebookRunner behind a lazily created singleton, and
 * offers login, token reload from preferences, logout, feed dialogs, photo upload, and friend and
 * profile requests. The session, runner, singleton, friend list and login flag are static, so the
 * instance and the static authorizeCallback share them. getInstance must run first to create the
 * session; onDestroy clears the session, runner and singleton, and the next getInstance builds
 * them anew. Results come back through listener interfaces, except from getAllInfoProfileFB, which
 * blocks and returns its value.
 */
package vn.sysatix.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {

    /**
     * Returns the shared session, which is null after onDestroy until getInstance runs again.
     */
    public Facebook getFacebook() {
        return mFacebook;
    }

    public AsyncFacebookRunner getAsyncRunner() {
        return mAsyncRunner;
    }

    /** Tag **/
    private final String TAG = FacebookManager.class.getSimpleName();

    /** Singleton **/
    private static FacebookManager mSingletonFbMng = null;

    /** Facebook connect **/
    public static Facebook mFacebook = null;

    /** Face book runner **/
    private static AsyncFacebookRunner mAsyncRunner = null;
    /** List friend facebook **/
    private static ArrayList<FBFriendObject> mListFbFriendObjects = null;

    /** Is login or not **/
    private static boolean isLogin = false;

    /**
     * The flag is a plain stored value: loginFacebook does not change it, so it reflects only what
     * callers set, and onDestroy resets it to false.
     */
    public void setLogin(boolean isLoginLocal) {
        isLogin = isLoginLocal;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Returns the stored list as is; requestFriendInFB does not fill it, so it holds only what
     * setListFriendFB last stored, possibly null.
     */
    public ArrayList<FBFriendObject> getListFriendFBObjects() {
        return mListFbFriendObjects;
    }

    /**
     * Set list friend fb
     * 
     * @param List
     *            facebook friend
     * */
    public void setListFriendFB(ArrayList<FBFriendObject> mLisFriends) {
        FacebookManager.mListFbFriendObjects = mLisFriends;
    }

    /**
     * Constructor
     * 
     * @param fb
     *            app id
     * */
    protected FacebookManager(String mAppId) {
        // The session is rebuilt when either object is missing, so a construction that finds both
        // present keeps the existing session and ignores mAppId.
        if (mFacebook == null || mAsyncRunner == null) {
            FacebookManager.mFacebook = new Facebook(mAppId);
            mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        }
    }

    /**
     * Get instance singleton of FB manager
     * 
     * @param mAppId
     * 
     * */
    public static FacebookManager getInstance(String mAppId) {
        // Later calls return the cached instance and ignore mAppId; for example getInstance("a")
        // then getInstance("b") both use the session built for "a".
        if (mSingletonFbMng == null) {
            mSingletonFbMng = new FacebookManager(mAppId);
        }
        return mSingletonFbMng;
    }

    /**
     * Login facebook
     * 
     * @param mActivity
     * @param mPermissions
     * @param mLoginListener
     */
    public void loginFacebook(Activity mActivity, String[] mPermissions,
            ILoginListener mLoginListener) {
        if (mFacebook != null) {
            // With a valid session nothing happens and the listener gets no callback, so callers
            // waiting for onLogin should check the session first. When mFacebook is null only a
            // debug line is logged.
            if (!mFacebook.isSessionValid()) {
                Log.d(TAG, "-------->FB author");
                mFacebook.authorize(mActivity, mPermissions,
                        new LoginDialogListener(mLoginListener));
            } // End if is not session valid

        } else
            Log.d(TAG, "-------->FB has loggin");
    }

    /**
     * Siglesignon
     * 
     * @param mActivity
     * @param requestCode
     * @param resultCode
     * @param data
     * */
    public void checkSigleSignOn(Activity mActivity, int requestCode,
            int resultCode, Intent data) {
        if (mFacebook != null) {
            // Forwards the activity result so the authorize flow started in loginFacebook can
            // finish and reach LoginDialogListener; the caller passes the values from its own
            // onActivityResult.
            mFacebook.authorizeCallback(requestCode, resultCode, data);
        } else
            Log.d(TAG, "-------->FB not autosiglesignon");
    }

    /**
     * Check token is valid or not
     * 
     * @param mActivity
     * @return
     */
    public boolean validateToken(Activity mActivity) {
        String mAccessToken = SettingFacebookManager
                .getFBAccessToken(mActivity);
        long mAccessExprie = SettingFacebookManager.getFBAccessExPrice(mActivity);
        // Only checks that both values were stored: an empty token or a zero expiry, which are the
        // defaults and what resetFacebookSetting writes, gives false; the expiry is not compared
        // with the current time.
        return !mAccessToken.equals("") && mAccessExprie != 0;
    }

    /**
     * Get exprice & refesh token again from settings
     * 
     * @param mActivity
     * */
    public void onReloadToken(Activity mActivity) {
        String mAccessToken = SettingFacebookManager
                .getFBAccessToken(mActivity);
        // Empty or zero stored values are skipped so the session keeps whatever it already holds;
        // mFacebook must exist, so getInstance has to run before this.
        if (!mAccessToken.equals(""))
            mFacebook.setAccessToken(mAccessToken);
        long mAccessExprie = SettingFacebookManager.getFBAccessExPrice(mActivity);
        if (mAccessExprie != 0)
            mFacebook.setAccessExpires(mAccessExprie);
    }

    /**
     * Logout facebook
     * 
     * @param mActivity
     * */
    public void logoutFacebook(Activity mActivity) {
        if (mFacebook.isSessionValid()) {
            // A fresh runner on the same session performs the logout, and its outcome is only
            // logged by LogoutRequestListener; the login flag and the stored token stay untouched.
            AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
                    mFacebook);
            mAsyncRunner.logout(mActivity.getBaseContext(),
                    new LogoutRequestListener());
        }
    }

    /**
     * Postwall by facebook
     * 
     * @param mActivity
     * @param mDataPostObject
     * @param mWallPostListener
     * */
    public void postMyWall(Activity mActivity,
            DataPostObject mDataPostObject,
            IWallPostListener mWallPostListener) {
        if (mFacebook != null) {
            Bundle params = new Bundle();
            params.putString("caption",
                    mDataPostObject.getCaption());
            params.putString("description",
                    mDataPostObject.getDescription());
            params.putString("picture",
                    mDataPostObject.getUrlPicture());
            params.putString("name", mDataPostObject.getName());
            params.putString("link", mDataPostObject.getLink());

            // The "feed" dialog takes the bundle above; WallPostDialogListener reports the
            // resulting post id, or an error, to mWallPostListener.
            mFacebook.dialog(mActivity, "feed", params,
                    new WallPostDialogListener(mWallPostListener));

        }
    }

    /***
     * Post to friend wall
     * 
     * @param mActivity
     * @param mDataPostObject
     * @param mWallPostListener
     * 
     * */
    public void postToFriendWall(Activity mActivity,
            DataPostObject mDataPostObject,
            IWallPostListener mWallPostListener) {
        if (mFacebook != null) {
            Bundle params = new Bundle();
            params.putString("caption",
                    mDataPostObject.getCaption());
            params.putString("description",
                    mDataPostObject.getDescription());
            params.putString("picture",
                    mDataPostObject.getUrlPicture());
            params.putString("name", mDataPostObject.getName());
            params.putString("link", mDataPostObject.getLink());
            // The only difference from postMyWall is this "to" entry, which directs the dialog at
            // the friend whose id the post object carries.
            params.putString("to", mDataPostObject.getFriendId());
            mFacebook.dialog(mActivity, "feed", params,
                    new WallPostDialogListener(mWallPostListener));

        }
    }

    /**
     * 
     * Post image to wall
     * 
     * @param mContext
     * @param caption
     * @param data
     * @param mWallPostListener
     * */
    @SuppressWarnings("deprecation")
	public void postImageToWall(final Context mContext, String caption,
            byte[] data, final IWallPostListener mWallPostListener) {
        if (mFacebook != null) {
            Bundle params = new Bundle();
            params.putString("caption", caption);
            params.putByteArray("picture", data);
            // The image bytes travel as the "picture" entry alongside a "method" entry naming the
            // upload call, and the request below passes a null graph path.
            params.putString("method", "photos.upload");
            Log.d(TAG, "post image to wall");
            BaseRequestListener mBaseRequestListener = new BaseRequestListener() {

                @Override
                public void onComplete(String response, Object state) {
                    Log.d(TAG, "on complete");
                    // With a null context nothing reaches mWallPostListener, neither success nor
                    // error.
                    if (mContext != null) {
                        // Success is reported with an empty post id; an error answer goes to
                        // onPostError.
                        try {
                            Util.parseJson(response);
                            mWallPostListener.onWallPost("");
                        } catch (JSONException | FacebookError e) {
                            mWallPostListener.onPostError(e);
                        }
                    }

                }
            };
            // The request runs on the runner's background thread, so the listener above is called
            // off the UI thread.
            mAsyncRunner.request(null, params, "POST", mBaseRequestListener,
                    null);

        } // End if facebook has login
    }

    /**
     * Request friends in facebook and return to IFriendRequestListener
     * 
     * @param {@link IFriendRequestListener}
     * 
     */

    public void requestFriendInFB(
            IFriendRequestListener mIFriendRequestListener) {
        if (mAsyncRunner != null) {
            // The answer is parsed by FBFriendRequest and delivered to the given listener; when
            // the runner is null, as after onDestroy, the listener is never called.
            mAsyncRunner.request("me/friends", new FBFriendRequest(
                    mIFriendRequestListener));
        } // End if is not null
    }

    /**
     * Get profile me info
     * */
    public ProfileFBObject getAllInfoProfileFB() {
        try {
            // Facebook.request runs the network call on the calling thread and blocks until the
            // answer arrives.
            String mResponceGetProfile = mFacebook.request("me");
            Log.d(TAG, "--->ResponceGetProfile=" + mResponceGetProfile);
            JSONObject obj = Util.parseJson(mResponceGetProfile);
            String mStrName = obj.getString("name");
            String mStrFbId = obj.getString("id");
            // The profile is built from only "id" and "name", with an empty middle argument.
            return new ProfileFBObject(mStrFbId, "", mStrName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FacebookError e) {
            e.printStackTrace();
        }
        // Any of the four caught failures ends here, so null means the profile could not be
        // fetched or parsed.
        return null;
    }

    /**
     * Class output request logout
     * */
    private class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {
        /**
         * The logout answer is only logged; nothing is reported back to the caller of
         * logoutFacebook.
         */
        public void onComplete(String response, Object state) {
            Log.d(TAG, "-->ResponceLogOut=" + response);
        }

        public void onIOException(IOException e, Object state) {
            Log.d(TAG, "-->onIOException=" + e.getMessage());
            e.printStackTrace();
        }

        public void onFileNotFoundException(FileNotFoundException e,
                Object state) {
            Log.d(TAG, "-->onFileNotFoundException=" + e.getMessage());
            e.printStackTrace();
        }

        public void onMalformedURLException(MalformedURLException e,
                Object state) {
            Log.d(TAG, "-->onMalformedURLException=" + e.getMessage());
            e.printStackTrace();
        }

        public void onFacebookError(FacebookError e, Object state) {
            Log.d(TAG, "-->onFacebookError=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On Destroy Facebook Manager
     * */
    public void onDestroy() {
        // Clears the session, runner and singleton, but the stored friend list is kept; after
        // this, methods that use mFacebook without a null check need a new getInstance first.
        isLogin = false;

        if (mFacebook != null) {
            mFacebook = null;
        }
        if (mAsyncRunner != null) {
            mAsyncRunner = null;
        }

        if (mSingletonFbMng != null) {
            mSingletonFbMng = null;
        }

    }

    /**
     * Static twin of checkSigleSignOn that works without an instance; after onDestroy it does
     * nothing.
     */
    public static void authorizeCallback(int requestCode, int resultCode,
            Intent data) {
        if (mFacebook != null) {
            FacebookManager.mFacebook.authorizeCallback(requestCode,
                    resultCode, data);
        }

    }

}
