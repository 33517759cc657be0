/*
 * Shares one state flag and one status string across the app through a lazily created singleton,
 * and tells a single registered listener when they change. stateChanged takes no arguments, so the
 * listener reads getState and getStatus back.
 */
package com.fenbetor.sastasundar.model;

public class InterfaceAndModelForDnaVita {
    private boolean mState;
    private String mStatus;

    private static InterfaceAndModelForDnaVita mInstance = null;

    private InterfaceAndModelForDnaVita(){

    }
    public static InterfaceAndModelForDnaVita getInstance(){
        if(mInstance==null){
            mInstance = new InterfaceAndModelForDnaVita();
        }

        return mInstance;
    }

    private OnCustomStateListener mListener;

    public interface OnCustomStateListener {
        void stateChanged();
    }

    public void setListener(OnCustomStateListener listener) {
        this.mListener = listener;
    }

    /**
     * With no listener registered the call is dropped entirely and the old state and status stay,
     * so setListener has to run first.
     */
    public void changeState(boolean state, String status) {
        if (mListener != null) {
            mState = state;
            mStatus = status;
            notifyStateChange();
        }
    }

    public boolean getState() {
        return mState;
    }
    public String getStatus() {
        return mStatus;
    }

    private void notifyStateChange() {
        mListener.stateChanged();
    }
}
