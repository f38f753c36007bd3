package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A private constructor forces every use through GetInstance. All events are sent as a JSON object
 * carrying "EventId".
 */
public class CallbackBridgeForOpenAPI {
	private static CallbackBridgeForOpenAPI m_pInstance = null;
	private String m_callbackGameObjectName = null;
	
	private CallbackBridgeForOpenAPI() {
		
	}
	
	public static CallbackBridgeForOpenAPI GetInstance() {
		if(m_pInstance == null) {
			m_pInstance = new CallbackBridgeForOpenAPI();
		}
		
		return m_pInstance;
	}
	
	public void SetCallbackGameObjectName(String gameObjectName) {
		m_callbackGameObjectName = gameObjectName;
	}
	
	public void ProcessEvent(int eventID) {
		ProcessEvent(eventID, null);
	}
	
	/**
	 * EventId is sent as a string, e.g. 20 becomes "20". Only event 0 attaches jsonData, parsed as
	 * a JSON array under "AddressBook".
	 */
	public void ProcessEvent(int eventID, String jsonData) {
		JSONObject JSONObjData = new JSONObject();
	
        try {
			JSONObjData.put("EventId", Integer.toString(eventID));
			
			switch(eventID) {
			case 0:
				JSONObjData.put("AddressBook", new JSONArray(jsonData));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String callBackMethodName = GenerateMethodName(eventID);
	
		if(m_callbackGameObjectName != null) {
			UnityPlayer.UnitySendMessage(m_callbackGameObjectName, callBackMethodName, JSONObjData.toString());
		}
	}
	
	/**
	 * Several event ids share one Unity method, so the receiver must use EventId to tell them
	 * apart. For example, 20, 21 and 22 all go to LineEvent_CallbackData.
	 */
	private String GenerateMethodName(int eventID) {
		String methodName = null;
		
		switch(eventID) {
		case 0:
		case 1:
			methodName = "AddressBookEvent_CallbackData";
			break;
			
		case 10:
		case 11:
			methodName = "EmailEvent_CallbackData";
			break;
		
		case 20:
		case 21:
		case 22:
			methodName = "LineEvent_CallbackData";
			break;
			
		case 30:
		case 31:
			methodName = "SMSEvent_CallbackData";
			break;
			
		case 40:
		case 41:
			methodName = "TwitterEvent_CallbackData";
			break;
		}
		
		return methodName;
	}
}
