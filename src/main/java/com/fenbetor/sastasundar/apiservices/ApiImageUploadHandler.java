/*
 * Uploads prescription and sales-return image files as multipart requests through one shared
 * instance. Each of the three upload methods checks connectivity on the calling thread. It then
 * starts a new thread that fills the caller's post map with the request type, device key, app
 * version and an HMAC signature, and hands the files and fields to NetworkInteractionImageUpload.
 * A reply that is non-empty, valid JSON is split into error code and message. Every outcome
 * reaches the caller's listener through onMainThread, so callbacks run on the main looper. The
 * methods differ in the signed request name, the type field and which extra fields they set.
 */
package com.fenbetor.sastasundar.apiservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.File;
import java.util.Map;

public class ApiImageUploadHandler {
    /**
     * Created when the class loads, so getSingleInstance needs no locking and never returns null,
     * since nothing in the class reassigns it.
     */
    private static ApiImageUploadHandler mSingleInstance = new ApiImageUploadHandler();

    private ApiImageUploadHandler() {
        DebLog.log("---ApiImageUploadHandler Initialized---");
    }

    public static ApiImageUploadHandler getSingleInstance() {
        return mSingleInstance;
    }

    /**
     * Fills mPostParams in place on the worker thread, so the caller must pass a mutable map and
     * should not read or reuse it while the upload runs. Fields the caller already added are sent
     * along unchanged unless a key below overwrites them. mContext must be an AppBaseActivity
     * whenever the connection is slow, because it is cast to show the toast.
     */
    public void uploadPrescription(final Context mContext, final Map<String, File> mFileParams, final Map<String, String> mPostParams, final OnApiRequestListener listener) {
        // Wrapped before the connectivity check, so even the no-connection callback is posted to
        // the main thread rather than called inline.
        final OnApiRequestListener mListener = onMainThread(listener);
        if (Connectivity.isConnected(mContext)) {
            // A slow connection only warns the user; the upload still goes ahead on the same path
            // as a fast one.
            if (!Connectivity.isConnectedFast(mContext))
                ((AppBaseActivity) mContext).longToast(mContext.getString(R.string.slow_internet_txt));
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        DebLog.log("--uploadPrescription--");
                        // content carries the Base64 of the fixed request name, which is the same
                        // text that is signed a few lines down.
                        String mPostXmlDataBase64 = Utils.encodeToBase64("multiprescriptionupload");
                        String mAuth_token = AppGlobalInstance.getInstance().getAuthToken(mContext);
                        DebLog.log("Auth Token :- " + (Utils.isNotNullOrEmpty(mAuth_token) ? "present" : "missing"));
                        // A new random number per call, so two uploads with the same fields still
                        // get different signatures.
                        int mRand_token_http=Utils.generateRandNumber();
                        mPostParams.put("content", mPostXmlDataBase64);
                        mPostParams.put("type", "uploadfileprescriptionapi");
                        mPostParams.put("mode", "json");
                        mPostParams.put("UploadComment",mPostParams.get("UploadComment"));
                        mPostParams.put("accessKey", Utils.getDeviceID(mContext));
                        // The signed text is the request name followed by the random number. For
                        // example, if the number were 4821, the digest is HMAC-MD5 of
                        // multiprescriptionupload4821 keyed with the auth token, and 4821 itself
                        // goes out as HTTP_RANDOM_HASH.
                        mPostParams.put("HTTP_SIGNATURE", Utils.hmacDigest("multiprescriptionupload"+mRand_token_http, mAuth_token, "HmacMD5"));
                        mPostParams.put("HTTP_RANDOM_HASH", ""+mRand_token_http);
                        // Re-puts the caller's own value, so user_id must already be in
                        // mPostParams to carry anything.
                        mPostParams.put("user_id", mPostParams.get("user_id"));
                        mPostParams.put("Apptype", AppVersionHandler.getAppType());
                        mPostParams.put("Version", AppVersionHandler.getAppCurrentVersion());
                        DebLog.log("<Params> :-" + mPostParams.toString());
                        // This is a blocking network call, which is why the whole body runs on a
                        // separate thread instead of the caller's.
                        String serverResponse = NetworkInteractionImageUpload.processApiRequestForImageUpload("https://api.medstore.example/index.php/uploadapi",mFileParams, mPostParams);
                        // Only a non-empty reply that parses as JSON reaches onApiDataReceived. An
                        // empty or non-JSON reply becomes the generic err_msg string. Any
                        // exception, including one from JSONParser, forwards its own message,
                        // which may be null.
                        if (Utils.isNotNullOrEmpty(serverResponse) && Utils.isJSONValid(serverResponse)) {
                            String errorCode = JSONParser.getErrorCode(serverResponse);
                            String errorMessage = JSONParser.getMessageFromResponse(serverResponse);
                            mListener.onApiDataReceived(errorCode, errorMessage, serverResponse);
                        } else {
                            mListener.onNetworkError(mContext.getString(R.string.err_msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onNetworkError(e.getMessage());
                    }
                }
            };
            // A fresh thread is started per call; nothing here cancels it or limits how many
            // uploads run at once.
            new Thread(r).start();
        } else {
            mListener.onNoInternetConnection();
        }
    }
    /**
     * Same flow as uploadPrescription, but it signs multiprescriptionuploadbycpid and adds
     * filecount. It does not copy user_id or UploadComment, so those reach the server only if the
     * caller already put them in mPostParams.
     */
    public void uploadPrescriptionCart(final Context mContext, final Map<String, File> mFileParams, final Map<String, String> mPostParams, final OnApiRequestListener listener) {
        final OnApiRequestListener mListener = onMainThread(listener);
        if (Connectivity.isConnected(mContext)) {
            if (!Connectivity.isConnectedFast(mContext))
                ((AppBaseActivity) mContext).longToast(mContext.getString(R.string.slow_internet_txt));
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        DebLog.log("--uploadPrescription--");
                        String mPostXmlDataBase64 = Utils.encodeToBase64("multiprescriptionuploadbycpid");
                        String mAuth_token = AppGlobalInstance.getInstance().getAuthToken(mContext);
                        DebLog.log("Auth Token :- " + (Utils.isNotNullOrEmpty(mAuth_token) ? "present" : "missing"));
                        int mRand_token_http=Utils.generateRandNumber();
                        mPostParams.put("content", mPostXmlDataBase64);
                        mPostParams.put("type", "uploadfileprescriptionapi");
                        mPostParams.put("mode", "json");
                        mPostParams.put("accessKey", Utils.getDeviceID(mContext));
                        // The random number is appended to multiprescriptionuploadbycpid, matching
                        // the name encoded into content, so the digest differs from the one
                        // uploadPrescription would send for the same number.
                        mPostParams.put("HTTP_SIGNATURE", Utils.hmacDigest("multiprescriptionuploadbycpid"+mRand_token_http, mAuth_token, "HmacMD5"));
                        mPostParams.put("HTTP_RANDOM_HASH", ""+mRand_token_http);
                        mPostParams.put("Apptype", AppVersionHandler.getAppType());
                        mPostParams.put("Version", AppVersionHandler.getAppCurrentVersion());
                        // The number of entries in mFileParams, sent as text: three files give 3,
                        // and an empty map sends 0.
                        mPostParams.put("filecount", ""+mFileParams.size());
                        DebLog.log("PostItems :" + mPostParams.toString());
                        String serverResponse = NetworkInteractionImageUpload.processApiRequestForImageUpload("https://api.medstore.example/index.php/uploadapi",mFileParams, mPostParams);
                        if (Utils.isNotNullOrEmpty(serverResponse) && Utils.isJSONValid(serverResponse)) {
                            String errorCode = JSONParser.getErrorCode(serverResponse);
                            String errorMessage = JSONParser.getMessageFromResponse(serverResponse);
                            mListener.onApiDataReceived(errorCode, errorMessage, serverResponse);
                        } else {
                            mListener.onNetworkError(mContext.getString(R.string.err_msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onNetworkError(e.getMessage());
                    }
                }
            };
            new Thread(r).start();
        } else {
            mListener.onNoInternetConnection();
        }
    }

