/*
 * Collects the string names shared by the networking code: request parameter names, JSON field
 * names read from responses, endpoint base addresses and API path fragments. Every field of an
 * interface is implicitly public, static and final, and a class implementing it can use the names
 * unqualified. Several names share one value, so either name matches the same key. Path fragments
 * ending in "=" or "?" are built so that a value or further query parameters can be appended
 * directly.
 */
package vn.sysatix.constants;

/**
 * CATEGORY_ID, NEWS_ID, RESPONSE_STATUS and others repeat names declared in IJsonConstants. A
 * class implementing both interfaces must qualify such a field, because an unqualified reference
 * is ambiguous and does not compile.
 */
public interface INetConstants {
	
	/** the encrypt key of application */
	public static final String KEY_SRK = "YOUR_SRK_KEY";
	
	/** the key word for secret signaturn */
	public static final String SRT = "srt";
	/** the key word for secret signaturn */
	public static final String SRK = "srk";
	
	/** Token */
	public static final String TOKEN = "token";
	
	/** unikey */
	public static final String UNIKEY = "unikey";
	
	public static final String USER_ID = "user_id";
	
	/**
	 * BASE PARAMS
	 */
	public static final String KEY = "key";
	public static final String DEVICE_TYPE = "device_type";
	/**
	 * ANDROID reads as a value rather than a key. Joined as DEVICE_TYPE + "=" + ANDROID, it gives
	 * "device_type=android".
	 */
	public static final String ANDROID = "android";
	
	/**
	 * RESPONSE DATA
	 */
	public static final String RESPONSE_STATUS = "status";
	/**
	 * RESPONSE_TOTAL has the same value as TOTAL below.
	 */
	public static final String RESPONSE_TOTAL = "total";
	public static final String RESPONSE_ERROR = "error";
	public static final String RESPONSE_MESSAGE = "message";
	public static final String RESPONSE_DATA = "data";
	/**
	 * STATUS, MESSAGE and DATA repeat the values of RESPONSE_STATUS, RESPONSE_MESSAGE and
	 * RESPONSE_DATA, so either spelling reads the same JSON field.
	 */
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	public static final String DATA = "data";
	
	/**
	 * RESPONSE DATA FROM {@link INetConstants#METHOD_GET_CATEGORY_ALL} and
	 * {@link INetConstants#METHOD_GET_CATEGORY_SUB}
	 */	
	/** <b> length data: int category_id, index: 0 */
	public static final String CATEGORY_ID = "category_id";
	
	/** <b> length data: String category_name , index : 1 */
	/*
	 * category_name safe parsing to Html
	 */
	public static final String CATEGORY_NAME = "category_name";
	
	/** <b> length data: String title , index : 2 */
	public static final String CATEGORY_TITLE = "title";
	
	/** <b> length data: String image , index : 3 */
	public static final String CATEGORY_IMAGE = "image";
	
	/** <b> length data: String information , index : 4 */
	public static final String CATEGORY_INFORMATION = "info";
	
	/** <b> length data: String subcat , index : 5
	 *  if parse null then call METHOD_GET_CATEGORY_SUB - if parse > 0 then call LIST_NEWS
	 */
	public static final String CATEGORY_SUBCAT = "subcat";
	/**
	 * RESPONSE DATA FROM {@link INetConstants#METHOD_GET_NEWS_DAILY} AND
	 * {@link INetConstants#METHOD_GET_NEWS_DETAILS}
	 */
	public static final String NEWS_ID = "news_id";
	public static final String NEWS_CATEGORY_PARENT_ID = "catparent_id";
	public static final String NEWS_IMAGE = "image";
	/**
	 * Same value as NEWS_IMAGE. The key "image" is also held by CATEGORY_IMAGE, IMAGE and
	 * INTRO_APP_IMAGE.
	 */
	public static final String NEWS_IMAGE_THUMB = "image";
	public static final String NEWS_CREATE_DATE = "created";
	public static final String NEWS_CREATE_DATE_ORIGINAL = "created_org";
	public static final String NEWS_IMAGES = "images";
	public static final String NEWS_TITLE = "title";
	public static final String NEWS_INTRO_TEXT = "intro";
	public static final String NEWS_CONTENT = "content";
	/**
	 * Holds "tags", while IJsonConstants.NEWS_TAG holds "tag", so the two constants name different
	 * response fields.
	 */
	public static final String NEWS_TAG = "tags";
	public static final String NEWS_TYPE = "type";
	public static final String NEWS_IS_VIDEO = "is_video";
	/**
	 * NEWS_LINK and LINK both hold "link".
	 */
	public final static String NEWS_LINK = "link";
	
