/*
 * Fetches SKU lists over HTTP POST, on a new thread for each query, and decides when the cached
 * copy can answer instead. query validates the SKU environment and reads the store code from the
 * request JSON. It then either answers from CacheManager, or posts to the list URL, caches the
 * rows with their version, and reports them. post sends the JSON URL-encoded as one form field and
 * returns the response body as text.
 */
package net.zalvovan.m.billing.raven.sku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the SKU server for the product list of a store and game, and keeps the answer in
 * CacheManager. Listeners are answered on the query's own thread.
 */
public class SkuManager {
	private static final String TAG = "SkuManager";
	/**
	 * The server's result field must equal this value for the list to be accepted.
	 */
	private static final String RESULT_OK = "0000";
	/**
	 * In milliseconds, applied separately to the connect and the read.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Set by SkuUpdateService once its query has succeeded; the cache then answers skuList.
	 */
	private static boolean isSkuService = false;

	private Context mContext;

	public SkuManager(Context context) {
		// The query thread holds mContext, so it keeps the application context rather than any
		// Activity passed in.
		mContext = context.getApplicationContext();
	}

	/**
	 * The flag is static, so it affects every SkuManager instance.
	 */
	public static void setSkuService(boolean running) {
		isSkuService = running;
	}

	/**
	 * param is the JSON request (storeCd, gameCode, kindType, source). With update set, the list is
	 * fetched only when the server's version differs from the cached one or nothing is cached.
	 */
	public void querySkuList(final boolean update, final String param, final OnSkuListener listener) {
		// A plain thread per call, and the listener runs on it, so any UI work in the listener
		// must be posted to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				query(update, param, listener);
			}
		}).start();
	}

	private void query(boolean update, String param, OnSkuListener listener) {
		SkuEnvironment env = new SkuEnvironment(mContext);
		// Checked before any parsing or network use.
		if (env.isError()) {
			listener.onSkuList(new IAPResult(IAPResult.IAPResponse.SKU_ENVIRONMENT_ERROR), null);
			return;
		}

		// Stays empty when param is not JSON. The cache is then read and written under the bare
		// suffixes, for example "_list", and the query still goes ahead.
		String storeCd = "";
		try {
			storeCd = new JSONObject(param).optString("storeCd");
		} catch (JSONException e) {
			IAP.logIAP(TAG, "sku param is not JSON : " + param);
		}

		try {
			List<IAPSku> cached = CacheManager.getSkuList(mContext, storeCd);
			// With update set, one extra request fetches only the version, and a cached list with
			// the same version answers without downloading the list.
			if (update) {
				String version = new JSONObject(post(env.getVersionUrl(), param)).optString(IAPConsts.PARAM_RES_VER);
				// A store type that was never cached has a null version, so it always falls
				// through to a full fetch.
				if (cached != null && version.equals(CacheManager.getVersion(mContext, storeCd))) {
					listener.onSkuList(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), cached);
					return;
				}
			} else if (isSkuService && cached != null) {
				listener.onSkuList(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), cached);
				return;
			}

			JSONObject response = new JSONObject(post(env.getSkuListUrl(), param));
			// Any other value, a missing result field included, is reported as SERVER_ERROR with
			// the server's message.
			if (!RESULT_OK.equals(response.optString(IAPConsts.PARAM_RES_RESULT))) {
				listener.onSkuList(new IAPResult(IAPResult.IAPResponse.SERVER_ERROR.getResponse(),
						response.optString(IAPConsts.PARAM_RES_MSG)), null);
				return;
			}
			JSONArray rows = response.optJSONArray(IAPConsts.PARAM_RES_DATA);
			// A success that has no data array is cached and reported as an empty list, not as an
			// error.
			if (rows == null) {
				rows = new JSONArray();
			}
			// Rows are converted before caching, so rows that fail to parse are neither stored nor
			// reported, and their JSONException becomes SERVER_ERROR.
			List<IAPSku> skuList = CacheManager.toSkuList(rows);
			CacheManager.putSkuList(mContext, storeCd, response.optString(IAPConsts.PARAM_RES_VER), rows);
			listener.onSkuList(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), skuList);
		} catch (IOException e) {
			// Covers timeouts, connection failures and non-200 statuses raised by post.
			listener.onSkuList(new IAPResult(IAPResult.IAPResponse.NETWORK_ERROR.getResponse(), e.toString()), null);
		} catch (JSONException e) {
			listener.onSkuList(new IAPResult(IAPResult.IAPResponse.SERVER_ERROR.getResponse(), e.toString()), null);
		}
	}

	private String post(String url, String param) throws IOException {
		IAP.logIAP(TAG, "post " + url + " : " + param);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(IAPConsts.METHOD_POST);
			connection.setRequestProperty("Content-Type", IAPConsts.HEADER_CONTENT_TYPE);
			connection.setRequestProperty("Accept", IAPConsts.HEADER_ACCEPT);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			// The whole JSON goes as one form field, URL-encoded in UTF-8; for example, {"a":1} is
			// sent as %7B%22a%22%3A1%7D after the field name and '='.
			out.write((IAPConsts.PARAM_REQ_LIST + "=" + URLEncoder.encode(param, "UTF-8")).getBytes("UTF-8"));
			out.close();

			// Any status other than 200 becomes an IOException naming that status and the URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to end of stream in 4 KB chunks, and decodes only the complete body, so a
			// UTF-8 character split across two chunks still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on every thrown exception, so each call releases its connection.
			connection.disconnect();
		}
	}

	/**
	 * Starts SkuUpdateService for this store type and game.
	 */
	public void serviceSkuList(Activity activity, String storeType, String appId) {
		Intent intent = new Intent(activity, SkuUpdateService.class);
		intent.putExtra("storeType", storeType);
		// appId is passed under the extra key gameCode.
		intent.putExtra("gameCode", appId);
		activity.startService(intent);
	}
}
