/*
 * Turns an alarm broadcast into a status-bar notification, but only when the main activity is not
 * visible. onReceive reads the text and id that BpLocalPush stored as extras, holds a screen wake
 * lock while it builds and posts the notification, and releases that lock in the finally block.
 * Tapping the notification opens MainActivity.
 */
package bp.localpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import bp.mainactivity.MainActivity;

import com.unity3d.player.UnityPlayer;

public class BpLocalPushService extends BroadcastReceiver 
{
	@SuppressLint("InvalidWakeLockTag")
	@Override
	/// 
	/// @brief 로컬 푸시 수신 시 Notification을 생성함.
	public void onReceive(Context context, Intent intent) 
	{
		// If application is running on foreground, do not create Local Notification.
		if(	context == null 
			|| intent == null 
			|| (UnityPlayer.currentActivity != null && MainActivity.GetInstance() != null && MainActivity.GetInstance().IsActivityVisible()) 
		)
		{
			return;
		}
		
		PowerManager.WakeLock wakeLock = null;
		try
		{
			int nAppNameResID = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
			// A zero id means the resource was not found, so nothing is posted and no wake lock
			// has been taken yet.
			if(nAppNameResID == 0)
			{
				return;
			}
			
			int nIconResID = context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName());
			if(nIconResID == 0)
			{
				return;
			}
	
			// Acquire screen WakeLock.
			wakeLock = createAndAcquireScreenWakeLock(context);
	
			// SetName
			String sAppName = context.getResources().getString(nAppNameResID);
	
			// Get Extras from Intent.
			Bundle bundle = intent.getExtras();
			String sBody = bundle.getString("alarm_message");
			// Falls back to -1 when the extra is absent; BpLocalPush stores the caller's id plus
			// 2.
			int local_notification_id = bundle.getInt("local_notification_id", -1);
	
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			Intent contentIntent = new Intent(context, MainActivity.class);
	
			// If the Unity activity still exists, it is brought to the front; otherwise a new task
			// is started, since a receiver context has no task of its own.
			if(UnityPlayer.currentActivity != null)
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			else 
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	
			// Request code 0 with no flags means every notification shares one PendingIntent.
			PendingIntent clickIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
					.setContentTitle(sAppName)
					.setContentText(sBody)
					.setSmallIcon(nIconResID) // Small Icon
					.setContentIntent(clickIntent);
			
			// These fields are set after build() and override the builder's settings; assigning
			// flags replaces any flags already set.
			Notification notification = builder.build();
			// SetNumber, Default
			notification.number = 5;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			// Posting with an id that is already shown replaces that notification.
			notificationManager.notify(local_notification_id, notification);
		}//end try
		catch(Exception e)
		{
			e.printStackTrace();
		}//end catch
		finally
		{
			// Released on every path, an exception after acquire included.
			if(wakeLock != null)
			{
				wakeLock.release();
			}
		}
	}//end ~ onReceive()
		
	@SuppressLint("InvalidWakeLockTag")
	/// 
	/// @brief 화면을 켜는 WakeLock을 생성하고 획득함.
	private PowerManager.WakeLock createAndAcquireScreenWakeLock(Context context) 
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// This lock turns the screen on when it is acquired and keeps it lit briefly after
		// release; acquire() has no timeout, so the caller must release it.
		final PowerManager.WakeLock wakelock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "hello");
		wakelock.acquire();
		
		return wakelock; 	
	}//end ~ createAndAcquireScreenWakeLock()
}//end ~ class
