package vn.sysatix.thethao247.notification;

/**
 * Shared keys and settings for push handling; classes implement this interface to use the names
 * without qualification.
 */
public interface NotificationConstant {
	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "GCM";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String PUSH_BRANCH = "branch";

	/**
	 * Key of the push type in both broadcast extras and stored notification JSON; its value is one
	 * of the PUSH_TYPE_* constants below.
	 */
	public static final String PUSH_TYPE = "push_type";
	public static final String PUSH_TYPE_UPDATE = "update";
	public static final String PUSH_TYPE_NEWS = "news";
	/**
	 * Also used as the JSON key for the message text when stored notifications are parsed.
	 */
	public static final String PUSH_TYPE_MESSAGE = "message";
	public static final String KEY_REGISTED_ID = "key_registed_id";
	public static final String KEY_NOTIFICATION = "notify_data";
	/**
	 * Holds the count of stored notifications, rewritten on every save.
	 */
	public static final String KEY_NOTIFICATION_SIZE = "key_notification_size";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "vn.sysatix.thethao247.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Maximum number of retries to attempt when attempting to register the device.
	 */
	public static final int MAX_ATTEMPTS = 5;

	/**
	 * Unique Id that used to identify request for our app
	 */
	static final int REQUEST_CODE = 0;
}
