/*
 * Extends News with the full HTML body, tags, link, parent category id and related articles, and
 * writes all of them into the JSON that the download stores read back. createDate and link are
 * inherited fields set here directly, because the News constructor it calls does not take them.
 */
package vn.sysatix.object;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A whole article: its HTML content, tags, parent category and the related articles.
 */
public class NewsDetails extends News {

	private static final long serialVersionUID = 1L;

	private String content, tag, categoryParentId;

	private ArrayList<News> listNews;

	public NewsDetails(String id, String title, String introText, String image, String createDate,
			String content, String categoryId, String tag, boolean isVideo, String categoryName,
			String type, String link, String categoryParentId, ArrayList<News> listNews) {
		super(id, title, introText, image, categoryId, isVideo, categoryName, type);
		this.createDate = createDate;
		this.content = content;
		this.tag = tag;
		this.link = link;
		this.categoryParentId = categoryParentId;
		this.listNews = listNews;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTag() {
		return tag;
	}

	public String getCategoryParentId() {
		return categoryParentId;
	}

	public ArrayList<News> getListNews() {
		return listNews;
	}

	public void setListNews(ArrayList<News> listNews) {
		this.listNews = listNews;
	}

	/** The News keys plus the ones DownloadManager.parseDataFile reads, except list_url. */
	@Override
	public JSONObject toJsonObject() {
		// Starting from the News object keeps the base keys and their rule of writing null as "".
		JSONObject json = super.toJsonObject();
		try {
			json.put("created", orEmpty(createDate));
			json.put("content", orEmpty(content));
			json.put("tags", orEmpty(tag));
			json.put("link", orEmpty(link));
			json.put("catparent_id", orEmpty(categoryParentId));
			JSONArray related = new JSONArray();
			// A null related list is written as an empty array, so the list_reference_article key
			// is always present.
			if (listNews != null) {
				for (News news : listNews) {
					// Each related article writes itself through its own toJsonObject, so a
					// NewsDetails among them would nest its own related list.
					related.put(news.toJsonObject());
				}
			}
			json.put("list_reference_article", related);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
