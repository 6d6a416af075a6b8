/*
 * Checks Notify against Robolectric's alarm and notification managers for the activity built in
 * setUp. The tests cover the channel Notify creates, the enabled check, a single alarm that fires
 * into a shown notification, cancelling it, and the two activities it starts. Each test gets a
 * fresh activity and fresh shadows, so alarms and notifications do not carry over between tests.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The shadows show which alarms are set and which notifications are posted, and they let a
        // test switch notifications off.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void initCreatesCommonChannel() {
        Notify.init();
        NotificationChannel channel = activity.getSystemService(NotificationManager.class).getNotificationChannel("common");
        assertEquals("Game", channel.getName());
        assertEquals("Game", channel.getDescription());
    }

    @Test
    public void canNotifyFollowsTheUsersSetting() {
        // Notifications start out enabled in Robolectric, so this holds before any change.
        assertTrue(Notify.canNotify());
        notifications.setNotificationsEnabled(false);
        assertFalse(Notify.canNotify());
    }

    @Test
    public void addNotifyKeepsOneAlarmThatShowsTheNotification() {
        Notify.init();
        Notify.addNotify("x|Old|Old text|60");
        Notify.addNotify("x|Hi|Come back|90");
        // The second call replaces the first instead of adding one, so only its time survives: 90
        // seconds becomes 90000 ms.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // RTC_WAKEUP counts the trigger in wall-clock milliseconds since the epoch and wakes the
        // device when it fires.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(90000, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Firing sends the alarm's broadcast, and idling lets it run and post the notification
        // under id 0.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getNotification(0);
        assertEquals("common", shown.getChannelId());
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void malformedAddNotifyAndRemoveAllNotifyCancelThePendingOne() {
        Notify.addNotify("x|Hi|Come back|90");
        // An item with only two fields schedules nothing, yet it still clears the alarm that the
        // line before set.
        Notify.addNotify("x|Hi");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        Notify.addNotify("x|Hi|Come back|90");
        Notify.removeAllNotify();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void setNotifyOpensThisAppsNotificationSettings() {
        Notify.setNotify();
        // Robolectric records started intents instead of launching them; this takes the oldest one
        // not yet read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void openUrlOpensAViewer() {
        Notify.openUrl("https://example.com/game");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/game"), intent.getData());
    }
}
