/*
 * Static entry points that forward the callback target and friend requests to shared Facebook
 * singletons on the caller's thread.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForFacebook;
import bp.facebook.BpFacebook;

public class BridgeForFacebook {

	public static void SetCallbackGameObjectName(String sGameObjectName){
		CallbackBridgeForFacebook.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}
	
	/**
	 * The single-recipient form of the call below.
	 */
	public static void RequestToFriend(String sTitle, String sMessage, String sToUserID){
		BpFacebook.GetInstance().requestToFriend(sTitle, sMessage, sToUserID);
	}

	/**
	 * Recipients arrive as one JSON array string and are passed on unparsed.
	 */
	public static void RequestToFriends(String sTitle, String sMessage, String sToUserIDsJSONArray){
		BpFacebook.GetInstance().requestToFriends(sTitle, sMessage, sToUserIDsJSONArray);
	}

	public static void RequestNonAppFriends() {
		BpFacebook.GetInstance().requestNonAppFriends();
	}

}
