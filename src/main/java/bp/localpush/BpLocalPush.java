package bp.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Local Push
 */

public class BpLocalPush
{
	/// 
	/// @brief BpLocalPush Instance
	private static BpLocalPush  m_pInstance = null;
	
	/**
	 * Must be set before registering or cancelling. The Intent target has to match between both
	 * calls for cancel to find the alarm.
	 */
	private Class<?>			m_localNotiReceiverClass;
	
	/// 
	/// @brief GetInstance
	public static BpLocalPush GetInstance()
	{
		if(m_pInstance == null)
		{
			m_pInstance	= new BpLocalPush();
		}
		
		return m_pInstance;
	}
	
	///
    ///@brief            : LocalNotification 수신 클래스 설정 ( RegisterLocalNotification() 호출 전에 반드시 설정해 주어야 합니다. )
    ///@param receiverClass : Receiver 클래스
    public void SetLocalNotificationReceiverClass(Class<?> receiverClass)
    {
    	m_localNotiReceiverClass = receiverClass;
    }//end ~ SetLocalNotificationReceiverClass()

	/// 
	/// @brief 로컬 푸시 등록 함수
	public void RegistLocalNotification( int nNotificationID, int nDelaySecond, String sMessage )
	{
		final String sMsg     = sMessage;
		// Both register and cancel go through the same +2 mapping, so the request code and
		// notification id stay matched, e.g. 5 becomes 7.
		final int nMsgID    = getConvertLocalNotificationID(nNotificationID);
		final Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
		// Fires at wall-clock time now + nDelaySecond. RTC_WAKEUP wakes the device if it is
		// asleep.
		time.add(Calendar.SECOND, nDelaySecond); //now + delay time
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
        {
			public void run() 
			{
				AlarmManager refAlarmManager = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
				Intent refIntent = new Intent(UnityPlayer.currentActivity, m_localNotiReceiverClass);
				refIntent.putExtra("alarm_message", sMsg);
	    		refIntent.putExtra("local_notification_id", nMsgID);
	    		// FLAG_UPDATE_CURRENT makes registering the same ID again replace the earlier
	    		// alarm's extras instead of adding a second alarm.
	    		PendingIntent refPendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), nMsgID, refIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    		refAlarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), refPendingIntent);
            } //end ~ run()
		});//end ~ runOnuiThread()			
	}//end ~ RegistLocalNotification()
	
	/// 
	/// @brief 로컬 푸시 삭제 함수
	public void CancelRegisteredLocalNotification(int nNotificationID)
	{
		final int nMsgID    = getConvertLocalNotificationID(nNotificationID);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
        {
			public void run() 
			{
				AlarmManager refAlarmManager=(AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		    	Intent refIntent = new Intent(UnityPlayer.currentActivity, m_localNotiReceiverClass);
		        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so unknown
		        // IDs are skipped.
		        PendingIntent refPendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), nMsgID, refIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT);
		        // 등록된 알람이 있는 경우에만 취소
		        if (refPendingIntent != null) 
		        {
		            try 
		            {
		                refAlarmManager.cancel(refPendingIntent);
		            }
		            catch (Exception e) 
		            {
		               Log.e("CancelRegisteredLocalNotificationsAll", "AlarmManager update was not canceled. " + e.toString());
		            }//end try~catch
		        }//end if
            } //end ~ run()
		});//end ~ runOnuiThread()
	}//end ~ CancelRegisteredLocalNotification()
	
	/// 
	/// @brief 로컬 푸시 ID 변환 함수
	/// @param nIdentifier [in] identifier
	/// @return nConvertIdentifier [out] identifier
	private int getConvertLocalNotificationID(int nIdentifier)
	{
		// RequestCode 값이 0,1 이될 수 없도록 +2를 합니다.
		return nIdentifier + 2;
	}//end ~ getConvertLocalNotificationID()
}//end ~ class
