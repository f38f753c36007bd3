/*
 * Requests SKU lists through NativeProxy.skuList and reads the answer under OnSku, with the zone
 * set by setSkuZone and the host taken from the meta-data that pointAtSkuServer writes. Answers
 * come from the local SkuServer while it runs, or from the cache that SkuUpdateService fills once
 * started; a store absent from the cache still needs the server. The service's progress is
 * observed through SkuManager's private static isSkuService flag and through the threads' stack
 * traces.
 */
package net.zalvovan.m.billing.raven;

import static net.zalvovan.m.billing.raven.BillingTest.GAME;
import static net.zalvovan.m.billing.raven.BillingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import bp.GameTest;

import net.zalvovan.m.billing.raven.ext.NativeProxy;
import net.zalvovan.m.billing.raven.refer.SkuData;
import net.zalvovan.m.billing.raven.sku.SkuUpdateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import skuserver.SkuServer;

/** Jobs 33 and 34: the SKU list, from the SKU server and from the SKU service's cache. */
public class SkuTest extends GameTest {
	/**
	 * The request JSON for the TStore store and game KON001, built once and reused.
	 */
	private static final String TSTORE_LIST = new SkuData("TStore", "KON001").toJSONString();

	private JSONObject skuList(String param) throws Exception {
		// Clears earlier answers so await returns this request's answer.
		clearMessages();
		NativeProxy.skuList(activity, param, GAME, "OnSku");
		return await("OnSku");
	}

	@Test
	public void skuListComesFromTheServerWithRewards() throws Exception {
		SkuServer server = BillingTest.pointAtSkuServer(activity);
		try {
			NativeProxy.setSkuZone("real");
			JSONObject answer = skuList(TSTORE_LIST);
			assertEquals(0, answer.getInt("code"));
			JSONArray rows = answer.getJSONArray("skulist");
			// The server sends two rows for this store, and the second is starter_pack with its
			// reward items as a JSON array.
			assertEquals(2, rows.length());
			JSONObject starter = rows.getJSONObject(1);
			assertEquals("starter_pack", starter.getString("PRODUCT_NO"));
			assertEquals("0910001002", starter.getString("STORE_PRODUCT_NO"));
			assertEquals("\u20a95500", starter.getString("DISP_AMOUNT"));
			assertEquals("[{\"ITEMID\":\"gem\",\"ITEMNAME\":\"Gem x300\"},{\"ITEMID\":\"gold\",\"ITEMNAME\":\"Gold x5000\"}]",
					starter.getJSONArray("REWARD_ITEM").toString());

			JSONObject refused = skuList("not a request");
			// A parameter that is not a request answers code 7 with "invalid param".
			assertEquals(7, refused.getInt("code"));
			assertEquals("invalid param", refused.getString("msg"));
		} finally {
			server.stop();
		}
		JSONObject offline = skuList(TSTORE_LIST);
		// With the server stopped the answer is code 6 with an empty list, not a failure to
		// answer.
		assertEquals(6, offline.getInt("code"));
		assertEquals(0, offline.getJSONArray("skulist").length());
	}

	@Test
	public void anUnknownZoneFailsUntilAKnownOneIsSet() throws Exception {
		NativeProxy.setSkuZone("moon");
		JSONObject answer = skuList(TSTORE_LIST);
		// An unknown zone fails with code 5 and an empty list before any server is set up.
		assertEquals(5, answer.getInt("code"));
		assertEquals(0, answer.getJSONArray("skulist").length());

		SkuServer server = BillingTest.pointAtSkuServer(activity);
		try {
			NativeProxy.setSkuZone("dev");
			// Once a known zone is set, the same request succeeds and returns the server's two
			// rows.
			assertEquals(2, skuList(TSTORE_LIST).getJSONArray("skulist").length());
		} finally {
			server.stop();
		}
	}

	@Test
	public void skuServiceFillsTheCacheThatSkuListThenAnswersFrom() throws Exception {
		SkuServer server = BillingTest.pointAtSkuServer(activity);
		NativeProxy.startupSkuService(activity, "TStore", "KON001");
		// startupSkuService starts a service with the game code as an extra; Robolectric only
		// records the intent, so the test builds and starts the service itself.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(SkuUpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals("KON001", started.getStringExtra("gameCode"));
		// Android starts the service.
		ServiceController<SkuUpdateService> service = Robolectric.buildService(SkuUpdateService.class, started).create().startCommand(0, 1);

		// isSkuService is private static, so it is read by reflection; null works as the target
		// because the field is static.
		java.lang.reflect.Field running = net.zalvovan.m.billing.raven.sku.SkuManager.class.getDeclaredField("isSkuService");
		running.setAccessible(true);
		// Empty loop: polls every 50 ms for up to 20 seconds until the service marks itself
		// running.
		for (long end = System.currentTimeMillis() + 20000; !running.getBoolean(null) && System.currentTimeMillis() < end; Thread.sleep(50)) {
		}
		assertTrue(running.getBoolean(null));
		// Stopping the server here means any later successful answer must come from the cache.
		server.stop();

		JSONObject cached = skuList(TSTORE_LIST);
		assertEquals(0, cached.getInt("code"));
		assertEquals("gem_100", cached.getJSONArray("skulist").getJSONObject(0).getString("PRODUCT_NO"));
		// A store that the service has not cached still needs the server.
		assertEquals(6, skuList(new SkuData("Dummy", "KON001").toJSONString()).getInt("code"));

		// Android stops the service: its polling ends with it.
		service.destroy();
		// Destroying the service should end its polling thread; this waits up to 5 seconds for the
		// run frame to leave every stack.
		for (long end = System.currentTimeMillis() + 5000; isPolling() && System.currentTimeMillis() < end; Thread.sleep(50)) {
		}
		assertFalse(isPolling());
	}

	private static boolean isPolling() {
		// Scans every live thread's stack for a frame in SkuUpdateService.run, taken to mean the
		// service's polling loop is still running.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(SkuUpdateService.class.getName()) && frame.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}
}
