// Stand-in for the New Relic Android agent's com.newrelic.agent.android.NewRelic (android-agent is
// not served): the agent's builder and start. There is no New Relic collector here, so nothing is
// sent.
package com.newrelic.agent.android;

import android.content.Context;
import android.util.Log;

public class NewRelic {

    private final String applicationToken;
    private boolean crashReportingEnabled;

    private NewRelic(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    public NewRelic withCrashReportingEnabled(boolean enabled) {
        crashReportingEnabled = enabled;
        return this;
    }

    public void start(Context context) {
        Log.i("NewRelic", "Agent started for " + context.getPackageName() + " with token " + applicationToken
                + ", crash reporting " + (crashReportingEnabled ? "on" : "off"));
    }
}