	/**
	 * PARAM {@link INetConstants#METHOD_GET_CATEGORY_FEATURED} AND
	 * {@link INetConstants#METHOD_GET_NEWS_FEATURED}
	 */
	public static final String HOME_DISPLAY = "home_display";
	
	/**
	 * PARAM {@link INetConstants#METHOD_GET_PHOTO_ALL},
	 * {@link INetConstants#METHOD_GET_VIDEO_ALL},
	 * {@link INetConstants#METHOD_GET_NEWS_ALL_FROM_CATEGORY}
	 */
	public static final String CATEGORY = "category";
	
	/**
	 * These generic keys are not tied to one response. TOTAL repeats the value of RESPONSE_TOTAL,
	 * and NAME and ID are plain single words that can match fields in many objects.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String CHILDREN = "children";
	public static final String THUMB = "thumb";
	public static final String TOTAL = "total";
	
	/**
	 * PARAM {@link INetConstants#METHOD_ADD_DEVICE_ID},
	 * AND
	 * {@link INetConstants#METHOD_REMOVE_DEVICE_ID}
	 */
	public static final String DEVICE_NAME = "device_name";
	public static final String APP_ID = "app_id";
	public static final String DEVICE_ID = "device_id";
	public static final String APP_ICON = "app_icon";
	
	/**
	 * PARAM REF for communicate between applications.
	 */
	public static final String REF = "ref";
	public static final String REF_NEWS = "ref_news";
	public static final String TAG = "JsonParsingUtils";
	
	/** use init UIL*/
	public static final String PUSH_HOST = "push_host";
	/**
	 * SERVICE_HOST and PUSH_HOST share their values with CONFIG_SERVICE_HOST and CONFIG_PUSH_HOST
	 * below, so either name reads the same key.
	 */
	public static final String SERVICE_HOST = "service_host";
	public static final String UPLOAD_URL = "upload_url";
	public static final String FB_ID = "fb_id";
	public static final String THIS_FB_ID = "this_fb_id";
	public static final String THAT_FB_ID = "that_fb_id";
	public static final String EMAIL = "email";
	public static final String IMAGE = "image";
	
	/** Feedback */
	public static final String PHONE = "phone";

	/**
	 * ads netlink
	 */
	public static final String META_SLUG = "meta_slug";
	public static final String TIMER = "timer";
	public static final String SEND_TIME = "send_time";
	public static final String READ_TIME = "read_time";
	public static final String CARD = "card";
	public static final String DISPLAY_STYLE = "display_style";
	public static final String DESCRIPTION = "description";
	public static final String LINK = "link";
	public static final String IMAGES = "images";
	public static final String PUBLIC = "public";
	
	public static final String META_RSS = "meta_rss";
	public static final String AGE = "age";
	public static final String KEYWORD = "keyword";
	
	/**
	 * Keys are matched by exact string, so editing a value such as "creat_by" or "meta_keywork"
	 * changes which field is read or sent.
	 */
	public static final String CREAT_BY = "creat_by";
	public static final String NETWORK = "network";
	public static final String META_KETWORK = "meta_keywork";
	public static final String META_TITLE = "meta_title";
	public static final String META_DESCRIPTION = "meta_description";
	public static final String CREATE_DATE = "create_date";
	
	/**
	 * intro daily
	 */
	public static final String INTRO_TEXT="intro_text";

	public static final String SESSION_ID = "session_id";
	public static final String CODE = "code";

	public static final String CATEGORIES = "categories";

	public static final String CREATE_DATE_INT = "create_date_int";

	public static final String LIMIT = "limit";

	public static final String QUESTION_ID = "question_id";

	public static final String AMOUNT = "amount";

	public static final String MAX = "max";

	public static final String POINT_PER_READ = "point_per_read";

	public static final String POINT_PER_SHARE = "point_per_share";

	public static final String POINT_PER_INVITE = "point_per_invite";

	/**
	 * Holds "content", the same value as NEWS_CONTENT.
	 */
	public static final String INTRO_APP_CONTENT = "content";

	public static final String INTRO_APP_IMAGE = "image";

	public static final String UPDATE_INTRO_APP = "update_intro_app";

