// Stand-in for the Facebook SDK 3.x FacebookRequestError.
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
