/*
 * Loads the over-the-counter product list for one brand, keeping a local database copy and telling
 * a single registered listener how the load went. loadOTCData records the brand, and
 * processRequest raises onLoadStarted and creates the database adapter on first use.
 * executeOTCClearInstruction may ask the server to wipe the cached rows for that brand.
 * processPanIndiaOTCDataFetching then chooses a full download when the brand has no rows, an
 * incremental sync when the last sync is older than the configured number of minutes, or a plain
 * read from the database. Every successful path ends in queryDb, which forwards the database
 * results to the listener. The singleton shares the listener, the adapter and the isProcessing
 * flag across all calls.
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

/**
 * There is one process-wide instance, reached through getInstance, because the constructor is
 * private.
 */
public class SastasundarPanIndiaOTCUpdateHandler {

    private static String TAG = "SastasundarPanIndiaOTCUpdateHandler";

    private OnOTCLoadListener mOnOtcDataLoadListener;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SastasundarPanIndiaOTCUpdateHandler mSastasundarUpdateHandler = new SastasundarPanIndiaOTCUpdateHandler();

    private SastasundarDataBaseAdapter mDataBaseAdapter;
    private String mBrandName = "";
    /**
     * Set to true just before a download or sync request and set back to false in both callbacks
     * of that request. Only the download paths check it, so a second download is not started while
     * one is still pending.
     */
    private boolean isProcessing = false;

    private SastasundarPanIndiaOTCUpdateHandler() {

    }

    /**
     * Replaces any earlier listener, so only the last caller receives callbacks. Passing null
     * detaches it, because every callback site checks for null first.
     */
    public void setOnOTCLoadListener(OnOTCLoadListener pListener) {
        mOnOtcDataLoadListener = pListener;
    }

    public static SastasundarPanIndiaOTCUpdateHandler getInstance() {
        return mSastasundarUpdateHandler;
    }

    /**
     * Set the listener first. Without it the database is still updated, but nobody hears about the
     * results.
     */
    public void loadOTCData(String pBrandName, Context pContext) {
        // The brand is kept in a shared field, and processRequest hands it down the chain, so a
        // response arriving after a new call is still stored and queried under its own brand.
        mBrandName = pBrandName;
        processRequest(pContext);
    }

    /**
     * The adapter is built from the first context passed in and is then reused for later calls.
     */
    private void processRequest(Context pContext) {
        if (null != mOnOtcDataLoadListener) {
            mOnOtcDataLoadListener.onLoadStarted();
        }
        if (null == mDataBaseAdapter) {
            mDataBaseAdapter = new SastasundarDataBaseAdapter(pContext);
        }
        executeOTCClearInstruction(pContext, mBrandName);
    }

    /**
     * The mBrandName parameter hides the field of the same name, so the callbacks below use the
     * brand captured for this call. When offline, the server clear step is skipped and the cached
     * data is used directly. When the auth token is empty, nothing else happens and the listener
     * gets only onLoadStarted.
     */
    private void executeOTCClearInstruction(final Context pContext, final String mBrandName) {
        if (!Connectivity.isConnected(pContext)) {
            processPanIndiaOTCDataFetching(pContext, mBrandName);
            return;
        }

        AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
        String mAuthToken = mAppGlobalInstance.getAuthToken(pContext);
        if (!Utils.isNotNullOrEmpty(mAuthToken)) {
            return;
        }

        DebLog.error(TAG + " ####----executeClearInstruction()-----####");

        Map<String, String> map = new HashMap<>();
        User mUser = ((SastaSundar) pContext.getApplicationContext()).getCurrentUserFromSession();
        // With no signed-in user the id is sent as an empty string instead of failing.
        map.put("CustUserId", (mUser != null) ? mUser.getUserID() : "");
        map.put("DeviceId", Utils.getDeviceID(pContext));
        map.put("ClearType", "O");

        ApiRequestHandler.onPostRequestWithXml(pContext, ApiXMLBinder.bindXMLGetClearRequest(map), new ApiRequestHandler.OnApiInteraction() {

            @Override
            public void onDataReceived(String pServerResponse) {
                String mErrorCode = JSONParser.getErrorCode(pServerResponse);
                // Error code "0", or a failure, continues to the fetch step. For any other code the
                // listener receives nothing after onLoadStarted.
                if ("0".equals(mErrorCode)) {
                    try {
                        JSONObject mJsonObject = new JSONObject(pServerResponse).optJSONObject("data");
                        // A missing data object or a missing ClearRequest counts as 0. Only
                        // exactly 1 clears this brand's rows, which makes the next step find a
                        // count of zero and do a full download.
                        int mClearRequest = mJsonObject != null ? mJsonObject.optInt("ClearRequest", 0) : 0;
                        DebLog.log("ClearRequest:-" + mClearRequest);
                        if (1 == mClearRequest) {
                            mDataBaseAdapter.clearPanIndiaOTCDataByBrand(mBrandName);
                        }
                    } catch (JSONException e) {
                    }
                    // This runs even if parsing fails, so a malformed clear reply only skips the
                    // clear.
                    processPanIndiaOTCDataFetching(pContext, mBrandName);
                }
            }

            @Override
            public void onFailure() {
                processPanIndiaOTCDataFetching(pContext, mBrandName);
            }
        });
    }

