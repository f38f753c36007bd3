// Stand-in for Google Play games (play-services-games is not served here): one achievement and the
// player's progress on it.
package com.google.android.gms.games.achievement;

/**
 * A class whose package-private fields Achievements changes directly; the library's Achievement is
 * a read-only interface.
 */
public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String id;
	private final String name;
	private final int type;
	private final int totalSteps;
	int currentSteps;
	int state = STATE_REVEALED;

	Achievement(String id, String name, int type, int totalSteps) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.totalSteps = totalSteps;
	}

	public String getAchievementId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}
}
