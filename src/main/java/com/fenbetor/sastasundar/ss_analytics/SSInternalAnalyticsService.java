package com.fenbetor.sastasundar.ss_analytics;

import android.content.Context;

import com.fenbetor.sastasundar.utils.DebLog;

/**
 * The app's internal usage log (registrations, pill organiser visits). No server operation takes
 * these entries, so they go to the debug log.
 */
public class SSInternalAnalyticsService {

    private static final SSInternalAnalyticsService mService = new SSInternalAnalyticsService();

    public static SSInternalAnalyticsService getService() {
        return mService;
    }

    public void generateLog(Context context, String logType, String details) {
        DebLog.log(logType + " (" + context.getClass().getSimpleName() + "): " + details);
    }
}
