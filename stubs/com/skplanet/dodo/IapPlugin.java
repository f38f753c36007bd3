// Stand-in for the T store billing SDK (a billing service, not rebuilt). A request is answered at
// once with a header holding its "req.id", then, on the main thread, through its callback. A
// payment answers unpaid unless a test's own call to setPaid has set it paid; the item-use
// command answers for the products it names.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {
	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String errorCode, String errorMsg, String userInfo);
	}

	private static final AtomicLong nextId = new AtomicLong(1000);
	private static boolean paid = false;

	/** Only a test's own call sets payments paid. */
	public static void setPaid(boolean paidForTest) {
		paid = paidForTest;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public Bundle sendPaymentRequest(String params, RequestCallback callback) {
		String productId = param(params, "product_id");
		JSONObject result = new JSONObject();
		try {
			if (!paid) {
				result.put("code", "9100").put("message", "payment was not made");
			} else {
				long txid = nextId.incrementAndGet();
				result.put("code", "0000").put("message", "payment completed").put("txid", "TX" + txid)
						.put("receipt", "receipt-" + txid + "-" + param(params, "tid"))
						.put("product", new JSONArray().put(new JSONObject().put("id", productId).put("appid", param(params, "appid"))));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer(result, callback);
	}

	public Bundle sendCommandRequest(String command, RequestCallback callback) {
		JSONObject result = new JSONObject();
		try {
			JSONObject json = new JSONObject(command);
			if (!"request_item_use".equals(json.optString("method"))) {
				callback.onError("9001", "unknown command", json.optString("method"));
				return header();
			}
			JSONArray ids = json.getJSONObject("param").getJSONArray("product_id");
			JSONArray products = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				products.put(new JSONObject().put("id", ids.getString(i)).put("status", "used"));
			}
			result.put("code", "0000").put("message", "used " + ids.length() + " item(s)").put("product", products);
		} catch (JSONException e) {
			return null;
		}
		return answer(result, callback);
	}

	public void exit() {
	}

	private static Bundle answer(JSONObject result, final RequestCallback callback) {
		final String content;
		try {
			content = new JSONObject().put("result", result).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(new IapResponse(content));
			}
		});
		return header();
	}

	private static Bundle header() {
		Bundle header = new Bundle();
		header.putString("req.id", String.valueOf(nextId.incrementAndGet()));
		return header;
	}

	private static String param(String params, String key) {
		for (String pair : params.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return "";
	}
}
