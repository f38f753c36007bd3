// Stand-in for Google Play games (play-services-games is not served here): loaded achievements.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AchievementBuffer {
	private final List<Achievement> items;

	AchievementBuffer(Collection<Achievement> items) {
		this.items = new ArrayList<Achievement>(items);
	}

	public int getCount() {
		return items.size();
	}

	public Achievement get(int index) {
		return items.get(index);
	}

	public void release() {
		items.clear();
	}
}
