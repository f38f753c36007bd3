package bp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import bp.mainactivity.MainActivity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays Android's part: launches MainActivity with storage mounted, as the device starts the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** The process-wide singletons that a new game process starts without. */
	private static final String[] SINGLETONS = {
		"bp.nmscenter.BpNMSCenter#m_pInstance", "bp.system.BpSystem#m_pInstance", "bp.indicator.BpIndicator#pInstance",
		"bp.localpush.BpLocalPush#m_pInstance", "bp.webview.BpWebViewManager#m_instance", "bp.facebook.BpFacebook#m_BpFacebook",
		"bp.facebook.BpFacebookLikeButton#m_BpFacebookLikeButton", "bp.googleplayservice.BpGooglePlayService#m_BpGooglePlayService",
		"bp.openapi.BpOpenAPI#m_Instance", "bp.callbackbridge.CallbackBridgeForBpSystem#m_pInstance",
		"bp.callbackbridge.CallbackBridgeForFacebook#m_pInstance", "bp.callbackbridge.CallbackBridgeForGooglePlayService#m_pInstance",
		"bp.callbackbridge.CallbackBridgeForOpenAPI#m_pInstance", "net.zalvovan.m.billing.raven.refer.IAP#theInstance",
		"net.zalvovan.m.billing.raven.refer.IAP#skuZone", "net.zalvovan.m.billing.raven.ext.NativeProxy#theInstance",
		"net.zalvovan.m.billing.raven.DataManager#preference", "nmss.app.NmssSa#instance",
	};

	/** Each test runs as a new game process: the singletons and flags of the last one are gone. */
	private static void newProcess() throws Exception {
		// Each entry names a static field as class#field and is set to null; a name that no longer
		// exists fails every test here. Primitive flags get fixed values below, since setting null
		// on a primitive field throws.
		for (String singleton : SINGLETONS) {
			set(singleton.split("#")[0], singleton.split("#")[1], null);
		}
		set("bp.nmssecurity.BpNMSSecurity", "m_bInit", false);
		set("bp.system.ConnectivityChangeReceiver", "currentNetworkType", -2);
		set("net.zalvovan.m.billing.raven.sku.SkuManager", "isSkuService", false);
		net.zalvovan.GooglePlus.getGoogleAPIClient().connect();
	}

	private static void set(String className, String fieldName, Object value) throws Exception {
		java.lang.reflect.Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		// A null receiver works only for static fields.
		field.set(null, value);
	}

	@Before
	public void launchGame() throws Exception {
		// Resets run before setup, so the activity builds fresh singletons.
		newProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared before setup, so anything the launch itself sends stays in messages().
		clearMessages();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Runs what the game's calls posted to the main thread. */
	protected static void idle() {
		// Only main-looper tasks run; work on other threads is not waited for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of that type under the root, depth first, or null. */
	protected static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
		// The root itself is checked first, then its children in order.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The messages that reached the game, as "object|method|message". */
	protected static List<String> messages() {
		synchronized (UnityPlayer.messages) {
			// The copy is taken under the list's lock, so callers can iterate while other threads
			// add.
			return new ArrayList<String>(UnityPlayer.messages);
		}
	}

	/** Forgets what the game received so far, so that the next answer on a callback is read. */
	protected static void clearMessages() {
		synchronized (UnityPlayer.messages) {
			UnityPlayer.messages.clear();
		}
	}

	/** The last message that reached the game object's method, or null. */
	protected static String lastMessage(String objectName, String method) {
		String found = null;
		for (String line : messages()) {
			// The trailing separator keeps Event_RequestToFriend from matching
			// Event_RequestToFriendSuccess.
			if (line.startsWith(objectName + "|" + method + "|")) {
				// Skips the object name, the method and two separators: 8 + 25 + 2 = 35 characters
				// for Facebook and Event_RequestToFriendFail. An empty message gives "", whereas
				// no match at all gives null.
				found = line.substring(objectName.length() + method.length() + 2);
			}
		}
		return found;
	}
}