    /**
     * Uploads sales-return images. It signs SalesreturnUpload and sets type upload_sales_returnapi
     * instead of the prescription type. It also sends user_id, Invoiceid and filecount along with
     * the shared fields.
     */
    public void uploadImage(final Context mContext, final Map<String, File> mFileParams, final Map<String, String> mPostParams, final OnApiRequestListener listener) {
        final OnApiRequestListener mListener = onMainThread(listener);
        if (Connectivity.isConnected(mContext)) {
            if (!Connectivity.isConnectedFast(mContext))
                ((AppBaseActivity) mContext).longToast(mContext.getString(R.string.slow_internet_txt));
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        DebLog.log("--uploadPrescription--");
                        String mPostXmlDataBase64 = Utils.encodeToBase64("SalesreturnUpload");
                        String mAuth_token = AppGlobalInstance.getInstance().getAuthToken(mContext);
                        DebLog.log("Auth Token :- " + (Utils.isNotNullOrEmpty(mAuth_token) ? "present" : "missing"));
                        int mRand_token_http=Utils.generateRandNumber();
                        mPostParams.put("content", mPostXmlDataBase64);
                        mPostParams.put("type", "upload_sales_returnapi");
                        mPostParams.put("mode", "json");
                        mPostParams.put("accessKey", Utils.getDeviceID(mContext));
                        // The signed text is SalesreturnUpload plus the random number, the same
                        // name that was Base64-encoded into content above.
                        mPostParams.put("HTTP_SIGNATURE", Utils.hmacDigest("SalesreturnUpload"+mRand_token_http, mAuth_token, "HmacMD5"));
                        mPostParams.put("HTTP_RANDOM_HASH", ""+mRand_token_http);
                        mPostParams.put("user_id", mPostParams.get("user_id"));
                        // Like user_id, Invoiceid is only re-put from the caller's map, so the
                        // caller must supply it before calling.
                        mPostParams.put("Invoiceid", mPostParams.get("Invoiceid"));
                        mPostParams.put("filecount", ""+mFileParams.size());
                        mPostParams.put("Apptype", AppVersionHandler.getAppType());
                        mPostParams.put("Version", AppVersionHandler.getAppCurrentVersion());
                        DebLog.log("PostItems :" + mPostParams.toString());
                        String serverResponse = NetworkInteractionImageUpload.processApiRequestForImageUpload("https://api.medstore.example/index.php/uploadapi",mFileParams, mPostParams);
                        if (Utils.isNotNullOrEmpty(serverResponse) && Utils.isJSONValid(serverResponse)) {
                            String errorCode = JSONParser.getErrorCode(serverResponse);
                            String errorMessage = JSONParser.getMessageFromResponse(serverResponse);
                            mListener.onApiDataReceived(errorCode, errorMessage, serverResponse);
                        } else {
                            mListener.onNetworkError(mContext.getString(R.string.err_msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onNetworkError(e.getMessage());
                    }
                }
            };
            new Thread(r).start();
        } else {
            mListener.onNoInternetConnection();
        }
    }

