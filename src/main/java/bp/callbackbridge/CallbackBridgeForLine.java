/*
 * Reports the outcome of a LINE send request to Unity as JSON on the LineEvent_CallbackData method
 * of the BpOpenAPIListener game object. BpLine calls ProcessEvent once per request through the
 * instance that GetInstance creates on first use and then reuses.
 */
package bp.callbackbridge;

import bp.openapi.BpLine;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackBridgeForLine
{
	private static CallbackBridgeForLine m_pInstance = null;
	
	private String m_sCallbackGameObject 	= 	null;
	private String m_sCallbackMethodName  	= 	null;
									
	// 最初に呼び出されたときのメソッド
	public static CallbackBridgeForLine GetInstance()
	{
		if (m_pInstance == null) 
		{
			m_pInstance = new CallbackBridgeForLine();
		}
		
		return m_pInstance;
	}
	
	public CallbackBridgeForLine()
	{
		this.m_sCallbackGameObject 	= 	"BpOpenAPIListener";
		this.m_sCallbackMethodName = "LineEvent_CallbackData";
	}
	
	/**
	 * Line送信メッセージを処理します。
	 * @param nLineEventID
	 */
	public void ProcessEvent(int nLineEventID)
	{
		String sMethodName  =  m_sCallbackMethodName;
		JSONObject jObject  = new JSONObject();
		
		try
		{
			// eBpLineEvent_Success (0x0A) becomes {"EventId":"10"}, and the switch below adds no
			// further fields for any of the three LINE events.
			jObject.put("EventId", String.valueOf(nLineEventID));
			
			// Process Line Event
			switch(nLineEventID)
			{
				case BpLine.eBpLineEvent_NotInstalled:
				break;
				case BpLine.eBpLineEvent_Failed:
				break;
				case BpLine.eBpLineEvent_Success: 
				break;
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		// This runs after the try block, so a caught JSONException still produces a callback
		// carrying whatever fields were added before it.
		SendUnityMessage(sMethodName, jObject.toString());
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
