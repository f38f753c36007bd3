// Stand-in for Google Play games (play-services-games is not served here): the player's
// achievements, defined by games.json and changed in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Achievements {
	public interface UpdateAchievementResult extends com.google.android.gms.common.api.Result {
	}

	public interface LoadAchievementsResult extends com.google.android.gms.common.api.Result {
		AchievementBuffer getAchievements();
	}

	private final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

	public Achievements(JSONArray definitions) {
		for (int i = 0; definitions != null && i < definitions.length(); i++) {
			JSONObject d = definitions.optJSONObject(i);
			boolean incremental = "incremental".equals(d.optString("type"));
			achievements.put(d.optString("id"), new Achievement(d.optString("id"), d.optString("name"),
					incremental ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD, d.optInt("totalSteps")));
		}
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	/**
	 * The client is never checked, so calls still succeed after disconnect, whereas the library
	 * rejects calls made on a client that is not connected.
	 */
	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
		Achievement achievement = achievements.get(id);
		if (achievement == null) {
			return update(GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN);
		}
		achievement.state = Achievement.STATE_UNLOCKED;
		achievement.currentSteps = achievement.getTotalSteps();
		return update(GamesStatusCodes.STATUS_OK);
	}

	public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
		Achievement achievement = achievements.get(id);
		if (achievement == null) {
			return update(GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN);
		}
		if (achievement.getType() != Achievement.TYPE_INCREMENTAL) {
			return update(GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL);
		}
		achievement.currentSteps = Math.min(achievement.getTotalSteps(), achievement.currentSteps + numSteps);
		if (achievement.currentSteps == achievement.getTotalSteps()) {
			achievement.state = Achievement.STATE_UNLOCKED;
		}
		// Answers STATUS_OK even when this increment completes the achievement, where the service
		// answers STATUS_ACHIEVEMENT_UNLOCKED.
		return update(GamesStatusCodes.STATUS_OK);
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		final AchievementBuffer buffer = new AchievementBuffer(achievements.values());
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			@Override
			public Status getStatus() {
				return new Status(GamesStatusCodes.STATUS_OK);
			}

			@Override
			public AchievementBuffer getAchievements() {
				return buffer;
			}
		});
	}

	private static PendingResult<UpdateAchievementResult> update(final int statusCode) {
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
			@Override
			public Status getStatus() {
				return new Status(statusCode);
			}
		});
	}
}
