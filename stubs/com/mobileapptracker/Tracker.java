// Stand-in for MobileAppTracker's install-referrer tracker (an ad service, not rebuilt): it keeps
// the referrer of the broadcast it is handed and logs it.
package com.mobileapptracker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker {
	/** The last install referrer received. */
	public static String referrer;

	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
		Log.i("Tracker", "install referrer: " + referrer);
	}
}
