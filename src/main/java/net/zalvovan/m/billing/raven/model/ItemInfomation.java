/*
 * Parses item information given as JSON text and keeps only its application id and product id.
 */
package net.zalvovan.m.billing.raven.model;

import net.zalvovan.m.billing.raven.network.IAPConsts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item of a purchase request, read from the JSON that PurchaseData.toJSONString writes.
 */
public class ItemInfomation {
	private String applicationId;
	private String productId;

	public ItemInfomation(String itemInfo) throws JSONException {
		// Null input becomes a JSONException, so callers handle it the same way as malformed text.
		if (itemInfo == null) {
			throw new JSONException("item information is null");
		}
		JSONObject json = new JSONObject(itemInfo);
		// With a null fallback, a missing key comes back as null, which callers can tell apart
		// from an empty value.
		this.applicationId = json.optString(IAPConsts.PARAM_APPLICATION_ID, null);
		this.productId = json.optString("productId", null);
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getProductId() {
		return productId;
	}
}
