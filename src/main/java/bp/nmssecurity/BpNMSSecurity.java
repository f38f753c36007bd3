/*
 * Static wrapper around the NmssSa singleton object. Initialize posts init to the Unity activity's
 * UI thread and sets m_bInit only after it completes, so every other call is a no-op, or returns
 * null, until that has run. BpNMSCenter forwards pause and resume here.
 */
package bp.nmssecurity;

import com.unity3d.player.UnityPlayer;

import nmss.app.NmssSa;

public class BpNMSSecurity {
	/**
	 * Written on the UI thread and read on the caller's thread without synchronization.
	 */
	private static boolean m_bInit = false;
	
	public static void Initialize(){
		// there is only one nmss object exist in the Application.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				NmssSa.getInstObj().init(UnityPlayer.currentActivity, null);
				m_bInit = true;
			}
		});
	}
	
	public static void RunNMSSecurity(String sUserKey){
		if(m_bInit){
			if(sUserKey == null){
				// pass "" instead of null when there is no user key.
				NmssSa.getInstObj().run("");
			}
			else{
				NmssSa.getInstObj().run(sUserKey);
			}
		}
	}
	
	/**
	 * Returns null when init has not yet run or when the token is null.
	 */
	public static String GetCertValue(String sToken){
		if(m_bInit && sToken != null){
			return NmssSa.getInstObj().getCertValue(sToken);
		}
		return null;
	}
	
	public static void DetectApkError(boolean isShowMessageBox, boolean isExit){
		if(m_bInit){
			NmssSa.getInstObj().detectApkIntgError(isShowMessageBox, isExit);
		}
	}
	public static void onPause(){
		if(m_bInit){
			NmssSa.getInstObj().onPause();
		}
	}
	
	public static void onResume(){
		if(m_bInit){
			NmssSa.getInstObj().onResume();
		}
	}
}
