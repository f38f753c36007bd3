/*
 * Forwards Google Play Games outcomes to Unity: logout, achievement and leaderboard queries,
 * increments, unlocks, score submissions and show-UI failures. It maps the event code to a Unity
 * method name and calls UnitySendMessage on the stored GameObject. A lazily created single
 * instance keeps that GameObject name; it is set through SetCallbackGameObjectName and can be read
 * back with GetCallbackGameObjectName, and while it is null nothing is sent. Events without data
 * arrive with an empty string, while events with data carry the caller's string unchanged.
 */
package bp.callbackbridge;

import bp.googleplayservice.BpGooglePlayService;

import com.unity3d.player.UnityPlayer;

public class CallbackBridgeForGooglePlayService {
    private static CallbackBridgeForGooglePlayService m_pInstance = null;
    private String m_sCallbackGameObject = null;

    public static CallbackBridgeForGooglePlayService GetInstance() {
        if (m_pInstance == null) {
            m_pInstance = new CallbackBridgeForGooglePlayService();
        }

        return m_pInstance;
    }

    public void SetCallbackGameObjectName(String sGameObjectName) {
        m_sCallbackGameObject = sGameObjectName;
    }

    /**
     * Returns the name as stored, or null before SetCallbackGameObjectName has been called.
     */
    public String GetCallbackGameObjectName() {
        return m_sCallbackGameObject;
    }

    /** Public Functions **/
    public void ProcessEvent(int eType) {
        String sMethodName = GenerateMethodName(eType);
        SendUnityMessage(sMethodName, "");
    }

    public void ProcessEvent_WithData(int eType, String sMessage) {
        // Unlike ProcessEvent, a null payload stops the event here, so Unity hears nothing at all
        // rather than receiving a call with no data.
        if (sMessage == null) {
            return;
        }

        String sMethodName = GenerateMethodName(eType);
        SendUnityMessage(sMethodName, sMessage);
    }

    /** Private Functions **/
    private void SendUnityMessage(String sMethodName, String sMessage) {
        if (m_sCallbackGameObject != null) {
            UnityPlayer.UnitySendMessage(
                    m_sCallbackGameObject,
                    sMethodName,
                    sMessage
            );
        }
    }

    /**
     * Returned strings must match Unity method names exactly, and Unity-side handlers must use the
     * same strings. Most use the Event_GameCenter_ prefix, while logout and achievement unlock use
     * Event_GooglePlay_. Codes with no case return null.
     */
    private String GenerateMethodName(int eType) {
        String sMethodName = null;
        switch (eType) {
            case BpGooglePlayService.BpGooglePlayService_LogOut_Success:
                sMethodName = "Event_GooglePlay_Logout_Success";
                break;
            case BpGooglePlayService.BpGooglePlayService_Get_AchievementsInfo_Success:
                sMethodName = "Event_GameCenter_GetAchievementsInfo_Success";
                break;
            case BpGooglePlayService.BpGooglePlayService_Get_AchievementsInfo_Fail:
                sMethodName = "Event_GameCenter_GetAchievementsInfo_Fail";
                break;
            case BpGooglePlayService.BpGooglePlayService_Get_LeaderboardInfo_Success:
            sMethodName = "Event_GameCenter_GetLeaderboardInfo_Success";
            break;
            case BpGooglePlayService.BpGooglePlayService_Get_LeaderboardInfo_Fail:
                sMethodName = "Event_GameCenter_GetLeaderboardInfo_Fail";
                break;
            case BpGooglePlayService.BpGooglePlayService_Achievement_Increment_Success:
                sMethodName = "Event_GameCenter_AchievementIncrement_Success";
                break;
            case BpGooglePlayService.BpGooglePlayService_Achievement_Increment_Fail:
                sMethodName = "Event_GameCenter_AchievementIncrement_Fail";
                break;
            case BpGooglePlayService.BpGooglePlayService_Achievement_Unlock_Success:
            sMethodName = "Event_GooglePlay_AchievementUnlock_Success";
            break;
            case BpGooglePlayService.BpGooglePlayService_Achievement_Unlock_Fail:
                sMethodName = "Event_GooglePlay_AchievementUnlock_Fail";
                break;
            case BpGooglePlayService.BpGooglePlayService_Leaderboard_SubmitScore_Success:
                sMethodName = "Event_GameCenter_LeaderboardSubmitScore_Success";
                break;
            case BpGooglePlayService.BpGooglePlayService_Leaderboard_SubmitScore_Fail:
                sMethodName = "Event_GameCenter_LeaderboardSubmitScore_Fail";
                break;
            case BpGooglePlayService.BpGooglePlayService_On_ShowAchievement_Fail:
                sMethodName = "Event_GameCenter_OnShowAchievement_Fail";
                break;
            case BpGooglePlayService.BpGooglePlayService_On_ShowLeaderboard_Fail:
                sMethodName = "Event_GameCenter_OnShowLeaderboard_Fail";
            break;
        }

        return sMethodName;
    }

}
