// Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (never raised: login always succeeds).
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
}
