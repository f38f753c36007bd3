// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): the active session
// is open, as after the game's sign-in; a session made with the constructor is not.
package com.facebook;

import android.content.Context;

public class Session {
	private static Session activeSession = new Session(true);

	private final boolean opened;

	private Session(boolean opened) {
		this.opened = opened;
	}

	public Session(Context context) {
		// A session made here is never open, while getActiveSession starts with an open one; the
		// SDK gives null until a session is set.
		this(false);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return opened;
	}
}
