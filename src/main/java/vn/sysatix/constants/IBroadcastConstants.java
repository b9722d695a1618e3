package vn.sysatix.constants;

/**
 * Action string for broadcasts meant for all apps.
 */
public interface IBroadcastConstants {

	/**
	 * broadcast notification for all apps
	 */
	public static final String NOTIFICATION_ALL_APP = "vn.sysatix.android.service.receiver";
}
