package vn.sysatix.object;

/**
 * One image of a saved article: the key that stands in the saved HTML and the image URL.
 */
public class ImageTagObject {

	private String key, value;

	/**
	 * Stored as given. Neither the key nor the URL is checked.
	 */
	public ImageTagObject(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
