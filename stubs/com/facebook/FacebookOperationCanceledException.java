// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): the user closed a
// dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
