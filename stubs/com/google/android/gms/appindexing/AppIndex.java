// Stand-in for Google's app indexing (play-services-appindexing), which no registry serves: it
// keeps the view actions that are started and not yet ended, per client.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndex {
    public static final Object API = "AppIndex.API";
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        private final List<String> started = new ArrayList<>();

        public synchronized void start(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                started.add(action.object.url.toString());
            }
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            started.remove(action.object.url.toString());
        }
    }
}
