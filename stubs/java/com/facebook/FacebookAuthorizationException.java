// Stand-in for the Facebook SDK 3.x FacebookAuthorizationException (never raised: login always succeeds).
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
}
