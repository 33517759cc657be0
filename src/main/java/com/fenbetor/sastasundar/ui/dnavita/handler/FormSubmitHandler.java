/*
 * Relays the results of a DNAVITA form submission to one registered listener. The listener, the
 * context and the instance are all static, so getInstance always returns the same object, and
 * setFormSubmitListener replaces the listener for every caller, including instances made with the
 * public constructor. onSuccess and onFailure do nothing while no listener is set.
 */
package com.fenbetor.sastasundar.ui.dnavita.handler;

import android.content.Context;

import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

public class FormSubmitHandler {

    private static Context mContext = null;

    private AppBaseActivity mAppBaseActivity;
    private static OnFormSubmitListener mOnFormSubmitListener;

    private static FormSubmitHandler mInstance = new FormSubmitHandler();

    public FormSubmitHandler() {

    }

    public void setFormSubmitListener(OnFormSubmitListener mOnFormSubmitListener) {
        FormSubmitHandler.mOnFormSubmitListener = mOnFormSubmitListener;
    }

    public interface OnFormSubmitListener {
        void onDnavitaFormSubmitSuccess(String mData);

        void onDnavitaFormSubmitFailure(String mMessage);
    }

    public static FormSubmitHandler getInstance(Context ctx) {
        // Overwrites the stored context on every call; the last caller's context wins.
        mContext = ctx;
        return mInstance;
    }

    public void onSuccess(String mData) {
        DebLog.log("success call form FormSubmitHandler");
        if (null != mOnFormSubmitListener)
            mOnFormSubmitListener.onDnavitaFormSubmitSuccess(mData);
    }

    public void onFailure(String message) {
        if (mOnFormSubmitListener != null) {
            mOnFormSubmitListener.onDnavitaFormSubmitFailure(message);
        }
    }


}
