/*
 * Turns the server's JSON response strings into the app's model objects: category trees, news and
 * photo lists, article details, intro text and app config, plus success checks for register and
 * feedback calls. Every method is static and independent. A null input gives null or false, and
 * errors such as malformed JSON, a missing key or a wrong value type are caught and also give null
 * or false, so one bad item discards the whole result. Some methods first cut away any text before
 * the first '{'. Some compare "status" with STATUS_SUCCESS, while others only require the key to
 * be present. The implemented constant interfaces bring STATUS_SUCCESS into scope without
 * qualification.
 */
package vn.sysatix.utils.net;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.sysatix.constants.IAppConstants;
import vn.sysatix.constants.IErrorConstants;
import vn.sysatix.constants.INetConstants;
import vn.sysatix.object.Category;
import vn.sysatix.object.ConfigObject;
import vn.sysatix.object.IntroObject;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDaily;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.object.NewsFeatured;

/**
 * To handle json parsing
 */

public class JsonParsingUtils implements IErrorConstants, INetConstants,
		IAppConstants {

	/*
	 * PARSE CATEGORY LIST
	 */
	public static ArrayList<Category> parseCategory(String res) {
		// Parse category list
		try {
			if (res != null) {
				JSONObject objectRes = new JSONObject(res);
				// status must be present and numeric, though its value is discarded; without it
				// the whole result is null.
				objectRes.getInt("status");

				// An empty data array gives an empty list, not null.
				ArrayList<Category> list = new ArrayList<Category>();
				JSONArray data = objectRes.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject category = data.getJSONObject(i);
					// Each entry needs an integer category_id and a title; the third constructor
					// argument is left null.
					int category_id = category.getInt("category_id");
					String title = category.getString("title");

					Category mCategory = new Category(category_id, title, null);

					list.add(mCategory);
				}

				return list;
			}

		} catch (Exception e) {
			Log.e("JsonParsingUtils", e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * PARSE INTRODUCE APP
	 */
	public static IntroObject parseIntroApp(String response) {
		if (response != null) {
			try {
				// Drops anything before the first '{', so text such as "abc{...}" is parsed from
				// the brace on; text with no brace is tried unchanged.
				String jsonReponse = response.indexOf("{") >= 0 ? response
						.substring(response.indexOf("{")) : response;

				JSONObject data = new JSONObject(jsonReponse);
				String introText = data.getString("content");
				String sologanURl = null;
				// image is optional: when the key is absent the JSONException is ignored and
				// sologanURl stays null. A missing content key still makes the whole result null.
				try {
					sologanURl = data.getString("image");
				} catch (JSONException e) {
				}

				return new IntroObject(introText, sologanURl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*
	 * PARSE SUB CATEGORY
	 */
	public static Category parseSubCategory(String res) {
		try {
			if (res != null) {
				JSONObject objectRes = new JSONObject(res);
				JSONArray data = objectRes.getJSONArray("data");

				// The returned parent has id -1, an empty title and a null image; only its child
				// list carries data.
				int category_id = -1;
				String title = "";
				ArrayList<Category> listChildCategory = new ArrayList<Category>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject category = data.getJSONObject(i);
					int childId = category.getInt("category_id");
					String childTitle = category.getString("title");
					// Unlike parseCategory, every child here must also carry an image key.
					String image = category.getString("image");
					Category mChildCategory = new Category(childId, childTitle,
							image, null);
					listChildCategory.add(mChildCategory);
				}

				return new Category(category_id, title, null,
						listChildCategory);
			}

		} catch (Exception e) {
			Log.e("JsonParsingUtils", e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * PARSE LIST NEWS BY SUB_CATEGORY
	 */
	public static ArrayList<News> parseListNews(String response) {

		try {
			if (response != null) {
				JSONObject objectResponse = new JSONObject(response);

				JSONArray data = objectResponse.getJSONArray("data");

				ArrayList<News> list = new ArrayList<News>();

				for (int i = 0; i < data.length(); i++) {
					JSONObject newsItemJSON = data.getJSONObject(i);

					// Every key except is_video is required; one missing key in any entry makes
					// the method return null.
					String news_id = newsItemJSON.getString("news_id");
					String title = newsItemJSON.getString("title");
					String introText = newsItemJSON.getString("intro");
					String image = newsItemJSON.getString("image");
					String category_id = newsItemJSON.getString("category_id");

					boolean isVideo;
					try {
						// "1" gives true and any other value gives false, but an absent is_video
						// lands in the catch and counts as a video: "0" gives false, and a missing
						// key gives true.
						isVideo = "1".equals(newsItemJSON.getString("is_video")) ? true
								: false;
					} catch (JSONException e) {
						isVideo = true;
					}
					String category_name = newsItemJSON
							.getString("category_name");
					String type = newsItemJSON.getString("type");

					News newsItem = new News(news_id, title, introText, image,
							category_id, isVideo, category_name, type);

					list.add(newsItem);
				}

				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * PARSE LIST PHOTO BY SUB_CATEGORY
	 */
	public static ArrayList<News> parseListPhoto(String response) {

		try {
			if (response != null) {

				JSONObject objectResponse = new JSONObject(response);
				JSONArray data = objectResponse.getJSONArray("data");

				ArrayList<News> list = new ArrayList<News>();

				for (int i = 0; i < data.length(); i++) {
					JSONObject newsItemJSON = data.getJSONObject(i);

					String news_id = newsItemJSON.getString("news_id");
					String title = newsItemJSON.getString("title");
					String introText = newsItemJSON.getString("intro");
					String image = newsItemJSON.getString("image");

					// Photo entries carry no category, are never videos and always get type "1".
					News newsItem = new News(news_id, title, introText, image,
							null, false, null, "1");

					list.add(newsItem);
				}

				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * PARSE PHOTO ARRAY
	 */
	public static ArrayList<String> parsePhotoArray(String response) {

		try {
			if (response != null) {

				JSONObject objectResponse = new JSONObject(response);
				// Here data is an object holding an images array, not an array itself; each
				// element is read as a string.
				JSONArray imageArray = objectResponse.getJSONObject("data")
						.getJSONArray("images");

				ArrayList<String> list = new ArrayList<String>();

				for (int i = 0; i < imageArray.length(); i++) {
					String image = imageArray.getString(i);
					list.add(image);
				}

				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * PARSE LIST NEWS IN NEW END SPORT CATEGORY
	 */
	public static ArrayList<News> parseListArticleSubSportCategory(String res) {
		try {
			if (res != null) {
				JSONObject objectRes = new JSONObject(res);
				// Unlike parseListNews, any status other than STATUS_SUCCESS gives null even when
				// the data is valid.
				int mStatus = objectRes.getInt("status");
				if (mStatus == STATUS_SUCCESS) {
					JSONArray data = objectRes.getJSONArray("data");

					ArrayList<News> list = new ArrayList<News>();
					for (int i = 0, length = data.length(); i < length; i++) {
						JSONObject newFeature = data.getJSONObject(i);
						// This response uses its own keys (id, intro_text, create_date, link) and
						// the all-string News constructor.
						String mArticleId = newFeature
								.getString("id");
						String mTitle = newFeature.getString("title");
						String mIntroText = newFeature
								.getString("intro_text");
						String createDate = newFeature
								.getString("create_date");
						JSONArray categories = newFeature.getJSONArray("categories");
						// Only the first category is used; an empty categories array throws, and
						// the whole list becomes null.
						JSONObject category = categories.getJSONObject(0);
						String category_id = category.getString("category_id");
						String title = category.getString("title");
						String mImage = newFeature.getString("image");
						String mVideo = newFeature.getString("link");
						
						News mArticle = new News(mArticleId, mTitle, mIntroText,
								createDate, category_id, title, mImage, mVideo);
						list.add(mArticle);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// TODO Parse News Details
	public static NewsDetails parseNewsDetails(String response) {
		if (response != null) {
			try {
				// Cuts away any prefix before the first '{', the same way as parseIntroApp.
				String jsonReponse = response.indexOf("{") >= 0 ? response
						.substring(response.indexOf("{")) : response;

				JSONObject mJSONObjectRes = new JSONObject(jsonReponse);
				// status must exist but its value is not checked, so an error status that comes
				// with full data still parses.
				mJSONObjectRes.getInt("status");

				JSONObject data = mJSONObjectRes.getJSONObject("data");
				String news_id = data.getString("news_id");
				String title = data.getString("title");
				String intro = data.getString("intro");
				String image = data.getString("image");
				String created = data.getString("created");
				String content = data.getString("content");
				String category_id = data.getString("category_id");
				String tags = data.getString("tags");
				// There is no fallback here: a missing is_video makes the whole result null,
				// unlike in parseListNews and parseSearch.
				boolean isVideo = "1".equals(data.getString("is_video")) ? true
						: false;
				String categoryName = data.getString("category_name");
				String type = data.getString("type");
				String link = data.getString("link");
				String catParentId = data.getString("catparent_id");
				// The last NewsDetails argument is always null from this parser.
				return new NewsDetails(news_id, title, intro,
						image, created, content, category_id, tags, isVideo,
						categoryName, type, link, catParentId, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// TODO Parse News Details For Download Only
		public static NewsDetails parseNewsDetailsForDownload(String response) {
			if (response != null) {
				try {
					String jsonReponse = response.indexOf("{") >= 0 ? response
							.substring(response.indexOf("{")) : response;

					JSONObject mJSONObjectRes = new JSONObject(jsonReponse);
					mJSONObjectRes.getInt("status");

					JSONObject data = mJSONObjectRes.getJSONObject("data");
					String news_id = data.getString("news_id");
					String title = data.getString("title");
					String intro = data.getString("intro");
					String image = data.getString("image");
					String created = data.getString("created_org");
					String content = data.getString("content");
					String category_id = data.getString("category_id");
					String tags = data.getString("tags");
					boolean isVideo = "1".equals(data.getString("is_video")) ? true
							: false;
					String categoryName = data.getString("category_name");
					String type = data.getString("type");
					String link = data.getString("link");
					String catParentId = data.getString("catparent_id");
					return new NewsDetails(news_id, title, intro,
							image, created, content, category_id, tags, isVideo,
							categoryName, type, link, catParentId, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	
	// TODO Parsing Register
	public static boolean parsingRegisterId(String res) {
		// Returns true only for a parseable object whose integer status equals STATUS_SUCCESS;
		// null input, malformed text or any other status gives false. Unlike parsingFeedback, no
		// prefix is cut away.
		if (res != null) {
			try {
				JSONObject mJSONObjectError = new JSONObject(res);
				int mStatus = mJSONObjectError.getInt("status");
				if (mStatus == STATUS_SUCCESS) {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// TODO Parsing Feed back
	public static boolean parsingFeedback(String res) {
		if (res != null) {
			try {
				// Cutting the prefix lets a response with leading text before the object still be
				// checked.
				String jsonReponse = res.indexOf("{") >= 0 ? res.substring(res
						.indexOf("{")) : res;

				JSONObject mJSONObjectError = new JSONObject(jsonReponse);
				int mStatus = mJSONObjectError.getInt("status");
				if (mStatus == STATUS_SUCCESS) {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/*
	 * PARSE NEWS FEATURE
	 */
	public static ArrayList<NewsFeatured> parseListNewsFeatured(String res) {
		try {
			if (res != null) {
				JSONObject objectRes = new JSONObject(res);
				int mStatus = objectRes.getInt("status");
				// A non-success status returns null rather than an empty list.
				if (mStatus == STATUS_SUCCESS) {
					JSONArray data = objectRes.getJSONArray("data");

					ArrayList<NewsFeatured> list = new ArrayList<NewsFeatured>();
					for (int i = 0, length = data.length(); i < length; i++) {
						JSONObject newsFeature = data.getJSONObject(i);
						// Only news_id, title and image are read; any other keys in the entry are
						// ignored.
						String news_id = newsFeature.getString("news_id");
						String title = newsFeature.getString("title");
						String image = newsFeature.getString("image");

						NewsFeatured mArticle = new NewsFeatured(news_id,
								title, image);
						list.add(mArticle);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * PARSE LIST NEWS AT DAILY
	 */

	public static ArrayList<NewsDaily> parseListNewsDaily(String res) {
		try {
			if (res != null) {
				JSONObject objectRes = new JSONObject(res);
				int mStatus = objectRes.getInt("status");
				if (mStatus == STATUS_SUCCESS) {
					JSONArray data = objectRes.getJSONArray("data");

					ArrayList<NewsDaily> list = new ArrayList<NewsDaily>();
					for (int i = 0, length = data.length(); i < length; i++) {
						JSONObject newFeature = data.getJSONObject(i);
						String news_id = newFeature.getString("news_id");
						String title = newFeature.getString("title");
						// intro must be present, since a missing key throws, but its value is
						// dropped and null is passed in its place.
						newFeature.getString("intro");
						String createDate = newFeature.getString("created");
						// is_video is required here, with no fallback to true.
						boolean isVideo = "1".equals(newFeature.getString("is_video")) ? true
								: false;
						String type = newFeature.getString("type");
						String category_id = newFeature.getString("category_id");
						String category_name = newFeature.getString("category_name");
						String image = newFeature.getString("image");
						NewsDaily mArticle = new NewsDaily(news_id, title,
								null, image, category_id, isVideo,
								category_name, type, createDate);
						list.add(mArticle);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * PARSE SEARCH RESULT BY QUERY STRING IN JSON
	 */
	public static ArrayList<News> parseSearch(String response) {
		try {
			if (response != null) {

				JSONObject objectResponse = new JSONObject(response);
				JSONArray data = objectResponse.getJSONArray("data");

				ArrayList<News> list = new ArrayList<News>();

				for (int i = 0; i < data.length(); i++) {
					JSONObject newsItemJSON = data.getJSONObject(i);

					String news_id = newsItemJSON.getString("news_id");
					String title = newsItemJSON.getString("title");
					String image = newsItemJSON.getString("image");
					String category_id = newsItemJSON.getString("category_id");

					boolean isVideo;

					try {
						isVideo = "1".equals(newsItemJSON.getString("is_video")) ? true
								: false;
					} catch (JSONException e) {
						isVideo = true;
					}

					String category_name = newsItemJSON
							.getString("category_name");
					String type = newsItemJSON.getString("type");

					// Search results carry no intro, so null takes its place; is_video falls back
					// to true as in parseListNews.
					News newsItem = new News(news_id, title, null, image,
							category_id, isVideo, category_name, type);

					list.add(newsItem);
				}

				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * PARSE APP CONFIG
	 */
	public static ConfigObject parseAppConfig(String response) {
		if (response != null) {
			try {
				// The config keys sit at the top level, not under data, and all seven are required
				// and read as strings.
				JSONObject mJSONObjectRes = new JSONObject(response);
				String service_host = mJSONObjectRes
						.getString("service_host");
				String push_host = mJSONObjectRes.getString("push_host");
				String fb_host = mJSONObjectRes
						.getString("fb_host");
				String version = mJSONObjectRes.getString("version");
				String turn_ads_on = mJSONObjectRes.getString("turn_ads_on");
				String custom_ad = mJSONObjectRes.getString("custom_ad");
				String custom_ad_url = mJSONObjectRes
						.getString("custom_ad_url");

				return new ConfigObject(service_host, push_host, fb_host, version, turn_ads_on, custom_ad, custom_ad_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*
	 * PARSE MAIN CATEGORY
	 */
	public static ArrayList<Category> parseMainCategory(String response) {
		// Parse category list
		try {
			if (response != null) {
				JSONObject responseObject = new JSONObject(response);
				// error, status and message must exist, but their values are not used.
				responseObject.getInt("error");
				responseObject.getInt("status");
				responseObject.getString("message");

				ArrayList<Category> list = new ArrayList<Category>();
				JSONArray data = responseObject.getJSONArray("data");

				for (int i = 0; i < data.length(); i++) {
					JSONObject categoryJSONObj = data.getJSONObject(i);

					// category info
					JSONObject category = categoryJSONObj.getJSONObject("info");
					// Each entry splits into an info object for the main category and a subcat
					// array for its children.
					int category_id = category.getInt("category_id");
					String category_title = category.getString("title");
					String category_image = category.getString("image");

					// sub categories
					JSONArray subCategories = categoryJSONObj
							.getJSONArray("subcat");
					ArrayList<Category> listSubCategory = new ArrayList<Category>();
					for (int j = 0; j < subCategories.length(); j++) {
						// sub category
						JSONObject subCategoryJson = subCategories
								.getJSONObject(j);
						int subCategory_id = subCategoryJson
								.getInt("category_id");
						String subCategory_title = subCategoryJson
								.getString("title");
						String subCategory_image = subCategoryJson
								.getString("image");

						// The answer holds no children of a subcategory, so its list starts empty.
						Category subCategory = new Category(subCategory_id,
								subCategory_title, subCategory_image,
								new ArrayList<Category>());
						listSubCategory.add(subCategory);
					}

					Category mCategory = new Category(category_id,
							category_title, category_image, listSubCategory);
					list.add(mCategory);
				}
				// total is read after the loop, so a missing total discards a list that was
				// already fully parsed.
				responseObject.getInt("total");
				return list;
			}

		} catch (Exception e) {
			Log.e("JsonParsingUtils", e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

}
