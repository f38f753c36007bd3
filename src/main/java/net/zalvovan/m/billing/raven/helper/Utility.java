/*
 * Reads a string value from the application's manifest meta-data.
 */
package net.zalvovan.m.billing.raven.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utility {
	/**
	 * The application's manifest meta-data string of that name, or null.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			// GET_META_DATA is required, or metaData is not filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// An app with no meta-data entries has a null bundle, which returns null here instead
			// of throwing.
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
