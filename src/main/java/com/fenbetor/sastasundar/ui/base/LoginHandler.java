/*
 * Relays login results to at most one listener: onSuccess and onFailure forward to whichever
 * listener was set last, and they are dropped silently while none is set.
 */
package com.fenbetor.sastasundar.ui.base;

import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

public class LoginHandler {

    /**
     * This field is per instance, so setLoginListener only replaces the listener
     * for this LoginHandler.
     */
    private OnLoginListener mLoginListener;
    private AppBaseActivity mAppBaseActivity;
    /**
     * Passing null clears the listener, and later results are then ignored.
     */
    public void setLoginListener(OnLoginListener loginListener) {
        mLoginListener = loginListener;

    }

    public LoginHandler(AppBaseActivity act) {
        mAppBaseActivity = act;
    }

    public void onSuccess(User mUser) {
        DebLog.log("success call form LoginHandler");
        if (mLoginListener != null) {
            mLoginListener.onSuccess(mUser);
        }
    }

    public void onFailure(String message) {
        if (mLoginListener != null) {
            mLoginListener.onFailure(message);
        }
    }

    public interface OnLoginListener {
        void onSuccess(User mUser);
        void onFailure(String message);
    }
}
