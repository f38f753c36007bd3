/*
 * Reports the outcome of an email send request to Unity: ProcessEvent wraps the event ID in a JSON
 * object and sends it to the EmailEvent_CallbackData method on the BpOpenAPIListener game object.
 * BpEmail calls it through the shared instance, which GetInstance creates on first use.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackBridgeForEmail 
{
	private static CallbackBridgeForEmail	m_pInstance		=	null;
	private String							m_sCallbackGameObject	=	null;
	private String							m_sCallbackMethodName	=	null;
	
	public static CallbackBridgeForEmail GetInstance()
	{
		if(m_pInstance == null)
		{
			m_pInstance = new CallbackBridgeForEmail();
		}
		return m_pInstance;
	}
	
	public CallbackBridgeForEmail()
	{
		this.m_sCallbackGameObject = "BpOpenAPIListener";
		this.m_sCallbackMethodName = "EmailEvent_CallbackData";
	}
	
	public void ProcessEvent(int eType)
	{
		String sMethodName  	=  		m_sCallbackMethodName;
		JSONObject jObject  	= 		new JSONObject();
		
		try
		{
			// The ID goes out as a decimal string, so Email_RequestSendEmail_Fail (0x01) yields
			// {"EventId":"1"}.
			jObject.put("EventId", Integer.toString(eType) );
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		SendUnityMessage(sMethodName, jObject.toString());
	}
	
	private void SendUnityMessage(String sMethodName, String sMessage)
	{
		if(m_sCallbackGameObject != null)
		{
			UnityPlayer.UnitySendMessage(m_sCallbackGameObject, sMethodName, sMessage);
		}
	}
}
