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

	@Before
	public void launchGame() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UnityPlayer.messages.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Runs what the game's calls posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages that reached the game, as "object|method|message". */
	protected static List<String> messages() {
		synchronized (UnityPlayer.messages) {
			return new ArrayList<String>(UnityPlayer.messages);
		}
	}

	/** The last message that reached the game object's method, or null. */
	protected static String lastMessage(String objectName, String method) {
		String found = null;
		for (String line : messages()) {
			if (line.startsWith(objectName + "|" + method + "|")) {
				found = line.substring(objectName.length() + method.length() + 2);
			}
		}
		return found;
	}
}
