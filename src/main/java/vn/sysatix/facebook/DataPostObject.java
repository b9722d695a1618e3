package vn.sysatix.facebook;

/**
 * The fields of a wall post; friendId is the target wall, or null for one's own.
 */
public class DataPostObject {

	/**
	 * Set once in the constructor, with no setters, so a post cannot change after it is built.
	 */
	private String caption, description, urlPicture, name, link, friendId;

	/**
	 * Stored as given, null included. A null friendId means one's own wall.
	 */
	public DataPostObject(String caption, String description, String urlPicture, String name,
			String link, String friendId) {
		this.caption = caption;
		this.description = description;
		this.urlPicture = urlPicture;
		this.name = name;
		this.link = link;
		this.friendId = friendId;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}

	public String getUrlPicture() {
		return urlPicture;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getFriendId() {
		return friendId;
	}
}
