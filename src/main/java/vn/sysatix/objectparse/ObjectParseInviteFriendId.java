/*
 * Pairs two id strings, thisFbId and thatFbId, set together at construction; each can later be
 * replaced alone through its setter.
 */
package vn.sysatix.objectparse;

public class ObjectParseInviteFriendId {

	private String thisFbId;

	private String thatFbId;

	public ObjectParseInviteFriendId(String thisFbId, String thatFbId) {
		this.thisFbId = thisFbId;
		this.thatFbId = thatFbId;
	}

	public String getThisFbId() {
		return thisFbId;
	}

	public void setThisFbId(String thisFbId) {
		this.thisFbId = thisFbId;
	}

	public String getThatFbId() {
		return thatFbId;
	}

	public void setThatFbId(String thatFbId) {
		this.thatFbId = thatFbId;
	}

}
