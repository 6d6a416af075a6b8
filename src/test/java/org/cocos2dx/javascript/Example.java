/*
 * Runs the app's Java side as the game scripts would, printing each step: with ShadowLog.stream
 * set to System.out, every Log line, each script call and ad report included, also reaches the
 * console. It takes AdBridge through init, caching, showing and a report. It then takes Notify
 * through its channel, an alarm that fires into a shown notification, cancelling, and the settings
 * and browser launches. The main looper is idled after each step whose work is posted.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** Starts the app and does the game scripts' part: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // The activity must exist first, because its onCreate sets the context that
        // Cocos2dxActivity.getContext returns.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdBridge.init("1000", "coins:2001,lives:2002");
        System.out.println("hasReward(coins) before caching: " + AdBridge.hasReward("coins"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("hasReward(coins) once cached: " + AdBridge.hasReward("coins"));
        AdBridge.showReward("coins");
        shadowOf(Looper.getMainLooper()).idle();
        AdBridge.report("level_end", "{\"level\":3,\"win\":true}");

        Notify.init();
        System.out.println("canNotify: " + Notify.canNotify());
        // The last field is in seconds; as NotifyTest checks with 90 giving 90000, 1900000000
        // should trigger at 1900000000000 ms.
        Notify.addNotify("0|Your lives are full|Come back and play|1900000000");
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        System.out.println("alarm set for " + alarm.getTriggerAtMs() + " ms, type " + alarm.getType());
        // Firing sends the alarm's broadcast; idling lets it run, so the notification can be read
        // back as id 0.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("shown: " + shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0).extras);
        Notify.addNotify("0|Again|Later|1900000600");
        Notify.removeAllNotify();
        System.out.println("alarms after removeAllNotify: " + alarms.getScheduledAlarms().size());
        Notify.setNotify();
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
        Notify.openUrl("https://example.com");
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
    }
}
