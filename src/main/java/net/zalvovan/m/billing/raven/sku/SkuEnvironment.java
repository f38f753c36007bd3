/*
 * Resolves which SKU server host the billing code calls and builds the product-list and
 * update-check URLs from it. The constructor reads the zone, from IAP or else from manifest
 * metadata, and then picks the host. All results live in static fields, so every instance reads
 * the values set by the most recently constructed one.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.util.Log;

import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.refer.IAP;

public class SkuEnvironment {
	private static final String TAG = "SkuManager";
	private static Context mContext = null;

	private static String mSkuURL = null;
	private static String mSkuVerURL = null;

	private static final String SKU_HOST_DEV = "sku-dev.store.example";
	private static final String SKU_HOST_REL = "sku.store.example";

	private static final String SKU_VER_URL = "/product/product_update_check";
	private static final String SKU_URL = "/product/product_list_select";

	private static boolean isError = false;

	public SkuEnvironment(Context context) {
		mContext = context;
		setHostInfo(mContext, getConfiguration(context));
	}

	private String getConfiguration(Context context) {
		String env = IAP.getSkuZone();

		// The manifest entry is only a fallback when IAP gives no zone; if both are null, mode
		// stays null and later maps to the release host.
		if (env == null) {
			env = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.sku.env"); // read manifest
		}

		if (env != null) {
			return env.toLowerCase();
		}
		return env;
	}

	private void setHostInfo(Context context, String mode) {
		isError = false;
		String host = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.sku.host"); // host override from manifest

		// A manifest host override skips mode matching entirely, so even an unrecognised mode
		// raises no error.
		if(host == null) { 
			if (mode != null) {
				if (mode.toLowerCase().equalsIgnoreCase("dev") || mode.toLowerCase().equalsIgnoreCase("cpdev")) {
					host = SKU_HOST_DEV;
				} else if (mode.equalsIgnoreCase("real") || mode.equalsIgnoreCase("aka")) {
					host = SKU_HOST_REL;
				} else {
					// On an unknown mode such as "qa", the URL fields are left as they were: null
					// on first use, or the previous instance's URLs.
					isError = true;
				}
			} else {
				host = SKU_HOST_REL;
			}
		}

		if (!isError()) {
			mSkuVerURL = "https://" + host + SKU_VER_URL;
			mSkuURL = "https://" + host + SKU_URL;
			Log.d(TAG, "SKU Environment : " + host);
		} else {
			Log.d(TAG, "SKU Environment Unknown Error : " + mode);
		}
	}

	public String getSkuListUrl() {
		return mSkuURL;
	}

	public String getVersionUrl() {
		return mSkuVerURL;
	}

	/**
	 * Set by the latest instance: true when its mode matched no host.
	 */
	public boolean isError() {
		return isError;
	}
}
