/*
 * Controls named web views for the Unity side. Each call captures its name and arguments and posts
 * a task to the current activity's UI thread, where the shared web view manager creates, sizes,
 * loads, shows, hides or deletes the view with that name. Calls return before the work runs, but
 * tasks posted from one thread run in order, so Create can be followed directly by SetRect or
 * SetURL for the same name.
 */
package bp.bridge;

import bp.webview.BpWebViewManager;

import com.unity3d.player.UnityPlayer;

public class BridgeForWebView {

	public static void SetRect(final String sName, final double dPosX, final double dPosY, final double dWidth, final double dHeight){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpWebViewManager.GetInstance().SetRect_OfWebView(sName, dPosX, dPosY, dWidth, dHeight);
			}
		});
	}

	public static void SetAbsoluteWidth(final String sName, final double dAbsWidth){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpWebViewManager.GetInstance().SetAbsoluteWidth(sName, dAbsWidth);
			}
		});
	}
	
	public static void SetAbsoluteHeight(final String sName, final double dAbsHeight){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpWebViewManager.GetInstance().SetAbsoluteHeight(sName, dAbsHeight);
			}
		});
	}

	public static void SetURL(final String sName, final String sURL){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpWebViewManager.GetInstance().SetURL_OfWebView(sName, sURL);
			}
		});		
	}
	
	/**
	 * The branch is chosen on the calling thread, so only the add or the delete task is posted;
	 * the flag need not be final because the Runnable never reads it.
	 */
	public static void SetCloseButtonEnable(final String sName, boolean bButtonEnable){
		if( bButtonEnable ){
			UnityPlayer.currentActivity.runOnUiThread( new Runnable() {				
				@Override
				public void run() {
					BpWebViewManager.GetInstance().AddButtonToWebView(sName);
				}
			});
		}else{
			UnityPlayer.currentActivity.runOnUiThread( new Runnable() {				
				@Override
				public void run() {
					BpWebViewManager.GetInstance().DeleteButtonToWebView(sName);
				}
			});			
		}
	}
	
	public static void SetCloseButtonPosition(final String sName, final double dPosX, final double dPosY){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {			
			@Override
			public void run() {
				BpWebViewManager.GetInstance().SetButtonPosition(sName, dPosX, dPosY);
			}
		});
	}

	public static void SetActive(final String sName, boolean bActive){
		if(bActive){
			UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
				public void run() {
					BpWebViewManager.GetInstance().Active_OfWebView(sName);
				}
			});
		}else{
			UnityPlayer.currentActivity.runOnUiThread( new Runnable() {				
				public void run() {
					BpWebViewManager.GetInstance().Disable_OfWebView(sName);
				}
			});
		}
	}
	
	public static void Create(final String sName){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			public void run() {
				BpWebViewManager.GetInstance().Create_WebView(sName);
			}
		});
	}
	
	/**
	 * This is also posted, so a Destroy queued after other calls for the same name runs after
	 * them.
	 */
	public static void Destroy(final String sName){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			public void run() {
				BpWebViewManager.GetInstance().Delete_WebView(sName);
			}
		});
	}

}
