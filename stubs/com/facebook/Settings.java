// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): SDK start-up.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class Settings {
	/**
	 * This only logs, unlike the SDK, which sets itself up here.
	 */
	public static void sdkInitialize(Context context) {
		Log.i("FacebookSDK", "sdkInitialize " + context.getPackageName());
	}
}
