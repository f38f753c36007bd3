/*
 * Bridges a Unity game to the IAP billing layer. Each public method forwards its arguments to a
 * static IAP call and reports the outcome back through UnityPlayer.UnitySendMessage to the given
 * Unity object and method name, as a JSON string that always holds "code" and "msg". createIAP and
 * getVersion answer at once; the other reporting methods answer from listener callbacks whenever
 * IAP invokes them. setSkuZone and startupSkuService send nothing back. Exceptions are printed and
 * swallowed, so a failure before the listener is registered leaves Unity with no reply.
 */
package net.zalvovan.m.billing.raven.ext;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeIAP extends Activity {
	private static final String TAG = "NativeIAP";
	// purchase data keys
	private static final String KEY_PRODUCTID				= "productId";
	/**
	 * Keys of the per-purchase objects that getRemainTransactions sends to Unity; the Unity side
	 * has to read these exact names.
	 */
	private static final String KEY_ITEMID					= "itemId";
	private static final String KEY_TRANACTIONID			= "transactionId";
	private static final String KEY_TRANACTIONID_ONMARKET	= "marketTID";
	private static final String KEY_STORE_TYPE				= "storeType";
	private static final String KEY_APPID					= "applicationId";
	private static final String KEY_CURRENCY_CODE_ONMARKET	= "currencyCodeOnMarket";
	private static final String KEY_AMOUNT_MICROS_ONMARKET	= "amountMicrosOnMarket";
	private static final String KEY_PURCHASEDATA			= "purchaseData";
	private static final String KEY_SIGNATURE				= "signature";
	private static final String KEY_RECEIPT					= "receiptData";
	private static final String KEY_IP_ADDR					= "ipaddr";
	private static final String KEY_PROMO_FLAG				= "promoFlag";
	private static final String KEY_SKU_SOURCE					= "source";
	// result key
	private static final String RES_CODE		= "code";
	/**
	 * Keys of the top-level reply object. Every reply built here carries "code" and "msg".
	 */
	private static final String RES_MSG			= "msg";
	private static final String RES_SKULIST		= "skulist";
	private static final String RES_PURCHASES	= "purchases";
	private static final String RES_PURCHASE	= "purchase";
	private static final String RES_VER			= "version";

	/**
	 * Parses jsonStr as a JSON array of purchase objects in the form PurchaseImpl reads, then
	 * hands them to IAP.consumeItems. If the text is not a JSON array, the exception is printed
	 * and neither IAP nor Unity is called.
	 */
	public void consumeItems(Activity activity, String jsonStr, final String objectName, final String callback) {
		try {
			OnConsumeItemsListener listener = new OnConsumeItemsListener() {
				@Override
				public void onConsumeItems(IAPResult result) {
					JSONObject JsonObj = new JSONObject();
					int res_code = result.getResponse();
					String res_msg = result.getMessage();

					try {
						JsonObj.put(RES_CODE, res_code);
						JsonObj.put(RES_MSG, res_msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

					IAP.logIAP(TAG, "Android sendmessage : " + JsonObj.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, JsonObj.toString());
				}
			};
			JSONArray purchases = new JSONArray(jsonStr);
			List<Purchase> items = new ArrayList<Purchase>();
			for (int i = 0; i < purchases.length(); i++)
				items.add(new PurchaseImpl(purchases.getJSONObject(i)));
			IAP.consumeItems(activity, items, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports synchronously. The reply starts as RESPONSE_OK and becomes INITIALIZE_FAIL only when
	 * IAP.createIAP returns false. The storeType string is mapped through StoreType.getType.
	 */
	public void createIAP(String storeType, boolean zone, final String objectName, final String callback) {
		try {
			JSONObject JsonObj = new JSONObject();
			int res_code = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
			String res_msg = IAPResult.IAPResponse.RESPONSE_OK.getMessage();
			
			boolean result = IAP.createIAP(StoreType.getType(storeType), zone);
			if (!result) {
				res_code = IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse();
				res_msg = IAPResult.IAPResponse.INITIALIZE_FAIL.getMessage();
			}

			try {
				JsonObj.put(RES_CODE, res_code);
				JsonObj.put(RES_MSG, res_msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			IAP.logIAP(TAG, "Android sendmessage : " + JsonObj.toString());
			UnityPlayer.UnitySendMessage(objectName, callback, JsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getRemainTransactions(Activity activity, final String objectName, final String callback) {
		try {
			IAP.getRemainTransactions(activity, new OnGetRemainTransactionsListener() {
				@Override
				public void onGetRemainTransactions(IAPResult result, List<Purchase> list) {
					JSONObject JsonObj = new JSONObject();
					JSONArray array = new JSONArray();
					int response = result.getResponse();
					String message = result.getMessage();
					// Purchases are listed only on success with a non-null list; on failure the
					// reply still carries an empty "purchases" array. Null entries, and entries
					// that throw while being built, are skipped, so the array can be shorter than
					// the list.
					if (result.isSuccess() && list != null) {
						for (int i = 0; i < list.size(); i++) {
							Purchase purchase = list.get(i);
							if (purchase == null) 
								continue;

							try {
								JSONObject data = new JSONObject();
								data.put(KEY_TRANACTIONID, purchase.getTransactionId());
								data.put(KEY_STORE_TYPE, purchase.getStoreType());
								data.put(KEY_APPID, purchase.getApplicationId());
								// Both "itemId" and "productId" carry getProductId, so Unity
								// receives the same value under two keys.
								data.put(KEY_ITEMID, purchase.getProductId());
								data.put(KEY_PRODUCTID, purchase.getProductId());
								data.put(KEY_TRANACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
								data.put(KEY_CURRENCY_CODE_ONMARKET, purchase.getCurrencyCodeOnMarket());
								data.put(KEY_AMOUNT_MICROS_ONMARKET, purchase.getAmountMicrosOnMarket());
								data.put(KEY_IP_ADDR, purchase.getIpaddr());
								// The purchase data string is turned into bytes with the platform
								// default charset and sent Base64-encoded, while the signature and
								// receipt are sent as they are.
								byte[] purchaseData = purchase.getPurchaseData().getBytes();
								data.put(KEY_PURCHASEDATA, Base64.encode(purchaseData));
								data.put(KEY_SIGNATURE, purchase.getSignature());
								data.put(KEY_RECEIPT, purchase.getReceipt());
								data.put(KEY_PROMO_FLAG, purchase.getPromoFlag());
								array.put(data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					try {
						JsonObj.put(RES_CODE, response);
						JsonObj.put(RES_MSG, message);
						IAP.logIAP(TAG, "getRemainTransactions : " + array.toString());
						// putOpt adds the key whenever the value is non-null, which the array
						// always is here, so "purchases" is present even when empty.
						JsonObj.putOpt(RES_PURCHASES, array);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}

					IAP.logIAP(TAG, "Android sendmessage : " + JsonObj.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, JsonObj.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers at once with RESPONSE_OK, plus the string from IAP.getVersion under "version".
	 */
	public void getVersion(final String objectName, final String callback) {
		try {
			JSONObject JsonObj = new JSONObject();
			int res_code = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
			String res_msg = IAPResult.IAPResponse.RESPONSE_OK.getMessage();
			String version = IAP.getVersion();

			try {
				JsonObj.put(RES_CODE, res_code);
				JsonObj.put(RES_MSG, res_msg);
				JsonObj.put(RES_VER, version);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			IAP.logIAP(TAG, "Android sendmessage : " + JsonObj.toString());
			UnityPlayer.UnitySendMessage(objectName, callback, JsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initialize(Activity activity, String userid, final String objectName, final String callback) {
		try {
			IAP.initialize(activity, userid, new OnInitializeListener() {
				@Override
				public void onInitialize(IAPResult result) {
					JSONObject JsonObj = new JSONObject();
					int res_code = result.getResponse();
					String res_msg = result.getMessage();

					try {
						JsonObj.put(RES_CODE, res_code);
						JsonObj.put(RES_MSG, res_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					IAP.logIAP(TAG, "Android sendmessage : " + JsonObj.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, JsonObj.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void purchase(Activity activity, String productId, long endTime, final String objectName, final String callback) {
		try {
			IAP.purchase(activity, productId, endTime, new OnPurchaseListener() {
				@Override
				public void onPurchase(IAPResult result, Purchase purchase) {
					JSONObject JsonObj = new JSONObject();
					int res_code = result.getResponse();
					String res_msg = result.getMessage();

					try {
						JsonObj.put(RES_CODE, res_code);
						JsonObj.put(RES_MSG, res_msg);

						if (result.isSuccess()) {
							if (purchase != null) {
								IAP.logIAP(TAG, "purchase : " + purchase.toJSONString());
								// The purchase is added as a JSON string, not a nested object, so
								// Unity has to parse the "purchase" value a second time. It is
								// added only on success with a non-null purchase.
								JsonObj.put(RES_PURCHASE, PurchaseImpl.getJSONObject(purchase).toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					IAP.logIAP(TAG, "Android sendmessage : " + JsonObj.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, JsonObj.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends no reply to Unity; exceptions are only printed.
	 */
	public void setSkuZone(String zoneId) {
		try {
			IAP.setSkuZone(zoneId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void skuList(Activity activity, String zoneId, final String objectName, final String callback) {
		try {
			IAP.skuList(activity, zoneId , new OnSkuListener() {
				@Override
				public void onSkuList(IAPResult result, List<IAPSku> skuList) {
					JSONObject JsonObj = new JSONObject();
					JSONArray array = new JSONArray();
					int response = result.getResponse();
					String message = result.getMessage();
					// On success each SKU becomes an object with upper-case keys. The catch wraps
					// the whole object, so a SKU whose fields or rewards throw while being built
					// is dropped entirely.
					if (result.isSuccess() && skuList != null) {
						for (int i = 0; i < skuList.size(); i++) {
							IAPSku sku = skuList.get(i);
							if (sku == null)
								continue;

							try {
								JSONObject data = new JSONObject();
								data.put("PRODUCT_NO", sku.getItemId());
								data.put("STORE_PRODUCT_NO", sku.getMarketId());
								data.put("AMOUNT", sku.getAmount());
								data.put("CURRENCY_CD", sku.getCurrencyCd());
								data.put("CURRENCY_SYMBOL", sku.getCurrencySymbol());
								data.put("DISP_AMOUNT", sku.getDispAmount());
								data.put("PRODUCT_NAME", sku.getDispName());
								data.put("PRODUCT_NOTE", sku.getDispNote());
								data.put("IMG_URL", sku.getImgUrl());
								data.put("DISCOUNT_RATE", sku.getDsntRate());

								// Each reward is converted by its own getJSONObject and kept in
								// the SKU's order under "REWARD_ITEM".
								JSONArray rewardarray = new JSONArray();
								for (IAPSku.Reward r : sku.getRewards()) {
									JSONObject rewarditem = r.getJSONObject();
									rewardarray.put(rewarditem);
								}
								data.put("REWARD_ITEM", rewardarray);
								array.put(data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					try {
						JsonObj.put(RES_CODE, response);
						JsonObj.put(RES_MSG, message);
						IAP.logIAP(TAG, "skuList : " + array.toString());
						// As with purchases, "skulist" is always present, possibly empty.
						JsonObj.putOpt(RES_SKULIST, array);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					IAP.logIAP(TAG, "Android sendmessage : " + JsonObj.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, JsonObj.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps the type string through StoreType.getType and starts the SKU service for zoneId; no
	 * reply goes to Unity.
	 */
	public void startupSkuService(Activity activity, String type, String zoneId) {
		try {
			IAP.startupSkuService(activity, StoreType.getType(type), zoneId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
