/*
 * Runs a scripted game session as one Robolectric test: it builds MainActivity, calls the system
 * bridge and the billing proxy the way the game's scripts would, and prints what comes back
 * instead of asserting. Results posted to the main looper, such as the clipboard text, are read
 * only after the looper is idled. The SKU list is answered by a local SkuServer, so the server
 * must be running and the manifest meta-data must name its port before skuList is called.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import bp.bridge.BridgeForSystem;
import bp.mainactivity.MainActivity;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.m.billing.raven.ext.NativeProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import skuserver.SkuServer;

/**
 * The example: Android starts MainActivity, then the game's scripts call the bridges, and what the
 * game receives is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void playTheGame() throws Exception {
		// Sets the shadow storage state to mounted before the activity starts, so any code that
		// reads Environment.getExternalStorageState sees storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() runs create, start, postCreate, resume and visible, so the activity is fully up
		// before any bridge is called.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("started: " + UnityPlayer.currentActivity);

		BridgeForSystem.SetCallbackGameObjectName("SystemManager");
		System.out.println("GetDeviceName: " + BridgeForSystem.GetDeviceName());
		System.out.println("GetAndroidVersionCode: " + BridgeForSystem.GetAndroidVersionCode());
		System.out.println("GetCurrentNetworkType: " + BridgeForSystem.GetCurrentNetworkType());
		BridgeForSystem.SetStringToClipBoard("invite code KON-2026");
		// Runs what SetStringToClipBoard posted to the main looper, so the clipboard is read back
		// only after the write.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("GetStringFromClipboard: " + BridgeForSystem.GetStringFromClipboard());
		System.out.println("GetWriteExternalStoragePermissionState: " + BridgeForSystem.GetWriteExternalStoragePermissionState());

		BridgeForSystem.RequestWriteExternalStoragePermission();
		// The player grants the permission in the system dialog.
		shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric shows no permission dialog, so the grant is recorded on the shadow and the
		// result is delivered to the activity directly.
		activity.onRequestPermissionsResult(1234, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});

		NativeProxy.createIAP("Dummy", true, "IAPManager", "OnCreateIAP");
		NativeProxy.getVersion("IAPManager", "OnGetVersion");

		// The SKU server stand-in, on a free localhost port that the manifest's SKU host names.
		SkuServer skuServer = SkuServer.start();
		// Overwrites the SKU host in the installed package's meta-data, so the library reaches the
		// server on this port.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
				.putString("net.zalvovan.m.billing.raven.sku.host", "localhost:" + skuServer.getPort());
		NativeProxy.setSkuZone("real");
		NativeProxy.skuList(activity, "{\"storeCd\":\"Dummy\",\"gameCode\":\"KON001\",\"kindType\":\"D\",\"source\":\"zalvovan\"}",
				"IAPManager", "OnSkuList");
		// skuList answers asynchronously, so this polls every 20 ms for up to 20 seconds until the
		// message count grows; if nothing arrives the loop just ends and the printed count is
		// unchanged.
		int before = UnityPlayer.messages.size();
		for (long end = System.currentTimeMillis() + 20000; UnityPlayer.messages.size() == before && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// The server is stopped after the wait, whether or not an answer came.
		skuServer.stop();

		System.out.println("The game received " + UnityPlayer.messages.size() + " message(s).");
	}
}