	/**
	 * VERSION and CONFIG_VERSION share "version".
	 */
	public static final String VERSION = "version";

	public static final String UPDATE_ADS = "update_ads";

	public static final String UPDATE_REQUIRED = "update_required";

	public static final String TURN_ADS = "turn_ads";
	/**
	 * The key to mask - show list category && update
	 */
	public static final String UPDATE_CATEGORY_THETHAO247 = "update_category_thethao247";
	/**
	 * The key to mask - show list category && update
	 */
	public static final String UPDATE_CATEGORY_TINMOI = "update_category_tinmoi";

	public static final String NUM_ARTICLE = "num_article";

	/**
	 * Also used at compile time to build METHOD_GET_CATEGORY_SPORT.
	 */
	public static final String TINMOI = "tinmoi";

	public static final String CAT_ID = "cat_id";

	public static final String TITLE = "title";

	public static final String TAGS = "tags";

	public static final String SLUG_NAME = "slug_name";

	public static final String URL = "url";

	public static final String LIST_URL = "list_url";

	public static final String POSITION = "position";

	public static final String VALUE = "value";

	public static final String FREQUENCY = "frequency";

	public static final String LIST_REFERENCE_ARTICLE = "list_reference_article";

	public static final String PARENT_ID = "parent_id";
	
	public static final String ENABLE = "enable";

	public static final String CONTENT_TEXT = "content_text";
	public static final String GET_CONTENT = "get_content";
	
	///////////////////////////////////////////////////////////////////////////////////////
	/** PARAMS ON CONFIGURATION */
	
	/** <b>length data : boolean , index : 0*/
	public static final String CONFIG_TURN_ADS_ON = "turn_ads_on";
	
	/** <b>length data : double , index : 1*/
	public static final String CONFIG_VERSION = "version";
	
	/** <b>length data : boolean , index : 2*/
	public static final String CONFIG_CUSTOM_AD = "custom_ad";
	
	/** <b>length data : String , index : 3*/
	public static final String CONFIG_CUSTOM_AD_URL = "custom_ad_url";
	
	/** <b>length data : String , index : 4*/
	public static final String CONFIG_FEEDBACK_HOST = "fb_host";
	
	/** <b>length data : String , index : 5*/
	public static final String CONFIG_SERVICE_HOST = "service_host";
	
	/** <b>length data : String , index : 6*/
	public static final String CONFIG_PUSH_HOST = "push_host";
	
	///////////////////////////////////////////////////////////////////////////////////////
	/** END POINT */
	public static final String END_POINT_APP_CONFIG = "http://services.hubsite.example/apps/thethao247/android_cf";
	/**
	 * Both bases end in "/", so a path fragment can be appended without adding a separator.
	 */
	public static final String	END_POINT_SERVICE	= "http://services.hubsite.example/apps/";
	/**
	 * END_POINT_FEEDBACK is built from this base. The concatenation of two constants is folded
	 * into one string constant, so changing this base also changes the feedback address.
	 */
	public static final String	END_POINT_MEME	= "http://services.hubsite.example/";
	
	/** end point of API when need to update intro app text and file (including METHOD) */
	public static final String	API_INTRO_APP	= "http://api.newsfeed.example/news/about";

	/** ADS NETLINK - URL in UnikAds */
	public static final String END_POINT_ADS_NETLINK = "http://ads.hubsite.example/tinmoi/loading/android";
	/** API ADS NETLINK - URL on old ads */
	public static final String API_ADS_NETLINK = "http://legacyads.example/ads/nguoiduatin/loading/android";
	
	/** feedback end point */
	public static final String END_POINT_FEEDBACK = END_POINT_MEME +"mailer/fb.php?";
	
	/** invite friend */
	public static final String INVITE_FRIEND_HOST = "invite_friend_host";
	
	/**
	 * END POINT
	 */
	public static final String	END_POINT	= "http://api.newsfeed.example/";

	/**
	 * Uses the same mailer path as END_POINT_FEEDBACK on another host, and ends in "?" so query
	 * parameters follow directly.
	 */
	public static final String	API_FEEDBACK	= "http://api.mailhost.example/mailer/fb.php?";

	/////////////////////////////////////////////////////////////////////////////////////
	/**
	 * METHOD HTTP
	 */

