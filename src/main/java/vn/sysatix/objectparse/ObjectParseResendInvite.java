/*
 * Groups two integer counts, shareArticle and readArticle, with a list of
 * ObjectParseInviteFriendId pairs.
 */
package vn.sysatix.objectparse;

import java.util.ArrayList;

public class ObjectParseResendInvite {

	private int shareArticle;

	private int readArticle;

	/**
	 * The list is stored and returned by reference, not copied, so changes a caller makes through
	 * getListInviteId show up here; it is null if null was passed in.
	 */
	private ArrayList<ObjectParseInviteFriendId> listInviteId;

	public ObjectParseResendInvite(int shareArticle, int readArticle, ArrayList<ObjectParseInviteFriendId> listInviteId) {
		this.shareArticle = shareArticle;
		this.readArticle = readArticle;
		this.listInviteId = listInviteId;
	}

	public int getShareArticle() {
		return shareArticle;
	}

	public void setShareArticle(int shareArticle) {
		this.shareArticle = shareArticle;
	}

	public int getReadArticle() {
		return readArticle;
	}

	public void setReadArticle(int readArticle) {
		this.readArticle = readArticle;
	}

	public ArrayList<ObjectParseInviteFriendId> getListInviteId() {
		return listInviteId;
	}

	public void setListInviteId(ArrayList<ObjectParseInviteFriendId> listInviteId) {
		this.listInviteId = listInviteId;
	}

}
