// Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer): the engine is not
// rebuilt here. It holds the current activity and records each message sent to the game's scripts.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent to the game, in order, as "object|method|message". */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		String line = objectName + "|" + methodName + "|" + message;
		System.out.println("UnitySendMessage " + line);
		synchronized (messages) {
			messages.add(line);
		}
	}
}
