// Stand-in for the Facebook SDK 3.x SessionState.
package com.facebook;

public enum SessionState {
	CREATED, OPENED, OPENED_TOKEN_UPDATED
}
