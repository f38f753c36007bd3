// Stand-in for Google Play games (play-services-games is not served here): loaded leaderboards.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LeaderboardBuffer {
	private final List<Leaderboard> items;

	LeaderboardBuffer(Collection<Leaderboard> items) {
		this.items = new ArrayList<Leaderboard>(items);
	}

	public int getCount() {
		return items.size();
	}

	public Leaderboard get(int index) {
		return items.get(index);
	}

	public void release() {
		items.clear();
	}
}
