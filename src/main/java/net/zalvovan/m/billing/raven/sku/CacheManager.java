/*
 * Keeps three preference entries per store type in one private preferences file: the SKU rows as
 * JSON text, the version string and the write time. putSkuList writes all three in a single
 * commit. getSkuList parses the rows back through toSkuList, which SkuManager also applies to
 * fresh server data, so cached and fresh lists are built the same way.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The last SKU list fetched for each store type, with its server version and the time it was
 * stored, kept in SharedPreferences.
 */
public class CacheManager {
	private static final String CACHE_FILENAME = "SKU_CACHE";
	/**
	 * Keys are the store type followed by a suffix; for example, "TStore" gives "TStore_list",
	 * "TStore_version" and "TStore_timestamp".
	 */
	private static final String KEY_LIST = "_list";
	private static final String KEY_VERSION = "_version";
	private static final String KEY_TIMESTAMP = "_timestamp";

	private static SharedPreferences preference(Context context) {
		return context.getSharedPreferences(CACHE_FILENAME, Context.MODE_PRIVATE);
	}

	public static boolean isSkuList(Context context, String storeType) {
		// Checks the list key only; the version and timestamp keys are not consulted.
		return preference(context).contains(storeType + KEY_LIST);
	}

	public static long getTimestamp(Context context, String storeType) {
		// Returns 0 for a store type that was never cached.
		return preference(context).getLong(storeType + KEY_TIMESTAMP, 0L);
	}

	public static String getVersion(Context context, String storeType) {
		// Returns null when nothing was cached, and a server version string never equals null.
		return preference(context).getString(storeType + KEY_VERSION, null);
	}

	/**
	 * The cached rows as IAPSku; null when nothing is cached or the cache does not parse.
	 */
	public static List<IAPSku> getSkuList(Context context, String storeType) {
		String rows = preference(context).getString(storeType + KEY_LIST, null);
		if (rows == null) {
			return null;
		}
		try {
			return toSkuList(new JSONArray(rows));
		} catch (JSONException e) {
			return null;
		}
	}

	public static void putSkuList(Context context, String storeType, String version, JSONArray rows) {
		// commit writes to disk before returning; SkuManager calls this on its query thread.
		preference(context).edit()
				.putString(storeType + KEY_LIST, rows.toString())
				.putString(storeType + KEY_VERSION, version)
				.putLong(storeType + KEY_TIMESTAMP, System.currentTimeMillis())
				.commit();
	}

	/**
	 * Package-private so SkuManager converts rows the same way. A single element that is not a
	 * JSON object makes getJSONObject throw, which fails the whole list.
	 */
	static List<IAPSku> toSkuList(JSONArray rows) throws JSONException {
		List<IAPSku> skuList = new ArrayList<IAPSku>();
		for (int i = 0; i < rows.length(); i++) {
			skuList.add(new IAPSku(rows.getJSONObject(i)));
		}
		return skuList;
	}
}
