/*
 * Names three states, none, photo and status update, with no behaviour.
 */
package vn.sysatix.facebook;

public enum PendingAction {
    NONE,
    POST_PHOTO,
    POST_STATUS_UPDATE
}
