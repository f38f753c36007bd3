/*
 * Drives the Google Play games bridge the way the game calls it and checks what comes back: the
 * achievements and leaderboards screens it starts for a result, the events it sends to the
 * callback object named by GAME, and the JSON it builds for achievement and leaderboard info.
 * Events are compared as strings of the form object|method|argument. Replies that arrive later are
 * only checked after idle(). The last test shows how a reconnect-required result from a games
 * screen signs the player out, after which every request fails.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import bp.bridge.BridgeForGooglePlayService;

import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Jobs 23 to 27: Google Play games. */
public class GooglePlayTest extends GameTest {
	/**
	 * Callback object name that starts every expected event string, so a mismatch here fails each
	 * list comparison.
	 */
	private static final String GAME = "GooglePlay";

	@Test
	public void gamesScreensStartForTheirResult() {
		BridgeForGooglePlayService.Request_onShowAchievements();
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
		// The request code 9001 shows up again in the reconnect test, where the leaderboards
		// screen's result is logged with it.
		assertEquals(9001, achievements.requestCode);

		BridgeForGooglePlayService.Request_onShowLeaderboards();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void achievementsUnlockIncrementAndReportTheirState() throws Exception {
		BridgeForGooglePlayService.SetCallbackGameObjectName(GAME);
		// A known id succeeds, while an unknown id and null fail. Incrementing the achievement
		// with steps succeeds, and incrementing the one that has no steps fails.
		BridgeForGooglePlayService.Achievement_Unlock("ach_first_win");
		BridgeForGooglePlayService.Achievement_Unlock("ach_unknown");
		BridgeForGooglePlayService.Achievement_Unlock(null);
		BridgeForGooglePlayService.Achievement_Increment("ach_ten_battles", 3);
		BridgeForGooglePlayService.Achievement_Increment("ach_first_win", 1);
		idle();
		// The list follows the order in which the events reach the game, which is not the call
		// order: one unlock failure comes before the unlock success.
		assertEquals(Arrays.asList(GAME + "|Event_GooglePlay_AchievementUnlock_Fail|",
				GAME + "|Event_GooglePlay_AchievementUnlock_Success|", GAME + "|Event_GooglePlay_AchievementUnlock_Fail|",
				GAME + "|Event_GameCenter_AchievementIncrement_Success|", GAME + "|Event_GameCenter_AchievementIncrement_Fail|"),
				messages());

		BridgeForGooglePlayService.Request_AchievementsInfo();
		idle();
		// State holds the Games API value, 0 for unlocked and 1 for revealed. The achievement
		// without steps reports 0 for both progress fields, and the incremental one shows the 3
		// steps added above out of 10.
		JSONArray info = new JSONObject(lastMessage(GAME, "Event_GameCenter_GetAchievementsInfo_Success")).getJSONArray("Achievement");
		assertEquals("{\"Name\":\"First Win\",\"ID\":\"ach_first_win\",\"State\":0,\"MaxProgress\":0,\"CurrentProgress\":0}",
				info.getJSONObject(0).toString());
		assertEquals("{\"Name\":\"Ten Battles\",\"ID\":\"ach_ten_battles\",\"State\":1,\"MaxProgress\":10,\"CurrentProgress\":3}",
				info.getJSONObject(1).toString());
	}

	@Test
	public void leaderboardScoresChainOverEveryLeaderboard() throws Exception {
		BridgeForGooglePlayService.SetCallbackGameObjectName(GAME);
		// Both 1200 and the later 900 report success, but the board keeps 1200, as the info below
		// shows. An unknown leaderboard fails.
		BridgeForGooglePlayService.Leaderboard_SubmitScore("lb_high_score", 1200);
		BridgeForGooglePlayService.Leaderboard_SubmitScore("lb_high_score", 900);
		BridgeForGooglePlayService.Leaderboard_SubmitScore("lb_unknown", 5);
		idle();
		assertEquals(Arrays.asList(GAME + "|Event_GameCenter_LeaderboardSubmitScore_Success|",
				GAME + "|Event_GameCenter_LeaderboardSubmitScore_Success|", GAME + "|Event_GameCenter_LeaderboardSubmitScore_Fail|"),
				messages());

		BridgeForGooglePlayService.Request_LeaderboardsInfo();
		// A second request while the first is loading is ignored.
		BridgeForGooglePlayService.Request_LeaderboardsInfo();
		idle();
		// Three submit events plus one info reply make 4, so the duplicate request sent nothing.
		assertEquals(4, messages().size());
		JSONArray boards = new JSONObject(lastMessage(GAME, "Event_GameCenter_GetLeaderboardInfo_Success")).getJSONArray("Leaderboard");
		assertEquals("{\"Name\":\"High Score\",\"ID\":\"lb_high_score\",\"UserScore\":1200,\"UserRank\":1}", boards.getJSONObject(0).toString());
		// The weekly board was never submitted to and still appears with score and rank 0, so the
		// reply covers every leaderboard.
		assertEquals("{\"Name\":\"Weekly Score\",\"ID\":\"lb_weekly\",\"UserScore\":0,\"UserRank\":0}", boards.getJSONObject(1).toString());

		// Once the first load has finished, a new request is served again, which brings the count
		// to 5.
		BridgeForGooglePlayService.Request_LeaderboardsInfo();
		idle();
		assertEquals(5, messages().size());
	}

	@Test
	public void reconnectRequiredSignsOutAndEveryRequestThenFails() {
		BridgeForGooglePlayService.SetCallbackGameObjectName(GAME);
		BridgeForGooglePlayService.Request_onShowLeaderboards();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// The player leaves the games screen.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		// A cancelled screen sends no event; its result is only logged under the tag LikeView as
		// request code 9001 and result 0.
		assertEquals(0, messages().size());
		assertTrue(ShadowLog.getLogsForTag("LikeView").stream().anyMatch(item -> item.msg.equals("activity result 9001 0")));

		BridgeForGooglePlayService.Request_onShowAchievements();
		screen = shadowOf(activity).getNextStartedActivityForResult();
		// RESULT_RECONNECT_REQUIRED signs the player out and sends a logout event with an empty
		// argument.
		shadowOf(activity).receiveResult(screen.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertEquals("", lastMessage(GAME, "Event_GooglePlay_Logout_Success"));

		// After sign-out neither screen starts. Each call below still answers with its own failure
		// event, after the earlier logout event.
		BridgeForGooglePlayService.Request_onShowAchievements();
		BridgeForGooglePlayService.Request_onShowLeaderboards();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		BridgeForGooglePlayService.Achievement_Unlock("ach_first_win");
		BridgeForGooglePlayService.Achievement_Increment("ach_ten_battles", 1);
		BridgeForGooglePlayService.Leaderboard_SubmitScore("lb_high_score", 10);
		BridgeForGooglePlayService.Request_AchievementsInfo();
		BridgeForGooglePlayService.Request_LeaderboardsInfo();
		idle();
		assertEquals(Arrays.asList(GAME + "|Event_GooglePlay_Logout_Success|", GAME + "|Event_GooglePlay_AchievementUnlock_Fail|",
				GAME + "|Event_GameCenter_AchievementIncrement_Fail|", GAME + "|Event_GameCenter_LeaderboardSubmitScore_Fail|",
				GAME + "|Event_GameCenter_GetAchievementsInfo_Fail|", GAME + "|Event_GameCenter_GetLeaderboardInfo_Fail|"), messages());
	}
}
