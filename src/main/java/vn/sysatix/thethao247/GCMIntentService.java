/*
 * Handles Google Cloud Messaging events for the app. On registration it reports the registration
 * id to the app's server through ApiUtils and records success. On unregistration it asks the
 * server to drop this device. On a message it parses the "notify_data" JSON and, for news pushes,
 * stores the article target in the DataTheThao247 singleton. It then posts a system notification
 * whose tap target depends on the push type and on the singleton's live flag, broadcasts the
 * message through CommonUtilities, and records it with NotificationNetlinkManager.
 */
package vn.sysatix.thethao247;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

import vn.sysatix.net.ApiUtils;
import vn.sysatix.object.NotificationObject;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.notification.CommonUtilities;
import vn.sysatix.thethao247.notification.NotificationConstant;
import vn.sysatix.thethao247.notification.NotificationNetlinkManager;
import vn.sysatix.thethao247.slidingmenu.SlidingMenuActivity;
import vn.sysatix.utils.SharedPreferencesUtils;
import vn.sysatix.utils.Utils;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService implements NotificationConstant{

    public GCMIntentService() {
        // The string is handed to GCMBaseIntentService as the sender id this service registers
        // with.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	
		// Retries the server call up to MAX_ATTEMPTS times with no pause, stopping at the first
		// success; if every attempt fails, the device stays unmarked on the server and the id is
		// not saved.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			boolean isRegisted = ApiUtils.registerId(context, registrationId);
			if (isRegisted) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				// The id is persisted under "key_registed_id" only after the server has accepted
				// it.
				SharedPreferencesUtils.saveSetting(context, "key_registed_id", registrationId);
				break;
			}
		}

    }

    @Override
    protected void onUnregistered(final Context context, String registrationId) {
        // The server is contacted only if an earlier registration was marked successful; otherwise
        // nothing is sent.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
        	for (int i = 1; i <= 5; i++) {
        		// Removal is keyed by the device id from Utils rather than by the registrationId
        		// argument, and is tried a fixed five times.
        		boolean isRemoved = ApiUtils.unregisterId(GCMIntentService.this, Utils.getDeviceId(GCMIntentService.this));
    			if (isRemoved) {
    				GCMRegistrar.setRegisteredOnServer(context, false);
    				break;
    			}
    		}
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) { 	
    	Bundle bundle = intent.getExtras();
    	for (String key : bundle.keySet()) { 
    		}
    	// If the extra is missing, the message is silently ignored.
    	String data = bundle.getString("notify_data");
    	if (data != null){
    		try {
				JSONObject payload = new JSONObject(data);
				// The payload must hold a "data" object with push_type, title, nid and branch. Any
				// missing key makes getString throw, so the whole message is dropped, including
				// the addNotification record below.
				JSONObject objectData = payload.getJSONObject("data");
				
				String pushType = objectData.getString("push_type");					
				String message_content_other = objectData.getString("title");
				String nid = objectData.getString("nid");
				String branch = objectData.getString("branch");				
				
				NotificationObject mNotificationObject = new NotificationObject(pushType, message_content_other);
				mNotificationObject.setNid(nid);
				mNotificationObject.setBranch(branch);
				
				if (pushType != null) {
					if (pushType.equals("message")) {
						if (message_content_other != null) {
							generateNotification(context, pushType, message_content_other);
							CommonUtilities.displayMessage(context, pushType, message_content_other);
						}
					} else if (pushType.equals("news")) {
						if (message_content_other != null && nid != null) {
							// The article id, branch and flag are written to the singleton before
							// the notification is shown, so whichever activity opens can pick up
							// the target.
							DataTheThao247.getInstance().setNotificationId(nid);
							DataTheThao247.getInstance().setNotificationBranch(branch);
							DataTheThao247.getInstance().setIsPutNotification(true);
							generateNotification(context, pushType, message_content_other);
							CommonUtilities.displayMessage(context, pushType, message_content_other);
						}
					} else if (pushType.equals("update")) {
						if (message_content_other != null) {
							generateNotification(context, pushType, message_content_other);
							CommonUtilities.displayMessage(context, pushType, message_content_other);
						}
					}
				}
				
				// Each parsed message is recorded here, even one whose push_type matches none of
				// the three handled types and so gets no system notification.
				NotificationNetlinkManager.addNotification(context, mNotificationObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}					
    	}		
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to be created when a push message is received.
     *
     * @param context application's context.
     * @param pushType message push type of the notification
     * @param message message to be shown.
     */    
    private static void generateNotification(Context context, String pushType, String message) {
    	
    	if (pushType != null) {
    		int icon = R.drawable.ic_launcher;
        	long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            
            Notification notification = new Notification(icon, message, when);
            // ORs in the default sound while keeping any other defaults already set.
            notification.defaults |= Notification.DEFAULT_SOUND;
            String title = context.getString(R.string.app_name);
            
            
            // For news and message pushes, the tap opens SlidingMenuActivity if the singleton
            // reports the app is live, and MainActivity otherwise. onMessage only calls this
            // method with news, message or update, so the intent is always assigned.
            Intent notificationIntent = null;
            if (pushType.equals("news")) {
            	if(DataTheThao247.getInstance().getIsLive())
				{
            		notificationIntent = new Intent(context, SlidingMenuActivity.class);
            		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}				
                else
                {
                	notificationIntent = new Intent(context, MainActivity.class);	
            		notificationIntent.setAction(Intent.ACTION_MAIN);
                	// Only the news branch adds the launcher category and the
                	// "key_is_put_notification" extra. A message push launching MainActivity
                	// carries neither.
                	notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }                
                
                notificationIntent.putExtra("key_is_put_notification", true);
			} else if (pushType.equals("message")) {
				if(DataTheThao247.getInstance().getIsLive())
				{
					notificationIntent = new Intent(context, SlidingMenuActivity.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				else
                {
                	notificationIntent = new Intent(context, MainActivity.class);	
            		notificationIntent.setAction(Intent.ACTION_MAIN);
            		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
			}  else if (pushType.equals("update")) {
			    // open the app's store page
				notificationIntent = new Intent(context, ShowAppInMarketActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}  
            
            if (notification != null){
                // The request code is the fixed REQUEST_CODE and the flags are 0, so every
                // notification's PendingIntent is built from the same request code.
                PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE,
                        notificationIntent, 0);
                notification.setLatestEventInfo(context, title, message, contentIntent);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // A fixed notification id of 0 means each new push replaces the previous
                // notification instead of stacking. FLAG_AUTO_CANCEL removes it once tapped.
                notificationManager.notify(0, notification);
            }
		}
    }

}
