/*
 * Exercises the billing library through the static NativeProxy calls the game uses, and reads each
 * result as the JSON message recorded for GAME under the named callback. A purchase's store
 * activity is created by startStoreActivity, and await idles the main looper while it polls, so
 * posted and background work can finish. IapPlugin's paid flag is static and shared: one test sets
 * it and unpaid() resets it after every test. The static helpers are reused by LibraryTest and
 * SkuTest.
 */
package net.zalvovan.m.billing.raven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import bp.GameTest;

import com.skplanet.dodo.IapPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.billing.raven.ext.NativeProxy;
import net.zalvovan.m.billing.raven.refer.PurchaseData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import skuserver.SkuServer;

/** Jobs 28 to 32: the billing library, called through NativeProxy as the game calls it. */
public class BillingTest extends GameTest {
	/**
	 * The game object name that every callback in these tests is addressed to.
	 */
	static final String GAME = "IAPManager";

	@After
	public void unpaid() {
		// Resets the static paid flag so a paid store from one test cannot leak into the next.
		IapPlugin.setPaid(false);
	}

	/** The purchase JSON that the game builds from its server's answer, as PurchaseData writes it. */
	static String item(String productId, long transactionId) {
		// Wraps a server answer in PurchaseData and serialises it; the transaction id goes in as a
		// JSON string, "5001" for 5001, and the tests later read it back from the purchase as a
		// number.
		return new PurchaseData("77001", "zalvovan", "{\"resCode\":0,\"applicationId\":\"KON001\",\"productId\":\"" + productId
				+ "\",\"transactionId\":\"" + transactionId + "\",\"amount\":1100}").toJSONString();
	}

