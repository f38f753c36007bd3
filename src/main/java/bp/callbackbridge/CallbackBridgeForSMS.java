/*
 * Reports address-book and SMS request results to the BpOpenAPIListener game object in Unity.
 * ProcessEvent picks the Unity method from the event ID through GenerateMethodName, builds JSON
 * holding the ID and, for a successful address-book request, the contacts, then sends it. The
 * constructor is private, so the instance that GetInstance creates on first call is the only one.
 */
package bp.callbackbridge;

import bp.openapi.BpSMSEventType;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackBridgeForSMS
{
	private static CallbackBridgeForSMS m_pInstance = null;
	
	private String m_sCallbackGameObject 			= 	null;
									
	// 最初に呼び出されたときのメソッド
	public static CallbackBridgeForSMS GetInstance()
	{
		if (m_pInstance == null) 
		{
			m_pInstance = new CallbackBridgeForSMS();
		}
		
		return m_pInstance;
	}
	
	private CallbackBridgeForSMS()
	{
		this.m_sCallbackGameObject = "BpOpenAPIListener";
	}

	public void ProcessEvent(int nEventID, String jsonData)
	{
		JSONObject jsonObject = new JSONObject();
		String callBackMethodName = GenerateMethodName(nEventID);
		
		try
		{
			jsonObject.put("EventId", String.valueOf(nEventID));
			
			switch(nEventID)
			{
			case BpSMSEventType.RequestAddressBook_Success:
				// jsonData must be a JSON array string; if it does not parse, the exception is
				// caught after EventId was already set, so Unity receives only the EventId field.
				jsonObject.put("AddressBook", new JSONArray(jsonData));
				break;
			case BpSMSEventType.RequestAddressBook_Fail:
				break;
				
			case BpSMSEventType.RequestToSendSMS_Success:
				break;
			case BpSMSEventType.RequestToSendSMS_Fail:
				break;
			}
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		SendUnityMessage(callBackMethodName, jsonObject.toString());
	}
	
	private String GenerateMethodName(int nEventId)
	{
		// Address-book IDs (0x15, 0x16) map to one method and SMS IDs (0x17, 0x18) to the other;
		// any other ID returns null.
		String sMethodName = null;
		
		switch(nEventId)
		{
			case BpSMSEventType.RequestAddressBook_Success:
		    case BpSMSEventType.RequestAddressBook_Fail:
		    	sMethodName = "AddressBookEvent_CallbackData";
		    	break;
		    	
			case BpSMSEventType.RequestToSendSMS_Success:
			case BpSMSEventType.RequestToSendSMS_Fail:
				sMethodName = "SMSEvent_CallbackData";
				break;
		}
		
		return sMethodName;
	}

	/**
	 * メッセージ通知
	 * @param sMethodName コールバック先の機能名
	 * @param sMessage メッセージ本体
	 */
	private void SendUnityMessage(String sMethodName, String sMessage)
	{
		if(this.m_sCallbackGameObject != null)
		{
			UnityPlayer.UnitySendMessage(m_sCallbackGameObject, sMethodName, sMessage);
		}
	}
}
