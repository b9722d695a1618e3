/*
 * Declares no members of its own; it only inherits the notification and key constants.
 */
package vn.sysatix.thethao247.notification;

import vn.sysatix.constants.IKeyConstants;

public final class ServerUtilities implements NotificationConstant, IKeyConstants {
}
