package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

/**
 * Forwards Facebook request results to a Unity GameObject. The ints match BpFacebookEventType.
 */
public class CallbackBridgeForFacebook {
    private static CallbackBridgeForFacebook m_pInstance = null;
    private String m_sCallbackGameObject = null;

    public static CallbackBridgeForFacebook GetInstance() {
        if (m_pInstance == null) {
            m_pInstance = new CallbackBridgeForFacebook();
        }

        return m_pInstance;
    }

    public void SetCallbackGameObjectName(String sGameObjectName) {
        m_sCallbackGameObject = sGameObjectName;
    }

    /** Public Functions **/
    public void ProcessEvent(int eType) {
        String sMethodName = GenerateMethodName(eType);
        // A payload-less event still sends an empty string, so the Unity handler always receives a
        // string argument.
        SendUnityMessage(sMethodName, "");
    }

    public void ProcessEvent_WithData(int eType, String sMessage) {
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
     * The case values must stay in step with the constants in BpFacebookEventType. Renumbering
     * either side sends events to the wrong Unity method.
     */
    private String GenerateMethodName(int eType) {
        String sMethodName = null;
        switch (eType) {
            case 0:	//BpFacebookEventType.RequestToFriend_Success
                sMethodName = "Event_RequestToFriendSuccess";
                break;
            case 1:	//BpFacebookEventType.RequestToFriend_Fail
                sMethodName = "Event_RequestToFriendFail";
                break;
            case 2:	//BpFacebookEventType.RequestToFriend_Cancel
                sMethodName = "Event_RequestToFriendCancel";
                break;
            case 3:	//BpFacebookEventType.RequestNonAppFriend_Success
                sMethodName = "Event_RequestNonAppFriendsSuccess";
                break;
            case 4:	//BpFacebookEventType.RequestNonAppFriend_Fail
                sMethodName = "Event_RequestNonAppFriendsFail";
                break;
        }

        return sMethodName;
    }
}
