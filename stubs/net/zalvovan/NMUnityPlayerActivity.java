// Stand-in for the maker's Unity player activity: the Unity engine does not run here, so it only
// makes itself the activity that the game's bridges reach.
package net.zalvovan;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class NMUnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
