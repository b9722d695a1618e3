/*
 * Turns the feed dialog callbacks into IWallPostListener calls, reporting the post id on success
 * and both kinds of error to onPostError, and skipping calls when the listener is null.
 */
package vn.sysatix.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class WallPostDialogListener implements Facebook.DialogListener {

    /** Tag **/
    private final String TAG = WallPostDialogListener.class.getSimpleName();

    private IWallPostListener mWallPostListener;

    public WallPostDialogListener(IWallPostListener mWallPostListener) {
        this.mWallPostListener = mWallPostListener;
    }

    @Override
    public void onComplete(Bundle values) {
        final String postId = values.getString("post_id");
        // Without a post_id in the bundle the listener hears nothing; only a log line is written.
        if (postId != null) {
            Log.d(TAG, "Dialog Success! post_id=" + postId);
            if (mWallPostListener != null) {
                mWallPostListener.onWallPost(postId);
            }

        } else {
            Log.d(TAG, "No wall post made");
        }

    }

    @Override
    public void onFacebookError(FacebookError e) {
        if (mWallPostListener != null) {
            mWallPostListener.onPostError(e);
        }

    }

    @Override
    public void onError(DialogError e) {
        if (mWallPostListener != null) {
            mWallPostListener.onPostError(e);
        }
    }

    /**
     * Cancelling the dialog produces no callback either.
     */
    @Override
    public void onCancel() {
    }

}
