// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): app events, an ad
// service, are only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