	/** Waits for the game to receive an answer on that callback, running the main thread meanwhile. */
	static JSONObject await(String callback) throws Exception {
		// The sleep sits in the loop's update, so the first check happens at once, and an answer
		// is awaited for up to 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			// Gives null until a message for this game object and callback arrives; callers
			// reusing a callback clear messages first so an older answer is not read again.
			String message = lastMessage(GAME, callback);
			if (message != null) {
				return new JSONObject(message);
			}
		}
		throw new AssertionError("no answer on " + callback);
	}

	/** Plays Android's part: starts the store activity that the purchase asked for. */
	static void startStoreActivity(Activity activity) throws Exception {
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Creates the activity class named by the started intent's component, passing the intent
		// along; a purchase that started no explicit intent makes this throw.
		Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).create();
	}

	/** The game buys the item, and Android starts the store activity; the game's answer. */
	private JSONObject buy(String productId, long transactionId) throws Exception {
		// Clears earlier answers so await returns this purchase's result and not a previous one.
		clearMessages();
		NativeProxy.purchase(activity, item(productId, transactionId), transactionId, GAME, "OnPurchase");
		startStoreActivity(activity);
		return await("OnPurchase");
	}

	private List<Long> remainingTransactionIds() throws Exception {
		clearMessages();
		NativeProxy.getRemainTransactions(activity, GAME, "OnRemain");
		JSONObject answer = await("OnRemain");
		assertEquals(0, answer.getInt("code"));
		List<Long> ids = new ArrayList<Long>();
		JSONArray purchases = answer.getJSONArray("purchases");
		for (int i = 0; i < purchases.length(); i++) {
			// Ids are collected in the order the answer lists the stored purchases.
			ids.add(purchases.getJSONObject(i).getLong("transactionId"));
		}
		return ids;
	}

	@Test
	public void createIAPAndVersion() throws Exception {
		NativeProxy.pluginTest("hello");
		NativeProxy.createIAP("tstore", false, GAME, "OnCreate");
		// Lower-case "tstore" is accepted, and its answer is already there without waiting.
		assertEquals("{\"code\":0,\"msg\":\"OK\"}", lastMessage(GAME, "OnCreate"));
		NativeProxy.createIAP("GooglePlay", false, GAME, "OnCreate");
		// "GooglePlay" answers code 2 instead of 0.
		assertEquals(2, await("OnCreate").getInt("code"));
		NativeProxy.getVersion(GAME, "OnVersion");
		assertEquals("4.0.2", await("OnVersion").getString("version"));
	}

	@Test
	public void initializeNeedsAnAppId() throws Exception {
		NativeProxy.createIAP("Dummy", false, GAME, "OnCreate");
		// An empty app id is refused with code 1; a non-empty one succeeds with 0.
		NativeProxy.initialize(activity, "", GAME, "OnInit");
		assertEquals(1, await("OnInit").getInt("code"));
		NativeProxy.initialize(activity, "KON001", GAME, "OnInit");
		assertEquals(0, await("OnInit").getInt("code"));
	}

	@Test
	public void dummyPurchaseIsStoredListedAndConsumed() throws Exception {
		NativeProxy.createIAP("Dummy", true, GAME, "OnCreate");
		NativeProxy.initialize(activity, "KON001", GAME, "OnInit");
		JSONObject answer = buy("gem_100", 5001L);
		assertEquals(0, answer.getInt("code"));
		JSONObject purchase = new JSONObject(answer.getString("purchase"));
		assertEquals(5001L, purchase.getLong("transactionId"));
		assertEquals("gem_100", purchase.getString("productId"));
		assertEquals("Dummy", purchase.getString("storeType"));
		assertEquals("KON001", purchase.getString("applicationId"));

		buy("gem_100", 5002L);
		// Both purchases stay stored until consumed, listed in purchase order.
		assertEquals(Arrays.asList(5001L, 5002L), remainingTransactionIds());

		// consumeItems takes a JSON array of purchase objects; consuming 5001 leaves only 5002.
		NativeProxy.consumeItems(activity, new JSONArray().put(purchase).toString(), GAME, "OnConsume");
		assertEquals(0, await("OnConsume").getInt("code"));
		assertEquals(Arrays.asList(5002L), remainingTransactionIds());
	}

	@Test
	public void purchaseWithoutATransactionIdIsRefused() throws Exception {
		NativeProxy.createIAP("Dummy", false, GAME, "OnCreate");
		// A transaction id of 0 is refused with code 1 before any store activity starts; text that
		// is not JSON is refused with the same code.
		NativeProxy.purchase(activity, item("gem_100", 0L), 0L, GAME, "OnPurchase");
		assertEquals(1, await("OnPurchase").getInt("code"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		clearMessages();
		NativeProxy.purchase(activity, "not json", 7L, GAME, "OnPurchase");
		assertEquals(1, await("OnPurchase").getInt("code"));
	}

	@Test
	public void tStorePaymentIsUnpaidUnlessPaidThenStoredAndConsumed() throws Exception {
		NativeProxy.createIAP("TStore", false, GAME, "OnCreate");
		NativeProxy.initialize(activity, "kon001", GAME, "OnInit");
		JSONObject unpaid = buy("starter_pack", 6001L);
		// While IapPlugin is unpaid the purchase answers code 4, carries no purchase and stores
		// nothing.
		assertEquals(4, unpaid.getInt("code"));
		assertFalse(unpaid.has("purchase"));
		assertTrue(remainingTransactionIds().isEmpty());

		IapPlugin.setPaid(true);
		JSONObject paid = buy("starter_pack", 6002L);
		assertEquals(0, paid.getInt("code"));
		JSONObject purchase = new JSONObject(paid.getString("purchase"));
		assertEquals("TStore", purchase.getString("storeType"));
		// The receipt ends with a dash and the transaction id, and purchaseData is a JSON array
		// whose first entry holds the product id.
		assertTrue(purchase.getString("receiptData").endsWith("-6002"));
		assertEquals("starter_pack", new JSONArray(purchase.getString("purchaseData")).getJSONObject(0).getString("id"));
		assertEquals(Arrays.asList(6002L), remainingTransactionIds());

		NativeProxy.consumeItems(activity, new JSONArray().put(purchase).toString(), GAME, "OnConsume");
		JSONObject consumed = await("OnConsume");
		assertEquals(0, consumed.getInt("code"));
		// The consume message counts the items consumed, here one.
		assertEquals("used 1 item(s)", consumed.getString("msg"));
		assertTrue(remainingTransactionIds().isEmpty());

		clearMessages();
		NativeProxy.consumeItems(activity, "[]", GAME, "OnConsume");
		// An empty array consumes nothing and answers code 3.
		assertEquals(3, await("OnConsume").getInt("code"));
	}

	/** Starts the SKU server and points the manifest's SKU host at it. */
	static SkuServer pointAtSkuServer(Activity activity) throws Exception {
		SkuServer server = SkuServer.start();
		// Points the manifest's SKU host at this server's port; the caller must stop the returned
		// server.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
				.putString("net.zalvovan.m.billing.raven.sku.host", "localhost:" + server.getPort());
		return server;
	}
}
