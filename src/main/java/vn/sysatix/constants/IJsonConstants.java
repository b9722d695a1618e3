package vn.sysatix.constants;

/**
 * Key names in server JSON. "index" in the notes gives each field's order within a category.
 */
public interface IJsonConstants {
	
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
	public static final String CATEGORY_INFORMATION = "infor";

	/** <b> length data: String subcat , index : 5
	 *  if parse null then call METHOD_GET_CATEGORY_SUB - if parse > 0 then call LIST_NEWS
	 */
	public static final String CATEGORY_SUBCAT = "subcat";
	
	/**
	 * RESPONSE DATA FROM {@link INetConstants#METHOD_GET_NEWS_DAILY} AND
	 * {@link INetConstants#METHOD_GET_NEWS_DETAILS}
	 */
	public static final String NEWS_ID = "news_id";
	/**
	 * NEWS_IMAGE_THUMB uses the same "image" key as CATEGORY_IMAGE.
	 */
	public static final String NEWS_CATEGORY_PARENT_ID = "catparent_id";
	public static final String NEWS_IMAGE_THUMB = "image";
	public static final String NEWS_IMAGES = "images";
	/**
	 * This is "tag", while INetConstants.NEWS_TAG is "tags", so parsers using different interfaces
	 * read different keys.
	 */
	public static final String NEWS_TAG = "tag";
	public static final String NEWS_TITLE = "title";
	public static final String NEWS_INTRO_TEXT = "intro";
	public static final String NEWS_CONTENT = "content";
	public static final String NEWS_TYPE = "type";
	public static final String NEWS_IS_VIDEO = "is_video";
	public static final String NEWS_CREATE_DATE = "created";
	
	 /**
	  * CONSTANT BASE
	  */
	 
	public static final String RESPONSE_STATUS = "status";
	/**
	 * These repeat the response keys in INetConstants with the same values.
	 */
	public static final String RESPONSE_TOTAL = "total";
	public static final String RESPONSE_ERROR = "error";
	public static final String RESPONSE_MESSAGE = "message";
	public static final String RESPONSE_DATA = "data";

}
