/*
 * Static entry points for Unity. Each method fetches one lazily created NativeProxy and forwards
 * to its single NativeIAP. Only createIAP, getVersion, setSkuZone, skuList and startupSkuService
 * run checkNativeIAP, which creates that NativeIAP. So consumeItems, getRemainTransactions,
 * initialize and purchase need one of those to have run first.
 */
package net.zalvovan.m.billing.raven.ext;

import android.app.Activity;

public class NativeProxy extends Activity {
	private static final String TAG = "NativeProxy";
	
	private NativeIAP nativeIAP = null;
	
	/**
	 * Prints the given string to standard output and forwards nothing.
	 */
	public static void pluginTest(String string) {
		System.out.println("called android pluginTest!!! " + string);
	}

	static NativeProxy theInstance;
	/**
	 * The instance is made with new on first use rather than started as an Activity, and every
	 * static method reuses it.
	 */
	private static NativeProxy get() {
	    if(NativeProxy.theInstance == null) {
	        NativeProxy.theInstance = new NativeProxy();
	    }
	    return NativeProxy.theInstance;
	}

	/**
	 * Creates the NativeIAP only once; later calls keep the existing one, so state held in it
	 * lasts across calls.
	 */
	private static void checkNativeIAP() {
		NativeProxy instance = NativeProxy.get();
		if(instance == null)
			return;
		if(instance.nativeIAP == null)
			instance.nativeIAP = new NativeIAP();
	}
	public static void consumeItems(Activity activity, String jsonStr, final String objectName, final String callback) {
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.consumeItems(activity, jsonStr, objectName, callback);
	}
	public static void createIAP(String storeType, boolean zone, final String objectName, final String callback) {
		NativeProxy instance = NativeProxy.get();
		checkNativeIAP();
		instance.nativeIAP.createIAP(storeType, zone, objectName, callback);
	}
	public static void getRemainTransactions(Activity activity, final String objectName, final String callback) {
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.getRemainTransactions(activity, objectName, callback);
	}

	public static void getVersion(final String objectName, final String callback) {
		NativeProxy instance = NativeProxy.get();
		checkNativeIAP();
		System.out.println("called android getVersion!!! " + objectName + " , " + callback);
		instance.nativeIAP.getVersion(objectName, callback);

	}
	public static void initialize(Activity activity, String userid, final String objectName, final String callback) {
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.initialize(activity, userid, objectName, callback);
	}
	public static void purchase(Activity activity, String productId, long endTime, final String objectName, final String callback) {
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.purchase(activity, productId, endTime, objectName, callback);
	}
	public static void setSkuZone(String zoneId) {
		NativeProxy instance = NativeProxy.get();
		checkNativeIAP();
		instance.nativeIAP.setSkuZone(zoneId);
	}
	public static void skuList(Activity activity, String zoneId, final String objectName, final String callback) {
		NativeProxy instance = NativeProxy.get();
		checkNativeIAP();
		instance.nativeIAP.skuList(activity, zoneId, objectName, callback);
	}
	public static void startupSkuService(Activity activity, String type, String zoneId) {
		NativeProxy instance = NativeProxy.get();
		checkNativeIAP();
		instance.nativeIAP.startupSkuService(activity, type, zoneId);
	}
}
