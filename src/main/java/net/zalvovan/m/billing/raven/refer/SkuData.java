package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SKU list request for one store and game, in the form that SkuUpdateService sends.
 */
public class SkuData {
	private final String storeType;
	private final String gameCode;

	public SkuData(String storeType, String gameCode) {
		this.storeType = storeType;
		this.gameCode = gameCode;
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			// A null storeType or gameCode drops its key, since put removes names given null.
			// kindType and source are fixed.
			json.put("storeCd", storeType);
			json.put("gameCode", gameCode);
			json.put("kindType", "D");
			json.put("source", "zalvovan");
		} catch (JSONException e) {
			return null;
		}
		return json.toString();
	}
}
