/*
 * Relays native system events (low and trim memory warnings, network changes, permission results)
 * to Unity. An integer event code is turned into a Unity method name and sent with
 * UnitySendMessage to the GameObject whose name was stored through SetCallbackGameObjectName. One
 * lazily created instance holds that name, and until it is set every event is dropped without
 * error.
 */
package bp.callbackbridge;

import bp.system.BpSystemEventType;

import com.unity3d.player.UnityPlayer;

public class CallbackBridgeForBpSystem {
	private static CallbackBridgeForBpSystem m_pInstance = null;
	private String m_sCallbackGameObject = null;

	public static CallbackBridgeForBpSystem GetInstance() {
		if (m_pInstance == null) {
			m_pInstance = new CallbackBridgeForBpSystem();
		}

		return m_pInstance;
	}

	public void SetCallbackGameObjectName(String sGameObjectName) {
		m_sCallbackGameObject = sGameObjectName;
	}

	/** Public Functions**/
	public void ProcessEvent(int eType) {
		// The empty string gives the Unity method a non-null argument even when the event carries
		// no data.
		String sMethodName = GenerateMethodName(eType);
		SendUnityMessage(sMethodName, "");
	}
	public void ProcessEvent_WithData(int eType, String sMessage) {
		String sMethodName = GenerateMethodName(eType);
		SendUnityMessage(sMethodName, sMessage);
	}

	/** Private Functions**/
	private void SendUnityMessage(String sMethodName, String sMessage) {
		if (m_sCallbackGameObject != null) {
			UnityPlayer.UnitySendMessage (
					m_sCallbackGameObject,
					sMethodName,
					sMessage
			);
		}
	}

	private String GenerateMethodName(int eType) {
		String sMethodName = null;
		// Codes with no case leave the name null, and that null is what SendUnityMessage receives.
		switch (eType) {
		case BpSystemEventType.onLowMemory:
			sMethodName = "Event_MemoryWarning";
			break;
		case BpSystemEventType.onTrimMemory:
			sMethodName = "Event_TrimMemoryWarning";
			break;
		case BpSystemEventType.onNetworkChanged:
			sMethodName = "Event_NetworkChanged";
			break;
		case BpSystemEventType.requestPermissionSuccess:
			sMethodName = "Event_RequestPermissionSuccess";
			break;
		case BpSystemEventType.requestPermissionFail:
			sMethodName = "Event_RequestPermissionFail";
			break;
		}

		return sMethodName;
	}
}
