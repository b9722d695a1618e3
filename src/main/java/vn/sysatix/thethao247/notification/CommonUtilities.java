/*
 * Broadcasts a message with its push type under the display-message action, so any receiver
 * registered for that action can show it.
 */
package vn.sysatix.thethao247.notification;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities implements NotificationConstant {

	public static void displayMessage(Context context, String pushType, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(PUSH_TYPE, pushType);
		context.sendBroadcast(intent);
	}
}
