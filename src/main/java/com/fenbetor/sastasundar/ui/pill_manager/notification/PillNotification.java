/*
 * An activity that shows a single button; each tap posts a system notification with SKIP and TAKE
 * NOW action buttons. The notification's text comes from string resources, while the title and
 * text extras of the launching intent are only stored in fields. Each notification gets a fresh id
 * from an incrementing counter. That same id is put into the broadcast intents behind both
 * actions, so whoever receives the broadcast can cancel exactly that notification.
 */
package com.fenbetor.sastasundar.ui.pill_manager.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

public class PillNotification extends AppBaseActivity {
    /**
     * Serves both as the notification id and as the PendingIntent request code. It is incremented
     * before use, so the first notification gets id 2. Being an instance field, it restarts at 1
     * whenever the activity is recreated.
     */
    private int NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE = 1;

    String text;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationmain);

        // Either extra may be null if the launching intent did not supply it.
        Intent i = getIntent();
        title = i.getStringExtra("title");
        text = i.getStringExtra("text");

        Button bnotify = findViewById(R.id.notification);
        bnotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Pass in the notification ticker, title and text as arguments
                // to the Notification method
                Notification(getString(R.string.notificationticker), getString(R.string.notificationtitle),getString(R.string.notificationtext));

            }


        });
    }
    /**
     * Builds the notification with auto-cancel, both icons, an accent color and the default
     * notification sound, attaches the two broadcast actions, and posts it under the newly
     * incremented id.
     */
    public  void Notification(String notificationTicker, String noticationTitle, String notificationtext) { // Use NotificationCompat.Builder to set up our notification.

        // Incrementing first gives every call a new id, so a new notification is added instead of
        // replacing the previous one, which notify with a reused id would do.
        NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE++;

        DebLog.log("NotificationId From PillNotification 1:-" + NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setTicker(notificationTicker)
                .setContentTitle(noticationTitle)
                .setContentText(notificationtext)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ss_app_icon))
                .setSmallIcon(R.drawable.ss_small_logo)
                .setColor(getResources().getColor(R.color.orange600))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The action intents share a request code but differ by action, so the system keeps two
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras if a matching
        // PendingIntent already exists.
        Intent skipIntent = new Intent();
        skipIntent.putExtra("notificationId", NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE);
        skipIntent.setAction("SKIP");
        PendingIntent skipPendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "SKIP", skipPendingIntent);

        Intent takeNowIntent = new Intent();
        takeNowIntent.putExtra("notificationId", NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE);
        takeNowIntent.setAction("TAKE_NOW");
        PendingIntent takeNowPendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE, takeNowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "TAKE NOW", takeNowPendingIntent);

        Notification notification = builder.build();
        // Assigning flags directly replaces whatever flags the builder set, leaving only
        // FLAG_AUTO_CANCEL.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.priority = Notification.PRIORITY_MAX;

        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // pass the Notification object to the system
        notificationmanager.notify(NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE, notification);
    }


}
