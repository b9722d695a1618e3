package vn.sysatix.objectparse;

/**
 * Status and message of a server answer; the parse objects add their own data.
 */
public class ObjectParseBase {

	/**
	 * Package-private, so the parse objects in this package can set status and message.
	 */
	int status;

	String message;

	/**
	 * Stored as given; a null message is kept.
	 */
	public ObjectParseBase(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
