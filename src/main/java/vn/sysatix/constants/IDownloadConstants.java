package vn.sysatix.constants;

/**
 * The first three are storage names. The last three are result codes from -1 to 1.
 */
public interface IDownloadConstants {

	/**
	 * constant for storing list download all file
	 */
	public static final String FILE_DOWNLOAD = "list_download_single_article";

	/**
	 * constant for storing download notification ID (which is current downloading)
	 */
	public static final String FILE_DOWNLOAD_SINGLE_ARTICLE = "single_article";

	/**
	 * Save to shareprefs - if user has downloaded all articles
	 */
	public static final String FILE_NAME_DATA_DOWNLOAD_ALL = "data_download_all";

	/**
	 * notification ID for download notification
	 */
	public static final int NOTIFICATION_ID = 5555;

	/**
	 * Name of the shared store for saved notifications.
	 */
	public static final String FILE_NOTIFICATION = "notification";
	
	/**
	 * download currently error because contain item cannot download
	 */
	public final int DOWNLOAD_ERROR_CONTAIN = -1;
	
	/**
	 * download fail
	 */
	public final int DOWNLOAD_FAIL = 0;
	
	/**
	 * download success
	 */
	public final int DOWNLOAD_SUCCESS = 1;

}
