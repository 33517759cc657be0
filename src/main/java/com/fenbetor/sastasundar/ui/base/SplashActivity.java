/*
 * Runs the launch screen: it plays the splash animations, authenticates the device with the
 * server, and then moves on to MainActivity or UnderMaintenanceActivity. onCreate starts the
 * animations and the authentication request, and a successful response stores the auth token and
 * then triggers the city download, the state download, push-registration setup and, when pan-India
 * mode is off, a medicine sync. Of these follow-up steps, only the city download chooses the next
 * screen: a usable city list opens MainActivity after 3 seconds, while an error code, an empty
 * list, a parse exception or a request failure opens the maintenance screen after 100 ms. The push
 * registration ID is cached in shared preferences together with the app version code. When that ID
 * is missing or was stored under another version, it is requested again on a background thread and
 * then sent to the server with the device ID.
 */
package com.fenbetor.sastasundar.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundarservices.SastasundarMedicineUpdateHandler;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppBaseActivity {
    static final String TAG = "SplashActivity";
    /**
     * Set in initGCM, or created lazily inside the background registration task if it is still
     * null there.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Passed to gcm.register in registerInBackground.
     */
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Preference keys for the cached registration ID and the version code it was stored under; the
     * two are always written together in storeRegistrationId.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Created in onCreate before any request is sent, on the main thread, so the delayed
     * navigation, dialog and finish tasks posted to it all run on the main thread.
     */
    private Handler mUIHandler;
    /**
     * Written by initGCM and by the background task, then read in onPostExecute to send it to the
     * server.
     */
    private String regid;
    /**
     * Application context, assigned in initGCM before registerInBackground starts, because the
     * background task and its callback read it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebLog.log("SplashActivity onCreate ");
        // The handler must exist before authenticateDevice runs, because every navigation path
        // posts to it.
        mUIHandler = new Handler();
        // The layout has to be set before startAnimations looks up R.id.lin_lay and R.id.logo.
        setContentView(R.layout.activity_spalash_v1);
        startAnimations();
        authenticateDevice();
        handleCrash();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the onStop call below, so the deep link handler is told when this screen
        // becomes visible and when it stops.
        DeepLinkHandler.getDeepLinkHandler().onStart("ShopApp");
    }

    @Override
    public void onStop() {
        super.onStop();
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

    /**
     * Sets the window format to RGBA_8888.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Called only after authentication succeeds. getRegistrationId returns an empty string when no
     * ID is stored or when it was stored under another version code, and that triggers a new
     * background registration. A cached ID is kept as is, and nothing is sent to the server for
     * it.
     */
    private void initGCM() {

        context = getApplicationContext();

        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(context);

            DebLog.log("GCM_ID:-" + regid);
            // regid cannot be null here, because getRegistrationId returns "" rather than null.
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Plays R.anim.alpha on the layout and R.anim.translate on the logo at the same time. reset
     * and clearAnimation drop any earlier animation state so each one starts from its first frame.
     */
    private void startAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        LinearLayout splashLayout = (LinearLayout) findViewById(R.id.lin_lay);
        splashLayout.clearAnimation();
        splashLayout.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.logo);
        iv.clearAnimation();
        iv.startAnimation(anim);
    }

    /**
     * This method fetch auth token from server using Device Id and AppType
     */
    private void authenticateDevice() {
        // With no connectivity, nothing is requested. The dialog's OK closes this screen and exits
        // the app, and its cancel callback does nothing.
        if (Connectivity.isConnected(this)) {
            Map<String, String> postData = new HashMap<>();
            postData.put("deviceId", Utils.getDeviceID(this));
            postData.put("Apptype", AppVersionHandler.getAppType());
            postData.put("Version", AppVersionHandler.getAppCurrentVersion());

            String baseUrl = "https://api.pharmacy.example/index.php/webservices/";
            // The post body carries the device ID, the app type and the current app version.
            ApiRequestHandler.onPostRequest(this, baseUrl, postData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String response) {
                    DebLog.log("####:-DeviceId :-" + Utils.getDeviceID(SplashActivity.this) + " Authenticated. ####");

                    // The raw response body is stored as the token, without parsing, before any of
                    // the follow-up downloads is started.
                    AppGlobalInstance.getInstance().saveDeviceAuthToken(SplashActivity.this, response);
                    proceedToFetchDataAfterAuthentication();
                }

                @Override
                public void onFailure() {
                    // Any failure of the authentication request goes straight to the maintenance
                    // screen.
                    openMaintenanceActivity();
                }
            });
        } else {
            alertDialog(getString(R.string.connectivity_txt), getString(R.string.no_internet_txt), getString(R.string.ok_txt), new OnDialogInteractListener() {
                @Override
                public void onOk() {
                    SplashActivity.this.finish();
                    Utils.appExit();

                }

                @Override
                public void onCancel() {

                }
            }, false);
        }
    }

    /**
     * Issues the city and state requests one after the other. Only the city callback moves to
     * another screen, so the state download never blocks or redirects navigation.
     */
    private void proceedToFetchDataAfterAuthentication() {
        downloadServiceableCityData();
        downloadStateData();

        //IN CASE PAN INDIA IS ON THEN DO NOT START UPDATING THE LOCAL DATA
        initGCM();
        // initGCM runs in every mode; only the medicine sync depends on the pan-India check.
        if (!AppGlobalInstance.getInstance().checkPanIndiaMode(this)) {
            SastasundarMedicineUpdateHandler.getInstance().syncMedicine(this);
        }
    }

    /**
     * This method download Serviceable Cities Data from the server
     */
    private void downloadServiceableCityData() {
        // If connectivity drops between authentication and this check, no request is sent, so no
        // navigation is triggered from here.
        if (Connectivity.isConnected(this)) {
            Map<String, String> postParams = new HashMap<>();
            postParams.put("CustUserID", "");
            postParams.put("DeviceID", Utils.getDeviceID(this));

            String mXmlData = ApiXMLBinder.getCityDataXml(postParams);
            ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String response) {
                    try {
                        // Error code "0" counts as success; any other code opens the maintenance
                        // screen.
                        if (JSONParser.getErrorCode(response).equals("0")) {
                            // The other-city ID is saved before the list is checked, so it is
                            // stored even when the list is empty.
                            AppGlobalInstance.getInstance().saveOthersCityId(SplashActivity.this, JSONParser.getOtherCityId(response));
                            ArrayList<City> mCityList = JSONParser.parseCityData(response);
                            // A null or empty city list opens the maintenance screen.
                            if (mCityList != null && mCityList.size() > 0) {
                                AppGlobalInstance.getInstance().saveCityData(SplashActivity.this, mCityList);
                                String mDeviceCityId = JSONParser.getUserSelectedCity(response);
                                Map<String, String> mStateMap = AppGlobalInstance.getInstance().getSelectedState(SplashActivity.this);

                                boolean saveCity = false;
                                // saveCity becomes true only when a state is already selected and
                                // its ID equals "35". A missing map or a blank ID leaves it false.
                                if (mStateMap != null && Utils.isNotNullOrEmpty(mStateMap.get("selected_state_id"))) {
                                    saveCity = "35".equals(mStateMap.get("selected_state_id"));
                                }
                                DebLog.log("### ----DEVICE CITY ID---- ###" + mDeviceCityId);
                                // Example: with the selected state "35" and a server city "12",
                                // "12" is saved. A server city of "0" or "", or any other state,
                                // keeps the stored selection.
                                if (Utils.isNotNullOrEmpty(mDeviceCityId) && !mDeviceCityId.equals("0") && saveCity) {
                                    AppGlobalInstance.getInstance().saveSelectedCityId(SplashActivity.this, mDeviceCityId);
                                }

                                // Navigation happens whether or not the server's city ID was
                                // saved.
                                proceedToMainActivity();
                            } else {
                                openMaintenanceActivity();
                            }
                        } else {
                            DebLog.log(" *** *** *** *** LATEST CITY DATA DOWNLOAD FAILED *** *** *** *** ***");
                            openMaintenanceActivity();
                        }

                    } catch (Exception e) {
                        // Parsing exceptions are printed and not rethrown, and the maintenance
                        // screen opens after them.
                        e.printStackTrace();
                        openMaintenanceActivity();
                    }
                }

                @Override
                public void onFailure() {
                    DebLog.log(" *** *** *** *** LATEST CITY DATA DOWNLOAD FAILED *** *** *** *** ***");
                    openMaintenanceActivity();
                }
            });
        }
    }

    /**
     * Sent without a connectivity check. A null or empty parsed map, or a failed request, leaves
     * any stored state map unchanged.
     */
    private void downloadStateData() {
        String mXmlData = ApiXMLBinderCG.getStateListXMLNew();
        ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String response) {
                HashMap<String, State> stateMap = JSONParser.parseStateDataV1(response);
                if (stateMap != null && stateMap.size() > 0) {
                    DebLog.log("---downloadStateData()---" + "Saved");
                    AppGlobalInstance.getInstance().saveStateMap(SplashActivity.this, stateMap);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void proceedToMainActivity() {
        // The 3000 ms delay keeps the splash visible. finish removes this screen, so Back from
        // MainActivity does not return to it.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // The dialog and finish are posted to mUIHandler, so they run on the main thread whichever
        // thread calls this.
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GooglePlayServicesUtil.getErrorDialog(resultCode, SplashActivity.this,
                                PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    }
                });
            } else {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "This device is not supported.");
                        SplashActivity.this.finish();
                    }
                });
            }
            // Both failure branches return false at once; the posted dialog or finish runs later.
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        // Example: an ID stored under version code 5, read while the app reports 6, returns "" and
        // forces initGCM to register again.
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code.
     */
    private static int getAppVersion(Context context) {
        // A lookup failure for the app's own package is rethrown as an unchecked exception rather
        // than being returned as a value.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Reads and writes use the same file, named after MainActivity's simple name, so
     * storeRegistrationId and getRegistrationId see the same entries.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // The registration ID is persisted in shared preferences.
        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /* Function for Google Cloud Messaging...start*/
    private void registerInBackground() {
        // gcm.register is a blocking network call, so it runs in doInBackground, and the ID is
        // persisted only when it succeeds. onPostExecute runs on the main thread and calls
        // sendDataToDbServer after success and after an IOException alike.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    // Falls back to the application context captured in initGCM.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered";

                    Log.i("Device registered id:", "registered");
                    Log.i("SENDER_ID:", SENDER_ID);
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i("GcmRegistrationId:", msg);
                sendDataToDbServer(regid, Utils.getDeviceID(context));

            }
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the app's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Saves the ID together with the current version code so that getRegistrationId can detect
        // an app update. commit writes synchronously on the background thread that calls it.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, separately from initGCM, so a recoverable-error dialog can be
        // posted again each time this screen returns to the foreground.
        checkPlayServices();
    }

    private void sendDataToDbServer(String registrationId, final String deviceId) {
        DebLog.log("registrationId:-" + registrationId);
        String mUserId = "";
        // When there is no session user the user ID stays "", and the registration is still sent
        // with only the device values.
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            mUserId = mUser.getUserID();
        }
        String mXmlData = ApiXMLBinderMJ.insertDeviceIdandRegIdtoDb(registrationId, deviceId, mUserId);
        // Both callbacks only log, so a failed upload is not retried.
        ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String response) {
                DebLog.log("serverResponse" + "  PushNotification  " + response);
            }

            @Override
            public void onFailure() {
                DebLog.log("Error");
            }
        });
    }
    /* Function for Google Cloud Messaging...end*/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base handling, closeApp exits the app and finishes this screen.
        closeApp();
    }

    private void closeApp() {
        Utils.appExit();
        finish();
    }

    /**
     * Fetches error trace, if any, passed on crash of the app
     */
    private void handleCrash() {
        // The extra is absent on a normal launch, and then an empty trace is logged.
        String trace = getIntent().hasExtra("ERROR_REPORT") ? getIntent().getStringExtra("ERROR_REPORT") : "";
        DebLog.log("ERROR_REPORT" + " :\n" + trace);
    }

    /**
     * Opens Activity For Under Maintenance Module
     */
    private void openMaintenanceActivity() {
        // IllegalStateException from startActivity or finish is printed and not rethrown. No
        // Message or ImageUrl extras are set, so UnderMaintenanceActivity shows its default image
        // and text.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(SplashActivity.this, UnderMaintenanceActivity.class);
                    startActivity(intent);
                    finish();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

}
