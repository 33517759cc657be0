/*
 * Keeps a local medicine table in step with the server and hands medicine lists for a key to one
 * registered listener. Each run starts at loadMedicineByAlphabet or syncMedicine, which fire
 * onLoadStarted, create the database adapter on first use and ask the server whether the table
 * must be cleared. When the device is offline, or the clear request fails or returns error code
 * "0", processMedicineDataFetching chooses what to do next. It runs a full download if the table
 * is empty or has no complete last-update record, runs a sync if enough minutes have passed since
 * the last device update, and otherwise queries the local table. Successful server responses are
 * written to the table, the update times are recorded, and the table is queried with the shared
 * mKEY. The shared isProcessing flag is set while a request is in flight, and a full download is
 * skipped while it is set.
 */
package com.fenbetor.sastasundar.sastasundarservices;

import android.content.Context;

import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_interface.OnMedicineLoad;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>SastasundarMedicineUpdateHandler</h>
 * SastasundarMedicineUpdateHandler is a singleton class which handles updating of auto medicine
 * data load
 */
public class SastasundarMedicineUpdateHandler {

    /**
     * Used as a prefix on the debug log lines.
     */
    private static String TAG = SastasundarMedicineUpdateHandler.class.getSimpleName();

    /**
     * Interface to pass listener back
     */
    public interface OnMedicineLoadListener {
        /**
         * Fired by startProcessing before any network or database work begins.
         */
        void onLoadStarted();

        /**
         * Fired when a successful server response still leaves the medicine table with no rows.
         */
        void noDataFound();

        /**
         * Receives the rows matching the current key together with that key, so the receiver can
         * tell which query the list answers.
         */
        void onDataLoadComplete(List<MedicineDetailsModel> mData,String mQUERY);

        /**
         * Fired when a server response cannot be parsed or lacks expected fields, and when the
         * local query reports a failure.
         */
        void onFailedToLoad();
    }

    // Flag to check is currently processing or not
    private boolean isProcessing = false;

    // DataBase Adapter
    private SastasundarDataBaseAdapter mDataBaseAdapter;

    // Listener variable
    private OnMedicineLoadListener mOnMedicineLoadListener;

    // Singleton instance
    private static SastasundarMedicineUpdateHandler mSastasundarUpdateHandler = new SastasundarMedicineUpdateHandler();

    /**
     * Holds the last letter given to loadMedicineByAlphabet and is read again when results arrive.
     * syncMedicine leaves it unchanged, so a sync queries with the previous letter, and while it
     * is empty queryDb delivers nothing.
     */
    private String mKEY = "";

    /**
     * Singleton class Hence Private Constructor
     */
    private SastasundarMedicineUpdateHandler() {
        super();
    }

    /**
     * @param mOnMedicineLoadListener listener notified about medicine loading
     */
    public void setOnMedicineLoadListener(OnMedicineLoadListener mOnMedicineLoadListener) {
        // Replaces any earlier listener, so only one receives callbacks. Null is accepted because
        // every callback site checks for it.
        this.mOnMedicineLoadListener = mOnMedicineLoadListener;
    }

    /**
     * @return the singleton instance
     */
    public static SastasundarMedicineUpdateHandler getInstance() {
        // The instance is created during class initialisation, so every caller shares the same
        // flag, key, adapter and listener.
        return mSastasundarUpdateHandler;
    }

    /**
     * Loads medicines starting with the given letter
     *
     * @param mContext
     * @param letter
     */
    public void  loadMedicineByAlphabet(Context mContext, String letter) {
        // The key is stored before processing starts because results arrive asynchronously and
        // queryDb reads mKEY at the end of the run.
        mKEY = letter;
        startProcessing(mContext);
    }

