package vn.sysatix.object;

/**
 * An item of the daily news list, which also carries its date.
 */
public class NewsDaily extends News {

	private static final long serialVersionUID = 1L;

	public NewsDaily(String id, String title, String introText, String image, String categoryId,
			boolean isVideo, String categoryName, String type, String createDate) {
		super(id, title, introText, image, categoryId, isVideo, categoryName, type);
		// Set after super, because the list constructor of News takes no date.
		this.createDate = createDate;
	}
}
