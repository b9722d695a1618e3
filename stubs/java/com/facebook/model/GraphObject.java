// Stand-in for the Facebook SDK 3.x GraphObject.
package com.facebook.model;

import org.json.JSONObject;

/** A Graph API answer, e.g. {"id": ...} for a post. */
public interface GraphObject {

	Object getProperty(String name);

	JSONObject getInnerJSONObject();
}
