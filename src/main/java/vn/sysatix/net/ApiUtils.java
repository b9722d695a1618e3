/*
 * Static helpers that build REST URLs on the endpoint from ConfigManager, run each request with a
 * new RestClient and read its response straight away, then pass the text to the JsonParsingUtils
 * parser for that model type. Most list and detail methods return null when the response or its
 * parse is missing, and UnsupportedEncodingException is only printed, never rethrown. The category
 * calls also keep raw responses in shared preferences under per-category keys, which the cache
 * readers parse back without using the network. Push registration and feedback use separate hosts
 * from ConfigManager.
 */
package vn.sysatix.net;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import vn.sysatix.constants.IErrorConstants;
import vn.sysatix.constants.IKeyConstants;
import vn.sysatix.constants.INetConstants;
import vn.sysatix.object.Category;
import vn.sysatix.object.ConfigObject;
import vn.sysatix.object.IntroObject;
import vn.sysatix.object.News;
import vn.sysatix.object.NewsDaily;
import vn.sysatix.object.NewsDetails;
import vn.sysatix.object.NewsFeatured;
import vn.sysatix.singleton.DataTheThao247;
import vn.sysatix.thethao247.config.ConfigManager;
import vn.sysatix.utils.SharedPreferencesUtils;
import vn.sysatix.utils.TimeUtility;
import vn.sysatix.utils.Utils;
import vn.sysatix.utils.net.JsonParsingUtils;

/**
 * Implements the constant interfaces so their constants can be used unqualified; every member is
 * static and the class keeps no instance state.
 */
