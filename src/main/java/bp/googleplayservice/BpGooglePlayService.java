/*
 * Bridges game code to Google Play Games achievements and leaderboards through one shared
 * instance. Each public request checks that the Google API client is connected, posts the Play
 * Games call to the base activity's UI thread, and reports the outcome as an integer event code
 * through CallbackBridgeForGooglePlayService, with JSON text for the info requests. Leaderboard
 * info is gathered in two stages: metadata for every leaderboard, then the player's score for each
 * one in turn. These are stored in a shared list, and a busy flag stays set until one JSON report
 * is sent. A SecurityException, or a reconnect-required activity result, disconnects the
 * GooglePlus session channel before the event goes out.
 */
package bp.googleplayservice;

import android.app.Activity;
import android.content.Intent;

import bp.callbackbridge.CallbackBridgeForGooglePlayService;
import bp.nmscenter.BpNMSCenter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;

import net.zalvovan.Channel;
import net.zalvovan.GooglePlus;
import net.zalvovan.Result;
import net.zalvovan.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the event codes shared with the callback bridge and the state of the leaderboard chain;
 * callers reach everything through the instance returned by GetInstance.
 */
public class BpGooglePlayService {
    /**
     * Event codes sent to CallbackBridgeForGooglePlayService; each Success and Fail pair differs
     * by one, e.g. a score submission reports 9 or 10. LogOut_Success (0) is sent only from
     * onActivityResult, and the show-screen codes 11 and 12 only after an exception.
     */
    public final static int BpGooglePlayService_LogOut_Success = 0;
    public final static int BpGooglePlayService_Get_AchievementsInfo_Success = 1;
    public final static int BpGooglePlayService_Get_AchievementsInfo_Fail = 2;
    public final static int BpGooglePlayService_Get_LeaderboardInfo_Success = 3;
    public final static int BpGooglePlayService_Get_LeaderboardInfo_Fail = 4;
    public final static int BpGooglePlayService_Achievement_Increment_Success = 5;
    public final static int BpGooglePlayService_Achievement_Increment_Fail = 6;
    public final static int BpGooglePlayService_Achievement_Unlock_Success = 7;
    public final static int BpGooglePlayService_Achievement_Unlock_Fail = 8;
    public final static int BpGooglePlayService_Leaderboard_SubmitScore_Success = 9;
    public final static int BpGooglePlayService_Leaderboard_SubmitScore_Fail = 10;
    public final static int BpGooglePlayService_On_ShowAchievement_Fail = 11;
    public final static int BpGooglePlayService_On_ShowLeaderboard_Fail = 12;
    /**
     * Request code passed to startActivityForResult for both the achievements and the leaderboards
     * screens, so onActivityResult matches only this value and cannot tell which screen returned.
     */
    public final static int GOOGLEPLAYSERVICE_REQUEST_CODE = 9001;

    /**
     * Single shared instance, created by GetInstance.
     */
    private static BpGooglePlayService m_BpGooglePlayService = null;

    /**
     * Same value as GOOGLEPLAYSERVICE_REQUEST_CODE under a package-level name.
     */
    static final int RC_RESOLVE = GOOGLEPLAYSERVICE_REQUEST_CODE;

    /**
     * Entries for the leaderboard request in progress, in the order the metadata buffer returned
     * them; getLeaderBoardScore fills score and rank by index and createLeaderBoardJSON reads them
     * back in the same order.
     */
    private ArrayList<LeaderboardInfo> m_LeaderBoardInfo = null;
    /**
     * True from the start of Request_LeaderboardsInfo until success or any failure path clears it;
     * while true, further calls to Request_LeaderboardsInfo do nothing and send no event.
     */
    private boolean bIsWaitingScoreLoading = false;

    //------------------------------------------------------------------------------------------------//
    //****************************************** Create GooglePlayService  ******************************************//
    //------------------------------------------------------------------------------------------------//

    public static BpGooglePlayService GetInstance() {
        // Created lazily on first call; later calls return the same object, so the list and flag
        // above are shared by all callers.
        if ( m_BpGooglePlayService == null )
            m_BpGooglePlayService = new BpGooglePlayService();
        return m_BpGooglePlayService;
    }

