// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk ≤ 5.x; not served, and 6.x has no
// trackEvent): keeps the app's in-app events in memory instead of sending them.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName);
    }

    /** The names of the events tracked so far, in order. */
    public synchronized List<String> trackedEvents() {
        return new ArrayList<>(events);
    }
}
