/*
 * Shows, scales and dismisses the shared activity indicator for the Unity side, posting each call
 * to the UI thread so it runs after the call returns.
 */
package bp.bridge;

import bp.indicator.BpIndicator;

import com.unity3d.player.UnityPlayer;

public class BridgeForIndicator {

	public static void ActiveIndicator(){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpIndicator.GetInstance().show(UnityPlayer.currentActivity, "", "", BpIndicator.e_BpActivityIndicator_Type_Custom);
			}
		});		
	}
	
	/**
	 * This is posted to the same queue, so calling it before ActiveIndicator from one thread
	 * applies the scale first.
	 */
	public static void SetIndicatorScaleFactor(final float fScaleFactor){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpIndicator.GetInstance().SetScaleFactor(fScaleFactor);
			}
		});		
	}
	
	public static void DisableIndicator(){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {			
			@Override
			public void run() {
				BpIndicator.GetInstance().Dismiss();				
			}
		});		
	}

}
