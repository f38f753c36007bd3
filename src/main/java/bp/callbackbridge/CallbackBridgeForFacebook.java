/*
 * Forwards Facebook request outcomes to Unity by translating the event code into a Unity method
 * name and sending it with UnitySendMessage to the stored GameObject. BpFacebook calls
 * ProcessEvent for cancel and fail results, and ProcessEvent_WithData with a JSON string for
 * successes. A single lazily created instance keeps the target name, which must be set before any
 * event arrives or the message is dropped.
 */
package bp.callbackbridge;

import bp.facebook.BpFacebookEventType;

import com.unity3d.player.UnityPlayer;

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
        SendUnityMessage(sMethodName, "");
    }

    /**
     * The JSON text is passed through unchanged as the Unity method's single string argument.
     */
    public void ProcessEvent_WithData(int eType, String sMessage) {
        String sMethodName = GenerateMethodName(eType);
        SendUnityMessage(sMethodName, sMessage);
    }

    /** Private Functions **/
    private void SendUnityMessage(String sMethodName, String sMessage) {
        // Without a GameObject name there is no receiver, so the event is skipped rather than
        // queued; events raised before SetCallbackGameObjectName are lost.
        if (m_sCallbackGameObject != null) {
            UnityPlayer.UnitySendMessage(
                    m_sCallbackGameObject,
                    sMethodName,
                    sMessage
            );
        }
    }

    /**
     * Maps each BpFacebookEventType constant to its Unity method; other codes give null.
     */
    private String GenerateMethodName(int eType) {
        String sMethodName = null;
        switch (eType) {
            case BpFacebookEventType.RequestToFriend_Success:
                sMethodName = "Event_RequestToFriendSuccess";
                break;
            case BpFacebookEventType.RequestToFriend_Fail:
                sMethodName = "Event_RequestToFriendFail";
                break;
            case BpFacebookEventType.RequestToFriend_Cancel:
                sMethodName = "Event_RequestToFriendCancel";
                break;
            case BpFacebookEventType.RequestNonAppFriend_Success:
                sMethodName = "Event_RequestNonAppFriendsSuccess";
                break;
            case BpFacebookEventType.RequestNonAppFriend_Fail:
                sMethodName = "Event_RequestNonAppFriendsFail";
                break;
        }

        return sMethodName;
    }
}
