package vn.sysatix.object;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One article of a list. Two News are equal when their ids are, so a fresh copy finds the stored
 * one in lists (bookmarks, downloads, duplicates).
 */
public class News implements Serializable {

	/**
	 * Changing this makes News objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so the subclasses set createDate and link directly.
	 */
	String id, title, introText, image, createDate, categoryId, categoryTitle, type, link;

	boolean isVideo;

	/** Loaded from the Sport247 source (set for articles opened from a notification). */
	boolean isSport247;

	/**
	 * List form: createDate and link stay null.
	 */
	public News(String id, String title, String introText, String image, String categoryId,
			boolean isVideo, String categoryName, String type) {
		this.id = id;
		this.title = title;
		this.introText = introText;
		this.image = image;
		this.categoryId = categoryId;
		this.isVideo = isVideo;
		this.categoryTitle = categoryName;
		this.type = type;
	}

	/**
	 * Form with a date and link: isVideo stays false and type null, so toJsonObject writes "0" and
	 * "".
	 */
	public News(String id, String title, String introText, String createDate, String categoryId,
			String categoryTitle, String image, String link) {
		this.id = id;
		this.title = title;
		this.introText = introText;
		this.createDate = createDate;
		this.categoryId = categoryId;
		this.categoryTitle = categoryTitle;
		this.image = image;
		this.link = link;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroText() {
		return introText;
	}

	public void setIntroText(String introText) {
		this.introText = introText;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/** The same label as getCategoryTitle. */
	public String getCategoryName() {
		return categoryTitle;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public String getType() {
		return type;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public boolean isSport247() {
		return isSport247;
	}

	public void setSport247(boolean isSport247) {
		this.isSport247 = isSport247;
	}

	/**
	 * The keys that BookmarkManager and DownloadManager read back. org.json drops a key put with a
	 * null value, and a missing key stops their parse, so null is written as "".
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("news_id", orEmpty(id));
			json.put("title", orEmpty(title));
			json.put("intro", orEmpty(introText));
			json.put("image", orEmpty(image));
			json.put("category_id", orEmpty(categoryId));
			json.put("category_name", orEmpty(categoryTitle));
			json.put("type", orEmpty(type));
			// Written as a "1"/"0" string, and read back by comparing with "1".
			json.put("is_video", isVideo ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof News)) {
			return false;
		}
		String otherId = ((News) o).id;
		// Two null ids are equal, so two News without an id match each other.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: the same id gives the same hash, and a null id gives 0.
		return id == null ? 0 : id.hashCode();
	}
}
