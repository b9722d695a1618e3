package vn.sysatix.facebook;

/**
 * The logged-in user's Facebook id, email and name.
 */
public class ProfileFBObject {

	private String fbId, email, name;

	/**
	 * Stored as given, null included. The fields cannot change later.
	 */
	public ProfileFBObject(String fbId, String email, String name) {
		this.fbId = fbId;
		this.email = email;
		this.name = name;
	}

	public String getFbId() {
		return fbId;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}
}
