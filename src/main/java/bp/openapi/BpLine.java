package bp.openapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import bp.callbackbridge.CallbackBridgeForLine;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * LINEを管理するクラスです
 */
public class BpLine
{
	public static final int 	eBpLineEvent_Success 		= 0x0A;		//!< BpLine送信成功イベントタイプ
	public static final int 	eBpLineEvent_Failed 		= 0x0B;		//!< BpLine送信失敗イベントタイプ
	public static final int 	eBpLineEvent_NotInstalled	= 0x0C;		//!< BpLine未インストールイベントタイプ
	
	public static final String CHARSET = "UTF-8";
	
	//! 実体
	private static BpLine m_Instance = null;
	
	private static String m_sPostMessage = null;			//!< 保存したメッセージ
	
	private static String m_sLineUrl = null;

	// 最初に呼び出されたときのメソッド
	public static BpLine GetInstance()
	{
		if (m_Instance == null) 
		{
			m_Instance = new BpLine();
		}

		return m_Instance;
	}


 	/*
 	 * Line送信リクエスト
 	 * @param sMessage メッセージ本文
 	 */
	public void Request_SendMessage_forLine(String sMessage)
	{
		m_sPostMessage = sMessage;
		
		if (!BpLine.isAvailableIntent())
	    { 
	    	CallbackBridgeForLine.GetInstance().ProcessEvent(eBpLineEvent_NotInstalled);
	    } 
	    else 
	    {
	        try
			{
	        	Uri lineUri = Uri.parse(m_sLineUrl + URLEncoder.encode(m_sPostMessage, CHARSET));
	        	Intent intent = new Intent(Intent.ACTION_VIEW, lineUri);
		    	UnityPlayer.currentActivity.startActivity(intent);
		    	
			    // Success here means LINE was opened, not that the message was posted.
			    CallbackBridgeForLine.GetInstance().ProcessEvent(eBpLineEvent_Success);
			}
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
		    	CallbackBridgeForLine.GetInstance().ProcessEvent(eBpLineEvent_Failed);
			}
	    }
	}
	
	private static boolean isAvailableIntent() 
	{
		boolean isResult = false;
		
		// A null message returns false before any encoding, so the caller reports NotInstalled
		// rather than Failed.
		if(m_sPostMessage != null)
		{
			try
			{
				Uri lineUri = Uri.parse(m_sLineUrl + URLEncoder.encode(m_sPostMessage, CHARSET));
				
				Intent intent = new Intent(Intent.ACTION_VIEW, lineUri);
				PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		        
		        if(activities != null && activities.size() > 0 ) 
		        {
		            isResult = true;
		        }
			}
			catch(UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}  
		}

		return isResult;
    }

	//!< コンストラクタ
	public BpLine()
	{
		m_sLineUrl = "line://msg/text/";
	}
}
