/*
 * Decides where the gift product listing comes from and reports the outcome through one registered
 * listener. A call to loadGiftData first asks the server whether the local gift table should be
 * cleared. It then downloads the full listing when the table is empty, syncs changes when the
 * stored device timestamp is older than the configured number of minutes, or otherwise reads
 * straight from the database. The singleton shares three pieces of state across these steps: the
 * listener, a lazily created database adapter and an isProcessing flag. Set the listener before
 * loading, because any event raised while it is null is dropped.
 */
package com.fenbetor.sastasundar.sastasundarservices;

import android.content.Context;

import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SastasundarGiftService {


    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it, so every caller shares the listener and flag below.
     */
    private static SastasundarGiftService mInstance = new SastasundarGiftService();
    private static String TAG = "SastasundarGiftService";

    /**
     * Holds a single listener; each call to setOnGiftLoadListener replaces the previous one, and
     * every callback checks it for null before use.
     */
    private OnGiftDataLoadListener mOnGiftDataLoadListener;
    /**
     * Built from the context of the first loadGiftData call and reused on later calls; every step
     * after startProcessing dereferences it.
     */
    private SastasundarDataBaseAdapter mDataBaseAdapter;

    /**
     * Set to true only once a download or sync request has actually been posted, and reset in both
     * its success and failure callbacks. Only the download branches of processGiftDataFetching
     * check it before starting.
     */
    private boolean isProcessing = false;

    private SastasundarGiftService() {
    }

    public void setOnGiftLoadListener(OnGiftDataLoadListener listener) {
        this.mOnGiftDataLoadListener = listener;
    }


    public static SastasundarGiftService getInstance() {
        return mInstance;
    }


    public void loadGiftData(Context mContext) {
        startProcessing(mContext);
    }


    private void startProcessing(Context mContext) {

        // Fires before any connectivity or database work, so onLoadStarted comes first in every
        // load.
        if (mOnGiftDataLoadListener != null) {
            mOnGiftDataLoadListener.onLoadStarted();
        }

        // Has to run before executeGiftDataClearInstruction, because the offline branch there goes
        // straight to processGiftDataFetching, which reads the adapter.
        if (mDataBaseAdapter == null) {
            mDataBaseAdapter = new SastasundarDataBaseAdapter(mContext);
        }
        executeGiftDataClearInstruction(mContext);
    }


    /**
     * Asks the server whether local gift rows should be discarded, then hands over to
     * processGiftDataFetching from the response callback, the failure callback or the offline
     * branch.
     */
    private void executeGiftDataClearInstruction(final Context mContext) {

        //Check Internet Connectivity
        if (Connectivity.isConnected(mContext)) {

            String mAuthToken = AppGlobalInstance.getInstance().getAuthToken(mContext);

            // When connected but without an auth token, neither the clear request nor
            // processGiftDataFetching runs, so no listener event follows onLoadStarted.
            if (Utils.isNotNullOrEmpty(mAuthToken)) {

                DebLog.error(TAG + " ####----executeGiftDataClearInstruction()-----####");

                Map<String, String> map = new HashMap<>();
                User mUser = ((SastaSundar) mContext.getApplicationContext()).getCurrentUserFromSession();

                // Sends an empty user id when there is no session user instead of leaving the key
                // out.
                map.put("CustUserId", mUser != null ? mUser.getUserID() : "");
                map.put("DeviceId", Utils.getDeviceID(mContext));
                map.put("ClearType", "G");

                ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.bindXMLGetClearRequest(map), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        String errorCode = JSONParser.getErrorCode(serverResponse);
                        // Only error code "0" continues to processGiftDataFetching on this path;
                        // any other code ends the chain here without a listener callback.
                        if ("0".equals(errorCode)) {
                            try {
                                JSONObject mData = new JSONObject(serverResponse).optJSONObject("data");
                                // Reads a missing data object or a missing ClearRequest key as 0,
                                // which leaves the table untouched.
                                int mClearRequest = mData != null ? mData.optInt("ClearRequest", 0) : 0;
                                DebLog.log("ClearRequest:-" + mClearRequest);

                                // Only the value 1 clears the table; the next step then sees a
                                // count of zero and takes the full download branch.
                                if (1 == mClearRequest) {
                                    mDataBaseAdapter.clearGiftData();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sits outside the try, so fetching still goes ahead when the response
                            // body fails to parse as JSON.
                            processGiftDataFetching(mContext);
                        }

                    }

                    @Override
                    public void onFailure() {
                        // A failed clear request does not block loading; the decision simply runs
                        // against whatever rows are already stored.
                        processGiftDataFetching(mContext);
                    }
                });


            }

        } else {
            // Offline, the clear check is skipped and cached rows can still be served through
            // fetchFromDB.
            processGiftDataFetching(mContext);
        }

    }


    /**
     * Chooses between full download, incremental sync and a plain database read, based on the row
     * count and the stored timestamps for the "gift" key.
     */
    private void processGiftDataFetching(Context mContext) {


        if (mDataBaseAdapter.getGiftCount() <= 0) {
            DebLog.error(TAG + "####----Download----####");
            //Download if no data exists in db.
            if (!isProcessing) {
                downloadGiftData(mContext);

            }

        } else {
            DebLog.error(TAG + "####----Sync----####");
            //sync data after 'x' time.
            Map<String, String> lastUpdateData = mDataBaseAdapter.getLastUpdatedate("gift");
            // Both stored timestamps must be non-empty; without them the rows are treated as
            // untracked and get replaced by a full download.
            if (lastUpdateData != null && lastUpdateData.size() > 0
                    && Utils.isNotNullOrEmpty(lastUpdateData.get("lastUpdate"))
                    && Utils.isNotNullOrEmpty(lastUpdateData.get("entryOn"))) {

                try {

                    // The same pattern parses the stored strings and formats the current time, so
                    // every value compared has one layout.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    int otc_config_time = AppGlobalInstance.SYNC_OTC_CONFIG_TIME;

                    DebLog.log("SYNC_OTC_CONFIG_TIME :-" + otc_config_time);

                    String strCurrentServerOTCClearDateTime = AppGlobalInstance.OTC_CLEAR_DB_CONFIG_TIME;

                    DebLog.log("OTC_CLEAR_DB_CONFIG_TIME :-" + strCurrentServerOTCClearDateTime);

                    String strLastUpdateServerTime = lastUpdateData.get("lastUpdate");
                    String strDeviceLastUpdateTime = lastUpdateData.get("entryOn");

                    Date dtLastUpdateServerTime = sdf.parse(strLastUpdateServerTime);
                    Date dtDeviceLastUpdateTime = sdf.parse(strDeviceLastUpdateTime);
                    // Formatting and then parsing cuts the current time to whole seconds, in the
                    // same form as the stored entryOn.
                    Date dtCurrentDeviceTime = sdf.parse(sdf.format(new Date()));


                    DebLog.log(" dtLastUpdateServerTime :- " + dtLastUpdateServerTime);
                    DebLog.log(" dtDeviceLastUpdateTime :- " + dtDeviceLastUpdateTime);
                    DebLog.log(" dtCurrentDeviceTime :- " + dtCurrentDeviceTime);

                    long diff = dtCurrentDeviceTime.getTime() - dtDeviceLastUpdateTime.getTime();

                    DebLog.log(" diff    :- " + diff);

                    // Integer division rounds down. Example: entryOn 10:00:00 and now 10:45:30
                    // give 2,730,000 ms, which is 45 minutes.
                    long diffMinutes = diff / (60 * 1000);

                    DebLog.log(" diffMinutes    :- " + diffMinutes);

                    // Strictly greater: with a setting of 30, 45 minutes triggers a sync, while
                    // exactly 30 reads from the database.
                    if (diffMinutes > otc_config_time) {
                        // The current device time becomes the new entryOn after a successful sync;
                        // the stored server time tells the server which changes to send.
                        syncGiftData(mContext,
                                sdf.format(dtCurrentDeviceTime),
                                strLastUpdateServerTime);

                    } else {

                        fetchFromDB();
                    }
                } catch (Exception e) {
                    // A timestamp that fails to parse ends up here, and no listener callback
                    // follows.
                    e.printStackTrace();
                }

            } else {
                DebLog.error(TAG + " #### lastUpdateData null ####");
                //No last sync time stored in db, so delete previous data and download fresh data.
                mDataBaseAdapter.clearGiftData();
                if (!isProcessing) {
                    downloadGiftData(mContext);
                }
            }
        }
    }


    /**
     * Requests the full gift listing. When offline or without an auth token, it only logs, leaves
     * isProcessing false and notifies no listener.
     */
    private void downloadGiftData(final Context mContext) {
        //Check Internet Connectivity
        if (Connectivity.isConnected(mContext)) {
            //check auth token exists before starting download
            String mAuthToken = AppGlobalInstance.getInstance().getAuthToken(mContext);
            if (Utils.isNotNullOrEmpty(mAuthToken)) {
                isProcessing = true;

                DebLog.error(TAG + " ####----OTC DATA DOWNLOAD STARTED----####");

                // Start time used only for the duration log, which divides by 1000 and so reports
                // whole seconds, rounded down.
                final long prev = System.currentTimeMillis();

                // Takes the user from getActiveUserSession, whereas the clear request reads the
                // application's getCurrentUserFromSession.
                User mUser = AppGlobalInstance.getInstance().getActiveUserSession(mContext);

                Map<String, String> postItems = new HashMap<>();
                postItems.put("UserId", mUser != null ? mUser.getUserID() : "");
                postItems.put("DeviceId", Utils.getDeviceID(mContext));
                postItems.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(mContext) ? "1" : "0");

                String mXml = ApiXMLBinder.bindXMLGiftProductListing(postItems);
                ApiRequestHandler.onPostRequestWithXml(mContext, mXml, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        DebLog.error(TAG + "#### Download Time Taken (Seconds):-"
                                + (System.currentTimeMillis() - prev) / 1000);


                        // The flag is reset only after validation, so it stays true while the
                        // response is stored and fetchFromDB is called.
                        validateServerResponseForDownload(serverResponse);
                        isProcessing = false;
                    }

                    @Override
                    public void onFailure() {
                        DebLog.error("#######Failure While Downloading data%%%%%");
                        // On failure only the flag is reset; the listener receives no event for
                        // this case.
                        isProcessing = false;
                    }
                });
            }

        } else
        {
            DebLog.error("######No Internet Available");
        }
    }

    /**
     * Same as downloadGiftData, except that it sends the last server update time and keeps the
     * device time so that validation can store it as the new entryOn.
     */
    private void syncGiftData(final Context mContext, final String mCurrentDeviceTime, final String lastUpdatedServerTime)
    {
        //Check Internet Connectivity
        if (Connectivity.isConnected(mContext)) {
            //check auth token exists before starting sync
            String mAuthToken = AppGlobalInstance.getInstance().getAuthToken(mContext);
            if (Utils.isNotNullOrEmpty(mAuthToken)) {
                isProcessing = true;

                final long prev = System.currentTimeMillis();

                DebLog.error(TAG + " ####----syncGiftData-----####");

                Map<String, String> postItems = new HashMap<>();

                User mUser = AppGlobalInstance.getInstance().getActiveUserSession(mContext);

                postItems.put("UserId", mUser != null ? mUser.getUserID() : "");
                postItems.put("DeviceId", Utils.getDeviceID(mContext));
                postItems.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(mContext) ? "1" : "0");
                // Sends the server's own last update string, never the device clock, so the server
                // filters changes by its own timestamp.
                postItems.put("last_updated", lastUpdatedServerTime);

                String mXml = ApiXMLBinder.bindXMLGiftProductListingLastUpdated(postItems);

                ApiRequestHandler.onPostRequestWithXml(mContext, mXml, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        DebLog.error(TAG + "##### Sync Download Time Taken (Seconds):- "
                                + (System.currentTimeMillis() - prev) / 1000);

                        validateServerResponseForSync(mCurrentDeviceTime, serverResponse);
                        isProcessing = false;
                    }

                    @Override
                    public void onFailure() {
                        DebLog.error("#####---Failure While Syncing data");
                        isProcessing = false;
                    }
                });


            }

        } else
        {
            DebLog.error("######---No Internet Available");
        }
    }

    /**
     * On error code "0", reads data.LastUpdatedDate.LastUpdatedDate. If any of these keys is
     * missing, getJSONObject or getString throws, and the listener gets onFailure instead of data.
     */
    private void validateServerResponseForDownload(String response) {
        try {
            String errorCode = JSONParser.getErrorCode(response);

            if ("0".equals(errorCode)) {
                JSONObject jsonObject = new JSONObject(response);
                String mLastUpdatedTime = jsonObject.getJSONObject("data")
                        .getJSONObject("LastUpdatedDate")
                        .getString("LastUpdatedDate");

                if (Utils.isNotNullOrEmpty(mLastUpdatedTime)) {
                    DebLog.log("LastUpdatedTime:-" + mLastUpdatedTime);
                    //Insert Gift Data in db
                    mDataBaseAdapter.insertGiftData(response);
                    //Insert in db last updated date.
                    mDataBaseAdapter.lastUpdateToDB("gift", mLastUpdatedTime, "");
                }
            }

            // The count is checked whatever the error code, so a rejected response with rows
            // already stored still serves the cached data.
            int count = mDataBaseAdapter.getGiftCount();
            if (count > 0) {
                DebLog.log(" ResponseForDownload :" + count);

                fetchFromDB();

            } else if (mOnGiftDataLoadListener != null) {
                // Reached only when the table is empty after this response, for example after a
                // clear followed by a non-zero error code.
                mOnGiftDataLoadListener.onNoDataFound();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (mOnGiftDataLoadListener != null) {
                mOnGiftDataLoadListener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * The sync version of response handling. It requires both the server time and the device time
     * before it inserts rows and updates the stored timestamps.
     */
    private void validateServerResponseForSync(String mDeviceTime, String response) {
        try {
            String errorCode = JSONParser.getErrorCode(response);

            if ("0".equals(errorCode)) {
                JSONObject jsonObject = new JSONObject(response);
                String mLastUpdatedTime = jsonObject.getJSONObject("data")
                        .getJSONObject("LastUpdatedDate")
                        .getString("LastUpdatedDate");

                if (Utils.isNotNullOrEmpty(mLastUpdatedTime) && Utils.isNotNullOrEmpty(mDeviceTime)) {
                    DebLog.log("LastUpdatedTime_After_Sync:-" + mLastUpdatedTime);
                    //Insert synced Gift Data in db
                    mDataBaseAdapter.insertGiftData(response);
                    //Update in db last updated date after having synced data to locale app.
                    mDataBaseAdapter.lastUpdateToDB("gift", mLastUpdatedTime, mDeviceTime);
                }
            }

            // As in the download path, rows already stored are shown even when this sync returned
            // an error code.
            int count = mDataBaseAdapter.getGiftCount();
            if (count > 0) {

                DebLog.log(" ResponseForSync :" + count);
                fetchFromDB();

            } else if (mOnGiftDataLoadListener != null) {
                mOnGiftDataLoadListener.onNoDataFound();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mOnGiftDataLoadListener != null) {
                mOnGiftDataLoadListener.onFailure(e.getMessage());
            }
        }
    }


    /**
     * Hands the database read to the adapter and passes its failure, filter and product events on
     * to the registered listener, dropping them while no listener is set.
     */
    private void fetchFromDB() {

        mDataBaseAdapter.onGiftDataFetchFromDB(new SastasundarDataBaseAdapter.OnGiftDataLoadListener() {
            @Override
            public void onFailure(String mErrorCode) {
                if (mOnGiftDataLoadListener != null) {
                    mOnGiftDataLoadListener.onFailure(mErrorCode);
                }
            }

            @Override
            public void onFilterDataLoad(FilterData mFilterData) {
                if (mOnGiftDataLoadListener != null) {
                    mOnGiftDataLoadListener.onFilterDataLoad(mFilterData);
                }
            }

            @Override
            public void onGiftDataLoad(ArrayList<ProductType> mData) {
                if (mOnGiftDataLoadListener != null) {
                    mOnGiftDataLoadListener.onGiftDataLoad(mData);
                }
            }


        });
    }

    /**
     * After onLoadStarted, a completed load reports onFailure, onNoDataFound, or the filter and
     * product events relayed from the database read.
     */
    public interface OnGiftDataLoadListener {

        void onLoadStarted();

        void onFailure(String message);

        void onNoDataFound();

        void onFilterDataLoad(FilterData mFilterData);

        void onGiftDataLoad(ArrayList<ProductType> mData);
    }

}
