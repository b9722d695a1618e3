/*
 * Carries one push notification's type and message, with an optional id and branch, and turns them
 * into a JSONObject. The three constructors fill fields left to right, so any field not given
 * stays null.
 */
package vn.sysatix.object;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationObject {

	String pushType;

	String message;

	String nid;

	String branch;

	public NotificationObject(String pushType, String message) {
		this.pushType = pushType;
		this.message = message;
	}

	public NotificationObject(String pushType, String message, String nid) {
		this.pushType = pushType;
		this.message = message;
		this.nid = nid;
	}

	public NotificationObject(String pushType, String message, String nid, String branch) {
		this.pushType = pushType;
		this.message = message;
		this.nid = nid;
		this.branch = branch;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	/**
	 * Returns a new JSONObject with the keys push_type, message, nid and branch; org.json leaves
	 * out a key whose value is null, so an object built with two arguments yields only push_type
	 * and message.
	 */
	public JSONObject toJsonObject() {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("push_type", pushType);
			mJsonObject.put("message", message);
			mJsonObject.put("nid", nid);
			mJsonObject.put("branch", branch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject;
	}

}
