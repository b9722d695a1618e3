/*
 * Stores bookmarked News items as one JSON array string under a single key in a private
 * SharedPreferences file. Every read goes through getListCurrentBookmark, which parses that string
 * and caches the resulting list in a static field. saveArticle, deleteArticle and deleteAllArticle
 * each read the list, change it in place and write the whole array back through saveListArticle.
 * getSizeBookmark reports the size of the cached list, which is 0 before any read.
 */
package vn.sysatix.thethao247.bookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.sysatix.constants.INetConstants;
import vn.sysatix.object.News;

public class BookmarkManager implements IBookmarkConstants, INetConstants {
	private static final String APP_SHARPREFS = "bookmark_sharprefs"; // sharp
																		// preferences
																		// for
																		// bookmark
																		// feature
	private static final String KEY_BOOKMARK = "key_bookmark";
	/**
	 * Holds the list from the latest read. Because the save and delete methods change that same
	 * list object, their edits show in getSizeBookmark.
	 */
	private static ArrayList<News> listCurrentBookmark;

	public BookmarkManager() {
	}

	public static int saveArticle(Context mContext, News mArticle) {
		int returnValue;
		ArrayList<News> listArticle = getListCurrentBookmark(mContext);
		// Duplicate detection depends on News.equals. An article already present returns
		// BOOKMAR_ERROR_CONTAIN without writing to storage.
		if (listArticle.contains(mArticle)) {
			returnValue = BOOKMAR_ERROR_CONTAIN;
		} else {
			listArticle.add(mArticle);
			saveListArticle(mContext, listArticle);
			if (listArticle.size() > 0) {
				returnValue = BOOKMAR_SUCCESS;
			} else {
				returnValue = BOOKMAR_FAIL;
			}
		}
		return returnValue;
	}

	public static boolean isBookmark(Context mContext, String id) {
		ArrayList<News> listArticle = getListCurrentBookmark(mContext);
		boolean isContain = false;

		for (News article : listArticle) {
			String articleId = article.getId();
			// Matches by id string. Stored items with a null id are skipped, and a null id
			// argument matches nothing.
			if (articleId != null && article.getId().equals(id)) {
				isContain = true;
				break;
			}
		}

		return isContain;
	}

	public static boolean deleteArticle(Context mContext, News mArticle) {
		boolean returnValue;
		ArrayList<News> listArticle = getListCurrentBookmark(mContext);
		if (listArticle.contains(mArticle)) {
			listArticle.remove(mArticle);
			saveListArticle(mContext, listArticle);
			returnValue = true;
		} else {
			returnValue = false;
		}
		return returnValue;
	}

	public static void saveListArticle(Context mContext,
			ArrayList<News> listArticle) {
		// A null list leaves storage untouched, while an empty list writes "[]".
		if (listArticle == null)
			return;

		JSONArray mJsonArray = new JSONArray();
		for (int i = 0; i < listArticle.size(); i++) {
			mJsonArray.put(listArticle.get(i).toJsonObject());
		}

		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(APP_SHARPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		String json = mJsonArray.toString();
		Log.d("json", json);
		mEditor.putString(KEY_BOOKMARK, json);
		// commit writes synchronously, so a read that follows sees the new array.
		mEditor.commit();
	}

	public static ArrayList<News> getListCurrentBookmark(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(APP_SHARPREFS, Context.MODE_PRIVATE);
		// A missing key gives "", which parses to an empty list.
		String data = mSharedPreferences.getString(KEY_BOOKMARK, "");
		listCurrentBookmark = parseStringBookmark(data);
		return listCurrentBookmark;
	}

	public static int getSizeBookmark() {
		return listCurrentBookmark == null ? 0 : listCurrentBookmark.size();
	}

	public static ArrayList<News> parseStringBookmark(String jsonString) {
		ArrayList<News> listArticles = new ArrayList<News>();

		if (jsonString != null && jsonString.length() > 0) {
			if (jsonString == null || jsonString.length() <= 0) {
				return listArticles;
			}

			try {
				Log.d(BookmarkManager.class.getSimpleName(),
						"--->parseStringBookmark: " + jsonString);
				JSONArray data = new JSONArray(jsonString);
				for (int i = 0; i < data.length(); i++) {
					JSONObject newsItemJSON = data.getJSONObject(i);
					
					// getString throws if any of these keys is missing. The outer catch then stops
					// parsing and returns only the items read so far.
					String newsId = newsItemJSON.getString("news_id");
					String newsTitle = newsItemJSON.getString("title");
					String newsIntroText = newsItemJSON.getString("intro");
					String newsImage = newsItemJSON.getString("image");
					String categoryId = newsItemJSON.getString("category_id");
					
					 // is_video is optional: "1" gives true, any other value gives false, and a
					 // missing key leaves it true.
					 boolean newsIsVideo = true;
			            try {
			                if ("1".equals(newsItemJSON.getString("is_video"))) {
			                	newsIsVideo = true;
			                } else {
			                	newsIsVideo = false;
			                }
			            } catch (JSONException e) {
			            }
					
					String categoryName = newsItemJSON.getString("category_name");
					String type = newsItemJSON.getString("type");

					News newsItem = new News(newsId, newsTitle, newsIntroText,
							newsImage, categoryId, newsIsVideo, categoryName,
							type);
					listArticles.add(newsItem);
				}
			} catch (Exception e) {
				Log.e("parseStringBookmark", e.getMessage());
				e.printStackTrace();
			}
		}

		return listArticles;
	}

	public static void deleteAllArticle(Context mContext) {
		ArrayList<News> listArticle = getListCurrentBookmark(mContext);
		// Empties the list and writes "[]", so later reads return an empty list.
		listArticle.clear();
		saveListArticle(mContext, listArticle);
	}
}
