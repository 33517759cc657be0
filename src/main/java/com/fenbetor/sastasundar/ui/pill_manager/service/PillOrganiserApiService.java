/*
 * A singleton that wraps the server calls for pill reminders. Most methods return without doing
 * anything when the device is offline. Each call builds an XML payload through ApiXMLBinder,
 * either from Base64-encoded JSON or from a key/value map, and posts it through ApiRequestHandler.
 * Responses are read with JSONParser, where an error code of exactly "0" means success.
 * syncDataWithServer picks between a full download, when no local data exists, and a history
 * upload, which is guarded by the shared isUploadingHistory flag.
 */
package com.fenbetor.sastasundar.ui.pill_manager.service;

import android.content.Context;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PillOrganiserApiService {

    private static String TAG = "PillOrganiserApiService";
    /**
     * Prevents overlapping history uploads. It is set only when a request is actually sent and is
     * cleared in both response callbacks. Because the class is a singleton, the flag is shared by
     * every caller.
     */
    private boolean isUploadingHistory = false;

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static PillOrganiserApiService mInstance = new PillOrganiserApiService();

    private PillOrganiserApiService() {
    }

    public static PillOrganiserApiService getInstance() {
        return mInstance;
    }

    public interface OnSavePillReminder {
        void onPillReminderSaved(String pillReminderId);

        void onFailedToSave(String message);
    }

    /**
     * When offline, no request is made and neither callback fires, so the caller never hears back.
     */
    public void savePillReminder(final Context mContext, String jsonString, final OnSavePillReminder mCallBack) {
        if (Connectivity.isConnected(mContext)) {
            // The reminder JSON is Base64-encoded before being wrapped in the XML request.
            String mXmlData = ApiXMLBinder.bindXMLGetPostXMLSavePillReminder(Utils.encodeToBase64V2(jsonString));
            ApiRequestHandler.onPostRequestWithXml(mContext, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // Any other error code, including a missing one, is treated as failure and
                    // passes on the server's message.
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        mCallBack.onPillReminderSaved(JSONParser.getPillReminderId(serverResponse));
                    } else {
                        mCallBack.onFailedToSave(JSONParser.getMessageFromResponse(serverResponse));
                    }
                }

                @Override
                public void onFailure() {
                    // Transport failures report the generic error string resource instead of a
                    // server message.
                    mCallBack.onFailedToSave(mContext.getString(R.string.err_msg));
                }
            });
        }
    }

    public void uploadHistoryData(final Context mContext, String mUserId) {
        // Skips silently if an upload is already in flight or the device is offline.
        if (!isUploadingHistory && Connectivity.isConnected(mContext)) {
            String mJsonSyncData = PillOrganiserDataProvider.getInstance().getSyncData(mContext, mUserId);
            // If there is nothing to sync, no request is sent and the flag stays false.
            if (Utils.isNotNullOrEmpty(mJsonSyncData)) {
                isUploadingHistory = true;
                ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.bindXMLUpdateScheduleInfo(Utils.encodeToBase64V2(mJsonSyncData)), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            try {
                                JSONObject jsonObject = new JSONObject(serverResponse);
                                // The server's MaxSchDateTime, read from the data object, is
                                // handed to the data provider only when it is non-empty.
                                String mMaxSchDateTime = jsonObject.optJSONObject("data").optString("MaxSchDateTime");
                                if (Utils.isNotNullOrEmpty(mMaxSchDateTime)) {
                                    PillOrganiserDataProvider.getInstance().updateAfterSyncData(mContext, mMaxSchDateTime);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared after any response, including a non-zero error code, so a later
                        // call can upload again.
                        isUploadingHistory = false;
                    }

                    @Override
                    public void onFailure() {
                        isUploadingHistory = false;
                    }
                });
            }
        }
    }

    /**
     * Sends the given reminder ids as a JSON array string; for example, ids 12 and 15 become
     * ["12","15"] under PillreminderId. An empty list still posts "[]".
     */
    public void uploadDeletedData(Context mContext, String mUserId, String mFamilyMemberId, List<String> mPrIdList) {
        if (Connectivity.isConnected(mContext)) {
            JSONArray jsonArray = new JSONArray();
            for (String s : mPrIdList) {
                jsonArray.put(s);
            }
            DebLog.log("Ids" + jsonArray.toString());


            Map<String, String> postItems = new HashMap<>();
            postItems.put("CustUserId", mUserId);
            postItems.put("MyFamilyId", mFamilyMemberId);
            postItems.put("PillreminderId", jsonArray.toString());
            postItems.put("DeviceId", Utils.getDeviceID(mContext));

            ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.bindXMLDeletePillReminder(postItems), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {

                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Posts the caller's map unchanged; the server's answer is not reported back.
     */
    public void uploadActiveInactiveData(Context mContext, Map<String, String> mPostMap) {
        if (Connectivity.isConnected(mContext)) {
            ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.bindXMLUpdateUpdatePillReminderDetails(mPostMap), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * sync all the pill reminder data with the server.
     * 1. fetch all the prid from the server and store in the sqlite database.
     * 2. if the data already exists, upload the schedule info history in background.
     */
    public interface OnPillReminderSyncListener {
        /**
         * In syncDataWithServer, dataSyncStarted is always followed by exactly one of
         * dataSyncSuccessful or dataSyncFailed; the other three calls stand alone.
         */
        void dataSyncStarted();

        void dataSyncSuccessful();

        void dataSyncFailed(String msg);

        void noInternetConnection();

        void dataSyncNotRequired();
    }

    public void syncDataWithServer(final Context mContext, final String mUserId, final OnPillReminderSyncListener listener) {
        final PillOrganiserDataProvider managerDataProvider = PillOrganiserDataProvider.getInstance();
        // When local data exists, no download happens. The listener is told sync is not required,
        // and the history upload runs, which may itself do nothing if offline, busy or there is
        // nothing to send.
        if (managerDataProvider.checkIfDataExits(mContext)) {
            listener.dataSyncNotRequired();
            uploadHistoryData(mContext, mUserId);
        } else if (Connectivity.isConnected(mContext)) {
            listener.dataSyncStarted();
            Map<String, String> mPostItems = new HashMap<>();
            mPostItems.put("CustUserId", mUserId);
            mPostItems.put("DeviceId", Utils.getDeviceID(mContext));
            // UpdLoginInfo is sent as "N" for this fetch.
            mPostItems.put("UpdLoginInfo", "N");
            ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.bindXMLGetPillReminderDetails(mPostItems), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        // Local data is wiped before the server data is saved, so by the time a
                        // failed save reports dataSyncFailed, the earlier local data has already
                        // been cleared.
                        managerDataProvider.clearAllData(mContext);
                        if (managerDataProvider.savePillReminderAfterSync(mContext, serverResponse)) {
                            listener.dataSyncSuccessful();
                        } else listener.dataSyncFailed("data not saved due to Sqlite Db error");
                    } else listener.dataSyncFailed(JSONParser.getMessageFromResponse(serverResponse));
                }

                @Override
                public void onFailure() {
                    listener.dataSyncFailed(mContext.getString(R.string.err_msg));
                }
            });
        } else listener.noInternetConnection();
    }

    /**
     * associates the pill reminders saved as guest with the login user on the server.
     */
    public void associateGuestPillOrganiserDataWithLoginUser(Context mContext, String mUserId, String mFamilyMemberId) {
        // Collects the server ids of the reminders saved as guest and posts them with the user and
        // family ids; nothing is sent when offline, and the response is ignored.
        if (Connectivity.isConnected(mContext)) {
            JSONArray jsonArray = new JSONArray();
            List<PillReminder> list = PillOrganiserDataProvider.getInstance().getGuestPillReminderDefinition(mContext);
            for (PillReminder r : list) {
                jsonArray.put(r.getServerPRId());
            }
            if (Utils.isNotNullOrEmpty(jsonArray.toString())) {
                Map<String, String> mPostItems = new HashMap<>();
                mPostItems.put("CustUserId", mUserId);
                mPostItems.put("MyFamilyId", mFamilyMemberId);
                mPostItems.put("DeviceId", Utils.getDeviceID(mContext));
                mPostItems.put("PillreminderId", jsonArray.toString());
                ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.bindXMLUpdateLoginUser(mPostItems), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }
}
