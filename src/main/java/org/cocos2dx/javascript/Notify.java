/*
 * Provides static notification and intent helpers that act on the current Cocos2d-x activity. init
 * registers a channel and canNotify checks the user's setting. addNotify schedules one alarm that
 * broadcasts a title and text to NotifyReceiver, after cancelling the earlier one through
 * removeAllNotify. setNotify opens the app's notification settings, and openUrl hands a link to
 * the system.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.qq.e.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Notify {
    public static String ACTION = "com.example.app.notify";

    public static Activity getActivity() {
        return (Activity)(Cocos2dxActivity.getContext());
    }

    public static void init() {
        // Channels exist only from Android O on, so older versions register nothing. The channel
        // id is common, and both its name and description come from app_name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = getActivity().getResources().getString(R.string.app_name);
            String appDescription = getActivity().getResources().getString(R.string.app_name);
            String CHANNEL_ID = "common";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, importance);
            channel.setDescription(appDescription);
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static boolean canNotify() {
        boolean enabled = false;
        try {
            NotificationManagerCompat notification = NotificationManagerCompat.from(getActivity().getApplicationContext());
            enabled = notification.areNotificationsEnabled();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static void removeAllNotify() {
        Intent intent = new Intent(getActivity().getApplicationContext(), NotifyReceiver.class);
        // PendingIntent matching ignores extras, so this intent without title and text still finds
        // the alarm addNotify set with the same action, receiver and code.
        intent.setAction(ACTION);
        // Same request code as in addNotify so the scheduled alarm is matched
        PendingIntent pi = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    public static void addNotify(String arg) {
        removeAllNotify();
        // Expects four fields split on |: the first is not read, then title, text and a fire time
        // in epoch seconds. Any other count returns after the old alarm is already cancelled.
        String[] args = arg.split("\\|");
        if (args.length != 4) {
            return;
        }

        String title = args[1];
        String content = args[2];
        // Converts seconds to the milliseconds RTC_WAKEUP needs, so 1234 becomes 1234000. A
        // non-numeric value makes parseLong throw.
        long time = Long.parseLong(args[3]) * 1000;

        Intent intent = new Intent(getActivity().getApplicationContext(), NotifyReceiver.class);
        intent.setAction(ACTION);
        intent.putExtra("title", title);
        intent.putExtra("text", content);
        // FLAG_UPDATE_CURRENT puts the new title and text into the existing PendingIntent for
        // request code 0, so at most one alarm stays pending.
        PendingIntent pi = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    public static void setNotify() {
        Intent mIntent = new Intent();
        // Android O and later pass the package through EXTRA_APP_PACKAGE. Lollipop up to O uses
        // the app_package and app_uid extras instead. Older versions fall back to the app details
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getApplicationContext().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra("app_package", getActivity().getApplicationContext().getPackageName());
            mIntent.putExtra("app_uid", getActivity().getApplicationContext().getApplicationInfo().uid);
        } else {
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null));
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(mIntent);
    }

    public static void openUrl(String url) {
        Uri u = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(u);
        Cocos2dxActivity.getContext().startActivity(intent);
    }
}