    /**
     * Opens the Play Games achievements screen. When not signed in it returns without any event,
     * unlike the update methods below; a successful launch sends no event either, only a launch
     * failure reports code 11.
     */
    public void Request_onShowAchievements() {
        if( isSignedIn() == true ) {
            // The Play Games call is made from the base activity's UI thread, so the work is
            // posted there and this method returns at once; errors are reported later from inside
            // the Runnable.
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BpNMSCenter.GetInstance().GetBaseActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), GOOGLEPLAYSERVICE_REQUEST_CODE);
                    }
                    catch( SecurityException e ) {
                        // A SecurityException ends the GooglePlus session before the failure is
                        // reported; other exceptions report at once. The same split is used by
                        // every request below.
                        GooglePlayException(true, BpGooglePlayService_On_ShowAchievement_Fail);
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_On_ShowAchievement_Fail);
                    }
                }
            });
        }
    }

    /**
     * Same flow as Request_onShowAchievements but for the list of all leaderboards, failing with
     * code 12.
     */
    public void Request_onShowLeaderboards() {
        if( isSignedIn() == true ) {
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BpNMSCenter.GetInstance().GetBaseActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), GOOGLEPLAYSERVICE_REQUEST_CODE);
                    }
                    catch( SecurityException e ) {
                        GooglePlayException(true, BpGooglePlayService_On_ShowLeaderboard_Fail);
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_On_ShowLeaderboard_Fail);
                    }
                }
            });
        }
    }

    /**
     * Unlocks an achievement with the Immediate variant and reports the server's answer. A null ID
     * or a lost connection reports code 8 straight away on the caller's thread, without posting
     * anything to the UI thread.
     */
    public void Achievement_Unlock(final String sAchivement_ID) {
        if( isSignedIn() == true && sAchivement_ID != null ) {
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Games.Achievements.unlockImmediate(BpGooglePlayService.this.getApiClient(), sAchivement_ID)
                                .setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                                    @Override
                                    public void onResult(Achievements.UpdateAchievementResult unlockResult) {
                                        // Only STATUS_OK counts as success; any other status code
                                        // reports 8.
                                        if( unlockResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Achievement_Unlock_Success);
                                        else
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Achievement_Unlock_Fail);
                                    }
                                });
                    }
                    catch( SecurityException e ) {
                        GooglePlayException(true, BpGooglePlayService_Achievement_Unlock_Fail);
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_Achievement_Unlock_Fail);
                    }

                }});
        }
        else
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Achievement_Unlock_Fail);
    }

    /**
     * Adds nProgress steps to an incremental achievement, passing the value through unchanged.
     * Checks and reporting match Achievement_Unlock, with codes 5 and 6.
     */
    public void Achievement_Increment(final String sAchivement_ID, final int nProgress) {
        if( isSignedIn() == true && sAchivement_ID != null ) {
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Games.Achievements.incrementImmediate(BpGooglePlayService.this.getApiClient(), sAchivement_ID, nProgress)
                                .setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                                    @Override
                                    public void onResult(Achievements.UpdateAchievementResult incrementResult) {
                                        if( incrementResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Achievement_Increment_Success);
                                        else
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Achievement_Increment_Fail);
                                    }
                                });
                    }
                    catch( SecurityException e ) {
                        GooglePlayException(true, BpGooglePlayService_Achievement_Increment_Fail);
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_Achievement_Increment_Fail);
                    }

                }});
        }
        else
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Achievement_Increment_Fail);
    }

    /**
     * Submits nScore as the raw long score for the named leaderboard; reports 9 on STATUS_OK, and
     * 10 for any other status, a null ID or no connection.
     */
    public void Leaderboard_SubmitScore(final String sLeaderboard_ID, final  long nScore) {
        if( isSignedIn() == true && sLeaderboard_ID != null ) {
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Games.Leaderboards.submitScoreImmediate(BpGooglePlayService.this.getApiClient(), sLeaderboard_ID, nScore)
                                .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                                    @Override
                                    public void onResult(Leaderboards.SubmitScoreResult submitResult) {
                                        if( submitResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Leaderboard_SubmitScore_Success);
                                        else
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Leaderboard_SubmitScore_Fail);
                                    }
                                });
                    }
                    catch( SecurityException e ) {
                        GooglePlayException(true, BpGooglePlayService_Leaderboard_SubmitScore_Fail);
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_Leaderboard_SubmitScore_Fail);
                    }
                }});
        }
        else
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Leaderboard_SubmitScore_Fail);
    }

    /**
     * Loads the player's achievements and reports them as JSON with code 1, or code 2 on failure;
     * not being signed in reports 2 at once on the caller's thread.
     */
    public void Request_AchievementsInfo() {
        if( isSignedIn() == false )
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_AchievementsInfo_Fail);
        else {
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The false argument lets the library answer from cached data instead of
                        // forcing a reload from the server.
                        Games.Achievements.load(BpGooglePlayService.this.getApiClient(), false)
                                .setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

                                    @Override
                                    public void onResult(Achievements.LoadAchievementsResult achieveResult) {
                                        if (achieveResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

                                            JSONObject jObject = new JSONObject();
                                            JSONArray jArray = new JSONArray();

                                            // Every value needed is copied into JSON inside this
                                            // callback, before the buffer is released below.
                                            AchievementBuffer buffer = achieveResult.getAchievements();
                                            int nAchievementsCount = buffer.getCount();
                                            // An empty list is treated as a failure: code 2 is
                                            // sent instead of an empty array.
                                            if (nAchievementsCount != 0) {
                                                for (int i = 0; i < nAchievementsCount; i++) {
                                                    JSONObject jAchievement = new JSONObject();
                                                    try {
                                                        Achievement ach = buffer.get(i);
                                                        jAchievement.put("Name", ach.getName());
                                                        jAchievement.put("ID", ach.getAchievementId());
                                                        // State is the library's integer state constant,
                                                        // written as a plain number.
                                                        jAchievement.put("State", ach.getState());
                                                        // Only incremental achievements carry step counts;
                                                        // e.g. one with 10 total steps and 3 done gives
                                                        // MaxProgress 10 and CurrentProgress 3, while a
                                                        // standard one always gives 0 and 0.
                                                        if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
                                                            jAchievement.put("MaxProgress", ach.getTotalSteps());
                                                            jAchievement.put("CurrentProgress", ach.getCurrentSteps());
                                                        } else {
                                                            jAchievement.put("MaxProgress", 0);
                                                            jAchievement.put("CurrentProgress", 0);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_AchievementsInfo_Fail);
                                                    }
                                                    jArray.put(jAchievement);
                                                }

                                                try {
                                                    jObject.put("Achievement", jArray);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_AchievementsInfo_Fail);
                                                }
                                                // The string sent has the shape
                                                // {"Achievement":[{"Name","ID","State","MaxProgress","CurrentProgress"},
                                                // ...]}.
                                                CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent_WithData(BpGooglePlayService_Get_AchievementsInfo_Success, jObject.toString());
                                            } else
                                                CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_AchievementsInfo_Fail);
                                            // The buffer is released after all its items have
                                            // been read, or at once when it is empty.
                                            buffer.release();
                                        } else
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_AchievementsInfo_Fail);
                                    }
                                });
                    }
                    catch( SecurityException e ) {
                        GooglePlayException(true, BpGooglePlayService_Get_AchievementsInfo_Fail);
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_Get_AchievementsInfo_Fail);
                    }

                }});
        }
    }

    /**
     * Starts the two-stage leaderboard load. Not signed in reports code 4 at once; if a load is
     * already running the call is dropped silently and only the running load will report.
     */
    public void Request_LeaderboardsInfo() {
        if( isSignedIn() == false )
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_LeaderboardInfo_Fail);
        else if( bIsWaitingScoreLoading == false ) {
            // Set before posting so that a second call arriving before the first finishes is
            // dropped; each failure branch here, in getLeaderBoardScore and in
            // createLeaderBoardJSON clears it again.
            bIsWaitingScoreLoading = true;
            if (m_LeaderBoardInfo != null)
                m_LeaderBoardInfo = null;
            // A fresh list each time, so entries from an earlier request never mix with this one.
            m_LeaderBoardInfo = new ArrayList<LeaderboardInfo>();

            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Metadata gives only IDs and display names; scores need one further
                        // request per leaderboard.
                        Games.Leaderboards.loadLeaderboardMetadata(BpGooglePlayService.this.getApiClient(), false)
                                .setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>() {
                                    @Override
                                    public void onResult(Leaderboards.LeaderboardMetadataResult leaderResult) {
                                        if (leaderResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                            LeaderboardBuffer buffer = leaderResult.getLeaderboards();
                                            int nLeaderboardCount = buffer.getCount();
                                            // No leaderboards at all is reported as failure code
                                            // 4, not as an empty success.
                                            if (nLeaderboardCount != 0) {
                                                for (int i = 0; i < nLeaderboardCount; i++) {
                                                    Leaderboard leaderBoard = buffer.get(i);
                                                    m_LeaderBoardInfo.add(new LeaderboardInfo(leaderBoard.getLeaderboardId(), leaderBoard.getDisplayName()));
                                                }
                                                // Starts the per-leaderboard score chain at index 0.
                                                // The list is not empty here because the count was
                                                // checked above.
                                                getLeaderBoardScore(0, m_LeaderBoardInfo.get(0).GetID());
                                            } else {
                                                CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_LeaderboardInfo_Fail);
                                                bIsWaitingScoreLoading = false;
                                            }
                                            // The IDs and names have been copied into
                                            // LeaderboardInfo entries, so the buffer can go.
                                            buffer.release();
                                        } else {
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_LeaderboardInfo_Fail);
                                            bIsWaitingScoreLoading = false;
                                        }
                                    }
                                });
                    }
                    catch( SecurityException e ) {
                        // Clearing the flag in each catch lets a later request start again after a
                        // failure.
                        GooglePlayException(true, BpGooglePlayService_Get_LeaderboardInfo_Fail);
                        bIsWaitingScoreLoading = false;
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_Get_LeaderboardInfo_Fail);
                        bIsWaitingScoreLoading = false;
                    }
                }});
        }

    }

    // Loads the player's score for each leaderboard in turn, then reports all of them at once
    private void getLeaderBoardScore(final int nIndex, final String sID) {
        // Checked again at every step because the connection can drop between one score request
        // and the next; the chain then stops and reports code 4.
        if( isSignedIn() == false ) {
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_LeaderboardInfo_Fail);
            bIsWaitingScoreLoading = false;
        }
        else {
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Asks for the current player's all-time score in the public collection
                        // only.
                        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(BpGooglePlayService.this.getApiClient(), sID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                                    @Override
                                    public void onResult(Leaderboards.LoadPlayerScoreResult leaderResult) {
                                        if (leaderResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                            LeaderboardScore leader = leaderResult.getScore();
                                            // A null score means the player has no entry on this
                                            // leaderboard; it is stored as score 0 and rank 0.
                                            if (leader == null) {
                                                m_LeaderBoardInfo.get(nIndex).SetScore(0);
                                                m_LeaderBoardInfo.get(nIndex).SetRank(0);
                                            } else {
                                                m_LeaderBoardInfo.get(nIndex).SetScore(leader.getRawScore());
                                                // getRank returns a long, which is narrowed to int
                                                // to fit the rank field.
                                                m_LeaderBoardInfo.get(nIndex).SetRank((int) leader.getRank());
                                            }

                                            // Each result starts the request for the next index,
                                            // so the requests run one at a time. With three
                                            // leaderboards, indexes 0 and 1 move on (2 > 0, 2 >
                                            // 1); at index 2 the test 2 > 2 fails and the JSON is
                                            // built.
                                            if (m_LeaderBoardInfo.size() - 1 > nIndex)
                                                getLeaderBoardScore(nIndex + 1, m_LeaderBoardInfo.get(nIndex + 1).GetID());
                                            else
                                                createLeaderBoardJSON();
                                        } else {
                                            // A failure on any one leaderboard ends the whole
                                            // request; scores already loaded for earlier
                                            // leaderboards are not reported.
                                            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_LeaderboardInfo_Fail);
                                            bIsWaitingScoreLoading = false;
                                        }
                                    }
                                });
                    }
                    catch( SecurityException e ) {
                        GooglePlayException(true, BpGooglePlayService_Get_LeaderboardInfo_Fail);
                        bIsWaitingScoreLoading = false;
                    }
                    catch( Exception e ) {
                        GooglePlayException(false, BpGooglePlayService_Get_LeaderboardInfo_Fail);
                        bIsWaitingScoreLoading = false;
                    }
                }});
        }
    }

    /**
     * One leaderboard's ID and name from the metadata, plus the score and rank filled in later by
     * index; score and rank stay 0 until SetScore and SetRank run.
     */
    private class LeaderboardInfo {
        private String m_sID;
        private String m_sName;
        private long m_lScore;
        private int m_nRank;

        LeaderboardInfo(String ID, String Name) {
            m_sID = ID;
            m_sName = Name;
        }

        public String GetID() {
            return m_sID;
        }

        public String GetName() {
            return m_sName;
        }

        public long GetScore() {
            return m_lScore;
        }

        public void SetScore(long m_lScore) {
            this.m_lScore = m_lScore;
        }

        /**
         * Returns the int rank widened to long.
         */
        public long GetRank() {
            return m_nRank;
        }

        public void SetRank(int m_nRank) {
            this.m_nRank = m_nRank;
        }
    }

    /**
     * Builds {"Leaderboard":[{"Name","ID","UserScore","UserRank"}, ...]} from m_LeaderBoardInfo in
     * list order, sends it with code 3, then clears the busy flag so a new request can start.
     */
    private void createLeaderBoardJSON() {
        JSONObject jObject = new JSONObject();
        JSONArray jArray = new JSONArray();

        for (int index = 0; index < m_LeaderBoardInfo.size(); index++) {
            JSONObject jLeaderBoard = new JSONObject();
            try {
                jLeaderBoard.put("Name", m_LeaderBoardInfo.get(index).GetName());
                jLeaderBoard.put("ID", m_LeaderBoardInfo.get(index).GetID());
                jLeaderBoard.put("UserScore", m_LeaderBoardInfo.get(index).GetScore());
                jLeaderBoard.put("UserRank", m_LeaderBoardInfo.get(index).GetRank());

            } catch (JSONException e) {
                e.printStackTrace();
                CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_LeaderboardInfo_Fail);
                bIsWaitingScoreLoading = false;
            }
            jArray.put(jLeaderBoard);
        }

        try {
            jObject.put("Leaderboard", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_Get_LeaderboardInfo_Fail);
            bIsWaitingScoreLoading = false;
        }
        CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent_WithData(BpGooglePlayService_Get_LeaderboardInfo_Success, jObject.toString());
        bIsWaitingScoreLoading = false;
    }



    //------------------------------------------------------------------------------------------------//
    //****************************************** private function  ******************************************//
    //------------------------------------------------------------------------------------------------//

    private boolean isSignedIn() {
        // The client is owned by GooglePlus and fetched on every call rather than kept here.
        GoogleApiClient googleAPIClient = getApiClient();
        // Signed in means a client exists and is connected; a null client counts as signed out.
        return (googleAPIClient != null && googleAPIClient.isConnected());
    }

    private GoogleApiClient getApiClient() {
        return GooglePlus.getGoogleAPIClient();
    }

    /**
     * Reports eventId after an exception. For a SecurityException the GooglePlus channel is
     * disconnected first and the event is sent from the disconnect listener whatever its Result;
     * any other exception reports right away.
     */
    private void GooglePlayException(Boolean securityException, final int eventId) {
        if( securityException == true) {
            Session.getInstance().disconnectFromChannel(Channel.GooglePlus, new Session.DisconnectFromChannelListener() {
                    @Override
                    public void onDisconnect(Result result) {
                        CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(eventId);
                    }
            });
        }
        else
            CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(eventId);
    }

    //------------------------------------------------------------------------------------------------//
    //****************************************** public function  ******************************************//
    //------------------------------------------------------------------------------------------------//

    public void onActivityResult(final Activity activity, final int nRequestCode, final int nResultCode, Intent intentData) {
        // Reacts only to results forwarded here by the caller. A reconnect-required result for
        // request code 9001 disconnects the GooglePlus channel and sends code 0 once the
        // disconnect finishes; every other result is ignored.
        if (nRequestCode == GOOGLEPLAYSERVICE_REQUEST_CODE && nResultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            Session.getInstance().disconnectFromChannel(Channel.GooglePlus, new Session.DisconnectFromChannelListener() {
                @Override
                public void onDisconnect(Result result) {
                    CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent(BpGooglePlayService_LogOut_Success);
                }
            });
        }
    }

}
