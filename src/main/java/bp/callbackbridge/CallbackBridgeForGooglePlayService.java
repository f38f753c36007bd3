package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

/**
 * Forwards Google Play and GameCenter results to Unity. Unlike the other bridges, it exposes the
 * target name through a getter.
 */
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

    public String GetCallbackGameObjectName() {
        return m_sCallbackGameObject;
    }

    /** Public Functions **/
    public void ProcessEvent(int eType) {
        String sMethodName = GenerateMethodName(eType);
        SendUnityMessage(sMethodName, "");
    }

    public void ProcessEvent_WithData(int eType, String sMessage) {
        // A null payload drops the event entirely. ProcessEvent always sends an empty string
        // instead.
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
     * These names must match the receiving Unity method names exactly. UnitySendMessage resolves
     * them by string. Codes above 12 or below 0 yield a null method name.
     */
    private String GenerateMethodName(int eType) {
        String sMethodName = null;
        switch (eType) {
            case 0:
                sMethodName = "Event_GooglePlay_Logout_Success";
                break;
            case 1:
                sMethodName = "Event_GameCenter_GetAchievementsInfo_Success";
                break;
            case 2:
                sMethodName = "Event_GameCenter_GetAchievementsInfo_Fail";
                break;
            case 3:
            sMethodName = "Event_GameCenter_GetLeaderboardInfo_Success";
            break;
            case 4:
                sMethodName = "Event_GameCenter_GetLeaderboardInfo_Fail";
                break;
            case 5:
                sMethodName = "Event_GameCenter_AchievementIncrement_Success";
                break;
            case 6:
                sMethodName = "Event_GameCenter_AchievementIncrement_Fail";
                break;
            case 7:
            sMethodName = "Event_GooglePlay_AchievementUnlock_Success";
            break;
            case 8:
                sMethodName = "Event_GooglePlay_AchievementUnlock_Fail";
                break;
            case 9:
                sMethodName = "Event_GameCenter_LeaderboardSubmitScore_Success";
                break;
            case 10:
                sMethodName = "Event_GameCenter_LeaderboardSubmitScore_Fail";
                break;
            case 11:
                sMethodName = "Event_GameCenter_OnShowAchievement_Fail";
                break;
            case 12:
                sMethodName = "Event_GameCenter_OnShowLeaderboard_Fail";
            break;
        }

        return sMethodName;
    }

}
