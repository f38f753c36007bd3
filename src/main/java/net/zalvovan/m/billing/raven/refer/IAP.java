/*
 * Static facade over one lazily created instance that holds the store implementation, the SKU
 * manager and one listener for each kind of request. createIAP must succeed first, because the
 * request methods call the store object without checking it. Each request stores its listener and
 * then delegates. The store code reports back through the static on* methods, which pass the
 * result to the most recently stored listener and do nothing if none is set. SKU queries go
 * through a SkuManager that is built on first use from the context of that first call.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.listener.OnSuggestListener;
import net.zalvovan.m.billing.raven.sku.SkuManager;

public class IAP {

	private static final String VERSION = "4.0.2";
	
	private static String skuZone = null;
	private static boolean isDebuggable = false;
	/**
	 * Grows for as long as debug logging stays on, and is never cleared.
	 */
	private static StringBuffer logString = new StringBuffer();
	
	/**
	 * Guards the lazy creation of theInstance in get().
	 */
	static final Object lock = new Object();
	static IAP theInstance = null;
	
	/**
	 * Null until createIAP has obtained an implementation from the factory for the chosen store
	 * type.
	 */
	private IIAP iap = null;
	private SkuManager sku = null;
	private StoreType type = null;
	
	private OnInitializeListener initializeListener = null;
	private OnPurchaseListener purchaseListener = null;

	private OnGetRemainTransactionsListener getRemainTransactionListener = null;
	private OnConsumeItemsListener consumeListener = null;

	private OnSkuListener skuListener = null;
	private OnSuggestListener suggestListener = null;
	
	@Deprecated
	public static void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener consumeListener) {
		IAP iap = get();
		iap.consumeListener = consumeListener;
		iap.iap.consumeItems(context, purchases, consumeListener);
	}
	
	/**
	 * The listener is kept on the instance so that onConsumeItems can reach it when the store
	 * reports back.
	 */
	public static void consumeItems(Context context, ConsumeData data, OnConsumeItemsListener consumeListener) {
		IAP iap = get();
		iap.consumeListener = consumeListener;
		iap.iap.consumeItems(context, data.getConsumeData(), consumeListener);
	}
	
	public static boolean createIAP(String storeType, boolean debuggable) {
		// An unrecognised store name gives a null type, so the method returns false without
		// touching the instance.
		StoreType type = StoreType.getType(storeType);
		if (type == null) return false;
		
		return createIAP(type, debuggable);
	}
	
	public static boolean createIAP(StoreType type, boolean debuggable) {
		// The debug flag is set before anything can fail, so it stays set even when creation
		// returns false.
		isDebuggable = debuggable;
		
		IAP iap = get();
		if (iap == null) return false;
		
		iap.type = type;
		// A later successful call replaces the implementation and type, and the stored listeners
		// are kept.
		iap.iap = IAPFactory.create(type);
		if (iap.iap == null) return false;
		
		return true;
	}
	
	/**
	 * Creates the instance under the lock at most once, and after that returns the same object, so
	 * the result is never null.
	 */
	private static IAP get() {
		synchronized (lock) {
			if (theInstance == null) {
				theInstance = new IAP();
			}
		}
		return theInstance;
	}
	
	public static boolean getDebuggable() {
		return isDebuggable;
	}
	
	public static String getLog() {
		return logString.toString();
	}
	
	public static void getRemainTransactions(Context context, OnGetRemainTransactionsListener getRemainTransactionListener) {
		IAP iap = get();
		iap.getRemainTransactionListener = getRemainTransactionListener;
		iap.iap.getRemainTransactions(context, getRemainTransactionListener);
	}
	
	public static String getSkuZone() {
		return skuZone;
	}

	public static String getStoreType() {
		IAP iap = get();
		// Returns null until an implementation exists. Otherwise it returns the store name from
		// the type set next to it.
		return (iap.iap == null) ? null : iap.type.getType();
	}

	public static String getVersion() {
		return VERSION;
	}
	
	public static String getVersion(StoreType type) {
		return type.getVersion();
	}

	@Deprecated
	public static void initialize(Context context, String storeCode, OnInitializeListener initializeListener) {
		IAP iap = get();
		iap.initializeListener = initializeListener;
		iap.iap.initialize(context, storeCode, initializeListener);
	}
	
	public static void logIAP(String tag, String msg) {
		// Nothing is logged or buffered unless createIAP was called with debuggable true.
		if (!isDebuggable) return;
		
		Log.i(tag, msg);
		logString.append("[" + tag + "] " + msg);
		logString.append("\n");
	}
	
	/**
	 * Callback entry for the store code. Only the latest listener registered through consumeItems
	 * receives the result.
	 */
	public static void onConsumeItems(IAPResult result) {
		IAP iap = get();
		if (iap == null) return;
		if (iap.consumeListener == null) return;
		
		iap.consumeListener.onConsumeItems(result);
	}
	
	public static void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
		IAP iap = get();
		if (iap == null) return;
		if (iap.getRemainTransactionListener == null) return;
		
		iap.getRemainTransactionListener.onGetRemainTransactions(result, purchases);
	}
	
	public static void onInitialize(IAPResult result) {
		IAP iap = get();
		if (iap == null) return;
		if (iap.initializeListener == null) return;
		
		iap.initializeListener.onInitialize(result);
	}
	
	public static void onPurchase(IAPResult result, Purchase purchase) {
		IAP iap = get();
		if (iap == null) return;
		if (iap.purchaseListener == null) return;
		
		iap.purchaseListener.onPurchase(result, purchase);
	}
	
	public static void onSkuList(IAPResult result, List<IAPSku> skuList) {
		IAP iap = get();
		if (iap == null) return;
		if (iap.skuListener == null) return;
		
		iap.skuListener.onSkuList(result, skuList);
	}
	
	@Deprecated
	public static void purchase(Activity activity, String purchaseData, long transactionId, OnPurchaseListener purchaseListener) {
		IAP iap = get();
		iap.purchaseListener = purchaseListener;
		iap.iap.purchase(activity, purchaseData, transactionId, purchaseListener);
	}

	public static void purchase(Activity activity, PurchaseData data, OnPurchaseListener purchaseListener) {
		IAP iap = get();
		iap.purchaseListener = purchaseListener;
		// toJSONString returns null unless the response parsed to result code 0, so the purchase
		// data passed on can be null.
		iap.iap.purchase(activity, data.toJSONString(), data.getTransactionId(), purchaseListener);
	}
	
	public static void setSkuZone(String zoneId) {
		skuZone = zoneId;
	}
	
	@Deprecated
	public static void skuList(Context context, String appId, OnSkuListener skuListener) {
		IAP iap = get();
		iap.skuListener = skuListener;
		// The manager is built once, from the first context given, and later calls reuse it even
		// when they pass another context.
		if (iap.sku == null) iap.sku = new SkuManager(context);
		iap.sku.querySkuList(false, appId, skuListener);
	}

	public static void skuList(Context context, SkuData data, OnSkuListener skuListener) {
		IAP iap = get();
		iap.skuListener = skuListener;
		if (iap.sku == null) iap.sku = new SkuManager(context);
		iap.sku.querySkuList(false, data.toJSONString(), skuListener);
	}

	@Deprecated
	public static void startupSkuService(Activity activity, StoreType type, String appId) {
		IAP iap = get();
		if (iap.sku == null) iap.sku = new SkuManager(activity);
		// Unlike the other SKU paths, this one doesn't register a listener.
		iap.sku.serviceSkuList(activity, type.getType(), appId);
	}
}
