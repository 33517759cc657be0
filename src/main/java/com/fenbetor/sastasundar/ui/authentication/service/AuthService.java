/*
 * Keeps one process-wide list of login listeners and broadcasts login and logout events to them.
 * Callers get the shared instance, register a listener and later unregister it; each notify call
 * reaches every listener registered at that moment, in registration order.
 */
package com.fenbetor.sastasundar.ui.authentication.service;

import com.fenbetor.sastasundar.model.User;

import java.util.ArrayList;
import java.util.List;

public class AuthService {

    private static final AuthService loginService = new AuthService();
    /**
     * There is no duplicate check, so a listener added twice is called twice for each event.
     */
    private List<OnLoginStatusChangeListener> listeners = new ArrayList<>();

    public static AuthService getAuthService(){
        return loginService;
    }

    public void registerAuthService(OnLoginStatusChangeListener l){
        if(l != null){
            listeners.add(l);
        }
    }

    public void unRegisterAuthService(OnLoginStatusChangeListener l){
        if(l != null){
            listeners.remove(l);
        }
    }

    /**
     * Iterates the live list, so a callback must not register or unregister listeners while the
     * loop is running.
     */
    public void notifyAuthSuccessful(User mUser){
        if (listeners.isEmpty() != true) {
            for (OnLoginStatusChangeListener l : listeners) {
                l.onUserLoggedIn(mUser);
            }
        }
    }

    public void notifyLogout(){
        if (listeners.isEmpty() != true) {
            for (OnLoginStatusChangeListener l : listeners) {
                l.onLogOut();
            }
        }
    }

    public interface OnLoginStatusChangeListener{
        void onUserLoggedIn(User mUser);
        void onLogOut();
    }
}
