/*
 * Schedules pill-reminder broadcasts with AlarmManager, each aimed at
 * SSPillManagerReminderReceiver and tagged with extras that the receiver reads to decide what to
 * do. getService hands out one shared instance. alarmSetAt and alarmSnoozeAt each register a
 * one-shot wake-up alarm, with the Snooze extra false or true. repeatAlarmAt12AmEveryDay registers
 * a daily "DefineAlarm" broadcast starting from today's midnight. cancel removes whichever
 * PendingIntent it is given.
 */
package com.fenbetor.sastasundar.ui.pill_manager.alaram_service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenbetor.sastasundar.ui.pill_manager.data.PMDateUtils;
import com.fenbetor.sastasundar.utils.DebLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PillManagerReminderService {
    /**
     * Created on the first getService call; every later call returns this same object.
     */
    private static PillManagerReminderService pillManagerReminderService = null;
    private final String TAG = "PillManagerReminderService";

    private PillManagerReminderService() {
    }

    public static PillManagerReminderService getService() {
        if (pillManagerReminderService == null)
            pillManagerReminderService = new PillManagerReminderService();
        return pillManagerReminderService;
    }

    public void cancel(Context mContext, PendingIntent pendingIntent) {
        DebLog.log(TAG + "##Alarm_Cancelled##");
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
    }

    /**
     * The PendingIntent is built before mScheduleDateTime is parsed, so a string not in yyyy-MM-dd
     * HH:mm:ss form leaves no alarm set and only prints the ParseException. mAlarmCode serves as
     * the PendingIntent request code and, as a string, as the RequestCode extra that the receiver
     * checks with checkAlarmExists.
     */
    public void alarmSetAt(Context mContext, int mAlarmCode, String mScheduleDateTime, String mAlarmType) {

        try {
            PendingIntent mPendingIntentPillManager;
            Intent mAlarmIntent = new Intent(mContext, SSPillManagerReminderReceiver.class);
            mAlarmIntent.putExtra("ScheduleDateTime", mScheduleDateTime);
            mAlarmIntent.putExtra("RequestCode", "" + mAlarmCode);
            mAlarmIntent.putExtra("AlarmType", mAlarmType);
            mAlarmIntent.putExtra("Snooze", false);
            // FLAG_UPDATE_CURRENT makes a later call with the same code reuse this PendingIntent
            // with the new extras, so AlarmManager.set moves that alarm instead of adding a second
            // one.
            mPendingIntentPillManager = PendingIntent.getBroadcast(mContext, mAlarmCode, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mAlarmDateTime = sdf.parse(mScheduleDateTime);
            AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mAlarmDateTime);
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mPendingIntentPillManager);

            DebLog.log("alarmSetAt:-" + mAlarmDateTime.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The RequestCode extra and the PendingIntent request code come from two separate
     * get3DigitRandomNumber calls, so they can differ; the receiver lets these through on the
     * Snooze flag rather than on checkAlarmExists. With flags 0, an equal PendingIntent that
     * already uses the same random code is reused with its earlier extras.
     */
    public void alarmSnoozeAt(Context mContext, String mScheduleDateTime, Date mSnoozeDateTime, String mAlarmType) {
        try {
            PendingIntent mPendingIntentPillManager;
            Intent mAlarmIntent = new Intent(mContext, SSPillManagerReminderReceiver.class);
            mAlarmIntent.putExtra("ScheduleDateTime", mScheduleDateTime);
            mAlarmIntent.putExtra("RequestCode", "" + PMDateUtils.get3DigitRandomNumber());
            mAlarmIntent.putExtra("AlarmType", mAlarmType);
            mAlarmIntent.putExtra("Snooze", true);
            mPendingIntentPillManager = PendingIntent.getBroadcast(mContext, PMDateUtils.get3DigitRandomNumber(), mAlarmIntent, 0);
            AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mSnoozeDateTime);
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mPendingIntentPillManager);

            DebLog.log("alarmSnoozeAt:-" + mSnoozeDateTime.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void repeatAlarmAt12AmEveryDay(Context mContext) {
        PendingIntent mPendingIntentPillManager;
        // A random request code per call makes each call add another daily PendingIntent rather
        // than replace the last one; the receiver acts on the AlarmType extra alone.
        int reqCode = PMDateUtils.get3DigitRandomNumber();

        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent mAlarmIntent = new Intent(mContext, SSPillManagerReminderReceiver.class);
        // Add this info to get detected in receiver
        mAlarmIntent.putExtra("AlarmType", "DefineAlarm");
        mAlarmIntent.putExtra("RequestCode", "" + reqCode);
        mPendingIntentPillManager = PendingIntent.getBroadcast(mContext, reqCode, mAlarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Hour, minute and second are cleared but milliseconds are not, so the first trigger falls
        // just after today's midnight and is already past. AlarmManager therefore delivers it at
        // once and then every INTERVAL_DAY.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mPendingIntentPillManager);
        DebLog.log("alarmSetAt:-" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
    }
}
