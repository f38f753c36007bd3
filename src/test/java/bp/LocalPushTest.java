/*
 * Exercises local notifications registered through BridgeForNMSPush, each of which schedules an
 * RTC_WAKEUP alarm, and the push-message service. A fired alarm posts a notification only while
 * the game is hidden, and the wake lock is released whether or not a notification is posted.
 * Registrations are keyed by id, so registering an id again replaces its alarm and cancelling
 * removes only that id. The last test hands a push intent straight to the service and waits for
 * its log.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import bp.bridge.BridgeForNMSPush;
import bp.localpush.BpLocalPushService;
import bp.localpush.GCMCustomIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 12, local push, and job 36, push messages. */
public class LocalPushTest extends GameTest {
	private ShadowAlarmManager alarms() {
		// Robolectric's view of the alarm service, used to inspect and fire scheduled alarms.
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void alarmFiredWhileTheGameIsHiddenPostsTheNotification() {
		long before = System.currentTimeMillis();
		// Arguments are id, delay in seconds and message. A delay of 60 seconds gives a trigger
		// time 60000 ms after the call, bounded by the clock read before and after.
		BridgeForNMSPush.RegistLocalPush(5, 60, "Your stamina is full");
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);

		// Pausing and stopping the activity hides the game, which is the condition for a
		// notification to be posted.
		controller.pause().stop();
		alarms().fireAlarm(alarm);
		idle();

		// The notification is found under id 7 although the push was registered with id 5. Its
		// title is Kon and its icon is the push_icon drawable.
		Notification notification = shadowOf(notifications()).getNotification(7);
		assertEquals("Kon", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your stamina is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(activity.getResources().getIdentifier("push_icon", "drawable", activity.getPackageName()),
				notification.getSmallIcon().getResId());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// An alarm that carries no message posts nothing and still lets the screen go dark.
		activity.sendBroadcast(new Intent(activity, BpLocalPushService.class));
		idle();
		// Still one notification, so the broadcast without a message added none.
		assertEquals(1, shadowOf(notifications()).size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void alarmFiredWhileTheGameIsVisiblePostsNothing() {
		// The activity stays resumed here, so the fired alarm posts nothing.
		BridgeForNMSPush.RegistLocalPush(1, 10, "ignored while playing");
		idle();
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void cancelRemovesOnlyTheRegisteredAlarm() {
		BridgeForNMSPush.RegistLocalPush(1, 10, "first");
		BridgeForNMSPush.RegistLocalPush(2, 20, "second");
		BridgeForNMSPush.RegistLocalPush(2, 30, "second, later");
		idle();
		// Id 2 was registered twice, yet only two alarms exist, so the second registration
		// replaced the first.
		assertEquals(2, alarms().getScheduledAlarms().size());

		BridgeForNMSPush.CancelRegistedLocalPush(1);
		// Id 42 was never registered, so this cancel removes nothing.
		BridgeForNMSPush.CancelRegistedLocalPush(42);
		idle();
		assertEquals(1, alarms().getScheduledAlarms().size());
		Intent remaining = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		// The alarm left is the later one for id 2. Its intent carries the message and the
		// notification id 4.
		assertEquals("second, later", remaining.getStringExtra("alarm_message"));
		assertEquals(4, remaining.getIntExtra("local_notification_id", 0));
	}

	@Test
	public void pushMessageReachesOnMessage() {
		// A c2dm RECEIVE intent with a message extra, as the push service receives it.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Guild war starts now");
		GCMCustomIntentService service = Robolectric.buildService(GCMCustomIntentService.class, push).create().get();
		service.onStartCommand(push, 0, 1);
		boolean received = false;
		// The service hands the intent to onMessage on its own worker thread.
		for (long end = System.currentTimeMillis() + 5000; !received && System.currentTimeMillis() < end; Thread.yield()) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService")) {
				// Once a log line shows the message, received stays true and the loop stops. If
				// five seconds pass without it, the assertion below fails.
				received |= item.msg.contains("message=Guild war starts now");
			}
		}
		assertTrue(received);
	}
}
