package vn.sysatix.object;

/**
 * The "about the app" text and its image URL.
 */
public class IntroObject {

	private String text, image;

	/**
	 * Both are stored as given, null included.
	 */
	public IntroObject(String text, String image) {
		this.text = text;
		this.image = image;
	}

	public String getText() {
		return text;
	}
}
