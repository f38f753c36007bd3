// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