    /** The screens touch their views from these callbacks, so they run on the main thread. */
    private static OnApiRequestListener onMainThread(final OnApiRequestListener listener) {
        // One handler bound to the main looper per wrapper. Each callback captures its arguments
        // and replays them there, so the real listener never runs on the upload thread, and posts
        // from one upload arrive in the order they were made.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new OnApiRequestListener() {
            @Override
            public void onApiDataReceived(final String errorCode, final String errorMessage, final String serverResponse) {
                handler.post(() -> listener.onApiDataReceived(errorCode, errorMessage, serverResponse));
            }

            @Override
            public void onNetworkError(final String errorMessage) {
                handler.post(() -> listener.onNetworkError(errorMessage));
            }

            @Override
            public void onNoInternetConnection() {
                handler.post(listener::onNoInternetConnection);
            }

            @Override
            public void onNetworkStatusChange(final boolean mStatus) {
                handler.post(() -> listener.onNetworkStatusChange(mStatus));
            }
        };
    }

    /**
     * For each upload call, exactly one of the first three methods is invoked, always on the main
     * thread by way of onMainThread.
     */
    public interface OnApiRequestListener {
        /**
         * errorCode and errorMessage are read from the JSON by JSONParser; serverResponse is the
         * full raw reply text.
         */
        void onApiDataReceived(String errorCode, String errorMessage, String serverResponse);

        void onNetworkError(String errorMessage);

        void onNoInternetConnection();

        void onNetworkStatusChange(boolean mStatus);
    }

}