	/**
	 * LIST CATEGORY & NEWS on HOME PAGE
	 */
	public static final String METHOD_GET_CATEGORY_ALL = "category/listall";
	/**
	 * Ends with "pagesize=", so a number is appended as the page size; appending 20 gives
	 * "news/newsdailyall?pagesize=20".
	 */
	public static final String	METHOD_GET_NEWS_DAILY = "news/newsdailyall?pagesize=";
	/**
	 * Appending an id of 42 gives "news/item?news_id=42". The same pattern holds for the related,
	 * photo and video detail paths.
	 */
	public static final String	METHOD_GET_NEWS_DETAILS = "news/item?news_id=";
	public static final String	METHOD_GET_NEWS_RELATED = "news/relate?news_id=";

	/**
	 * LIST PHOTO & VIDEO
	 */
	public static final String	METHOD_GET_PHOTO_ALL = "photo/listall";
	public static final String	METHOD_GET_VIDEO_ALL = "video/listall";

	/**
	 * These fragments have no query part, so nothing follows them.
	 */
	public static final String	METHOD_GET_NEWS_FEATURED = "news/featured";
	public static final String	METHOD_GET_NEWS_VIEWEST = "news/viewest";
	/**
	 * A category id appended here becomes the value of cat_id; the same holds for the
	 * sub-category, photo and video list paths.
	 */
	public static final String	METHOD_GET_NEWS_ALL_FROM_CATEGORY = "news/listall?cat_id=";
	public static final String	METHOD_GET_PHOTO_DETAILS = "photo/item?photo_id=";
	public static final String	METHOD_GET_VIDEO_DETAILS = "video/item?video_id=";

	public static final String	METHOD_GET_CATEGORY_FEATURED = "category/featured";
	/**
	 * Built at compile time from TINMOI, giving "category/listall?ref=tinmoi"; changing TINMOI
	 * changes this path.
	 */
	public static final String METHOD_GET_CATEGORY_SPORT = "category/listall?ref="+TINMOI;
	/**
	 * Fragments ending in "?" leave the whole query to the caller, which must supply "name=value"
	 * pairs joined by "&".
	 */
	public static final String METHOD_GET_SUB_SPORT_CATEGORY = "news/listall?";
	public static final String METHOD_GET_LIST_NEWS_SPORT = "news/downloadall?";
	public static final String METHOD_GET_ONE_SPORT_ARTICLE = "news/item?";
	public static final String METHOD_GET_ALL_SPORT_ARTICLE = "news/newsdailyall?";
	/**
	 * Unlike the other METHOD_ entries, this is a bare query string with two parameters and no
	 * path.
	 */
	public static final String METHOD_GET_ONE_ENTERTAINMENT_ARTICLE = "module=news&task=baichitiet";
	
	public static final String	METHOD_GET_VIDEO_HOT = "video/hot";

	public static final String	METHOD_GET_CATEGORY_SUB = "category/child?cat_id=";
	public static final String	METHOD_GET_PHOTO_ALL_FROM_CATEGORY = "photo/listall?cat_id=";
	public static final String	METHOD_GET_VIDEO_ALL_FROM_CATEGORY = "video/listall?cat_id=";

	/**
	 * The keyword is appended as is, so one containing spaces, "&" or non-ASCII characters needs
	 * URL encoding before it is appended.
	 */
	public static final String	METHOD_SEARCH = "news/search?keyword=";
	
	public static final String START = "start";
	
	/**
	 * Add and remove differ only in one path segment, and both end in "?" for their query
	 * parameters.
	 */
	public static final String	METHOD_ADD_DEVICE_ID = "thethao247/add_device/android?";
	public static final String METHOD_REMOVE_DEVICE_ID = "thethao247/remove_device/android?";
	
	/**
	 * PARAM SEARCH
	 */
	public static final String PARAM_SEARCH_PAGESIZE = "pagesize";

	/**
	 * PARAMS BASE
	 */
	public static final String	PAGE = "page";
	/**
	 * PAGESIZE and PARAM_SEARCH_PAGESIZE both hold "pagesize", the parameter name already embedded
	 * in METHOD_GET_NEWS_DAILY.
	 */
	public static final String	PAGESIZE = "pagesize";

	/////////////////////////////////////////////////////////////////////
	/** INTRO TEXT APP METHOD */
	public static final String	METHOD_INTRO_APP = "news/about";
	
	/**
	 * These hold only parameter names; the credential values are supplied elsewhere.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String OLD_PASSWORD = "old_password";
	public static final String NEW_PASSWORD = "new_password";
	
}