public class ApiUtils implements INetConstants, IErrorConstants,
		IKeyConstants {
	/**
	 * SUFFIX starts with '&' for URLs that already have a query string, and PARAM starts with '?'
	 * for bare paths. Both are built once at class load by calling the version-code singleton, so
	 * that singleton must be usable before any ApiUtils member is first touched.
	 */
	public static String DEVICE_INFORMATION_SUFFIX = "&device=android&version="+DataTheThao247.getInstance().getVersionCode();
	public static String DEVICE_INFORMATION_PARAM = "?device=android&version="+DataTheThao247.getInstance().getVersionCode();

	public static ConfigObject getAppConfig() {
		RestClient mRestClient = new RestClient(
				"http://services.appvendor.example/apps/thethao247/android_cf"+DEVICE_INFORMATION_PARAM+DEVICE_INFORMATION_SUFFIX);
		// This call uses RestClient's HttpURLConnection path and catches nothing, so any exception
		// it lets through reaches the caller.
		mRestClient.excuteWithHttpUrlConnection(1000);
		String response = mRestClient.getResponse();
		return JsonParsingUtils.parseAppConfig(response);
	}
	public static IntroObject getIntroApp() {
		RestClient mRestClient = new RestClient(
				"http://api.sportsnews.example/news/about");
		IntroObject object = null;
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			object = JsonParsingUtils.parseIntroApp(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Fetches the top-level categories, then each one's children, then each child's children, so
	 * one call makes 1 + n + (all children) requests. For example, 3 top categories with 2
	 * children each cost 1 + 3 + 6 = 10 requests. Every child fetch also caches its own response.
	 */
	public static ArrayList<Category> getMainCategory(Context mContext) {
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "category/listall"+DEVICE_INFORMATION_PARAM);

		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();

			if (response != null) {
				ArrayList<Category> listCategory = JsonParsingUtils
						.parseMainCategory(response);

				if ((listCategory != null) && (listCategory.size() > 0)) {
					for (Category category : listCategory) {
						ArrayList<Category> listChildCategory = null;
						int idCategory = category.getId();
						listChildCategory = ApiUtils.getSubTheThaoCategory(
								mContext, idCategory);
						category.setListChildCategory(listChildCategory);
						// getSubTheThaoCategory returns null when its response is missing or
						// unparsable, so the grandchild loop runs only for children that arrived;
						// grandchildren are not expanded further.
						if (category.getListChildCategory() != null) {
							for (Category categorySub2 : category
									.getListChildCategory()) {
								ArrayList<Category> listChildCategory2 = null;
								listChildCategory2 = ApiUtils
										.getSubTheThaoCategory(mContext,
												categorySub2.getId());
								categorySub2
										.setListChildCategory(listChildCategory2);
							}
						}
					}

					// Saved only when at least one category parsed, so an empty reply never
					// overwrites the cache. The saved text is the raw server reply, so
					// getMainCategoryInCache gets the server order and no child lists.
					SharedPreferencesUtils.saveSetting(mContext,
							"key_response_category_main", response);
				}
				if (listCategory == null) {
					return null;
				}
				
				// swap category
				if(listCategory.size() > 1 && listCategory.get(0).getId() > listCategory.get(1).getId()){
					// Puts the lower id first when the first two are out of order. Trace [A(7),
					// B(3), C]: remove(0) gives [B, C], add(0, get(0)) gives [B, B, C], remove(1)
					// gives [B, C], add(1, A) gives [B, A, C]. Only the first two positions are
					// compared.
					Category tempCategory = listCategory.get(0);
					listCategory.remove(0);
					listCategory.add(0,listCategory.get(0));
					listCategory.remove(1);
					listCategory.add(1,tempCategory);
				}

				return listCategory;
			} else {
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the last saved main-category reply; when nothing is saved, the default null goes to
	 * the parser, so the result depends on how parseMainCategory treats null.
	 */
	public static ArrayList<Category> getMainCategoryInCache(Context mContext) {
		Log.d("ApiUtils",
				"------------------> get main category from cache");
		String response = SharedPreferencesUtils.getSetting(mContext,
				"key_response_category_main", null);
		return JsonParsingUtils
				.parseMainCategory(response);
	}

	/**
	 * cat_id is already in the query, so SUFFIX is appended. A non-empty parse is saved under
	 * key_response_category_sub_ plus the id (id 12 gives key_response_category_sub_12); a null or
	 * empty parse leaves the older entry.
	 */
	public static ArrayList<Category> getSubTheThaoCategory(Context mContext,
			int categoryId) {
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "category/child?cat_id="
				+ categoryId
				+DEVICE_INFORMATION_SUFFIX);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();

			if (response != null) {
				ArrayList<Category> list = JsonParsingUtils
						.parseCategory(response);

				if ((list != null) && (list.size() > 0)) {
					SharedPreferencesUtils.saveSetting(mContext,
							"key_response_category_sub_" + categoryId, response);
				}

				return list;
			} else {
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the entry written by getSubTheThaoCategory for the same id, with no network call.
	 */
	public static ArrayList<Category> getSubTheThaoCategoryFromCache(
			Context mContext, int categoryId) {
		String response = SharedPreferencesUtils.getSetting(mContext,
				"key_response_category_sub_" + categoryId, null);
		return JsonParsingUtils
				.parseCategory(response);
	}

	/**
	 * start goes out under the name page and max under pagesize, both through addParams rather
	 * than the URL string.
	 */
	public static ArrayList<News> getListNewsInSubCategory(int categoryId,
			int start, int max) {
		ArrayList<News> list = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "news/listall?cat_id="
				+ categoryId
				+DEVICE_INFORMATION_SUFFIX);
		mRestClient.addParams("page", String.valueOf(start));
		mRestClient.addParams("pagesize", String.valueOf(max));
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNews(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Get list of featured news
	 * 
	 * @return ArrayList<NewsFeatured>
	 */
	public static ArrayList<NewsFeatured> getListNewsFeatured() {

		ArrayList<NewsFeatured> list = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "news/featured"+DEVICE_INFORMATION_PARAM);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNewsFeatured(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same shape as getListNewsFeatured but on news/viewest, parsed by the featured parser, so it
	 * also returns NewsFeatured items.
	 */
	public static ArrayList<NewsFeatured> getListNewsViewest() {
		ArrayList<NewsFeatured> list = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "news/viewest"+DEVICE_INFORMATION_PARAM);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNewsFeatured(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Video lists go through parseListNews, so videos come back as News items just like articles.
	 */
	public static ArrayList<News> getListVideoHot() {
		ArrayList<News> list = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "video/hot"+DEVICE_INFORMATION_PARAM);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNews(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<News> getListVideoAll() {
		ArrayList<News> list = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "video/listall"+DEVICE_INFORMATION_PARAM);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNews(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * cat_id is in the URL, and page and pageSize travel as addParams values, as in
	 * getListNewsInSubCategory.
	 */
	public static ArrayList<News> getListVideoAllFromCategory(int categoryId,
			int page, int pageSize) {
		ArrayList<News> list = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "video/listall?cat_id=" + categoryId
				+DEVICE_INFORMATION_SUFFIX);
		mRestClient.addParams("page", String.valueOf(page));
		mRestClient.addParams("pagesize", String.valueOf(pageSize));
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNews(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Photos are parsed by parseListPhoto but still returned as News items.
	 */
	public static ArrayList<News> getListPhoto() {
		ArrayList<News> list = null;
		
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "photo/listall"+DEVICE_INFORMATION_PARAM);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListPhoto(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Get list news daily
	 * 
	 * @param max
	 *            : max item number to get
	 * @return ArrayList<NewsDaily>
	 */
	public static ArrayList<NewsDaily> getListNewsDaily(int max) {
		ArrayList<NewsDaily> list = null;
		// pagesize is written straight into the URL with no page value, so max 20 gives
		// news/newsdailyall?pagesize=20 followed by SUFFIX.
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "news/newsdailyall"+"?pagesize=" + max
				+ DEVICE_INFORMATION_SUFFIX);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNewsDaily(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * get list news daily to list news object
	 * 
	 * @param max
	 * @return
	 */
	public static ArrayList<News> getListNewsDailyToNews(int max) {
		// Copies each daily item field by field into a News, keeping order. Returns null rather
		// than an empty list when nothing arrived: a null or zero-length daily list gives null,
		// and three items give three News.
		ArrayList<News> output = new ArrayList<News>();
		ArrayList<NewsDaily> listNewsDaily = getListNewsDaily(max);
		if (listNewsDaily != null && listNewsDaily.size() != 0) {
			for (NewsDaily obj : listNewsDaily) {
				String id;
				String title;
				String categoryId;
				String categoryName;
				String introText;
				String image;
				boolean isVideo;
				String type;

				id = obj.getId();
				title = obj.getTitle();
				categoryId = obj.getCategoryId();
				categoryName = obj.getCategoryName();
				introText = obj.getIntroText();
				image = obj.getImage();
				isVideo = obj.isVideo();
				type = obj.getType();

				News news = new News(id, title, introText, image, categoryId,
						isVideo, categoryName, type);
				output.add(news);
			}
		} else {
			output = null;
		}
		return output;
	}

	public static ArrayList<News> getListRelatedNews(String newsId) {
		ArrayList<News> list = null;
		// newsId is concatenated without encoding, so it must already be URL-safe.
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "news/relate?news_id="
				+ newsId + DEVICE_INFORMATION_SUFFIX);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parseListNews(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<News> search(String keyword, int page, int pagesize) {
		ArrayList<News> list = null;

		try {
			// Only the keyword is URL-encoded, because page and pagesize are plain integers. A
			// null keyword makes URLEncoder.encode throw NullPointerException, which this catch
			// does not handle.
			String param = URLEncoder.encode(keyword, "UTF-8") + "&page=" + page + "&pagesize=" + pagesize;
			RestClient restClient = new RestClient(ConfigManager.getInstance()
					.getServiceEndpoint()
					+ "news/search?keyword=" + param + DEVICE_INFORMATION_SUFFIX);
			restClient.excute(RestClient.RequestMethod.GET);
			String response = restClient.getResponse();
			list = JsonParsingUtils.parseSearch(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * get details of a news item
	 * 
	 * @param id
	 * @return
	 */
	public static synchronized NewsDetails getNewsDetails(String id) {
		// Static synchronized, so this method and getNewsDetailsForDownload share the ApiUtils
		// class lock. Only one detail request runs at a time across both, and a slow one blocks
		// other callers.
		NewsDetails newsDetail = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "news/item?news_id="
				+ id + DEVICE_INFORMATION_SUFFIX);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			newsDetail = JsonParsingUtils.parseNewsDetails(response);
			// The nested news list on the parsed detail is set to null before returning, so the
			// caller gets the item without it.
			if (newsDetail != null)
				newsDetail.setListNews(null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newsDetail;

	}
	
	/**
	 * Same request and lock as getNewsDetails, but parsed by parseNewsDetailsForDownload;
	 * downloadAll calls it once per item.
	 */
	public static synchronized NewsDetails getNewsDetailsForDownload(String id) {
		NewsDetails newsDetail = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "news/item?news_id="
				+ id + DEVICE_INFORMATION_SUFFIX);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			newsDetail = JsonParsingUtils.parseNewsDetailsForDownload(response);
			if (newsDetail != null)
				newsDetail.setListNews(null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newsDetail;

	}

	public static boolean registerId(Context context, String token) {
		boolean result = false;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getPushHost() + "thethao247/add_device/android?");
		mRestClient.addParams("token", token);
		mRestClient.addParams("device_id", Utils.getDeviceId(context));
		// signed request: md5 of salt + timestamp
		long currentTime = TimeUtility.getCurrentTime();
		// currentTime is read once, so srk is the hash of the salt joined with exactly the srt
		// value sent beside it; reading the clock twice could make the two differ.
		String srk = Utils.getMd5Hash("YOUR_PUSH_SALT"
				+ currentTime);
		mRestClient.addParams("srk", srk);
		mRestClient.addParams("srt", String.valueOf(currentTime));
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			result = JsonParsingUtils.parsingRegisterId(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true only on a true parse; a null reply, a false parse or an encoding error all give
	 * false. The removal reply is read with the same parser as registration.
	 */
	public static boolean unregisterId(Context context, String id) {
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getPushHost() + "thethao247/remove_device/android?");
		mRestClient.addParams("device_id", id);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			boolean isRemoved = JsonParsingUtils.parsingRegisterId(response);
			if (isRemoved == true) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean sendFeedback(Context context, String email, String message) {
		boolean result = false;
		try{
			RestClient mRestClient = new RestClient(ConfigManager
					.getInstance().getFeedBackHost() + "for=android:thethao247");
			// Email and message are URL-encoded before addParams; a null value makes URLEncoder
			// throw NullPointerException, which is not caught here.
			mRestClient.addParams("from", URLEncoder.encode(email, "utf-8"));
			mRestClient
					.addParams("message", URLEncoder.encode(message, "utf-8"));
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			result = JsonParsingUtils.parsingFeedback(response);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fetches the daily list, then sends one detail request per item in turn, so max 10 costs up
	 * to 11 requests, each waiting on the class lock. Items with a null detail are skipped, so the
	 * result can be shorter than the list or empty. It is null when the list parse fails or the
	 * first request throws.
	 */
	public static ArrayList<NewsDetails> downloadAll(int max) {
		ArrayList<NewsDetails> listNewsDetail = null;
		
			RestClient mRestClient = new RestClient(ConfigManager.getInstance()
					.getServiceEndpoint()
					+ "news/newsdailyall"+"?pagesize=" + max
					+ DEVICE_INFORMATION_SUFFIX);
			try {
				mRestClient.excute(RestClient.RequestMethod.GET);
				String response = mRestClient.getResponse();
				ArrayList<News> listNews = JsonParsingUtils.parseListNews(response);
				if (listNews == null) {
					return null;
				}
				listNewsDetail = new ArrayList<NewsDetails>();
				for(News news : listNews){
					NewsDetails details = getNewsDetailsForDownload(news.getId());
					if (details != null) {
						listNewsDetail.add(details);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		return listNewsDetail;
	}

	/**
	 * Returns the strings parsed by parsePhotoArray for one photo id; null when the request throws
	 * or the parse yields nothing.
	 */
	public static ArrayList<String> getListPhotoDetails(String id) {
		ArrayList<String> list = null;
		RestClient mRestClient = new RestClient(ConfigManager.getInstance()
				.getServiceEndpoint()
				+ "photo/item?photo_id="
				+ id + DEVICE_INFORMATION_SUFFIX);
		try {
			mRestClient.excute(RestClient.RequestMethod.GET);
			String response = mRestClient.getResponse();
			list = JsonParsingUtils.parsePhotoArray(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

}
