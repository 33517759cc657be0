/*
 * Turns Google Cloud Messaging push intents into status-bar notifications. onHandleIntent drops
 * intents that have no "messageTime" or repeat the last one this instance saw. For send-error,
 * deleted and regular messages it calls generateNotificationBuilder. That method needs both a
 * "title" and a "message" extra. It uses a big-picture style downloaded from the "largeIcon" URL
 * when one is given, and otherwise a big-text style using "subtitle". Tapping the notification
 * opens PushDummyActivity when appRunning reports the app as running, and MainActivity otherwise,
 * passing all push extras under "pushBundle".
 */
package com.fenbetor.sastasundar.pushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GcmIntentServiceV1 extends IntentService {
    public static final String TAG = "GcmIntentService";
    private NotificationManager mNotificationManager;
    /**
     * Reassigned from the clock for each notification, so its initial value is never used for
     * notify.
     */
    private int mNotificationId = 1;
    /**
     * Last messageTime handled by this instance; a repeat of it is ignored.
     */
    private String UniqueTimestamp = "";

    public GcmIntentServiceV1() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String messageId = "";
        if (intent.hasExtra("messageTime")) {
            messageId = intent.getExtras().getString("messageTime");
        }
        DebLog.log("messageId:" + messageId);

        // Comparison ignores case: after "A1" is handled, a second intent with "a1" or "A1" is
        // skipped, while a new value such as "A2" goes through.
        if (Utils.isNotNullOrEmpty(messageId) && !(messageId.equalsIgnoreCase(UniqueTimestamp))) {
            UniqueTimestamp = messageId;
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            String messageType = gcm.getMessageType(intent);

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                generateNotificationBuilder(this.getApplicationContext(), intent);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                generateNotificationBuilder(this.getApplicationContext(), intent);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                generateNotificationBuilder(this.getApplicationContext(), intent);
                DebLog.log("Generate Notification:MESSAGE_TYPE_MESSAGE");
            }

        }
        // Runs on every path, including skipped and unhandled intents, so each delivered intent is
        // completed with the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void generateNotificationBuilder(Context mContext, Intent intent) {
        DebLog.log("GcmIntentServiceV1 generateNotificationBuilder()");
        try {
            Bundle mBundleExtras = intent.getExtras();
            // With no extras there is nothing to show, so no notification is built.
            if (mBundleExtras == null || mBundleExtras.isEmpty()) {
                DebLog.log("Error !!!! GcmIntentServiceV1 BUNDLE EMPTY");
                return;
            }
            DebLog.log("BUNDLE_RECEIVED:-" + mBundleExtras.toString());
            DebLog.log("Time_Stamp:-" + System.currentTimeMillis());

            String title = "", message = "", largeIcon = "", txtDesc = "";

            if (intent.hasExtra("title")) {
                title = intent.getExtras().getString("title");
            }
            if (intent.hasExtra("message")) {
                message = intent.getExtras().getString("message");
            }
            // If either title or message is missing or empty, no notification is posted and only a
            // log line is written.
            if (Utils.isNotNullOrEmpty(title) && Utils.isNotNullOrEmpty(message)) {
                if (intent.hasExtra("subtitle")) {
                    txtDesc = intent.getExtras().getString("subtitle");
                }
                if (intent.hasExtra("largeIcon")) {
                    largeIcon = intent.getExtras().getString("largeIcon");
                }
                DebLog.log("title     :-" + title);
                DebLog.log("message   :-" + message);
                DebLog.log("largeIcon :-" + largeIcon);
                DebLog.log("subtitle  :-" + txtDesc);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(message);
                mBuilder.setTicker(message);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ss_app_icon));
                mBuilder.setSmallIcon(R.drawable.ss_small_logo);
                mBuilder.setColor(getResources().getColor(R.color.orange600));
                mBuilder.setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                NotificationCompat.BigPictureStyle mBigPicNotificationStyle = null;
                NotificationCompat.BigTextStyle mBigTextNotificationStyle = null;
                // A non-empty largeIcon is treated as an image URL. It is fetched synchronously on
                // the service's worker thread. An IOException is only logged, and the notification
                // is still posted without a picture.
                if (Utils.isNotNullOrEmpty(largeIcon)) {
                    mBigPicNotificationStyle = new NotificationCompat.BigPictureStyle();
                    mBigPicNotificationStyle.setBigContentTitle(title);
                    mBigPicNotificationStyle.setSummaryText(message);
                    InputStream mPicStream = null;
                    try {
                        mPicStream = (InputStream) new URL(largeIcon).getContent();
                        mBigPicNotificationStyle.bigPicture(BitmapFactory
                                .decodeStream(mPicStream));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (mPicStream != null) {
                            try {
                                mPicStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mBuilder.setStyle(mBigPicNotificationStyle);
                } else {
                    mBigTextNotificationStyle = new NotificationCompat.BigTextStyle();

                    mBigTextNotificationStyle.setBigContentTitle(title);
                    mBigTextNotificationStyle.setSummaryText(message);
                    if (Utils.isNotNullOrEmpty(txtDesc)) {
                        mBigTextNotificationStyle.bigText(txtDesc);
                    }
                    mBuilder.setStyle(mBigTextNotificationStyle);
                }

                // When is set to 0 rather than the current time.
                mBuilder.setWhen(0);
                mBuilder.setAutoCancel(true);

                mNotificationManager = (NotificationManager)
                        mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent mGotoPendingIntent = new Intent();
                if (appRunning()) {
                    mGotoPendingIntent.setClassName(mContext, "com.fenbetor.sastasundar.ui.base.PushDummyActivity");
                } else {
                    mGotoPendingIntent.setClassName(mContext, "com.fenbetor.sastasundar.ui.base.MainActivity");
                }
                if (!mBundleExtras.isEmpty()) {
                    mGotoPendingIntent.putExtra("pushBundle", mBundleExtras);
                }
                // The clock value cast to int gives each notification its own request code, so
                // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier pending intents.
                mNotificationId = (int) System.currentTimeMillis();
                PendingIntent contentIntent = PendingIntent.getActivity(
                        mContext,
                        mNotificationId,
                        mGotoPendingIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(contentIntent);
                Notification notification = mBuilder.build();
                // The flags are replaced outright with auto-cancel, and the priority is set to
                // maximum on the built notification.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.priority = Notification.PRIORITY_MAX;
                // The notify ID is the request code plus one; for example, request code 1000 posts
                // as ID 1001. Because IDs come from the clock, notifications in different
                // milliseconds do not replace each other.
                mNotificationId++;
                mNotificationManager.notify(mNotificationId, notification);

            } else {
                DebLog.log("Error !!!! empty params from push");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the stored running status is "TRUE" in any case; an empty, missing or
     * other status counts as not running.
     */
    public boolean appRunning() {
        final String statusApp = AppGlobalInstance.getAppRunningStatus(this);
        final boolean status;

        if (Utils.isNotNullOrEmpty(statusApp)
                && statusApp.equalsIgnoreCase("TRUE")) {
            DebLog.log("Activity Status:App is " + "running");
            status = true;
        } else {
            DebLog.log("Activity Status:App is not " + " running");
            status = false;
        }
        return status;
    }
}
