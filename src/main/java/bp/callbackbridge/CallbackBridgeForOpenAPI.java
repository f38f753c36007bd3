/*
 * Sends OpenAPI sharing and address-book results to Unity as a JSON object whose EventId field
 * holds the event code as a string. Related success and failure codes share one Unity method, so
 * the Unity side tells them apart by EventId. The lazily created single instance has a private
 * constructor and keeps the target GameObject name; with no name set, nothing is sent.
 */
package bp.callbackbridge;

import bp.openapi.BpOpenAPIEventType;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
	 * For RequestAddressBook_Success the jsonData text is parsed as a JSON array and stored under
	 * AddressBook; other codes ignore jsonData. If parsing throws, the exception is only printed
	 * and the message still goes out with EventId alone; for a code of 7 that is {"EventId":"7"}.
	 */
	public void ProcessEvent(int eventID, String jsonData) {
		JSONObject JSONObjData = new JSONObject();
	
        try {
			JSONObjData.put("EventId", Integer.toString(eventID));
			
			switch(eventID) {
			case BpOpenAPIEventType.RequestAddressBook_Success:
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
	
	private String GenerateMethodName(int eventID) {
		String methodName = null;
		
		switch(eventID) {
		case BpOpenAPIEventType.RequestAddressBook_Success:
		case BpOpenAPIEventType.RequestAddressBook_Fail:
			methodName = "AddressBookEvent_CallbackData";
			break;
			
		case BpOpenAPIEventType.RequestToSendEmail_Success:
		case BpOpenAPIEventType.RequestToSendEmail_Fail:
			methodName = "EmailEvent_CallbackData";
			break;
		
		case BpOpenAPIEventType.RequestToSendLine_Success:
		case BpOpenAPIEventType.RequestToSendLine_Fail:
		case BpOpenAPIEventType.RequestToSendLine_NotInstalled:
			methodName = "LineEvent_CallbackData";
			break;
			
		case BpOpenAPIEventType.RequestToSendSMS_Success:
		case BpOpenAPIEventType.RequestToSendSMS_Fail:
			methodName = "SMSEvent_CallbackData";
			break;
			
		case BpOpenAPIEventType.RequestToSendTwitter_Success:
		case BpOpenAPIEventType.RequestToSendTwitter_Fail:
			methodName = "TwitterEvent_CallbackData";
			break;
		}
		
		return methodName;
	}
}
