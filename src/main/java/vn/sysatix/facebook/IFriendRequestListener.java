package vn.sysatix.facebook;

import java.util.ArrayList;

/**
 * 
 * Interface Listener for facebook friends
 * 
 * */
public interface IFriendRequestListener {
    
    /***
     * Request Completed
     * 
     * */
    public void onRequestComplete (ArrayList<FBFriendObject> mListFriends);
    
    /**
     * Request Error
     * 
     * */
    public void onRequestError (Exception e);

}
