/*
 * Holds one purchase's fields and converts it to and from JSON. The static getJSONObject
 * serializes any Purchase, and toJSONString applies it to this object. The seven-argument
 * constructor leaves currency, amount, IP address, signature and promo flag at their defaults, so
 * those fields survive a round trip as empty strings or zero.
 */
package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase made by one of the stores. getJSONObject writes it under the keys that NativeIAP sends
 * to the game, and the JSONObject constructor reads them back.
 */
public class PurchaseImpl implements Purchase {
	/**
	 * Writer and reader share these constants, so changing one changes the JSON format that both
	 * sides expect.
	 */
	private static final String KEY_TRANSACTIONID = "transactionId";
	private static final String KEY_STORE_TYPE = "storeType";
	private static final String KEY_APPID = "applicationId";
	private static final String KEY_PRODUCTID = "productId";
	/**
	 * The JSON key differs from the field name: the field is transactionIdOnMarket, the key is
	 * marketTID.
	 */
	private static final String KEY_TRANSACTIONID_ONMARKET = "marketTID";
	private static final String KEY_CURRENCY_CODE_ONMARKET = "currencyCodeOnMarket";
	private static final String KEY_AMOUNT_MICROS_ONMARKET = "amountMicrosOnMarket";
	private static final String KEY_IP_ADDR = "ipaddr";
	private static final String KEY_PURCHASEDATA = "purchaseData";
	private static final String KEY_SIGNATURE = "signature";
	/**
	 * The receipt field is written under receiptData, not receipt.
	 */
	private static final String KEY_RECEIPT = "receiptData";
	private static final String KEY_PROMO_FLAG = "promoFlag";

	/**
	 * Has no default: the JSON constructor requires it, and the other constructor sets it from its
	 * argument.
	 */
	private long transactionId;
	/**
	 * The empty-string defaults let the getters return "" rather than null for any field that a
	 * constructor leaves unset.
	 */
	private String storeType = "";
	private String applicationId = "";
	private String productId = "";
	private String transactionIdOnMarket = "";
	private String currencyCodeOnMarket = "";
	private long amountMicrosOnMarket = 0L;
	private String ipaddr = "";
	private String purchaseData = "";
	private String signature = "";
	private String receipt = "";
	private int promoFlag = 0;

	/**
	 * Arguments are stored as given; a null passed here is omitted from getJSONObject's output,
	 * because JSONObject.put with a null value removes the key.
	 */
	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId,
			String transactionIdOnMarket, String purchaseData, String receipt) {
		this.storeType = storeType;
		this.applicationId = applicationId;
		this.transactionId = transactionId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.purchaseData = purchaseData;
		this.receipt = receipt;
	}

	/**
	 * Only transactionId is required, and JSONException comes only from it. Every other key falls
	 * back to "" or 0 when it is absent, so {"transactionId":12} alone yields a purchase with
	 * empty strings and zero amounts.
	 */
	public PurchaseImpl(JSONObject json) throws JSONException {
		this.transactionId = json.getLong(KEY_TRANSACTIONID);
		this.storeType = json.optString(KEY_STORE_TYPE);
		this.applicationId = json.optString(KEY_APPID);
		this.productId = json.optString(KEY_PRODUCTID);
		this.transactionIdOnMarket = json.optString(KEY_TRANSACTIONID_ONMARKET);
		this.currencyCodeOnMarket = json.optString(KEY_CURRENCY_CODE_ONMARKET);
		this.amountMicrosOnMarket = json.optLong(KEY_AMOUNT_MICROS_ONMARKET);
		this.ipaddr = json.optString(KEY_IP_ADDR);
		this.purchaseData = json.optString(KEY_PURCHASEDATA);
		this.signature = json.optString(KEY_SIGNATURE);
		this.receipt = json.optString(KEY_RECEIPT);
		this.promoFlag = json.optInt(KEY_PROMO_FLAG);
	}

	/**
	 * Static, so it serializes any Purchase implementation, not only PurchaseImpl.
	 */
	public static JSONObject getJSONObject(Purchase purchase) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_TRANSACTIONID, purchase.getTransactionId());
		// Example: a storeType of null leaves out the storeType key, and the JSON constructor then
		// reads it back as "".
		json.put(KEY_STORE_TYPE, purchase.getStoreType());
		json.put(KEY_APPID, purchase.getApplicationId());
		json.put(KEY_PRODUCTID, purchase.getProductId());
		json.put(KEY_TRANSACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
		json.put(KEY_CURRENCY_CODE_ONMARKET, purchase.getCurrencyCodeOnMarket());
		// Longs are written as JSON numbers, which getLong and optLong read back unchanged.
		json.put(KEY_AMOUNT_MICROS_ONMARKET, purchase.getAmountMicrosOnMarket());
		json.put(KEY_IP_ADDR, purchase.getIpaddr());
		json.put(KEY_PURCHASEDATA, purchase.getPurchaseData());
		json.put(KEY_SIGNATURE, purchase.getSignature());
		json.put(KEY_RECEIPT, purchase.getReceipt());
		json.put(KEY_PROMO_FLAG, purchase.getPromoFlag());
		return json;
	}

	@Override
	public long getTransactionId() {
		return transactionId;
	}

	@Override
	public String getStoreType() {
		return storeType;
	}

	@Override
	public String getApplicationId() {
		return applicationId;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}

	@Override
	public String getCurrencyCodeOnMarket() {
		return currencyCodeOnMarket;
	}

	@Override
	public long getAmountMicrosOnMarket() {
		return amountMicrosOnMarket;
	}

	@Override
	public String getIpaddr() {
		return ipaddr;
	}

	@Override
	public String getPurchaseData() {
		return purchaseData;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	@Override
	public String getReceipt() {
		return receipt;
	}

	@Override
	public int getPromoFlag() {
		return promoFlag;
	}

	@Override
	public String toJSONString() {
		// Returns null instead of throwing if building the JSON fails.
		try {
			return getJSONObject(this).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
