// Stand-in for Google Play games (play-services-games is not served here): one leaderboard and the
// player's best score on it.
package com.google.android.gms.games.leaderboard;

public class Leaderboard {
	private final String id;
	private final String displayName;
	Long bestScore;

	Leaderboard(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getLeaderboardId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
