/*
 * Defines the contract that each store implementation fulfils: start up with an application id,
 * buy by product id or by item text, list transactions still held at the store, consume purchases,
 * and report its StoreType. Every method returns void, so results come back only through the
 * listener passed in.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * One store's implementation, created by IAPFactory and reached through IAP.
 */
public interface IIAP {

	public abstract void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener);

	public abstract void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	public abstract StoreType getStoreType();

	public abstract void initialize(Context context, String applicationId, OnInitializeListener listener);

	public abstract void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener);

	/**
	 * This overload differs from the one above in argument order as well as type: the String comes
	 * before the transaction id.
	 */
	public abstract void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener);
}
