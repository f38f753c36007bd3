/*
 * Calls BridgeForSystem as the game does and checks the device facts, clipboard, storage, alerts
 * and permission answers it returns, plus the network-change events sent to the System object.
 * setNetwork() sets the connectivity manager's active network, with a negative type meaning no
 * network, so that GetCurrentNetworkType and the CONNECTIVITY_ACTION receiver both see the chosen
 * state.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import bp.bridge.BridgeForSystem;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 3 to 7: BridgeForSystem as the game calls it, and the network change broadcast. */
public class SystemTest extends GameTest {
	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, which the bridge reports as TYPE_LOST.
		NetworkInfo info = type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	@Test
	public void clipboardKeepsWhatTheGameWrites() {
		// SetStringToClipBoard returns true when the text was written.
		assertTrue(BridgeForSystem.SetStringToClipBoard("invite code KON-2026"));
		idle();
		assertEquals("invite code KON-2026", BridgeForSystem.GetStringFromClipboard());
	}

	@Test
	public void deviceFactsComeFromTheDevice() {
		assertEquals(android.os.Build.MODEL, BridgeForSystem.GetDeviceName());
		assertEquals(35, BridgeForSystem.GetAndroidVersionCode());
		assertEquals(Locale.getDefault().toString(), BridgeForSystem.GetLocaleID());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals("TYPE_WIFI", BridgeForSystem.GetCurrentNetworkType());
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertEquals("TYPE_MOBILE", BridgeForSystem.GetCurrentNetworkType());
		setNetwork(-1);
		assertEquals("TYPE_LOST", BridgeForSystem.GetCurrentNetworkType());

		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		assertEquals(1, BridgeForSystem.GetAutorotateSetting());

		// registerStats takes total, free and available blocks. Free space uses the 250 available
		// blocks times the 4096-byte block size, which is 1,024,000 bytes, not the 300 free ones.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);
		assertEquals(250L * 4096, BridgeForSystem.GetStorageFreeSpacePersistentPath());

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Free memory is ActivityManager's availMem, returned unchanged.
		assertEquals(123456789L, BridgeForSystem.GetFreeMemorySizeBytes());
	}

	@Test
	public void sdCardAccessFollowsTheStorageState() {
		// The flag asks for write access: read-only media passes the read check but fails the
		// write check, and removed media fails both.
		assertTrue(BridgeForSystem.IsEnableToAccessSDCard(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertTrue(BridgeForSystem.IsEnableToAccessSDCard(false));
		assertFalse(BridgeForSystem.IsEnableToAccessSDCard(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(BridgeForSystem.IsEnableToAccessSDCard(false));
	}

	@Test
	public void alertWithoutExitClosesAndLetsTheNextOneShow() {
		BridgeForSystem.OpenSystemAlertWithMessage("Server maintenance at 3 AM", false);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Kon", shadowOf(first).getTitle().toString());
		assertEquals("Server maintenance at 3 AM", shadowOf(first).getMessage().toString());

		// While it shows, another alert is dropped.
		BridgeForSystem.OpenSystemAlertWithMessage("dropped", false);
		// The latest dialog is still the first, so no second alert was built.
		assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());

		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// With exit false the confirm button only closes the alert; with exit true it finishes the
		// activity.
		assertFalse(activity.isFinishing());
		BridgeForSystem.OpenSystemAlertWithMessage("Update available", true);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storagePermissionStateAndRequest() {
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		BridgeForSystem.SetCallbackGameObjectName("System");
		// A permission that is not granted, with no rationale to show, gives
		// NEED_TO_REQUEST_PERMISSION. Once Android says a rationale should be shown, the state is
		// PERMISSION_DENIED.
		assertEquals("NEED_TO_REQUEST_PERMISSION", BridgeForSystem.GetWriteExternalStoragePermissionState());
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		assertEquals("PERMISSION_DENIED", BridgeForSystem.GetWriteExternalStoragePermissionState());

		BridgeForSystem.RequestWriteExternalStoragePermission();
		// The request uses code 1234, the code that onRequestPermissionsResult answers with
		// success or failure events.
		assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Arrays.asList(permission), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		// The player grants it, and Android answers the activity.
		shadowOf(activity).grantPermissions(permission);
		activity.onRequestPermissionsResult(1234, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
		// Success carries an empty argument, and afterwards the state reads PERMISSION_GRANTED.
		assertEquals("", lastMessage("System", "Event_RequestPermissionSuccess"));
		assertEquals("PERMISSION_GRANTED", BridgeForSystem.GetWriteExternalStoragePermissionState());
	}

	@Test
	public void networkChangeBroadcastsReportOnlyChanges() {
		BridgeForSystem.SetCallbackGameObjectName("System");
		// Seven broadcasts give four events. The repeated WIFI and the repeated lost states are
		// each reported once, ETHERNET sends no event, and the final WIFI is reported because it
		// differs from the last reported MOBILE.
		int[] states = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI, -1, -1, ConnectivityManager.TYPE_MOBILE,
				ConnectivityManager.TYPE_ETHERNET, ConnectivityManager.TYPE_WIFI};
		for (int state : states) {
			setNetwork(state);
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Each broadcast is handled before the network changes again, so the receiver sees
			// every state in turn.
			idle();
		}
		assertEquals(Arrays.asList("System|Event_NetworkChanged|TYPE_WIFI", "System|Event_NetworkChanged|TYPE_LOST",
				"System|Event_NetworkChanged|TYPE_MOBILE", "System|Event_NetworkChanged|TYPE_WIFI"), messages());
	}
}
