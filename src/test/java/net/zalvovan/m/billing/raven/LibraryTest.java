/*
 * Calls the billing library's own API directly, without NativeProxy: IAP with request objects and
 * callbacks, DataManager's transaction store and DeviceManager's device details. Callback results
 * are appended to answers in call order, so later asserts read them at indexes 0 to 3. The SKU
 * callback may arrive on another thread, hence its synchronized add and the poll that waits for
 * the fourth answer.
 */
package net.zalvovan.m.billing.raven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import bp.GameTest;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.billing.raven.helper.DeviceInfo;
import net.zalvovan.m.billing.raven.helper.DeviceManager;
import net.zalvovan.m.billing.raven.refer.ConsumeData;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.PurchaseData;
import net.zalvovan.m.billing.raven.refer.SkuData;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import skuserver.SkuServer;

/** Job 35: the library's own calls, IAP with its request objects, DataManager and DeviceManager. */
public class LibraryTest extends GameTest {
	private final List<Object> answers = new ArrayList<Object>();

	@Test
	public void iapCallsWithRequestObjects() throws Exception {
		// The store name is matched without regard to case and reported as "Dummy"; an unknown
		// name returns false.
		assertTrue(IAP.createIAP("dummy", true));
		assertEquals("Dummy", IAP.getStoreType());
		assertFalse(IAP.createIAP("unknown", true));

		IAP.createIAP("Dummy", true);
		PurchaseData data = new PurchaseData("77001", "facebook",
				"{\"resCode\":0,\"applicationId\":\"KON001\",\"productId\":\"gold_500\",\"transactionId\":\"8001\"}");
		// The purchase callback runs only once the store activity it asked for has been created.
		IAP.purchase(activity, data, (result, purchase) -> answers.add(purchase));
		BillingTest.startStoreActivity(activity);
		Purchase purchase = (Purchase) answers.get(0);
		assertEquals("gold_500", purchase.getProductId());
		assertEquals(8001L, purchase.getTransactionId());
		assertTrue(IAP.getLog().contains("DummyIAP onCreate"));

		// A failed server answer gives no purchase JSON, and the store refuses it.
		IAP.purchase(activity, new PurchaseData("77001", "kakao", "{\"resCode\":1}"), (result, refused) -> answers.add(result));
		// The refusal arrives through the same callback, with no purchase, so the result is
		// recorded instead.
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), ((IAPResult) answers.get(1)).getResponse());

		IAP.consumeItems(activity, new ConsumeData(Arrays.asList(purchase)), result -> answers.add(result.isSuccess()));
		assertEquals(true, answers.get(2));
		// Consuming a purchase removes its transaction from DataManager.
		assertNull(DataManager.findTransaction(activity, 8001L));

		SkuServer server = BillingTest.pointAtSkuServer(activity);
		try {
			IAP.skuList(activity, new SkuData("Dummy", "KON001"), (result, skuList) -> {
				synchronized (answers) {
					answers.add(skuList);
				}
			});
			// Empty loop: waits up to 20 seconds, in 20 ms steps, for the SKU callback to add the
			// fourth answer.
			for (long end = System.currentTimeMillis() + 20000; answers.size() < 4 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			}
		} finally {
			// Stopped in finally so the port is released even if the wait or skuList throws.
			server.stop();
		}
		@SuppressWarnings("unchecked")
		List<IAPSku> skuList = (List<IAPSku>) answers.get(3);
		assertEquals("dummy.gem_100", skuList.get(0).getMarketId());
		assertEquals("$0.99", skuList.get(0).getDispAmount());
	}

	@Test
	public void dataManagerKeepsPurchasesByTransactionId() {
		Purchase first = new net.zalvovan.m.billing.raven.impl.PurchaseImpl("Dummy", "KON001", 1L, "gem_100", "1", "", "r1");
		Purchase second = new net.zalvovan.m.billing.raven.impl.PurchaseImpl("Dummy", "KON001", 2L, "gem_100", "2", "", "r2");
		DataManager.saveTransaction(activity, first);
		DataManager.saveTransaction(activity, second);
		// Saves the second purchase a second time, which leaves it findable by id.
		DataManager.saveTransaction(activity, second);
		assertTrue(DataManager.haveTransaction(activity, 2L));
		assertEquals("r1", DataManager.findTransaction(activity, 1L).getReceipt());

		DataManager.removeTransaction(activity, second);
		// After three saves, one a repeat, and one removal of the second purchase, two entries are
		// still listed; removeTransactions then empties the store.
		assertEquals(2, DataManager.loadTransactions(activity).size());
		DataManager.removeTransactions(activity, Arrays.asList(first, second));
		assertEquals(0, DataManager.loadTransactions(activity).size());
		assertFalse(DataManager.haveTransaction(activity, 1L));
		// A null context yields null rather than an exception.
		assertNull(DataManager.findTransaction(null, 1L));
	}

	@Test
	public void deviceManagerDerivesTheDeviceKeyFromTheMacAddress() throws Exception {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:11:22:aa:bb:cc");
		shadowOf(wifi).setConnectionInfo(info);
		// Grants READ_PHONE_STATE on the application, which getDeviceInfo may check.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		DeviceInfo device = DeviceManager.getDeviceInfo(activity);
		// The expected key is the lowercase hex SHA-256 of the MAC address followed by a fixed
		// suffix, in UTF-8; %02x writes each byte as two digits, so a byte of -1 prints as ff.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("00:11:22:aa:bb:ccZalvovanMobileHashKeyGenerate".getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), device.getDeviceKey());
		assertEquals("00:11:22:aa:bb:cc", device.getMacAddress());
		assertEquals(android.os.Build.MODEL, device.getModelName());

		try {
			// An empty MAC address is expected to throw InvalidParameterException instead of
			// producing a key.
			DeviceManager.generateDeviceKey(activity, "");
			fail("an empty mac address has no key");
		} catch (InvalidParameterException expected) {
		}
		String ip = DeviceManager.getLocalIpAddress();
		// The address must be dotted IPv4 and not loopback; the address itself is the failure
		// message.
		assertTrue(ip, ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
	}
}