    /**
     * If a download is already in flight, a zero count leads to no further callback for this call.
     */
    private void processPanIndiaOTCDataFetching(Context pContext, String mBrandName) {
        if (mDataBaseAdapter.getPanIndiaOTCDataCount(mBrandName) <= 0) {
            DebLog.error(TAG + " ####----Download----####");
            if (!isProcessing) {
                downloadOTCData(pContext, mBrandName);
            }
        } else {
            DebLog.error(TAG + " ####----Sync----####");
            // Expected to hold lastUpdate, the server's last-change time sent as the sync point,
            // and entryOn, the device time of the last sync. If either is missing, the whole cache
            // path falls back to clear and download.
            Map<String, String> lastUpdateData = mDataBaseAdapter.getLastUpdatedate(mBrandName);
            if (null != lastUpdateData && lastUpdateData.size() > 0
                    && Utils.isNotNullOrEmpty(lastUpdateData.get("lastUpdate"))
                    && Utils.isNotNullOrEmpty(lastUpdateData.get("entryOn"))) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    int otc_config_time = AppGlobalInstance.SYNC_OTC_CONFIG_TIME;
                    DebLog.log("SYNC_OTC_CONFIG_TIME :-" + otc_config_time);

                    String strCurrentServerOTCClearDateTime = AppGlobalInstance.OTC_CLEAR_DB_CONFIG_TIME;
                    DebLog.log("OTC_CLEAR_DB_CONFIG_TIME :-" + strCurrentServerOTCClearDateTime);

                    String strLastUpdateServerTime = lastUpdateData.get("lastUpdate");
                    String strDeviceLastUpdateTime = lastUpdateData.get("entryOn");

                    Date dtLastUpdateServerTime = sdf.parse(strLastUpdateServerTime);
                    Date dtDeviceLastUpdateTime = sdf.parse(strDeviceLastUpdateTime);
                    // Formatting and then parsing the current time drops the milliseconds, so it
                    // compares at the same one-second precision as the stored strings.
                    Date dtCurrentDeviceTime = sdf.parse(sdf.format(new Date()));

                    DebLog.log(" dtLastUpdateServerTime :- " + dtLastUpdateServerTime);
                    DebLog.log(" dtDeviceLastUpdateTime :- " + dtDeviceLastUpdateTime);
                    DebLog.log(" dtCurrentDeviceTime :- " + dtCurrentDeviceTime);
                    long diff = dtCurrentDeviceTime.getTime() - dtDeviceLastUpdateTime.getTime();
                    DebLog.log(" diff    :- " + diff);

                    // Integer division truncates. For example, entryOn 10:00:00 and now 10:31:30
                    // give 1,890,000 ms, which is 31 minutes. If SYNC_OTC_CONFIG_TIME is 30, 31 >
                    // 30 triggers a sync, while exactly 30 minutes still reads from the database.
                    long diffMinutes = diff / 60000L;
                    DebLog.log(" diffMinutes    :- " + diffMinutes);

                    if (diffMinutes > otc_config_time) {
                        // The formatted current time travels with the request and becomes the new
                        // entryOn after a successful sync. That restarts the freshness window
                        // measured above.
                        syncOTCData(pContext, sdf.format(dtCurrentDeviceTime),strLastUpdateServerTime, mBrandName);
                    } else {
                        //Query From DB
                        queryDb(mBrandName);
                    }
                } catch (Exception e) {
                    // Reached mainly when a stored time does not match the yyyy-MM-dd HH:mm:ss
                    // pattern. The listener then gets onFailure instead of data.
                    e.printStackTrace();
                    if (null != mOnOtcDataLoadListener) {
                        mOnOtcDataLoadListener.onFailure(e.getMessage());
                    }
                }
            } else {
                DebLog.error(TAG + " #### lastUpdateData null ####");
                // Called with no brand argument, unlike the brand-scoped clear in
                // executeOTCClearInstruction, before this brand is downloaded again.
                mDataBaseAdapter.clearPanIndiaOTCData();
                if (!isProcessing) {
                    downloadOTCData(pContext, mBrandName);
                }
            }
        }
    }

    /**
     * Full download of the brand's products. The pan-India mode is sent as "1" or "0". When
     * offline this only logs, so the listener hears nothing after onLoadStarted.
     */
    private void downloadOTCData(Context pContext, final String mBrandName) {
        if (Connectivity.isConnected(pContext)) {
            isProcessing = true;
            AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
            String mAuthToken = mAppGlobalInstance.getAuthToken(pContext);
            if (!Utils.isNotNullOrEmpty(mAuthToken)) {
                return;
            }
            DebLog.error(TAG + " ####----OTC DATA DOWNLOAD STARTED----####");
            final long prev = System.currentTimeMillis();
            ApiRequestHandler.onPostRequestWithXml(pContext,
                    ApiXMLBinder.getProductListForBrand(mBrandName,
                    AppGlobalInstance.getInstance().checkPanIndiaMode(pContext) ?
                    "1" : "0"), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String pServerResponse) {
                    final long now = System.currentTimeMillis();
                    // Elapsed time is logged in whole seconds, truncated.
                    DebLog.error(TAG + "#### Download Time Taken (Seconds):-" + ((now - prev) / 1000L));

                    validateServerResponseForDownload(pServerResponse, mBrandName);
                    // The flag is cleared only after validation has run, and validation may
                    // already have called back into the listener.
                    isProcessing = false;
                }

                @Override
                public void onFailure() {
                    // A network failure only logs and releases the flag. No listener callback is
                    // made.
                    DebLog.error("#######Failure While Downloading data%%%%%");
                    isProcessing = false;
                }
            });
        } else {
            DebLog.error("######No Internet Available");
        }
    }

    /**
     * Incremental fetch of the brand's products changed since lastUpdatedServerTime, with the same
     * pan-India flag as a download.
     */
    private void syncOTCData(Context pContext, final String mCurrentDeviceTime, final String lastUpdatedServerTime, final String mBrandName) {
        if (Connectivity.isConnected(pContext)) {
            isProcessing = true;
            AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
            String mAuthToken = mAppGlobalInstance.getAuthToken(pContext);
            if (!Utils.isNotNullOrEmpty(mAuthToken)) {
                return;
            }
            final long prev = System.currentTimeMillis();

            DebLog.error(TAG + " ####----OTC DATA SYNC STARTED-----####");
            ApiRequestHandler.onPostRequestWithXml(pContext,
                    ApiXMLBinder.getProductByBrandLastUpdated(mBrandName, lastUpdatedServerTime,
                    AppGlobalInstance.getInstance().checkPanIndiaMode(pContext) ?
                    "1" : "0"), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String pServerResponse) {
                    final long now = System.currentTimeMillis();
                    DebLog.error(TAG + "##### Sync Download Time Taken (Seconds):- " + ((now - prev) / 1000L));

                    validateServerResponseForSync(mCurrentDeviceTime, pServerResponse, mBrandName);
                    isProcessing = false;
                }

                @Override
                public void onFailure() {
                    // Like a download failure, this only logs, so the listener gets no data even
                    // though cached rows exist.
                    DebLog.error("#####---Failure While Syncing data");
                    isProcessing = false;
                }
            });
        } else {
            DebLog.error("######---No Internet Available");
        }
    }

    /**
     * error_no must be 0. The new timestamp is then read from
     * data.LastUpdatedDate.LastUpdatedDate, and any missing level throws JSONException, which
     * reaches the listener as onFailure. A non-zero error_no is only logged.
     */
    private void validateServerResponseForDownload(String pResponse, String mBrandName) {
        try {
            JSONObject jsonObject = new JSONObject(pResponse);
            if (null != jsonObject) {
                int mErrorCode = jsonObject.getInt("error_no");

                if (0 == mErrorCode) {
                    String mLastUpdatedTime = jsonObject.getJSONObject("data")
                            .getJSONObject("LastUpdatedDate")
                            .getString("LastUpdatedDate");
                    DebLog.log("****** LastUpdatedTime OTC :- " + mLastUpdatedTime);
                    if (null != mDataBaseAdapter) {
                        if (Utils.isNotNullOrEmpty(mLastUpdatedTime)) {
                            // Rows are stored, and the last update is recorded with an empty
                            // device time, only when the server timestamp is non-empty.
                            mDataBaseAdapter.insertPanIndiaOtcProductToDB(pResponse, mBrandName);
                            mDataBaseAdapter.lastUpdateToDB(mBrandName, mLastUpdatedTime, "");
                        }
                        // The count is read again after any insert, so existing rows are still
                        // shown when the server gave no timestamp. noData is reported only when
                        // the brand truly has no rows.
                        int count = mDataBaseAdapter.getPanIndiaOTCDataCount(mBrandName);
                        if (count > 0) {
                            DebLog.log(" ResponseForSync :" + count);
                            queryDb(mBrandName);
                        } else {
                            if (null != mOnOtcDataLoadListener) {
                                mOnOtcDataLoadListener.noData();
                            }
                        }
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != mOnOtcDataLoadListener) {
                mOnOtcDataLoadListener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Unlike a download, a non-zero error code here falls back to the cached rows instead of only
     * logging.
     */
    private void validateServerResponseForSync(String mDeviceTime, String pResponse, String mBrandName) {
        try {
            String mErrorCode = JSONParser.getErrorCode(pResponse);
            if (mErrorCode.equals("0")) {
                String mLastUpdatedTime = new JSONObject(pResponse)
                        .getJSONObject("data")
                        .getJSONObject("LastUpdatedDate")
                        .getString("LastUpdatedDate");
                DebLog.log("****** LastUpdatedTime OTC :- " + mLastUpdatedTime);
                if (null != mDataBaseAdapter) {
                    // Both times must be non-empty before storing, because the device time becomes
                    // the entryOn checked by the freshness test.
                    if (Utils.isNotNullOrEmpty(mLastUpdatedTime) &&
                            Utils.isNotNullOrEmpty(mDeviceTime)) {
                        mDataBaseAdapter.insertPanIndiaOtcProductToDB(pResponse, mBrandName);
                        mDataBaseAdapter.lastUpdateToDB(mBrandName, mLastUpdatedTime, mDeviceTime);
                    }
                    int count = mDataBaseAdapter.getPanIndiaOTCDataCount(mBrandName);
                    if (count > 0) {
                        DebLog.log(" ResponseForSync :" + count);
                        queryDb(mBrandName);
                    } else {
                        if (null != mOnOtcDataLoadListener) {
                            mOnOtcDataLoadListener.noData();
                        }
                    }
                }
            } else {

                // A sync starts only after a non-zero count, so this branch normally shows the
                // cached rows.
                int count = mDataBaseAdapter.getPanIndiaOTCDataCount(mBrandName);
                if (count > 0) {
                    DebLog.log(" ResponseForSync :" + count);
                    queryDb(mBrandName);
                } else {
                    DebLog.log(" ResponseForSync :" + count);
                    if (null != mOnOtcDataLoadListener) {
                        mOnOtcDataLoadListener.noData();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A sync runs only when this brand already has rows, so those are shown.
            queryDb(mBrandName);
        }
    }

    /**
     * Does nothing when the adapter is missing or the brand is empty, and then no callback
     * follows. It adapts the adapter's three callbacks to the public listener.
     */
    private void queryDb(String mBrandName) {
        if (null != mDataBaseAdapter) {
            if (Utils.isNotNullOrEmpty(mBrandName)) {
                mDataBaseAdapter.onPanIndiaOtcDataFetchFromDB(mBrandName, new SastasundarDataBaseAdapter.OnOtcDataFetchListener() {
                    @Override
                    public void onFailure(String pMessage) {
                        if (null != mOnOtcDataLoadListener) {
                            mOnOtcDataLoadListener.onFailure(pMessage);
                        }
                    }

                    @Override
                    public void onFilterDataLoad(FilterData pFilterData) {
                        if (null != mOnOtcDataLoadListener) {
                            mOnOtcDataLoadListener.onFilterDataLoad(pFilterData);
                        }
                    }

                    @Override
                    public void onOtcDataLoad(ArrayList<ProductType> pData) {
                        if (null != mOnOtcDataLoadListener) {
                            // The brand is attached so the listener can tell which brand's results
                            // arrived after several loads.
                            mOnOtcDataLoadListener.onOtcDataLoad(pData, mBrandName);
                        }
                    }
                });
            }
        }
    }

    /**
     * onLoadStarted fires once for each loadOTCData call. onFailure carries an exception or
     * database message, and noData means the brand still has zero rows after a download or sync.
     */
    public interface OnOTCLoadListener {
        void onLoadStarted();

        void onOtcDataLoad(ArrayList<ProductType> pData, String pBrndName);

        void onFilterDataLoad(FilterData pFilterData);

        void onFailure(String pMessage);

        void noData();
    }

}
