/*
 * Holds four integer point counts: read, invite, share and a total. The total is stored as given
 * and never computed from the other three, so nothing here keeps it equal to their sum, and each
 * setter changes one count only.
 */
package vn.sysatix.objectparse;

public class ObjectParsePoint {

	int pointRead;

	int pointInvite;

	int pointShare;

	int pointTotal;

	public ObjectParsePoint(int pointRead, int pointInvite, int pointShare, int pointTotal) {
		this.pointRead = pointRead;
		this.pointInvite = pointInvite;
		this.pointShare = pointShare;
		this.pointTotal = pointTotal;
	}

	public int getPointRead() {
		return pointRead;
	}

	public void setPointRead(int pointRead) {
		this.pointRead = pointRead;
	}

	public int getPointInvite() {
		return pointInvite;
	}

	public void setPointInvite(int pointInvite) {
		this.pointInvite = pointInvite;
	}

	public int getPointShare() {
		return pointShare;
	}

	public void setPointShare(int pointShare) {
		this.pointShare = pointShare;
	}

	public int getPointTotal() {
		return pointTotal;
	}

	public void setPointTotal(int pointTotal) {
		this.pointTotal = pointTotal;
	}

}
