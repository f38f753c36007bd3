// Stand-in for Google Play games (play-services-games is not served here): the leaderboards defined
// by games.json and the player's best score on each, kept in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Leaderboards {
	public interface SubmitScoreResult extends com.google.android.gms.common.api.Result {
	}

	public interface LeaderboardMetadataResult extends com.google.android.gms.common.api.Result {
		LeaderboardBuffer getLeaderboards();
	}

	public interface LoadPlayerScoreResult extends com.google.android.gms.common.api.Result {
		LeaderboardScore getScore();
	}

	private final Map<String, Leaderboard> leaderboards = new LinkedHashMap<String, Leaderboard>();

	public Leaderboards(JSONArray definitions) {
		for (int i = 0; definitions != null && i < definitions.length(); i++) {
			JSONObject d = definitions.optJSONObject(i);
			leaderboards.put(d.optString("id"), new Leaderboard(d.optString("id"), d.optString("name")));
		}
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String id, long score) {
		Leaderboard leaderboard = leaderboards.get(id);
		final int statusCode;
		if (leaderboard == null) {
			statusCode = GamesStatusCodes.STATUS_LEADERBOARD_UNKNOWN;
		} else {
			// A higher score always counts as better here, while the service also has leaderboards
			// that rank smaller scores first.
			if (leaderboard.bestScore == null || leaderboard.bestScore < score) {
				leaderboard.bestScore = score;
			}
			statusCode = GamesStatusCodes.STATUS_OK;
		}
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
			@Override
			public Status getStatus() {
				return new Status(statusCode);
			}
		});
	}

	public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload) {
		final LeaderboardBuffer buffer = new LeaderboardBuffer(leaderboards.values());
		return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult() {
			@Override
			public Status getStatus() {
				return new Status(GamesStatusCodes.STATUS_OK);
			}

			@Override
			public LeaderboardBuffer getLeaderboards() {
				return buffer;
			}
		});
	}

	/**
	 * The time span and collection are ignored, so a daily or weekly request gets the all-time
	 * best, unlike the service, which keeps scores per time span.
	 */
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String id, int timeSpan, int collection) {
		Leaderboard leaderboard = leaderboards.get(id);
		final int statusCode = leaderboard == null ? GamesStatusCodes.STATUS_LEADERBOARD_UNKNOWN : GamesStatusCodes.STATUS_OK;
		final LeaderboardScore score = leaderboard == null || leaderboard.bestScore == null ? null : new LeaderboardScore(leaderboard.bestScore);
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
			@Override
			public Status getStatus() {
				return new Status(statusCode);
			}

			@Override
			public LeaderboardScore getScore() {
				return score;
			}
		});
	}
}
