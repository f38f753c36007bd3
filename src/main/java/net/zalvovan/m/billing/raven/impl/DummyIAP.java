/*
 * Fakes a store by simulating purchases locally and keeping results in DataManager's saved
 * transactions. As an IIAP, initialize records the app id and purchase validates its arguments. It
 * then starts a fresh DummyIAP activity and passes the app id, order id and product id only as
 * Intent extras, because the started activity is a different instance. That activity checks the
 * extras in onCreate, builds a PurchaseImpl, saves it, reports it through the static
 * IAP.onPurchase and finishes. consumeItems and getRemainTransactions then remove or list those
 * saved transactions.
 */
package net.zalvovan.m.billing.raven.impl;

import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.PARAMETER_INVALIDATE;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.RESPONSE_OK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

public class DummyIAP extends Activity implements IIAP {
	private static final String TAG = "DummyIAP";
	private String applicationId;
	/**
	 * A value of 0 is treated as missing by every check in this class.
	 */
	private long transactionId;
	private String itemId;

	@Override
	public void consumeItems(Context context, List<Purchase> transactions,
			OnConsumeItemsListener callback) {
		// Removes the given transactions from storage and then reports RESPONSE_OK. No per-item
		// outcome is returned.
		DataManager.removeTransactions(context, transactions);
		callback.onConsumeItems(new IAPResult(RESPONSE_OK));
	}

	@Override
	public void getRemainTransactions(Context context,
			OnGetRemainTransactionsListener callback) {
		// Returns whatever DataManager currently holds, which includes each purchase saved by the
		// private purchase method.
		callback.onGetRemainTransactions(new IAPResult(RESPONSE_OK),
				DataManager.loadTransactions(context));
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.Dummy;
	}

