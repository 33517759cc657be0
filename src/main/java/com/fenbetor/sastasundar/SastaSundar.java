package com.fenbetor.sastasundar;

import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;

/**
 * The application: the React Native shell's MainApplication (packages and SDKs) plus the session,
 * screen tracking and app indexing that the Java screens use.
 */
public class SastaSundar extends MainApplication {

    private static SastaSundar mInstance;

    public static SastaSundar getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        DeepLinkHandler.getDeepLinkHandler().init(this);
    }

    public User getCurrentUserFromSession() {
        return AppGlobalInstance.getInstance().getActiveUserSession(this);
    }

    public void saveCurrentUserToSession(User mUser) {
        AppGlobalInstance.getInstance().saveUserLoginSession(this, mUser);
    }

    public void trackScreenView(String screenName) {
        DebLog.log("Screen view: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        DebLog.log("Event: " + category + " / " + action + " / " + label);
    }
}
