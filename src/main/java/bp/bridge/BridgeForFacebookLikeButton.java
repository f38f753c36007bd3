/*
 * Lets the Unity side configure a Facebook like button by posting each call to the current
 * activity's UI thread, where the shared button instance is changed. Calls return at once, so
 * changes apply later, in posting order.
 */
package bp.bridge;

import bp.facebook.BpFacebookLikeButton;

import com.unity3d.player.UnityPlayer;

public class BridgeForFacebookLikeButton {

	public static void SetRect(final double dPosX, final double dPosY, final double dWidth, final double dHeight){
		// View changes must run on the UI thread, and the parameters are final so the Runnable can
		// capture them.
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpFacebookLikeButton.GetInstance().SetRect(dPosX, dPosY, dWidth, dHeight);
			}
		});
	}
	
	public static void SetURL(final String sURL){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpFacebookLikeButton.GetInstance().SetURL(sURL);
			}
		});
	}
	
	public static void SetStyle(final int style){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				BpFacebookLikeButton.GetInstance().SetStyle(style);
			}
		});		
	}

	public static void SetHorizontalAlignment(final int alignment){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {			
			@Override
			public void run() {
				BpFacebookLikeButton.GetInstance().SetHorizontalAlignment(alignment);
			}
		});		
	}
		
	/**
	 * One boolean picks between showing and disabling the button.
	 */
	public static void SetActive(final boolean bActive){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {			
			@Override
			public void run() {
				if(bActive)
					BpFacebookLikeButton.GetInstance().Active();
				else
					BpFacebookLikeButton.GetInstance().Disable();
			}
		});		
	}

}
