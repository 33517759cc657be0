/*
 * Handles the SKIP and TAKE_NOW broadcasts fired by the pill notification's action buttons. In
 * both cases it dismisses the notification whose id is carried in the intent's notificationId
 * extra, and both branches do the same thing.
 */
package com.fenbetor.sastasundar.ui.pill_manager.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenbetor.sastasundar.utils.DebLog;

public class PillNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebLog.log("Action to Call:-" + action);

        // If the extra is missing this falls back to 0, so only a notification posted with id 0
        // would be cancelled.
        int notificationId = intent.getIntExtra("notificationId" , 0);

        // The action is compared ignoring case, so "skip" matches too.
        if ("SKIP".equalsIgnoreCase(action)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);


        } else if ("TAKE_NOW".equalsIgnoreCase(action)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);

        }
    }
}