	@Override
	public void initialize(Context context, String appid,
			OnInitializeListener callback) {
		IAPResult result = null;

		// A null or empty app id leaves the stored id unchanged. The callback runs synchronously
		// in all three cases.
		if (null == appid) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		} else if (0 == appid.length()) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		} else {
			this.applicationId = appid;
			result = new IAPResult(RESPONSE_OK);
		}

		callback.onInitialize(result);
	}

	@Override
	public void onCreate(Bundle bundle) {
		IAP.logIAP(TAG, "DummyIAP onCreate");
		super.onCreate(bundle);

		// The bundle parameter is reused to hold the launching Intent's extras. Without extras, or
		// with invalid ones, the failure is reported with a null purchase and onBackPressed closes
		// the activity.
		bundle = getIntent().getExtras();
		if (null != bundle) {
			if (true == this.checkingIntentData(bundle)) {
				purchase();
			} else {
				IAP.onPurchase(new IAPResult(PARAMETER_INVALIDATE), null);
				this.onBackPressed();
			}
		} else {
			IAP.onPurchase(new IAPResult(PARAMETER_INVALIDATE), null);
			this.onBackPressed();
		}
	}

	private boolean checkingIntentData(Bundle bundle) {
		boolean result = false;

		this.applicationId = bundle.getString("appid");
		// Bundle.getLong returns 0 for an absent key, so a missing transactionId fails the check
		// below.
		this.transactionId = bundle.getLong("transactionId");
		this.itemId = bundle.getString("pid");

		if (null == this.applicationId) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0 == this.applicationId.length()) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0 == this.transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if (null == this.itemId) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		} else if (0 == this.itemId.length()) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public void purchase(Activity activity, long oid, String itemId,
			OnPurchaseListener callback) {
		Intent intent = null;
		IAPResult result = null;

		// Later checks may overwrite this result, but any failure still leaves it non-null. If
		// initialize never succeeded here, applicationId is null and the launched activity rejects
		// the purchase.
		if (0 == oid) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		}

		if (null == itemId) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		} else if (0 == itemId.length()) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		}

		if (null != result) {
			IAP.onPurchase(result, null);
		} else {
			// The target is a new DummyIAP activity, and these three extras are all it receives.
			intent = new Intent(activity, DummyIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", oid);
			intent.putExtra("pid", itemId);

			activity.startActivity(intent);
		}
	}

	@Override
	public void purchase(Activity activity, String itemInfo, long oid,
			OnPurchaseListener callback) {
		ItemInfomation itemInformation = null;
		Intent intent = null;
		IAPResult result = null;
		String productId = null;

		try {
			// A malformed JSON string reports PARAMETER_INVALIDATE and starts nothing.
			itemInformation = new ItemInfomation(itemInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			IAP.onPurchase(new IAPResult(PARAMETER_INVALIDATE), null);
			return;
		}

		// an application id given to initialize takes precedence
		if (null == applicationId || applicationId.length() <= 0) {
			// The id taken from the item info is stored in the field, so later purchases on this
			// instance reuse it.
			this.applicationId = itemInformation.getApplicationId();
		}

		productId = itemInformation.getProductId();

		// Unlike the other overload, this chain stops at the first failed check.
		if (0 == oid) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		} else if (null == productId) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		} else if (0 == productId.length()) {
			result = new IAPResult(PARAMETER_INVALIDATE);
		}

		if (null != result) {
			IAP.onPurchase(result, null);
		} else {
			intent = new Intent(activity, DummyIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", oid);
			intent.putExtra("pid", productId);

			activity.startActivity(intent);
		}
	}

	private void purchase() {
		PurchaseImpl transaction = null;
		IAPResult result = null;
		String transactionId = null;
		String purchaseToken = null;
		String receipt = null;

		// The numeric order id doubles as the string transaction id. For example, 12345 becomes
		// "12345".
		transactionId = String.valueOf(this.transactionId);
		purchaseToken = "";
		// The purchase token is empty, and the receipt is a fixed literal that is the same for
		// every purchase.
		receipt = "eyJzaWduYXR1cmUiID0gIkFnaU51T0w3aGxCRHBDRGxTSEZJMzFWZTBwbmtpZEJaMkJOUVVRS1ZNTVBWcEEvWHJPZWdydkRnU0c0Ri9KWmNZcXhtczR6TjZOQkVla0c2dUpia2h4ODA1aWpnQkxiKy9aby85aUFrMHdzSlVJcHBjemZSZ3hvOUFvTDN2NjVRVFRjK3B3YzJERVN4RUNDeTVWejlDVEJJd0FEcm5sVUtjNW03Y0tkWGNGdDFBQUFEVnpDQ0ExTXdnZ0k3b0FNQ0FRSUNDR1VVa1UzWldBUzFNQTBHQ1NxR1NJYjNEUUVCQlFVQU1IOHhDekFKQmdOVkJBWVRBbFZUTVJNd0VRWURWUVFLREFwQmNIQnNaU0JKYm1NdU1TWXdKQVlEVlFRTERCMUJjSEJzWlNCRFpYSjBhV1pwWTJGMGFXOXVJRUYxZEdodmNtbDBlVEV6TURFR0ExVUVBd3dxUVhCd2JHVWdhVlIxYm1WeklGTjBiM0psSUVObGNuUnBabWxqWVhScGIyNGdRWFYwYUc5eWFYUjVNQjRYRFRBNU1EWXhOVEl5TURVMU5sb1hEVEUwTURZeE5ESXlNRFUxTmxvd1pERWpNQ0VHQTFVRUF3d2FVSFZ5WTJoaGMyVlNaV05sYVhC";

		transaction = new PurchaseImpl(getStoreType().getType(), applicationId, this.transactionId, itemId, transactionId,
				purchaseToken, receipt);
		// The transaction is saved before IAP.onPurchase runs, so a listener that lists remaining
		// transactions already sees it.
		this.saveTransaction(transaction);
		result = new IAPResult(RESPONSE_OK);

		IAP.onPurchase(result, transaction);

		// Closes the activity after a successful purchase.
		this.finish();
	}

	private void saveTransaction(Purchase transaction) {
		// Uses the application context, which outlives this short-lived activity.
		DataManager.saveTransaction(this.getApplicationContext(), transaction);
	}
}
