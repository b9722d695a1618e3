/*
 * Turns the asynchronous answer to a friends request into a list of FBFriendObject and hands it to
 * one IFriendRequestListener. The runner reports through these callbacks: onComplete parses the
 * JSON, while each failure callback, and any JSONException during parsing, goes to onRequestError.
 * Every call to the listener is skipped when it was constructed with null.
 */
package vn.sysatix.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBFriendRequest implements AsyncFacebookRunner.RequestListener {

    /** Tag **/
    private final String TAG = FBFriendRequest.class.getSimpleName();

    /** Facebook Friend Request Listener Interface **/
    private IFriendRequestListener mFriendRequestListener;

    /** Constants **/
    public final String NAME = "name";
    /**
     * Keys read from the answer: each entry of the "data" array must carry both "name" and "id" as
     * strings.
     */
    public final String ID = "id";
    public final String DATA = "data";

    /**
     * Constructor 
     * @param Friend Request Listener Interface
     * */
    public FBFriendRequest(IFriendRequestListener mFriendRequestListener) {
        this.mFriendRequestListener = mFriendRequestListener;
    }

    /**
     * Override function Request Listener<br/>
     * @param Response <br/>
     * @param Object data <br/>
     * */
    public void onComplete(final String response, final Object state) {
        try {
            Log.d("Facebook-Example-Friends Request",
                    "response.length(): " + response.length());

            Log.d("Facebook-Example-Friends Request", "Response: " + response);

            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws JSONException when "data" is missing or not an array, so such an
            // answer is reported as an error rather than as an empty list.
            JSONArray dataArray = jsonObject.getJSONArray(DATA);
            int lenghtData = dataArray != null ? dataArray.length() : 0;
            ArrayList<FBFriendObject> mListFbFriendObjects = null;
            // With an empty "data" array the list stays null, so the listener receives null, not
            // an empty list, when there are no friends.
            if (lenghtData > 0) {// There is data
                mListFbFriendObjects = new ArrayList<FBFriendObject>();
                String mName = "";
                String mId = "";
                FBFriendObject mFbFriendObject = null;
                // Loop to get all friend
                for (int i = 0; i < lenghtData; i++) {
                    JSONObject entry = dataArray.getJSONObject(i);
                    // getString throws if an entry lacks either key; one bad entry aborts the
                    // whole parse and no partial list is delivered.
                    mName = entry.getString(NAME);
                    mId = entry.getString(ID);
                    mFbFriendObject = new FBFriendObject(mId, mName);
                    mListFbFriendObjects.add(mFbFriendObject);
                }
            } // end if has data
            if (mFriendRequestListener != null) {
                mFriendRequestListener.onRequestComplete(mListFbFriendObjects);
            }

        } catch (JSONException e) {
            // The listener is told of the failure before the stack trace is printed; after an
            // error onRequestComplete is not called for this answer.
            Log.w("Facebook-Example", "JSON Error in response");
            if (mFriendRequestListener != null) {
                mFriendRequestListener.onRequestError(e);
            }
            e.printStackTrace();
        }
       
    }

    public void onIOException(final IOException e, final Object state) {
        if (mFriendRequestListener != null) {
            mFriendRequestListener.onRequestError(e);
        }
    }

    public void onFileNotFoundException(final FileNotFoundException e,
            final Object state) {
        if (mFriendRequestListener != null) {
            mFriendRequestListener.onRequestError(e);
        }
    }

    public void onMalformedURLException(final MalformedURLException e,
            final Object state) {
        if (mFriendRequestListener != null) {
            mFriendRequestListener.onRequestError(e);
        }

    }

    public void onFacebookError(final FacebookError e, final Object state) {
        Log.d(TAG, "----->FaceBookError=" + e.getMessage());
        if (mFriendRequestListener != null) {
            mFriendRequestListener.onRequestError(e);
        }
    }

}
