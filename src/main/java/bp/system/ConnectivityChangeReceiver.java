/*
 * Turns connectivity broadcasts into network change events for BpSystem, reporting only when the
 * active network type differs from the last one seen.
 */
package bp.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//****************************************
// 네트워크 연결상태 변화에 따른 콜백수신
//****************************************
public class ConnectivityChangeReceiver extends BroadcastReceiver
{
	private static final int NETWORK_TYPE_LOST = -1;
	private static final int NETWORK_TYPE_NONE = -2;

	/**
	 * Static, so the last seen type is shared by all receiver instances; it starts at -2, which
	 * matches neither -1 nor any real type, so the first broadcast is always reported.
	 */
	private static int currentNetworkType = NETWORK_TYPE_NONE;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if( ni == null )	// fail
		{
			// 이미 NETWORK_TYPE_LOST 였다면 처리 안함
			if( currentNetworkType != NETWORK_TYPE_LOST )
			{
				currentNetworkType = NETWORK_TYPE_LOST;
				BpSystem.GetInstance().onNetworkChanged("TYPE_LOST");
			}
		}
		else
		{
			int iNetworkType = ni.getType();
			// Types other than mobile or Wi-Fi are still stored here but send no event, so a later
			// switch back to mobile or Wi-Fi is reported.
			if( currentNetworkType != iNetworkType )	// 이전에 체크한 값과 다를때만 처리.
			{
				currentNetworkType = iNetworkType;
				switch( iNetworkType )
				{
				case ConnectivityManager.TYPE_MOBILE :
					BpSystem.GetInstance().onNetworkChanged("TYPE_MOBILE");
					break;
				case ConnectivityManager.TYPE_WIFI :
					BpSystem.GetInstance().onNetworkChanged("TYPE_WIFI");
					break;
				}
			}
		}
	}
}