    public void syncMedicine(Context mContext){
        startProcessing(mContext);
    }
    /**
     * Asks the server whether the local medicine data has to be cleared, then fetches the data
     *
     * @param mContext
     */
    private void executeMedicineClearInstruction(final Context mContext) {
        // When offline, the clear check is skipped and the run goes straight on to fetching, which
        // may still answer from the local table.
        if (Connectivity.isConnected(mContext)) {
            // Get auth token for the session
            AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
            String mAuthToken = mAppGlobalInstance.getAuthToken(mContext);
            // With no auth token the run stops here without any further listener callback.
            if (Utils.isNotNullOrEmpty(mAuthToken)) {
                DebLog.error(TAG+" ####----executeMedicineClearInstruction()-----####");
                Map<String, String> map = new HashMap<>();
                User mUser = ((SastaSundar) mContext.getApplicationContext()).getCurrentUserFromSession();
                // An empty user id is sent when the session has no current user.
                map.put("CustUserId",mUser != null ? mUser.getUserID() : "");
                map.put("DeviceId", Utils.getDeviceID(mContext));
                map.put("ClearType", "M");

                // The parameter map is turned into the XML request body.
                String data = ApiXMLBinder.bindXMLGetClearRequest(map);
                ApiRequestHandler.onPostRequestWithXml(mContext,
                        data, new ApiRequestHandler.OnApiInteraction() {

                            @Override
                            public void onFailure() {
                                // A failed clear request does not block loading; fetching
                                // continues with the table as it is.
                                processMedicineDataFetching(mContext);
                            }

                            @Override
                            public void onDataReceived(String response) {
                                String errorCode = JSONParser.getErrorCode(response);
                                // Error code "0" or onFailure continues to fetching. Any other
                                // code or a JSON error ends the run here without another
                                // listener callback.
                                if ("0".equals(errorCode)) {
                                    try {
                                        JSONObject rootData = new JSONObject(response).optJSONObject("data");
                                        // A missing "data" object or "ClearRequest" field counts
                                        // as 0, so the table is kept.
                                        int mClearRequest = rootData != null ? rootData.optInt("ClearRequest",0) : 0;
                                        DebLog.log("ClearRequest:-"+mClearRequest);
                                        if(1 == mClearRequest){
                                            // Clearing before fetching leaves the row count at 0,
                                            // so processMedicineDataFetching then takes the
                                            // full-download branch.
                                            mDataBaseAdapter.clearMedicineTable();

                                        }
                                        processMedicineDataFetching(mContext);

                                    } catch (JSONException e) {

                                    }
                                }
                            }
                        });
            }
        }else{
            processMedicineDataFetching(mContext);
        }

    }

    /**
     *
     * @param mContext
     */
    private void startProcessing(final Context mContext) {
        // Listener Update
        if (mOnMedicineLoadListener != null) {
            mOnMedicineLoadListener.onLoadStarted();
        }

        // Local variable initialization
        if (mDataBaseAdapter == null) {
            // The adapter is built once, from the first context passed in, and reused by all later
            // runs.
            mDataBaseAdapter = new SastasundarDataBaseAdapter(mContext);
        }

        // Check for a clear instruction before fetching data
        executeMedicineClearInstruction(mContext);

    }

    private void processMedicineDataFetching(final Context mContext){
        // Row count 0 or less means there is nothing to sync against, so all data is downloaded.
        if (mDataBaseAdapter.getMedicineDataCount() <= 0) {
            // No data in table, Download fresh data from server
            DebLog.error(TAG+"####---Download--####");
            // A download already in flight is not started a second time; the sync branch below
            // does not check this flag.
            if (!isProcessing) {
                downloadMedicineData(mContext);
            }

        } else {
            //Sync based on date
            DebLog.error(TAG+"####---Sync---####");

            // Last updated details from the DB
            Map<String, String> lastUpdateData = mDataBaseAdapter.getLastUpdatedate("medicine");

            // Both the stored server time ("lastUpdate") and the stored device time ("entryOn")
            // are needed to decide on a sync.
            if (lastUpdateData != null && lastUpdateData.size() > 0 &&
                    Utils.isNotNullOrEmpty(lastUpdateData.get("lastUpdate"))
                    && Utils.isNotNullOrEmpty(lastUpdateData.get("entryOn"))) {
                try {
                    // One pattern both parses the stored times and formats the current time, so
                    // all three values share the same precision.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    // Sync Config time from server in minutes
                    int medicine_config_time = AppGlobalInstance.SYNC_MEDICINE_CONFIG_TIME;
                    DebLog.log("SYNC_MEDICINE_CONFIG_TIME :-" + medicine_config_time);

                    // Last Medicine Clear Config Time
                    String strCurrentServerMedClearDateTime = AppGlobalInstance.MED_CLEAR_DB_CONFIG_TIME;
                    DebLog.log("MED_CLEAR_DB_CONFIG_TIME :-" + strCurrentServerMedClearDateTime);

                    String strLastUpdateServerTime = lastUpdateData.get("lastUpdate");

                    // Last updated Device Time
                    String strDeviceLastUpdateTime = lastUpdateData.get("entryOn");
                    Date dtDeviceLastUpdateTime = sdf.parse(strDeviceLastUpdateTime);

                    // Current Device Time
                    Date dtCurrentDeviceTime = sdf.parse(sdf.format(new Date()));

                    // Last Updated Server Time
                    Date dtLastUpdateServerTime = sdf.parse(strLastUpdateServerTime);

                    DebLog.log(" dtDeviceLastUpdateTime :- " + dtDeviceLastUpdateTime);
                    DebLog.log(" dtLastUpdateServerTime :- " + dtLastUpdateServerTime);
                    DebLog.log(" dtCurrentDeviceTime    :- " + dtCurrentDeviceTime);

                    // Calculating Difference between time
                    long diff = dtCurrentDeviceTime.getTime() - dtDeviceLastUpdateTime.getTime();
                    DebLog.log(" diff    :- "+diff);

                    // Integer division truncates. For example, 10 minutes 59 seconds gives 10;
                    // with a config time of 10, 10 > 10 is false, so the local table is used until
                    // 11 full minutes have passed.
                    long diffMinutes = diff / (60 * 1000);
                    DebLog.log(" diffMinutes    :- "+diffMinutes);

                    // The server time is sent so the server can return only changes after it. The
                    // formatted current device time is later recorded as the new device update
                    // time.
                    if (diffMinutes > medicine_config_time) {
                        // Sync data from server
                        syncMedicineData(mContext, sdf.format(dtCurrentDeviceTime), strLastUpdateServerTime);
                    } else {
                        // Load from Local DB
                        queryDb(mKEY);
                    }
                } catch (Exception e) {
                    // A parse failure here ends the run without any listener callback.
                    e.printStackTrace();
                }

            } else {
                // Data null
                DebLog.error(TAG+" ####---lastUpdateData null---####");
                // An incomplete update record is treated like an empty table: rows are cleared and
                // a fresh download follows.
                mDataBaseAdapter.clearMedicineTable();
                if (!isProcessing) {
                    downloadMedicineData(mContext);
                }
            }
        }
    }

