/*
 * Forwards local notification scheduling and cancellation to the shared local push singleton,
 * keyed by an integer push ID.
 */
package bp.bridge;

import bp.localpush.BpLocalPush;

public class BridgeForNMSPush {

	public static void RegistLocalPush(int nPushID, int nDelaySecond, String sMessage){
		BpLocalPush.GetInstance().RegistLocalNotification(nPushID, nDelaySecond, sMessage);
	}
	
	public static void CancelRegistedLocalPush(int nPushID){
		BpLocalPush.GetInstance().CancelRegisteredLocalNotification(nPushID);
	}
}
