package vn.sysatix.constants;

/**
 * Negative IDs mark the sport and question-answer modes rather than server categories.
 */
public interface IAppConstants {
	
	/**
	 * The category ID on Sport mode
	 */
	public static final int CATEGORY_SPORT_ID = -1;
	
	/**
	 * The category ID of video
	 */
	public static final int CATEGORY_VIDEO_ID = 6;
	
	/**
	 * The category ID for Entertainment apps
	 */
	public static final int CATEGORY_ENTERTAINMENT_ID = 11;
	
	/**
	 * The category ID on question answer mode
	 */
	public static final int CATEGORY_QUESTION_ANSWER_ID = -2;
	
}