    /**
     * Download Data from Server
     *
     * @param mContext
     */
    private void downloadMedicineData(final Context mContext) {
        if (Connectivity.isConnected(mContext)) {
            // The flag is set before the token check, while the device is online.
            isProcessing = true;

            // Get auth token for the session
            AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
            String mAuthToken = mAppGlobalInstance.getAuthToken(mContext);
            if (Utils.isNotNullOrEmpty(mAuthToken)) {
                DebLog.error(TAG+" ####---MEDICINE DATA DOWNLOAD STARTED---####");
                // Start time used only for logging the request duration in whole seconds.
                final long prev = System.currentTimeMillis();
                ApiRequestHandler.onPostRequestWithXml(mContext,
                        ApiXMLBinder.getALLMedicineData(),
                        new ApiRequestHandler.OnApiInteraction() {

                            @Override
                            public void onFailure() {
                                // Failed to download data from server
                                DebLog.error("#######Failure While Downloading data%%%%%");
                                // Resetting the flag lets a later run download again; the listener
                                // is not told about this failure.
                                isProcessing = false;
                            }

                            @Override
                            public void onDataReceived(String response) {
                                DebLog.error(TAG+"#### Download Time Taken (Seconds):-" + (System.currentTimeMillis() - prev) / 1000);
                                // The full download records the server time with an empty device
                                // time.
                                validateServerResponseForDownload(response);
                            }
                        });

            }

        } else {
            DebLog.error( "######No Internet Available");
        }
    }

    /**
     * Sync Data from Server
     *
     * @param mContext
     */
    private void syncMedicineData(final Context mContext, final String mCurrentDeviceTime,
                                 String lastUpdatedServerTime) {
        if (Connectivity.isConnected(mContext)) {
            // The flag is set here even though the sync branch never checks it.
            isProcessing = true;

            // Get auth token for the session
            AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
            String mAuthToken = mAppGlobalInstance.getAuthToken(mContext);
            if (Utils.isNotNullOrEmpty(mAuthToken)) {
                final long prev = System.currentTimeMillis();
                DebLog.error(TAG+" ####---MEDICINE DATA SYNCING STARTED---####");
                ApiRequestHandler.onPostRequestWithXml(
                        mContext, ApiXMLBinder.getALLMedicineSyncData(lastUpdatedServerTime),
                        new ApiRequestHandler.OnApiInteraction() {

                            @Override
                            public void onFailure() {
                                // Failed to download data from server
                                DebLog.error("#####----Failure While Syncing data-----");
                                // As with the download, only the flag is reset and the listener
                                // gets no callback.
                                isProcessing = false;
                            }

                            @Override
                            public void onDataReceived(String response) {
                                DebLog.error(TAG+"#####---Sync Download Time Taken (Seconds):- " + (System.currentTimeMillis() - prev) / 1000);
                                // The device time captured before the request is passed through so
                                // it is stored with the new server time.
                                validateServerResponseForSync(mCurrentDeviceTime, response);
                            }
                        });

            }
        } else {
            DebLog.error("######----No Internet Available");
        }
    }

