package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the T store plugin's response text into a Response.
 */
public class ConverterFactory {
	/**
	 * One Converter serves every caller; it keeps no state between calls.
	 */
	private static final Converter converter = new Converter();

	public static Converter getConverter() {
		return converter;
	}

	public static class Converter {
		/**
		 * The Response of that JSON text, or null for text that holds no "result" object.
		 */
		public Response fromJson(String json) {
			try {
				JSONObject result = new JSONObject(json).getJSONObject("result");
				Response response = new Response();
				// Missing fields come back as empty strings, never null.
				response.result.code = result.optString("code");
				response.result.message = result.optString("message");
				response.result.txid = result.optString("txid");
				response.result.receipt = result.optString("receipt");
				JSONArray product = result.optJSONArray("product");
				// If product is absent or not an array, the empty array from Result stays, so
				// product is never null.
				if (product != null) {
					response.result.product = product;
				}
				return response;
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
