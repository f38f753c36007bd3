/*
 * Checks what MainActivity does as Android creates, pauses and resumes it: the modules it starts,
 * the signing key hashes it prints, the window and security-SDK hooks on pause and resume, and the
 * memory and permission callbacks it passes to the System object. It also covers the alert shown
 * when external storage cannot be reached. Assertions read Robolectric's log buffer through
 * logged() and the messages the game receives. The storage tests change the storage state before a
 * pause and resume cycle, so that the check on resume sees the new state.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import bp.bridge.BridgeForSystem;
import bp.mainactivity.MainActivity;
import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 and 2: the start and the lifecycle, as Android drives MainActivity. */
public class StartTest extends GameTest {
	private static boolean logged(String tag, String message) {
		// Matches on substrings, so a log line may carry more text than the one searched for.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startReadsTheConfigurationAndStartsTheModules() {
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, BpNMSCenter.GetInstance().GetBaseActivity());
		assertEquals("KON001", BpNMSCenter.GetInstance().GetGameCode());
		// The security SDK and the Facebook SDK both log their initialisation during start.
		assertTrue(logged("NmssSa", "init"));
		assertTrue(logged("FacebookSDK", "sdkInitialize"));

		// The immersive flags appear only after the main looper has run 500 ms of delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
				flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
	}

	@Test
	public void startPrintsTheSigningKeyHashes() throws Exception {
		PackageManager pm = activity.getPackageManager();
		// Gives the package one signature so that the printed hash is known.
		shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature("0123abcd")};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// System.out is captured to read the print, and the finally block restores it so that a
		// failure leaves later tests printing normally.
		System.setOut(new PrintStream(out, true));
		try {
			// A new activity is built because the hash is printed while it is created, after the
			// signature has been set.
			Robolectric.buildActivity(MainActivity.class).create();
		} finally {
			System.setOut(original);
		}
		// SHA-1 of the bytes 01 23 ab cd, in base64.
		byte[] digest = java.security.MessageDigest.getInstance("SHA").digest(new byte[] {0x01, 0x23, (byte) 0xab, (byte) 0xcd});
		assertTrue(out.toString().contains("KEY HASH : " + java.util.Base64.getEncoder().encodeToString(digest)));
	}

	@Test
	public void pauseAndResumeReachTheWindowTheSecuritySdkAndAppEvents() {
		controller.pause();
		// -1 is the window's no-override value, so pause hands the button backlight back to the
		// system; resume sets it to 0.
		assertEquals(-1f, activity.getWindow().getAttributes().buttonBrightness, 0f);
		assertTrue(logged("NmssSa", "paused"));
		assertFalse(activity.IsActivityVisible());

		ShadowLog.clear();
		controller.resume();
		assertEquals(0f, activity.getWindow().getAttributes().buttonBrightness, 0f);
		assertTrue(logged("NmssSa", "resumed"));
		// Resume also logs an app activation with the app id.
		assertTrue(logged("AppEventsLogger", "activateApp 100000000000001"));
		assertTrue(activity.IsActivityVisible());
	}

	@Test
	public void memoryWarningsAndPermissionResultsReachTheGame() {
		BridgeForSystem.SetCallbackGameObjectName("System");
		activity.onLowMemory();
		// 15 is TRIM_MEMORY_RUNNING_CRITICAL, and the level is passed on as the event argument.
		activity.onTrimMemory(15);
		activity.onRequestPermissionsResult(1234, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[] {PackageManager.PERMISSION_DENIED});
		// Request code 1234 fails both when denied and when the arrays are empty. Code 99 is not
		// the storage request and sends nothing.
		activity.onRequestPermissionsResult(1234, new String[] {}, new int[] {});
		activity.onRequestPermissionsResult(99, new String[] {"android.permission.CAMERA"}, new int[] {PackageManager.PERMISSION_GRANTED});

		assertEquals(java.util.Arrays.asList("System|Event_MemoryWarning|", "System|Event_TrimMemoryWarning|15",
				"System|Event_RequestPermissionFail|", "System|Event_RequestPermissionFail|"), messages());
	}

	@Test
	public void resumeWithoutStorageAlertsUntilMediaIsMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Storage is checked on resume, so a pause and resume cycle is needed after changing the
		// state.
		controller.pause().resume();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("The SD card cannot be accessed. The game will close.", shadowOf(alert).getMessage().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The mount broadcast closes the alert without any player action.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		idle();
		assertFalse(alert.isShowing());
	}

	@Test
	public void confirmingTheStorageAlertFinishesTheGame() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		controller.pause().resume();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// After confirming, the button brightness is no longer 0 and no memory warning was sent.
		assertNotEquals(0f, activity.getWindow().getAttributes().buttonBrightness, 0f);
		assertNull(lastMessage("System", "Event_MemoryWarning"));
	}
}
