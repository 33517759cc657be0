package com.fenbetor.sastasundar;

import com.fenbetor.sastasundar.apiservices.NetworkInteraction;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.DebLog;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * The application: the React Native shell's MainApplication (packages and SDKs) plus the session,
 * screen tracking and app indexing that the Java screens use.
 */
public class SastaSundar extends MainApplication {

    /** The Dadima chat server (socket.io); the setting (NetworkInteraction.toServer) may point it elsewhere. */
    static final String DADIMA_CHAT_URL = "http://chat.shop.example:3000";

    private static SastaSundar mInstance;
    private Socket mSocket;

    public static SastaSundar getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        AppVersionHandler.init(this);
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

    /** The Dadima chat socket, made on first use; the chat screen connects and closes it. */
    public Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(NetworkInteraction.toServer(DADIMA_CHAT_URL));
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return mSocket;
    }
}
