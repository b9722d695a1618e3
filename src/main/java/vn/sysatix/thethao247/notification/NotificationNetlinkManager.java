/*
 * Keeps the device's list of received push notifications, newest first and capped at ten, stored
 * as a JSON array in a file named notification. Every change follows the same path:
 * getListCurrentNotification reads the file and parses it with parseStringNotification, the caller
 * edits the list, and saveListNotification serializes it back and records the size in shared
 * preferences. Utils.hasSDcard() decides on each read and each write whether the SD card or
 * internal memory is used.
 */
package vn.sysatix.thethao247.notification;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.sysatix.constants.IDownloadConstants;
import vn.sysatix.manager.PathManager;
import vn.sysatix.object.NotificationObject;
import vn.sysatix.utils.IOUtility;
import vn.sysatix.utils.SharedPreferencesUtils;
import vn.sysatix.utils.Utils;

public class NotificationNetlinkManager implements IDownloadConstants, NotificationConstant {

	public static void addNotification(Context mContext, NotificationObject mNotification) {
		ArrayList<NotificationObject> listCurrentNotification = getListCurrentNotification(mContext);

		// Inserting at index 0 keeps the list newest first.
		listCurrentNotification.add(0, mNotification);

		// Caps the list at ten: with ten stored, the add makes eleven and the last, oldest entry
		// is removed.
		if (listCurrentNotification.size() > 10) {
			listCurrentNotification.remove(listCurrentNotification.size() - 1);
		}

		SharedPreferencesUtils.saveIntSetting(mContext,	KEY_NOTIFICATION_SIZE, listCurrentNotification.size());
		saveListNotification(mContext, listCurrentNotification);
	}

	/**
	 * Returns true only when the stored list held an entry equal to mNotification by its equals
	 * method. ArrayList.remove drops only the first such entry, and the file is rewritten only in
	 * that case.
	 */
	public static boolean deleteNotification(Context mContext, NotificationObject mNotification) {
		boolean isExist = false;
		ArrayList<NotificationObject> listCurrentNotification = getListCurrentNotification(mContext);

		if (listCurrentNotification.contains(mNotification)) {
			isExist = true;

			listCurrentNotification.remove(mNotification);
			saveListNotification(mContext, listCurrentNotification);
		}

		return isExist;
	}

	/**
	 * Reads the SD-card file under the package's notification path when a card is present,
	 * otherwise the internal-memory file. The parse result is returned, and it is never null.
	 */
	public static ArrayList<NotificationObject> getListCurrentNotification(Context mContext) {
		String path = PathManager.getNotificationPath(mContext.getPackageName());
		String jString = Utils.hasSDcard() ? IOUtility.readStrFromSdcard(path + "/" + "notification")
				: IOUtility.readStrFromInternalMemory(mContext, "notification");
		return parseStringNotification(jString);
	}

	/**
	 * A null list is ignored, and an empty one is written as [] with size 0. Entries are
	 * serialized through their own toJsonObject in list order, so the stored order matches the
	 * in-memory order.
	 */
	public static void saveListNotification(Context mContext, ArrayList<NotificationObject> listNotification) {
		if (listNotification == null) {
			return;
		}

		JSONArray mJsonArray = new JSONArray();
		int pushNotifSize = listNotification.size();

		SharedPreferencesUtils.saveIntSetting(mContext, KEY_NOTIFICATION_SIZE, pushNotifSize);
		for (int i = 0; i < pushNotifSize; i++) {
			mJsonArray.put(listNotification.get(i).toJsonObject());
		}

		String jString = mJsonArray.toString();

		if (Utils.hasSDcard()) {
			IOUtility.writeStrToSdCard(jString, PathManager.getRootDir(), "notification");
		} else {
			IOUtility.writeStrToInternalMemory(mContext, jString, "notification");
		}
	}

	/*
	 * PARSE NOTIFICATION
	 */
	public static ArrayList<NotificationObject> parseStringNotification(String jsonString) {
		ArrayList<NotificationObject> listNotification = new ArrayList<NotificationObject>();

		if (jsonString != null && jsonString.length() > 0) {
			if (jsonString != null && jsonString.length() > 0) {
				// Each element needs push_type, message, nid and branch, and getString throws on a
				// missing key. The catch then returns only the entries parsed before the failing
				// one, and null or empty input gives an empty list.
				try {
					JSONArray data = new JSONArray(jsonString);
					for (int i = 0; i < data.length(); i++) {

						JSONObject notification = data.getJSONObject(i);

						String pushType = notification.getString(PUSH_TYPE);
						String message = notification.getString(PUSH_TYPE_MESSAGE);
						String nid = notification.getString("nid");
						String branch = notification.getString(PUSH_BRANCH);
						NotificationObject mNotification = new NotificationObject(pushType, message, nid, branch);
						listNotification.add(mNotification);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return listNotification;
	}
}
