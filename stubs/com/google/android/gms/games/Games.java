// Stand-in for Google Play games (play-services-games is not served here): the achievements and
// leaderboards of one player, defined by games.json beside this file and kept in memory.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public final class Games {
	public static final Achievements Achievements = new Achievements(definitions().optJSONArray("achievements"));
	public static final Leaderboards Leaderboards = new Leaderboards(definitions().optJSONArray("leaderboards"));

	private static JSONObject definitions() {
		try (InputStream in = Games.class.getResourceAsStream("games.json");
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(scanner.next());
		} catch (Exception e) {
			throw new IllegalStateException("games.json", e);
		}
	}
}
