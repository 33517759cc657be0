// Stand-in for react-native-branch's io.branch.rnbranch.RNBranchModule (npm source only, not
// served): the Branch deep-link session of the app. There is no Branch server here, so a session
// only records the link it was opened with.
package io.branch.rnbranch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class RNBranchModule {

    private static Context sApplicationContext;
    private static Intent sNewIntent;

    public static void getAutoInstance(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    /** A link delivered to a running activity: the next session starts from it. */
    public static void onNewIntent(Intent intent) {
        sNewIntent = intent;
    }

    public static void initSession(Uri uri, Activity activity) {
        Uri link = sNewIntent != null ? sNewIntent.getData() : uri;
        sNewIntent = null;
        Log.i("Branch", "Session of " + (sApplicationContext != null ? sApplicationContext.getPackageName() : "?")
                + " in " + activity.getLocalClassName() + " opened with link " + link);
    }
}
