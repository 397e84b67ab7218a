/*
 * Builds and posts an ongoing custom notification that shows a stored greeting and a chosen small
 * icon, and cancels it again. showNotification and hideNotification both use notification ID 0, so
 * a helper made only for hiding cancels what another instance posted. The static isShowing records
 * the last action for all instances.
 */
package com.ralmebex.tap2wakeprime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralmebex.tap2wakeprime.prefs.PreferenceStore;

public class NotificationHelper {
    private RemoteViews notificationView;
    public static boolean isShowing;
    int iconResId;
    public void showNotification(Context context) {
        // Falls back to "Tap2wake Prime" when no username was saved; the same text fills both the
        // custom layout's title and the standard content title.
        String greeting = context.getSharedPreferences("com.ralmebex.tap2wakeprime", Context.MODE_PRIVATE)
                .getString("username", "Tap2wake Prime");

// get shared preference of the icon
        iconResId= PreferenceStore.getInt(context.getApplicationContext(),"icon_img", R.drawable.power);

        // The icon ID comes from the stored "icon_img" value, defaulting to R.drawable.power. The
        // RemoteViews is built against this app's package so the system can inflate
        // custom_notification from it.
        notificationView = new RemoteViews("com.ralmebex.tap2wakeprime", R.layout.custom_notification);

        //set the title, greetings based on the stored pref
        notificationView.setTextViewText(R.id.notif_title, greeting);

        // An empty intent that does nothing
        Intent deleteIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, deleteIntent,
                PendingIntent.FLAG_IMMUTABLE);

// build the notification
         NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                 .setSmallIcon(iconResId)
                 .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setContent(notificationView)
                        .setContentTitle(greeting)
                        .setAutoCancel(false);
NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setOngoing(true) with setAutoCancel(false) keeps the notification posted until
        // hideNotification cancels ID 0.
        notificationManager.notify(0,builder.build());
        isShowing=true;
    }

    public void hideNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        isShowing=false;
    }
}
