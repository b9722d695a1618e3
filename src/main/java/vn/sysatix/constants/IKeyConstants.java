package vn.sysatix.constants;

/**
 * Keys for shared preferences and intent extras.
 */
public interface IKeyConstants {

	/** sharepreferences name for all categories */
	public final static String KEY_APP_SHARPREFS = "key_app_sharprefs";
	public static final String KEY_LIST_ALL_CATEGORY = "key_list_all_category";
	/**
	 * This is a prefix; callers append the category ID to get one key for each subcategory
	 * response.
	 */
	public static final String KEY_RESPONSE_CATEGORY_SUB = "key_response_category_sub_";
	public static final String KEY_RESPONSE_CATEGORY = "key_response_category";
	
	/** save news featured - used on home news pager*/
	public final static String KEY_HOMEPAGE_NEWS_FEATURED = "key_homepage_news_featured";
	/**
	 * These cache the home pager lists for the daily and most-viewed news.
	 */
	public final static String KEY_HOMEPAGE_NEWS_DAILY= "key_homepage_news_daily";
	public final static String KEY_HOMEPAGE_NEWS_VIEWEST = "key_homepage_news_viewest";
	
	/** marked news daily saved or not*/
	public final static String KEY_IS_NEWS_DAILY = "is_news_daily";
	/** marked news featured saved or not*/
	public final static String KEY_IS_NEWS_FEATURED = "is_news_featured";
	/** list response ads to save using on next time app start */
	public final static String KEY_RESPONSE_ADS = "key_response_ads";
	/** save last time launching to check next time if over 1 days then update category */
	public final static String KEY_LAST_UPDATE_CATEGORY_DAY = "key_last_update_category_day";
	/** save last time launching to check next time if over 1 days then update category */
	public final static String KEY_LAST_UPDATE_SPORT_CATEGORY_DAY = "key_last_update_sport_category_day";
	/** save last time launching to check next time if over 1 days then update ads */
	public final static String KEY_LAST_UPDATE_ADS_DAY = "key_last_update_ads";
	
	/** saved json from homepage of sport category */
	public static final String KEY_RESPONSE_SPORT_CATEGORY = "key_response_sport_category";
	/** saved json from homepage of question answer category */
	public static final String KEY_RESPONSE_QUESTION_ANSWER_CATEGORY = "key_response_question_answer_category";
	/** saved json from homepage od application*/
	public static final String KEY_RESPONSE_CATEGORY_MAIN = "key_response_category_main";
	
	/** save news fro uri share dialog - news ID*/
	public final static String KEY_NEWS_ID = "new_id";
	
	/**
	 * These hold the cached intro text and the link for the app.
	 */
	public final static String KEY_INTRO_APP_TEXT = "key_intro_app_text";
	
	public final static String KEY_INTRO_APP_LINK = "key_intro_app_link";
	
	/** the posted status first time into facebook */
	public final static String KEY_POST_FACEBOOK_FIRST_TIME = "key_post_facebook_first_time";
	
	/** the key to determined load data from widget - cancel download on DetailNewsPager */
	public final static String KEY_IS_FROM_WIDGET = "key_is_from_widget";
	
	/** the key to set the news from cat id*/
	public static final String KEY_NEWS_DAILY = "news_daily";
	/** PhotoID key */
	public static final String KEY_PHOTO_ID = "photo_id";
	
	/**
	 * put notification in notification bar
	 */
	public static final String KEY_IS_PUT_NOTIFICATION = "key_is_put_notification";
	
	/** VideoID key */
	public static final String KEY_VIDEO_ID = "video_id";
	
	/**
	 * These flags tell whether the video or photo screen was opened from home.
	 */
	public static final String KEY_IS_VIDEO_HOME = "is_video_home";
	public static final String KEY_IS_PHOTO_HOME = "is_photo_home";


	
}
