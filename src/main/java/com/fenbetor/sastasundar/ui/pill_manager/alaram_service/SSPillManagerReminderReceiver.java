/*
 * Handles the broadcasts that PillManagerReminderService schedules, dispatching on the AlarmType
 * extra. "DefineAlarm" asks PillOrganiserDataProvider to define today's alarms, and "ShowAlarm"
 * opens PillReminderActivity when the alarm is still valid. Boot and shutdown actions are only
 * logged. A notification builder with SKIP and TAKE NOW actions, numbered from a per-instance
 * counter, is also kept here.
 */
package com.fenbetor.sastasundar.ui.pill_manager.alaram_service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.pill_manager.PillReminderActivity;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class SSPillManagerReminderReceiver extends BroadcastReceiver {
    private int mCount = 0;
    private String mRequestCode = "";
    private String mScheduleDateTime = "";
    private String mAlarmType = "";
    private boolean mSnooze = false;
    private Bundle mBundle;
    /**
     * Incremented before each use, so the first notification this instance builds gets id 2; the
     * same value is the request code for both action PendingIntents.
     */
    private int NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE = 1;
    private String title;
    private String text;

    @Override
    public void onReceive(final Context context, Intent intent) {
        DebLog.log("SSPillManagerReminderReceiver onReceive()");
        // System broadcasts such as boot completed are only logged here; unless they also carry an
        // AlarmType extra, neither branch below runs for them.
        final String action = intent.getAction();
        if (Utils.isNotNullOrEmpty(action) && Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            DebLog.log("SSPillManagerReminderReceiver BOOT_COMPLETED at :-" + Utils.getCurrentTime());
        } else if (Utils.isNotNullOrEmpty(action) && "android.intent.action.ACTION_SHUTDOWN".equals(action)) {
            DebLog.log("SSPillManagerReminderReceiver ACTION_SHUTDOWN at :-" + Utils.getCurrentTime());
        }
        // A missing extra gives null, which equals neither string, so the broadcast does nothing
        // further.
        mAlarmType = intent.getStringExtra("AlarmType");
        if ("DefineAlarm".equals(mAlarmType)) {
            PillOrganiserDataProvider.getInstance().defineAlarmForToday(context);
        } else if ("ShowAlarm".equals(mAlarmType)) {
            openPillReminderActivity(context, intent);
        }
    }

    @SuppressLint("NewApi")
    private void openPillReminderActivity(Context mContext, Intent intent) {
        DebLog.log("SSPillManagerReminderReceiver openPillReminderActivity()");
        // Missing extras fall back to an empty request code, an empty schedule time and no snooze.
        mRequestCode = intent.hasExtra("RequestCode") ? intent.getStringExtra("RequestCode") : "";
        mScheduleDateTime = intent.hasExtra("ScheduleDateTime") ? intent.getStringExtra("ScheduleDateTime") : "";
        mSnooze = intent.hasExtra("Snooze") ? intent.getBooleanExtra("Snooze", false) : false;
        DebLog.log("Received_Request_Code:-" + mRequestCode);
        DebLog.log("Received_Time:-" + mScheduleDateTime);
        DebLog.log("Current_Time:-" + Utils.getCurrentTime());
        // The reminder opens only when the schedule time is non-empty and either the request code
        // still matches a stored alarm or the broadcast is a snooze. Snoozes skip the lookup
        // because alarmSnoozeAt gives them a random request code.
        if (Utils.isNotNullOrEmpty(mScheduleDateTime) &&
                (PillOrganiserDataProvider.getInstance().checkAlarmExists(mContext, mRequestCode) || mSnooze)) {
            KeyguardManager myKM = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            // Lock and screen state are read only for logging and do not change whether the
            // activity starts; below API 20 isScreenOn is used because isInteractive is not
            // available there.
            boolean isPhoneLocked = myKM.inKeyguardRestrictedInputMode();
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            boolean isScreenAwake = (Build.VERSION.SDK_INT < 20 ? powerManager.isScreenOn() : powerManager.isInteractive());
            DebLog.log("isPhoneLocked:-" + isPhoneLocked);
            DebLog.log("isScreenAwake:-" + isScreenAwake);
            final Intent intentonmessageresult = new Intent(mContext, PillReminderActivity.class);
            intentonmessageresult.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
            // brings an existing PillReminderActivity forward and removes the activities above it,
            // instead of stacking another copy.
            intentonmessageresult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentonmessageresult.putExtra("ALERT_SOUND", true);
            intentonmessageresult.putExtra("ScheduleDateTime", mScheduleDateTime);
            mContext.startActivity(intentonmessageresult);
        } else {
            DebLog.log("No Alarm Set");
        }
    }

    private void showInNotification(Context mContext, String notificationTicker, String noticationTitle, String notificationtext) {
        NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE++;
        DebLog.log("NotificationId From PillNotification 1:-" + NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setTicker(notificationTicker)
                .setContentTitle(noticationTitle)
                .setContentText(notificationtext)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ss_app_icon))
                .setSmallIcon(R.drawable.ss_small_logo)
                .setColor(mContext.getResources().getColor(R.color.orange600))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Add SKIP action
        final Intent skipIntent = new Intent();
        skipIntent.putExtra("notificationId", NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE);
        skipIntent.setAction("SKIP");
        // Both actions share one request code but have different action strings, so they are
        // distinct PendingIntents; FLAG_UPDATE_CURRENT refreshes the notificationId extra when the
        // same code and action recur.
        final PendingIntent skipPendingIntent = PendingIntent.getBroadcast(mContext, NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "SKIP", skipPendingIntent);
        // Add Take Now action
        final Intent takeNowIntent = new Intent();
        takeNowIntent.putExtra("notificationId", NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE);
        takeNowIntent.setAction("TAKE_NOW");
        final PendingIntent takeNowPendingIntent = PendingIntent.getBroadcast(mContext, NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE, takeNowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "TAKE NOW", takeNowPendingIntent);
        final Notification notification = builder.build();
        // Plain assignment replaces any flags the builder set with auto-cancel alone, and priority
        // is set on the built object after the builder has finished.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.priority = Notification.PRIORITY_MAX;
        final NotificationManager notificationmanager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.notify(NOTIFICATION_ID_AND_BROADCAST_REQUEST_CODE, notification);
    }
}
