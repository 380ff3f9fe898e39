/*
 * Builds and posts a notification from the id, title and message extras that
 * AndroidNotificationHandling's alarm sends. The id's hash is both the notification number and the
 * request code of the tap intent, so a later broadcast with the same id replaces the notification
 * already shown.
 */
package com.jalbevio.commons.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a notification scheduled by AndroidNotificationHandling. Tapping it opens the app's launch
 * activity with the notification id as the extra AndroidNotificationHandling.EXTRA_ID. Needs a
 * receiver entry in the app manifest.
 */
public class AndroidNotificationReceiver extends BroadcastReceiver
{
    static final String CHANNEL_ID = "default";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String id = intent.getStringExtra(AndroidNotificationHandling.EXTRA_ID);
        String title = intent.getStringExtra(AndroidNotificationHandling.EXTRA_TITLE);
        String message = intent.getStringExtra(AndroidNotificationHandling.EXTRA_MESSAGE);
        // A broadcast without an id is dropped, because the id's hash is needed below.
        if (id == null) {
            return;
        }

        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // From Android O on, a notification must name a channel, so the channel is created on each
        // broadcast; creating it again with the same id adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", android.app.NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // The app's own icon is the small icon; BigTextStyle lets a long message expand, and
        // auto-cancel removes the notification once tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setAutoCancel(true);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // A receiver has no task of its own, so NEW_TASK is needed to start the activity;
            // AndroidNotificationHandling.takeLaunchNotificationId later reads the id extra from
            // the activity's intent.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra(AndroidNotificationHandling.EXTRA_ID, id);
            builder.setContentIntent(PendingIntent.getActivity(context, id.hashCode(), launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        manager.notify(id.hashCode(), builder.build());
    }
}
