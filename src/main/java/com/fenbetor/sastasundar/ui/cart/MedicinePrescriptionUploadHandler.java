package com.fenbetor.sastasundar.ui.cart;

import android.content.Context;

import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the prescription images of carted products and forwards upload and delete events to a listener.
 */
public class MedicinePrescriptionUploadHandler {

    private OnPrescriptionUploadListener mPrescriptionUploadListener;
    private static Context mContext;
    /**
     * Created once at class load; getInstance always returns this same object, so the listener and
     * the image map are shared by every caller.
     */
    private static MedicinePrescriptionUploadHandler mInstance = new MedicinePrescriptionUploadHandler();
    private Map<String, ArrayList<String>> mImageMap = new HashMap<String, ArrayList<String>>();

    /**
     * Only one listener is held; setting another replaces the previous one for all callers.
     */
    public void setPrescriptionUploadListener(
            OnPrescriptionUploadListener mPrescriptionUploadListener) {
        this.mPrescriptionUploadListener = mPrescriptionUploadListener;
    }

    /**
     * Get the shared instance
     *
     * @param ctx context to keep
     * @return the shared handler
     */
    public static MedicinePrescriptionUploadHandler getInstance(Context ctx) {
        // Each call overwrites the stored context with the latest caller's application context.
        mContext = ctx == null ? null : ctx.getApplicationContext();
        return mInstance;
    }

    /**
     * Method to get the Images of a Carted Product
     *
     * @param cpid Cart Product id
     * @return cached file paths, or null if none were stored
     */
    public ArrayList<String> getImages(String cpid) {
        // Only the four-argument upload stores lists, so this is null for any id never passed to
        // it.
        return mImageMap.get(cpid);
    }

    /**
     * Method to upload the Image
     *
     * @param _userID   :User id
     * @param _cpID     : Cart Product id
     * @param _fileName : File name
     */
    public void uploadMedicinePrescription(String _userID, String _cpID, String _fileName) {
        DebLog.log("uploadMedicinePrescription");
        // With no listener set the event is dropped; nothing is stored either.
        if (mPrescriptionUploadListener != null)
            mPrescriptionUploadListener.onPrescriptionUpload(_userID, _cpID, _fileName);
    }

    /**
     * Method to upload the Image
     *
     * @param _userID   :User id
     * @param _cpID     : Cart Product id
     * @param _fileName : File name
     * @param filePaths file paths cached for the product
     */
    public void uploadMedicinePrescription(String _userID, String _cpID, String _fileName, ArrayList<String> filePaths) {
        DebLog.log(" _userID:-" + _userID + " _cpID:-" + _cpID + " _fileName:-" + _fileName);
        // Replaces any earlier list for the same id, and is stored before notifying so the
        // listener can already read it through getImages.
        mImageMap.put(_cpID, filePaths);
        if (mPrescriptionUploadListener != null)
            mPrescriptionUploadListener.onPrescriptionUpload(_userID, _cpID, _fileName);

    }

    /**
     * Call when Prescription Delete
     *
     * @param _cpID Cart Product id
     */
    public void onPrescriptionDelete(String _cpID) {
        // Only notifies; the cached paths for this id stay in the map.
        if (mPrescriptionUploadListener != null)
            mPrescriptionUploadListener.onPrescriptionDelete(_cpID);
    }

    public interface OnPrescriptionUploadListener {
        void onPrescriptionUpload(String userID, String _cpID, String _fileName);

        void onPrescriptionDelete(String _cpID);
    }

}
