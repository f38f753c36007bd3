/*
 * Integer event codes sent to CallbackBridgeForBpSystem: system notifications 0–2, permission
 * outcomes 10–11.
 */
package bp.system;

public class BpSystemEventType
{
	public static final int onLowMemory = 0;
	public static final int onTrimMemory = 1;
	public static final int onNetworkChanged = 2;

	public static final int requestPermissionSuccess= 10;
	public static final int requestPermissionFail= 11;
}
