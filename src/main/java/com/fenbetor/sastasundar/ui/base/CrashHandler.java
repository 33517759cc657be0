/*
 * Uncaught-exception handler that turns a crash into a report for the crash screen. It serialises
 * the stack trace, device build fields and app version into a JSON object, launches
 * CrashHandleActivity in a fresh task with that JSON as the ERROR_REPORT extra, then ends the
 * current process. A separate private routine schedules a relaunch of the launcher activity
 * through AlarmManager and exits.
 */
package com.fenbetor.sastasundar.ui.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.DebLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The activity used as the Context to build and start the crash-screen intent.
     */
    private final AppBaseActivity mContext;


    public CrashHandler(AppBaseActivity context) {
        DebLog.log("CrashHandler");
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        DebLog.log("CrashHandler uncaughtException");
        exception.printStackTrace();
        StringWriter stackTrace = new StringWriter();
        // A second print into a StringWriter captures the full trace as text for the Error field.
        exception.printStackTrace(new PrintWriter(stackTrace));

        try {
            JSONObject object=new JSONObject();
            object.put("Error",stackTrace.toString());
            object.put("Model", Build.MODEL);
            object.put("Product",Build.PRODUCT);
            object.put("SDK",Build.VERSION.SDK);
            object.put("Release",Build.VERSION.RELEASE);
            object.put("Incremental",Build.VERSION.INCREMENTAL);
            object.put("AppVersion", AppVersionHandler.getAppCurrentVersion());
            DebLog.log("LogDetails:-"+object.toString());

            Intent i = new Intent(mContext,
                    CrashHandleActivity.class);
            i.putExtra("ERROR_REPORT", object.toString());
            // NEW_TASK together with CLEAR_TASK makes the crash screen the root of a fresh task
            // and removes the activities of the crashed one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(i);

            // The process is killed right after the intent is handed to the system, so the crash
            // screen comes up in a new process; System.exit runs only if killProcess has not
            // already ended this one.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Schedules a relaunch of the app's launch activity and exits the process.
     * @param c
     */
    private void doRestart(Context c) {
        try {
            //check if the context is given
            if (c != null) {
                //fetch the packagemanager so we can get the default launch activity
                PackageManager pm = c.getPackageManager();

                if (pm != null) {
                    //check if we got the PackageManager
                    Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        // The alarm fires 100 ms after the current wall-clock time, which leaves
                        // System.exit time to end this process before the launcher intent is
                        // delivered.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent); //Restart if required
                        System.exit(0);
                    } else {
                        DebLog.log("Was not able to restart application, mStartActivity null");
                    }
                } else {
                    DebLog.log("Was not able to restart application, PM null");
                }
            } else {
                DebLog.log("Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            DebLog.log("Was not able to restart application");
        }
    }
}
