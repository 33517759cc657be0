/*
 * Forwards a file name from any caller of ImageUpload to at most one registered listener, using
 * one shared instance that getInstance returns. A listener must be set before ImageUpload is
 * called for the name to arrive, and each setOnImageUploadListener call replaces the previous
 * listener.
 */
package com.fenbetor.sastasundar.ui.account;

import android.content.Context;

import com.fenbetor.sastasundar.utils.DebLog;

public class ImageUploadHandler {

    private static Context mContext;
    private OnImageUploadListener mOnImageUpload;

    public interface OnImageUploadListener {
        void onImageUpload(String fileName);
    }

    public void setOnImageUploadListener(OnImageUploadListener onImageUpload) {
        mOnImageUpload = onImageUpload;
    }

    private static ImageUploadHandler imageUploadHandler = new ImageUploadHandler();

    public static ImageUploadHandler getInstance(Context context) {
        mContext = context;
        return imageUploadHandler;
    }

    public void ImageUpload(String fileName) {
        DebLog.log("cart data change");
        // With no listener registered, the file name is dropped without notice.
        if (mOnImageUpload != null) {
            mOnImageUpload.onImageUpload(fileName);
        }
    }

}
