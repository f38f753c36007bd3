/*
 * Runs in-app purchases against the TStore billing plugin, acting both as the IIAP entry point the
 * app calls and as the Activity that performs a payment. `initialize` stores the application id.
 * The public `purchase` overloads check their arguments, then start a new `TStoreIAP` Activity
 * with the extras "appid", "transactionId" and "pid". That new instance is a separate object, so
 * these extras are its only source of the ids. `onCreate` checks the extras, sends the payment
 * request and reports the outcome through the static `IAP.onPurchase` rather than the listener.
 * Successful purchases are saved through `DataManager`, returned by `getRemainTransactions` and
 * removed again by `consumeItems`, which also sends an item-use command.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.kr.tstore.CommandBuilder;
import net.zalvovan.m.billing.raven.impl.kr.tstore.ConverterFactory;
import net.zalvovan.m.billing.raven.impl.kr.tstore.ParamsBuilder;
import net.zalvovan.m.billing.raven.impl.kr.tstore.Response;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

public class TStoreIAP extends Activity implements IIAP {
	/**
	 * Replaced with a fresh plugin by both the private `purchase()` and `consumeItems`, and exited
	 * right after each request is sent.
	 */
	private IapPlugin mPlugin;
	/**
	 * Filled from the "req.id" header of the payment request; it is only checked for emptiness to
	 * decide whether the request failed.
	 */
	private String mRequestId;
	
	private static final String TAG = "TStoreIAP";
	
	private CommandBuilder commandBuilder = new CommandBuilder();
	
	/**
	 * Set by `initialize`, or by the JSON `purchase` overload when still empty; in the launched
	 * Activity it is overwritten from the "appid" extra.
	 */
	private String applicationId;
	
	/**
	 * Zero is treated as "no transaction id" by every check in this class.
	 */
	private long transactionId;
	
	private String productId;
	
	public TStoreIAP() {
		
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.TStore;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result = null;
		
		if (applicationId == null) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (applicationId.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}
		listener.onInitialize(result);
	}
	
	/**
	 * All three fields are assigned before any check, so they hold the extras even when this
	 * returns false. A missing long extra reads as 0, which the transactionId check catches. The
	 * first failing check, in the order app id, transaction id, product id, decides the logged
	 * message.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		productId = bundle.getString("pid");

		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
			return false;
			
		} else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			return false;
		} else if (productId == null || productId.length() == 0) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		IAP.logIAP(TAG, "TStoreIAP onCreate");
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		boolean result = false;
		
		// Without extras nothing can be validated, so the failure is reported with a null purchase
		// and the Activity closes.
		if (bundle != null) {
			result = checkingIntentData(bundle);
			if (true == result) {
				purchase();
			}
			else {
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
				onBackPressed();
			}
		} else {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			onBackPressed();
		}
	}
	
	private void purchase() {
		// The plugin runs in "development" mode when IAP is debuggable and in "release" mode
		// otherwise.
		mPlugin = IapPlugin.getPlugin(this, IAP.getDebuggable() ? "development" : "release");
		// `requestPayment` returns once the request is sent; the purchase outcome arrives later
		// through its callback.
		requestPayment();
		mPlugin.exit();
		onBackPressed();
	}

	@Override
	public void purchase(Activity activity, long transactionId, String sku, OnPurchaseListener listener) {
		// Either a zero transactionId or a null or empty sku gives PARAMETER_INVALIDATE; both
		// checks set the same value, so their order does not matter. If `initialize` was never
		// called, "appid" is sent as null and the launched Activity rejects it.
		IAPResult result = null;
		if (0 == transactionId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (sku == null) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (sku.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (result != null) {
			IAP.onPurchase(result, null);
		} else {
			Intent i = new Intent(activity, TStoreIAP.class);
			i.putExtra("appid", applicationId);
			i.putExtra("transactionId", transactionId);
			i.putExtra("pid", sku);
			
			activity.startActivity(i);
		}
	}
	
	@Override
	public void purchase(Activity activity, String itemJson, long transactionId, OnPurchaseListener listener) {
		// A JSON parse failure is reported as PARAMETER_INVALIDATE. The application id comes from
		// the item JSON only when `initialize` has not already set one.
		ItemInfomation itemInfomation = null;
		try {
			itemInfomation = new ItemInfomation(itemJson);
		} catch (JSONException e) {
			e.printStackTrace();
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		
		if (this.applicationId == null || this.applicationId.length() <= 0) {
			applicationId = itemInfomation.getApplicationId();
		}
		
		String sku = itemInfomation.getProductId();
		
		IAPResult result = null;
		if (0 == transactionId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (sku == null) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (sku.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (result != null) {
			IAP.onPurchase(result, null);
		} else {
			Intent i = new Intent(activity, TStoreIAP.class);
			i.putExtra("appid", this.applicationId);
			i.putExtra("transactionId", transactionId);
			i.putExtra("pid", sku);
			
			activity.startActivity(i);
		}
	}
	
	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// Returns whatever `DataManager` has stored locally, always with RESPONSE_OK.
		listener.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), DataManager.loadTransactions(context));
	}
	
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		// A null or empty list gives NO_DATA, and no request is made.
		if (purchases == null || purchases.size() <= 0) {
			listener.onConsumeItems(new IAPResult(IAPResult.IAPResponse.NO_DATA));
			return;
		}
		
		// The local records are removed before the command is sent, so they stay removed whatever
		// the server answers.
		DataManager.removeTransactions(context, purchases);
		
		mPlugin = IapPlugin.getPlugin(context, IAP.getDebuggable() ? "development" : "release");
		
		StringBuffer sb = new StringBuffer();
		// Joins the product ids with commas, e.g. ids "a" and "b" give "a,b".
		for (int i = 0; i < purchases.size(); i++) {
			String pid = purchases.get(i).getProductId();
			if (i == 0) {
				sb.append(pid);
			} else {
				sb.append(",");
				sb.append(pid);
			}
		}
		
		requestCommandConsumeItems(makeRequestCommandItemUse(sb.toString()), listener);
		mPlugin.exit();
	}

	private boolean requestCommandConsumeItems(String commandJson, final OnConsumeItemsListener listener) {
		IapPlugin.RequestCallback callback = new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse response) {
				// A missing or zero-length response body is reported as MARKET_ERROR with "Unusual
				// error".
				if (null == response || 0 == response.getContentLength()) {
					int iR = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
					IAPResult result = new IAPResult(iR, "Unusual error");
					listener.onConsumeItems(result);
					return;
				}

				Response res = ConverterFactory.getConverter().fromJson(response.getContentToString());
				IAPResult result;
				if (res.result.code.equals("0000")) {
					int nExceptionCode = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
					result = new IAPResult(nExceptionCode, res.result.message);
				} else {
					int nExceptionCode = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
					result = new IAPResult(nExceptionCode, res.result.message);
				}

				listener.onConsumeItems(result);
			}

			@Override
			public void onError(String errorCode, String errorMsg, String userInfo) {
				int iR = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
				// The error text is built as "errorCode : errorMsg : userInfo".
				StringBuffer sbErrorString = new StringBuffer().append(errorCode).append(" : ").append(errorMsg).append(" : ").append(userInfo);
				IAPResult result = new IAPResult(iR, sbErrorString.toString());
				listener.onConsumeItems(result);
			}
		};

		// A null header, or one without "req.id", means the command was not accepted and is
		// reported as MARKET_ERROR "request failure". A true return only means the request was
		// sent; the result comes later through the callback.
		Bundle respHeader = mPlugin.sendCommandRequest(commandJson, callback);
		if (null == respHeader) {
			int iR = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
			listener.onConsumeItems(new IAPResult(iR, "request failure"));
		} else {
			String requestId = respHeader.getString("req.id");
			if (TextUtils.isEmpty(requestId)) {
				int iR = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
				listener.onConsumeItems(new IAPResult(iR, "request failure"));
			} else {
				return true;
			}
		}

		return false;
	}	
	
	private String makeRequestCommandItemUse(String productIds) {
		String[] skuArray = null;
		// Splits on runs of commas, so "a,,b" gives ["a","b"]. An empty string leaves the array
		// null.
		if (productIds.length() > 0) {
			Pattern p = Pattern.compile("[,]+");
			skuArray = p.split(productIds);
		}
		
		return commandBuilder.itemUse(applicationId, skuArray);
	}	
	
	private String makeRequestPayment() {
		ParamsBuilder param = new ParamsBuilder();
		// The app id is trimmed and upper-cased in the default locale, product_name and bpinfo are
		// sent empty, and tid is the decimal text of transactionId, e.g. 42 gives "42".
		param.put("appid", applicationId.trim().toUpperCase(Locale.getDefault()));
		param.put("product_id", productId.toString().trim());
		param.put("product_name", "");
		param.put("tid", "" + transactionId);
		param.put("bpinfo", "");
		return param.build();
	}
	
	private boolean requestPayment() {
		String param = makeRequestPayment();
		
		IapPlugin.RequestCallback callback = new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse response) {
				// A zero or negative content length counts as an empty response.
				if (null == response || response.getContentLength() <= 0) {
					int code = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
					IAP.onPurchase(new IAPResult(code, "Unusual error"), null);
					return;
				}

				Response res = ConverterFactory.getConverter().fromJson(response.getContentToString());
				// A body the converter cannot turn into a `Response` is reported as MARKET_ERROR.
				if (null == res) {
					int code = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
					IAP.onPurchase(new IAPResult(code, "onResponse() invalid response data"), null);
					return;
				}

				IAPResult result = null;
				// On code "0000" the txid becomes the order id. The purchase is saved before
				// `IAP.onPurchase` runs, so it is already stored when the app's listener is
				// called.
				if (res.result.code.equals("0000")) {
					result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
					String orderId = String.valueOf(res.result.txid);	
					Purchase purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, productId, orderId, res.result.product.toString(), res.result.receipt);
					saveTransaction(purchase);
					IAP.onPurchase(result, purchase);
					 
				} else {
					int code = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
					result = new IAPResult(code, res.result.message);
					IAP.onPurchase(result, null);
				}
			}
			
			@Override
			public void onError(String errorCode, String errorMsg, String userInfo) {
				int code = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
				StringBuffer sbErrorString = new StringBuffer().append(errorCode).append(" : ").append(errorMsg).append(" : ").append(userInfo);
				IAPResult result = new IAPResult(code, sbErrorString.toString());
				IAP.onPurchase(result, null);
			}			
		};
		
		// The header checks work as in `requestCommandConsumeItems`, except that the request id is
		// kept in `mRequestId`.
		Bundle respHeader = mPlugin.sendPaymentRequest(param, callback);
		if (null == respHeader) {
			int code = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
			IAP.onPurchase(new IAPResult(code, "request failure"), null);
		} else {
			mRequestId = respHeader.getString("req.id");
			if (TextUtils.isEmpty(mRequestId)) {
				int code = IAPResult.IAPResponse.MARKET_ERROR.getResponse();
				IAP.onPurchase(new IAPResult(code, "request failure"), null);
			} else {
				return true;
			}
		}

		return false;
	}
	
	private void saveTransaction(Purchase purchase) {
		// The application context is used for storage because this Activity closes right after the
		// request is sent.
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);	
	}
}
