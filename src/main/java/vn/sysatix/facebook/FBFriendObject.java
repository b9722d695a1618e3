package vn.sysatix.facebook;

/**
 * A Facebook friend: id and name.
 */
public class FBFriendObject {

	private String id, name;

	/**
	 * Stored as given, null included. There are no setters.
	 */
	public FBFriendObject(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