    /**
     * For Downloading Server Data
     *
     * @param response
     */
    private void validateServerResponseForDownload(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // getInt throws a JSONException when "error_no" is missing. It is caught below,
                // where isProcessing is reset and the listener is told the load failed.
                if (jsonObject.getInt("error_no") == 0) {
                    // A missing "data" or "LastUpdatedDate" object throws a JSONException and goes
                    // to the failure path below.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject LastUpdatedDate = data.getJSONObject("LastUpdatedDate");

                    String mLastUpdatedTime = LastUpdatedDate.getString("LastUpdatedDate");
                    DebLog.log("****** LastUpdatedTime Medicine :- " + mLastUpdatedTime);
                    if (mDataBaseAdapter != null) {
                        if (Utils.isNotNullOrEmpty(mLastUpdatedTime)) {
                            // Rows are inserted only when the server sent a non-empty update time,
                            // and the update record is written only in that case.
                            mDataBaseAdapter.insertMedicineDataToDB(response);
                            mDataBaseAdapter.lastUpdateToDB("medicine", mLastUpdatedTime, "");
                        }

                        // The count is checked even when nothing was inserted, so an earlier
                        // non-empty table still produces a result.
                        int count = mDataBaseAdapter.getMedicineDataCount();
                        if (count > 0) {
                            DebLog.log(" COUNT ResponseForDownload :- " + count);
                            //Load from Local DB
                            queryDb(mKEY);
                        } else {
                            if (mOnMedicineLoadListener != null) {
                                mOnMedicineLoadListener.noDataFound();
                            }
                        }
                    }

                } else {
                    // A non-zero error code only resets the flag below; the listener gets no
                    // callback.
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }

                isProcessing = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isProcessing = false;
            if (mOnMedicineLoadListener != null) {
                mOnMedicineLoadListener.onFailedToLoad();
            }
        }
    }

    /**
     * For Validating Synching Data from Server
     *
     * @param response
     */
    private void validateServerResponseForSync(final String mDeviceTime,
                                               String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {

                // Same response layout and failure handling as the download path. The only
                // difference is that the device time is recorded.
                if (jsonObject.getInt("error_no") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject LastUpdatedDate = data.getJSONObject("LastUpdatedDate");
                    String mLastUpdatedTime = LastUpdatedDate.getString("LastUpdatedDate");
                    DebLog.log("****** LastUpdatedTime Medicine :- " + mLastUpdatedTime);
                    if (mDataBaseAdapter != null) {
                        if (Utils.isNotNullOrEmpty(mLastUpdatedTime)) {
                            mDataBaseAdapter.insertMedicineDataToDB(response);
                            // Recording the device time gives the next run a base for its
                            // elapsed-minutes check.
                            mDataBaseAdapter.lastUpdateToDB("medicine", mLastUpdatedTime, mDeviceTime);
                        }

                        // Checked after the insert, so the listener hears noDataFound only when
                        // the table is still empty.
                        int count = mDataBaseAdapter.getMedicineDataCount();
                        if (count > 0) {
                            DebLog.log(" COUNT ResponseForSync :" + count);
                            //Load from Local DB
                            queryDb(mKEY);
                        } else {
                            if (mOnMedicineLoadListener != null) {
                                mOnMedicineLoadListener.noDataFound();
                            }
                        }
                    }

                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
                isProcessing = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isProcessing = false;
            if (mOnMedicineLoadListener != null) {
                mOnMedicineLoadListener.onFailedToLoad();
            }
        }
    }

    /**
     * Query the local DB for medicines matching the key and pass them to the listener
     *
     * @param key
     */
    private void queryDb(String key)
    {
        // An empty key delivers nothing, so no completion callback fires for that run.
        if (mDataBaseAdapter != null && Utils.isNotNullOrEmpty(key)) {
            // The second argument is passed as an empty string.
            mDataBaseAdapter.fetchMedicineFromLocalDB(key, "", new OnMedicineLoad() {
                // Ignored, because the outer listener was already told the load started when
                // processing began.
                @Override
                public void onLoadStarted() {
                }

                @Override
                public void onDataLoadComplete(List<MedicineDetailsModel> mData) {

                    if (mOnMedicineLoadListener != null)
                    {
                        // Reports mKEY as read when the query completes, not the key passed in. If
                        // a newer letter was set in the meantime, the newer letter is reported.
                        mOnMedicineLoadListener.onDataLoadComplete(mData,mKEY);
                    }
                }

                @Override
                public void onFailedToLoad() {
                    if (mOnMedicineLoadListener != null)
                    {
                        // A local query failure is passed on to the outer listener as a failed
                        // load.
                        mOnMedicineLoadListener.onFailedToLoad();
                    }
                }
            });
        }
    }

}
