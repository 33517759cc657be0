/*
 * Sends search GETs, plain POSTs and signed XML POSTs on new worker threads through
 * NetworkInteraction, and returns the raw response text to an OnApiInteraction listener. Each
 * method checks connectivity on the calling thread first. When offline, it shows the no-internet
 * dialog if the context is an AppBaseActivity; only onPostRequestWithXml also reports failure.
 * Replies pass through onMainThread so the listener runs on the main looper, and any empty
 * response or exception becomes onFailure with no detail. The PDF download instead calls its
 * listener straight from the worker thread.
 */
package com.fenbetor.sastasundar.apiservices;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

// Request to http server as POST || http server with raw xml data
public class ApiRequestHandler {

    /*######GET CALLS FROM MOBILE APP FOR INTERNAL SEARCH PURPOSES########*/
    //to search http server with query values such as ptype and q|productname
    public static void onGetRequestToServer(final Context mContext, final Map<String, String> mSearchQuery,
                                            final OnApiInteraction listener) {
        // In this method the listener is never called when offline, so a caller waiting on it gets
        // no reply unless it watches the dialog.
        final OnApiInteraction mListener = onMainThread(listener);
        if (Connectivity.isConnected(mContext)) {
            final long prev = System.currentTimeMillis();
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        // Changes the caller's map in place: m defaults to 1 when absent, and the
                        // key stays in the map after the call.
                        if(!mSearchQuery.containsKey("m"))
                        {
                            mSearchQuery.put("m","1");
                        }
                        // Values are pasted into the query as given; a missing key appends the
                        // text null, for example includeGiftable=null. panindia is 1 or 0 from
                        // checkPanIndiaMode, and app_version comes from AppVersionHandler.
                        String serverResponse = NetworkInteraction.processApiRequest("https://search.medstore.example/search_list_mobile?ptype=" + mSearchQuery.get("ptype") + "&q=" + mSearchQuery.get("q") + "&page=" + mSearchQuery.get("page") + "&size=" + mSearchQuery.get("size")+ "&m=" + mSearchQuery.get("m") + "&includeGiftable=" + mSearchQuery.get("includeGiftable") + "&prefix=0&device=2&mtype=0&app_version=" + AppVersionHandler.getAppCurrentVersion()+"&panindia="+(AppGlobalInstance.getInstance().checkPanIndiaMode(mContext)?"1":"0"), null, false);
                        if (Utils.isNotNullOrEmpty(serverResponse)) {
                            // The elapsed time runs from the call on the caller's thread to the
                            // reply, so it includes thread start-up. It is only logged.
                            DebLog.log("Avg Time taken to process api request:-" + (System.currentTimeMillis() - prev) + " milli-sec");
                            mListener.onDataReceived(serverResponse);
                        } else {
                            mListener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onFailure();
                    }
                }
            };
            new Thread(r).start();
        } else {
            if (mContext instanceof AppBaseActivity) {
                ((AppBaseActivity) mContext).showNoInternetDialog();
            }
        }
    }

    /**
     * A narrower search than the map-based onGetRequestToServer. It sends only ptype, q, page and
     * size plus fixed flags, with no m, includeGiftable, mtype or panindia, and it leaves the
     * caller's map untouched.
     */
    public static void networkRequestHandlerGetProductRequest(final Context mContext,
                                                              final Map<String, String> mSearchQuery, final OnApiInteraction listener) {
        final OnApiInteraction mListener = onMainThread(listener);
        if (Connectivity.isConnected(mContext)) {
            final long prev = System.currentTimeMillis();
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        String serverResponse = NetworkInteraction.processApiRequest("https://search.medstore.example/search_list_mobile?ptype=" + mSearchQuery.get("ptype") + "&q=" + mSearchQuery.get("q") + "&page=" + mSearchQuery.get("page") + "&size=" + mSearchQuery.get("size") + "&prefix=0&device=2&app_version=" + AppVersionHandler.getAppCurrentVersion(), null, false);
                        if (Utils.isNotNullOrEmpty(serverResponse)) {
                            DebLog.log("Avg Time taken to process api request:-" + (System.currentTimeMillis() - prev) + " milli-sec");
                            mListener.onDataReceived(serverResponse);
                        } else {
                            mListener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onFailure();
                    }
                }
            };
            new Thread(r).start();
        } else {
            if (mContext instanceof AppBaseActivity) {
                ((AppBaseActivity) mContext).showNoInternetDialog();
            }
        }
    }

    /*######POST CALL FROM MOBILE APP########*/
    //to post the given values to the given url
    public static void onPostRequest(final Context mContext, final String mUrl, final Map<String, String> mPostData,
                                     final OnApiInteraction listener) {
        final OnApiInteraction mListener = onMainThread(listener);

        if (Connectivity.isConnected(mContext)) {

            Runnable r = new Runnable() {

                public void run() {
                    try {
                        // mPostData goes to the caller's URL as given, with no signature, device
                        // key or version fields added, unlike onPostRequestWithXml.
                        String serverResponse = NetworkInteraction.processApiRequest(mUrl, mPostData, true);
                        if (Utils.isNotNullOrEmpty(serverResponse)) {
                            mListener.onDataReceived(serverResponse);
                        } else {
                            mListener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onFailure();
                    }

                }

            };
            new Thread(r).start();
        } else {
            if (mContext instanceof AppBaseActivity) {
                ((AppBaseActivity) mContext).showNoInternetDialog();
            }
        }

    }

    //to post http server as Map with Raw xml values and return http server response as string
    public static void onPostRequestWithXml(final Context mContext, final String mPostXMLData,
                                            final OnApiInteraction listener) {
        final OnApiInteraction mListener = onMainThread(listener);
        if (Connectivity.isConnected(mContext)) {
            final long prev = System.currentTimeMillis();
            Runnable r = new Runnable() {
                public void run() {
                    try {

                        DebLog.log("POST RAW XML DATA: " + mPostXMLData);
                        // The whole XML is Base64-encoded into content, while the signature covers
                        // the raw XML plus the random number. For example, with XML <a/> and
                        // number 4821, the signed text is <a/>4821, keyed with the auth token.
                        String mPostXmlDataBase64=Utils.encodeToBase64(mPostXMLData);
                        String mAuth_token= AppGlobalInstance.getInstance().getAuthToken(mContext);
                        DebLog.log("Auth Token :- "+(Utils.isNotNullOrEmpty(mAuth_token) ? "present" : "missing"));
                        int mRand_token_http=Utils.generateRandNumber();
                        // A new map is built per call, so this method never modifies caller data
                        // and concurrent calls share no request state.
                        Map<String, String> mPostItems = new HashMap<String, String>();
                        mPostItems.put("content", mPostXmlDataBase64);
                        mPostItems.put("accessKey", Utils.getDeviceID(mContext));
                        mPostItems.put("HTTP_SIGNATURE", Utils.hmacDigest(mPostXMLData+mRand_token_http, mAuth_token, "HmacMD5"));
                        mPostItems.put("HTTP_RANDOM_HASH", ""+mRand_token_http);
                        // Always posts to the base API address; there is no caller-supplied URL
                        // for this method.
                        String serverResponse = NetworkInteraction.processApiRequest("https://api.medstore.example", mPostItems, true);
                        if (Utils.isNotNullOrEmpty(serverResponse)) {
                            DebLog.log("Avg Time taken to process api request:-" + (System.currentTimeMillis() - prev) + " milli-sec");
                            mListener.onDataReceived(serverResponse);
                        } else {
                            mListener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onFailure();
                    }

                }

            };
            new Thread(r).start();
        } else {
            // Unlike the other methods, this one reports failure when offline, so its callers hear
            // back even when the context is not an AppBaseActivity. The failure is posted to the
            // main thread, while the dialog is shown straight away.
            mListener.onFailure();
            if (mContext instanceof AppBaseActivity) {
                ((AppBaseActivity) mContext).showNoInternetDialog();
            }
        }
    }

    //GET request to the given URL, returning the http server response as string
    public static void onGetRequestToServer(final Context mContext, final String mURl, final OnApiInteraction listener) {
        // Overload that fetches a full URL built by the caller; the URL is logged and used as
        // given, with nothing appended.
        final OnApiInteraction mListener = onMainThread(listener);
        if (Connectivity.isConnected(mContext)) {
            final long prev = System.currentTimeMillis();
            Runnable r = new Runnable() {
                public void run() {
                    try {

                        DebLog.log("GetRequest url : " + mURl);

                        String serverResponse = NetworkInteraction.processApiRequest(mURl, null, false);
                        if (Utils.isNotNullOrEmpty(serverResponse)) {
                            DebLog.log("Avg Time taken to process api request:-" + (System.currentTimeMillis() - prev) + " milli-sec");
                            mListener.onDataReceived(serverResponse);
                        } else {
                            mListener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onFailure();
                    }

                }

            };
            new Thread(r).start();
        } else {
            if (mContext instanceof AppBaseActivity) {
                ((AppBaseActivity) mContext).showNoInternetDialog();
            }
        }
    }

    // Replies reach the listener on the main thread, where the screens update their views.
    private static OnApiInteraction onMainThread(final OnApiInteraction listener) {
        // Every callback is re-posted to a main-looper handler. onFailure carries no reason, so
        // callers cannot tell an empty reply from an exception.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new OnApiInteraction() {
            @Override
            public void onDataReceived(final String serverResponse) {
                handler.post(() -> listener.onDataReceived(serverResponse));
            }

            @Override
            public void onFailure() {
                handler.post(listener::onFailure);
            }
        };
    }

    /*######Listener/Callback########*/
    public interface OnApiInteraction {
        /**
         * Receives the non-empty raw response text, unparsed; any JSON or XML handling is left to
         * the caller.
         */
        void onDataReceived(String serverResponse);

        void onFailure();
    }

    /**
     * Passes mUrl, mFileName and the .pdf extension to NetworkInteraction.downloadFiles, and
     * reports only success or failure, not where the file went. mListener is not wrapped by
     * onMainThread and is called from the worker thread, so a listener that touches views must
     * switch to the main thread itself.
     */
    public static void onPdfDownloadRequest(final Context mContext, final String mFileName, final String mUrl, final OnApiInteractionForPdf mListener) {
        if (Connectivity.isConnected(mContext)) {
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        Uri fileUri = NetworkInteraction.downloadFiles(mUrl,mFileName,".pdf");
                        // Success needs a non-null Uri whose text is non-empty; the Uri itself is
                        // then dropped.
                        if (fileUri!=null && Utils.isNotNullOrEmpty(fileUri.toString())) {
                            mListener.onFileReceived();
                        } else {
                            mListener.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mListener.onFailure();
                    }

                }

            };
            new Thread(r).start();
        } else {
            if (mContext instanceof AppBaseActivity) {
                ((AppBaseActivity) mContext).showNoInternetDialog();
            }
        }

    }

    public interface OnApiInteractionForPdf {
        /**
         * Neither callback carries data, and both can arrive on a background thread.
         */
        void onFileReceived();

        void onFailure();
    }

}
