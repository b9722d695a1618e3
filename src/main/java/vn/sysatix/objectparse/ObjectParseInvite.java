/*
 * Adds an ObjectParsePoint breakdown to the base status and message result; built with the
 * two-argument constructor, the point object stays null, so callers of getmObjectParsePoint must
 * check for it.
 */
package vn.sysatix.objectparse;

public class ObjectParseInvite extends ObjectParseBase {

	ObjectParsePoint mObjectParsePoint;

	public ObjectParseInvite(int status, String message) {
		super(status, message);
	}

	public ObjectParseInvite(int status, String message, ObjectParsePoint mObjectParsePoint) {
		super(status, message);
		this.mObjectParsePoint = mObjectParsePoint;
	}

	public ObjectParsePoint getmObjectParsePoint() {
		return mObjectParsePoint;
	}

	public void setmObjectParsePoint(ObjectParsePoint mObjectParsePoint) {
		this.mObjectParsePoint = mObjectParsePoint;
	}

}
