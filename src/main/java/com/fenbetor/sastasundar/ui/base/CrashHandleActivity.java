/*
 * Crash screen shown after an uncaught exception: it takes the JSON error report passed in the
 * ERROR_REPORT extra, asks the user whether to send it, and posts it to the server as an XML
 * error-log request. Every outcome, whether Ok, cancel, back, offline, server reply or request
 * failure, ends with Utils.appExit, so this screen is the last stop before the app closes.
 */
package com.fenbetor.sastasundar.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.DeviceInfo;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CrashHandleActivity extends AppBaseActivity {

    private String mErrorReport = "";
    private String TAG ="CrashHandleActivity";
    private Handler mUIHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebLog.log("CrashHandleActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crash_handle_activity);
        // A launch without the extra leaves the report as an empty string rather than null, so
        // LogDetails is still a string.
        mErrorReport = (getIntent().hasExtra("ERROR_REPORT") ? getIntent().getStringExtra("ERROR_REPORT"): "");
        // Created on the main thread in onCreate, so the delayed exit after a server reply runs on
        // the UI thread.
        mUIHandler = new Handler();

        Utils.hideKeyBoard(this);
        askUserConfirmation();
    }

    private void askUserConfirmation(){
            alertDialog("Error", "There seems to be a problem, send error report to Sastasundar", "Ok", new OnDialogInteractListener() {
                @Override
                public void onOk() {
                    errorLog(CrashHandleActivity.this, mErrorReport);

                }

                @Override
                public void onCancel() {
                    Utils.appExit();
                }
            },false);
    }

    @Override
    public void onBackPressed(){
        Utils.appExit();
    }

    /**
     * When offline it exits at once and sends nothing. When online it builds the parameter map,
     * converts it to XML with ApiXMLBinder and posts it; the loader shown here is cancelled in
     * both callbacks before the app exits.
     */
    private void errorLog(Context mContext, String mErrorReport){
        if(Connectivity.isConnected(mContext)) {
            showCustomLoader(true);
            User mUser = AppGlobalInstance.getInstance().getActiveUserSession(mContext);
            Map<String, String> errorParams = new HashMap<>();
            // With no active session, UserId is sent as an empty string.
            errorParams.put("UserId", ((mUser != null) ? com.fenbetor.sastasundar.utils.Utils.encodeToBase64V2(mUser.getUserID()) : ""));
            errorParams.put("DeviceId", com.fenbetor.sastasundar.utils.Utils.getDeviceID(mContext));
            errorParams.put("DeviceName", DeviceInfo.getDeviceName() + "##OS VERSION:-" + DeviceInfo.getDeviceOSVersion());
            errorParams.put("ConnectionType", Connectivity.getConnectionType(mContext));
            errorParams.put("LogType", "APP_CRASH_LOG");
            errorParams.put("LogDetails", mErrorReport);
            DebLog.log("errorLog:-" + errorParams.toString());
            String mXml = ApiXMLBinder.bindXMLGetErrorLogReport(errorParams);
            ApiRequestHandler.onPostRequestWithXml(mContext, mXml, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {

                    // An error code of "0" only adds a log line; the exit below runs whatever code
                    // comes back.
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        DebLog.log("CRASH LOGGED TO SERVER");
                    }
                    // Dismissing the loader and exiting are deferred by 200 ms through the
                    // UI-thread handler.
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelCustomLoader();
                            Utils.appExit();
                        }
                    }, 200);
                }

                @Override
                public void onFailure() {
                    cancelCustomLoader();
                    Utils.appExit();
                }
            });
        }
        else{
            Utils.appExit();
        }
    }
}
