/*
 * Adapts the dialog callbacks of the Facebook authorize flow to an ILoginListener, sending both
 * kinds of error to onLoginError and skipping every call when the listener is null.
 */
package vn.sysatix.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Login dialog listener interface implement listener login
 * <p>
 */
public class LoginDialogListener implements Facebook.DialogListener {

    private ILoginListener mLoginListener;

    public LoginDialogListener(ILoginListener mLoginListener) {
        this.mLoginListener = mLoginListener;
    }

    public void onComplete(Bundle values) {
        if (mLoginListener != null) {
            mLoginListener.onLogin();
        }
    }

    public void onFacebookError(FacebookError e) {
        if (mLoginListener != null) {
            mLoginListener.onLoginError(e);
        }
    }

    public void onError(DialogError e) {
        if (mLoginListener != null) {
            mLoginListener.onLoginError(e);
        }

    }

    /**
     * A cancelled login reaches the listener with no callback at all.
     */
    public void onCancel() {
    }
}
