package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON commands sent through the T store plugin's command request.
 */
public class CommandBuilder {
	/**
	 * The item-use command: the application's products to mark as used; null product ids name
	 * none.
	 */
	public String itemUse(String appId, String[] productIds) {
		JSONObject command = new JSONObject();
		try {
			JSONArray products = new JSONArray();
			// A null array still yields an empty product_id list rather than a missing key.
			if (productIds != null) {
				for (String productId : productIds) {
					products.put(productId);
				}
			}
			JSONObject param = new JSONObject();
			// A null appId leaves the appid key out, since put removes names given null.
			param.put("appid", appId);
			param.put("product_id", products);
			command.put("method", "request_item_use");
			command.put("param", param);
		} catch (JSONException e) {
			return null;
		}
		return command.toString();
	}
}
