package vn.sysatix.object;

import java.io.Serializable;

/**
 * A featured or most viewed article: just enough to show it and open it by id.
 */
public class NewsFeatured implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id, title, image;

	/**
	 * Not a News and has no equals, so two copies with one id stay distinct in lists.
	 */
	public NewsFeatured(String id, String title, String image) {
		this.id = id;
		this.title = title;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
