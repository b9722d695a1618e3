/*
 * Adds a point total to the base status and message result; the two-argument constructor leaves
 * pointTotal at its default of 0.
 */
package vn.sysatix.objectparse;

public class ObjectParseConvertPoint extends ObjectParseBase {

	int pointTotal;

	public ObjectParseConvertPoint(int status, String message) {
		super(status, message);
	}

	public ObjectParseConvertPoint(int status, String message, int pointTotal) {
		super(status, message);
		this.pointTotal = pointTotal;
	}

	public int getPointTotal() {
		return pointTotal;
	}

	public void setPointTotal(int pointTotal) {
		this.pointTotal = pointTotal;
	}

}
