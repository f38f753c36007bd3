/*
 * Static lifecycle hooks for an activity; only OnResume acts, activating Facebook app event
 * logging when a resource string enables it.
 */
package bp.admodule;

import android.app.Activity;

import bp.nmscenter.BpNMSCenter;

import com.facebook.AppEventsLogger;

public class AdInterface {

	static public void OnCreate(Activity mainActivity) {
	}
	static public void OnStart(Activity mainActivity) {
	}
	static public void OnStop(Activity mainActivity) {
	}
	static public void OnResume(Activity mainActivity) {
		// Only the exact string "true" turns logging on; any other value, including a different
		// case, skips activation.
		if( BpNMSCenter.GetResString("use_facebook_ad").equals("true") ){
			AppEventsLogger.activateApp(mainActivity, BpNMSCenter.GetResString("app_id"));
		}
	}
	static public void OnPause(Activity mainActivity) {
	}
	static public void OnExit(Activity mainActivity) {
	}
	static public void OnLogin(Activity mainActivity) {

	}
}
