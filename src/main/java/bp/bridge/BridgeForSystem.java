/*
 * Exposes the shared system singleton's device, storage, clipboard, locale, permission and alert
 * functions to the Unity side. Most calls run on the caller's thread and return the singleton's
 * result directly; only the clipboard write is posted to the UI thread.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForBpSystem;
import bp.system.BpSystem;

import com.unity3d.player.UnityPlayer;

public class BridgeForSystem {

	public static void SetCallbackGameObjectName(final String sGameObjectName) {
		CallbackBridgeForBpSystem.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}

	/**
	 * Returns true as soon as the write is posted, before it runs, so the result does not confirm
	 * the copy, and a read right after may still see the old text.
	 */
	public static boolean SetStringToClipBoard(final String sString) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {		
 			public void run() {
 				BpSystem.GetInstance().SetStringToClipBoard(sString);
 			}
 		});
 		
 		return true;
	}

	/**
	 * Unlike the write above, this runs on the calling thread.
	 */
	public static String GetStringFromClipboard() {
		return BpSystem.GetInstance().GetStringFromClipboard();
	}
	
	public static String GetDeviceName() {		
		return BpSystem.GetInstance().GetDeviceName();
	}
	
	public static int GetAndroidVersionCode() {
		return BpSystem.GetInstance().GetAndroidVersionCode();
	}
	
	public static long GetStorageFreeSpacePersistentPath() {
		return BpSystem.GetInstance().GetStorageFreeSpacePersistentPath();
	}

	public static long GetFreeMemorySizeBytes(){
		return BpSystem.GetInstance().GetFreeMemorySizeBytes();
	}
	
	public static void OpenSystemAlertWithMessage(String message, boolean bExit){
		BpSystem.GetInstance().OpenSystemAlertWithMessage(message, bExit);
	}
	
	
	public static boolean IsEnableToAccessSDCard(boolean isWriteable){
		return BpSystem.GetInstance().IsEnableToAccessSDCard(isWriteable);
	}
	
	public static int GetAutorotateSetting(){
		return BpSystem.GetInstance().GetAutorotateSetting();
	}
	
	public static String GetCurrentNetworkType(){
		return BpSystem.GetInstance().GetCurrentNetworkType();
	}
	
	public static String GetLocaleID(){
		return BpSystem.GetInstance().GetLocaleID();
	}
	
	public static String GetWriteExternalStoragePermissionState(){
		return BpSystem.GetInstance().GetWriteExternalStoragePermissionState();
	}
	
	public static void RequestWriteExternalStoragePermission(){
		BpSystem.GetInstance().RequestWriteExternalStoragePermission();
	}

}
