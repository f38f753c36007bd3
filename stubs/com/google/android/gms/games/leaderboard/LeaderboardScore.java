// Stand-in for Google Play games (play-services-games is not served here): the player's score on a
// leaderboard; the player's best score ranks first.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
	private final long rawScore;

	LeaderboardScore(long rawScore) {
		this.rawScore = rawScore;
	}

	public long getRawScore() {
		return rawScore;
	}

	public long getRank() {
		// This is always 1, unlike Play games, which gives the player's actual rank.
		return 1;
	}
}
