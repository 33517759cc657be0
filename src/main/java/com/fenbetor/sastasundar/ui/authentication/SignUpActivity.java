/*
 * Sign-up screen that collects a name, mobile number, password, a pin code chosen through an area
 * search dialog and an age confirmation, then posts an XML sign-up request. On error code 0 the
 * OTP in the response is passed to an OTP dialog. Submitting that dialog posts an XML activation
 * request and also sends a registration log event. A successful activation saves the user to the
 * application session, notifies AuthService and replaces this screen with the profile-completion
 * screen. mSelectedArea carries the chosen area between the area dialog, the pin code label and
 * submit, and mUIHandler brings dialog and navigation work back to the main thread.
 */
package com.fenbetor.sastasundar.ui.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.otp.OTPSmsReceiver;
import com.fenbetor.sastasundar.otp.OtpDialogFragment;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.ProfileInfoCompleteActivity;
import com.fenbetor.sastasundar.ui.authentication.fragment.SignUpAreaSearchDialogFragment;
import com.fenbetor.sastasundar.ui.authentication.service.AuthService;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppBaseActivity {

    /**
     * Finishes this screen on a broadcast with action CLEAR, registered in onResume.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private EditText mMobileNumberET;
    private EditText mPasswordET;
    private EditText mPersonNameET;

    private Button mSignUpBtn;

    private ImageButton mCloseBtn;

    private static String TAG = "SignUpActivity";
    /**
     * Receiver for "message" broadcasts, created in onCreate, registered in onResume, unregistered
     * in onDestroy and exposed through getOtpSmsReceiver.
     */
    private OTPSmsReceiver mOtpSmsReceiver;

    public OTPSmsReceiver getOtpSmsReceiver() {
        return mOtpSmsReceiver;
    }

    /**
     * Built in onCreate on the main thread; API callbacks post dialog and navigation work through
     * it.
     */
    private Handler mUIHandler;

    private TextView mZipcodeTV;
    private ImageButton mEditPinCodeBtn;

    private CheckBox mOldEnoughCB;

    /**
     * Last area picked in the area dialog; while it is null, submit sends an empty AreaId.
     */
    private Area mSelectedArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIHandler = new Handler();
        setContentView(R.layout.activity_sign_up);
        mOtpSmsReceiver = new OTPSmsReceiver();
        initViews();
    }

    private void initViews() {

        mCloseBtn = (ImageButton) findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEditPinCodeBtn = (ImageButton) findViewById(R.id.editPinCodeIB);
        mPersonNameET = (EditText) findViewById(R.id.name);
        mMobileNumberET = (EditText) findViewById(R.id.mobileET);
        mPasswordET = (EditText) findViewById(R.id.passwordET);
        mZipcodeTV = (TextView) findViewById(R.id.pinCode);

        // The pin code label and the edit button both open the same area dialog.
        mZipcodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseAreaDialog();
            }
        });

        mEditPinCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseAreaDialog();
            }
        });

        mOldEnoughCB = (CheckBox) findViewById(R.id.oldEnoughCB);

        mSignUpBtn = (Button) findViewById(R.id.signUpBtn);
        mSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.hideKeyBoard(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mOtpSmsReceiver!=null) {
            registerReceiver(mOtpSmsReceiver,
                    new IntentFilter("message"));
        }
        registerReceiver(mReceiver, new IntentFilter("CLEAR"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mOtpSmsReceiver!=null) {
            unregisterReceiver(mOtpSmsReceiver);
        }
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Utils.hideKeyBoard(this);
    }

    private void showChooseAreaDialog() {
        final SignUpAreaSearchDialogFragment mAreaDialog =
                SignUpAreaSearchDialogFragment.newInstance(null);
       // Prefills the dialog with the pin code of the area chosen earlier, if any.
       if(mSelectedArea!=null) {
           mAreaDialog.setZipCode(mSelectedArea.getPinCode());
       }
        mAreaDialog.setAreaSelectionListener(new SignUpAreaSearchDialogFragment.OnAreaSelectionListener() {
            @Override
            public void onAreaChange(String mPinCode, Area mArea) {
                // A null area keeps the earlier selection, so the label shows the new pin code
                // with the old area name, or with no area name if none was ever chosen.
                if(mArea != null) {
                    mSelectedArea  = mArea;
                }
                setZipCode(mPinCode, mSelectedArea !=null ? mSelectedArea.getAreaName() : "");
            }
        });
        mAreaDialog.show(getSupportFragmentManager(), "AreaSearchDialogFragment");
    }

    /**
     * Appends the pin code and, when an area name is present, " near " plus the name, each wrapped
     * in a font colour and passed through Html.fromHtml; the joined text is parsed by
     * Html.fromHtml again before it is set on the label.
     */
    private void setZipCode(String mZipCode, String mAreaName) {
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(Html.fromHtml("<![CDATA[<font color='#212121'>"+mZipCode+"</font>]]>"));
        if(Utils.isNotNullOrEmpty(mAreaName)) {
            mBuilder.append(Html.fromHtml("<![CDATA[<font color='#757575'> near "+mAreaName+"</font>]]>"));
        }
        mZipcodeTV.setText(Html.fromHtml(mBuilder.toString()));
        DebLog.log(mZipCode + ":" + mAreaName);
    }


    private void submit() {

        // Special characters other than spaces are stripped from the name; the checks then run in
        // the order name, phone, password, pin code, age, and the first failure shows a toast and
        // returns.
        String name = Utils.removeAllSpecialCharacterExceptSpaceFromString(
                mPersonNameET.getText().toString().trim());
        String mobile = mMobileNumberET.getText().toString().trim();
        String pwd = mPasswordET.getText().toString().trim();
        // The pin code is read back from the label text that setZipCode fills, not from
        // mSelectedArea.
        String zipCode = mZipcodeTV.getText().toString().trim();
        String areaId = "";
        if(mSelectedArea !=null) {
            areaId = mSelectedArea.getAreaId();
        }

        if(!Utils.isNotNullOrEmpty(name)) {
            centeredToast("Enter your full name");
            return;
        }

        if(!Utils.isValidPhoneNumber(mobile)) {
            centeredToast("Enter a 10 digit valid phone number");
            return;
        }


        // The length is checked after trimming; e.g. "  abc12 " trims to "abc12", five characters,
        // and is rejected.
        if(!Utils.isNotNullOrEmpty(pwd) || pwd.length()<6) {
            centeredToast("Enter a password (min 6 char)");
            return;
        }

        if(!Utils.isNotNullOrEmpty(zipCode)) {
            centeredToast("Enter zip code");
            return;
        }

        // The age check is applied only when the checkbox was found in the layout.
        if(mOldEnoughCB != null && !mOldEnoughCB.isChecked()) {
            centeredToast("Please confirm your age");
            return;
        }

        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("Name", name);
        postMap.put("MobileNo", mobile);
        postMap.put("Password", pwd);
        postMap.put("AreaId", areaId);
        // Only the first six characters of the label text are sent as Pincode; e.g. "700001 near
        // Park" gives "700001".
        postMap.put("Pincode",zipCode.substring(0, 6));
        postMap.put("DeviceId", Utils.getDeviceID(this));

        postSignUpRequest(postMap);

    }

    private void postSignUpRequest(Map<String, String> postMap) {
        // The map is bound by bindXMLSignUp; with no connection only the no-internet dialog is
        // shown.
        if(Connectivity.isConnected(this)) {

            String mXmlData = ApiXMLBinder.bindXMLSignUp(postMap);
            showCustomLoader(false);
            ApiRequestHandler.onPostRequestWithXml(this, mXmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            // The loader is cancelled before the code is checked, so every
                            // response path closes it.
                            cancelCustomLoader();
                            if("0".equals(JSONParser.getErrorCode(serverResponse))) {

                                try {
                                    JSONObject object = new JSONObject(serverResponse);
                                    // On code 0 the OTP is read from data.OTP and handed to the
                                    // OTP dialog; a JSONException is only printed.
                                    String otp = object.optJSONObject("data").optString("OTP");
                                    showCompleteSignUpDialog(otp);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                centeredToast(JSONParser.getMessageFromResponse(serverResponse));
                            }
                        }

                        @Override
                        public void onFailure() {
                            cancelCustomLoader();
                            centeredToast(getString(R.string.err_msg));
                        }
                    });

        }
        else {
            showNoInternetDialog();
        }
    }

    private void showCompleteSignUpDialog(final String mOTP) {

        // Posted to the UI handler because it is called from the API callback; the OTP reaches the
        // dialog through its bundle under the key "OTP".
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle mBundle = new Bundle();
                mBundle.putString("OTP",mOTP);
                OtpDialogFragment mDialog = OtpDialogFragment.newInstance(mBundle);
                mDialog.setOnOtpSubmit(new OtpDialogFragment.OnOtpSubmit() {
                    @Override
                    public void onOtpSubmit(String mSmsOtp) {
                        Map<String, String> postMap = new HashMap<String, String>();
                        // The mobile number is read from the field again at submit time, so the
                        // current field value is what gets activated.
                        postMap.put("MobileNo", mMobileNumberET.getText().toString().trim());
                        postMap.put("Otp", mSmsOtp);
                        postMap.put("DeviceId", Utils.getDeviceID(SignUpActivity.this));
                        postOTPRequest(postMap);

                        // The log records the OTP from the sign-up response, not the one typed
                        // into the dialog.
                        registrationLog(mMobileNumberET.getText().toString().trim(), mOTP);
                    }
                });
                mDialog.show(getSupportFragmentManager(), "OtpDialogFragment");
            }
        });

    }

    /**
     * On code 0 with a parsed user, the user is saved to the session before AuthService is
     * notified and the profile screen is opened; a null user leaves the screen as it is, with no
     * message.
     */
    private void postOTPRequest(Map<String, String> postMap) {

        if(Connectivity.isConnected(this)) {
            String mXmlData = ApiXMLBinder.bindXMLActivateAccount(postMap);
            showCustomLoader(false);
            ApiRequestHandler.onPostRequestWithXml(this, mXmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            cancelCustomLoader();
                            if("0".equals(JSONParser.getErrorCode(serverResponse))) {

                                User mUser =
                                        JSONParser.getUserFromSignUpResponse(serverResponse);
                                if(mUser!=null) {
                                    DebLog.log("##SignUpComplete:-"+mUser.getUserID());
                                    SastaSundar app = (SastaSundar) getApplicationContext();
                                    app.saveCurrentUserToSession(mUser);

                                    //SignUp Complete
                                    AuthService.getAuthService().notifyAuthSuccessful(mUser);
                                    openProfileCompleteActivity();
                                }


                            }
                            else {
                                centeredToast(JSONParser.getMessageFromResponse(serverResponse));
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A request failure cancels the loader and shows the generic error
                            // string, leaving the OTP flow where it was.
                            cancelCustomLoader();
                            centeredToast(getString(R.string.err_msg));
                        }
                    });
        }
        else {
            showNoInternetDialog();
        }
    }

    private void openProfileCompleteActivity() {
        // Posted to the UI thread; the profile-completion screen is started before this screen
        // finishes.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SignUpActivity.this, ProfileInfoCompleteActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Sends a REGISTRATION_LOG event holding the OTP, mobile number, screen density, height, width
     * and the current date string; it is skipped with no connection, and a JSONException is
     * ignored.
     */
    private void registrationLog(String mobileNumber, String otp) {
        if(Connectivity.isConnected(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Otp", otp);
                jsonObject.put("MobileNumber", mobileNumber);
                //deviceSection
                jsonObject.put("DeviceDensity", Utils.getDeviceDensity(this));
                jsonObject.put("DeviceHeight", Utils.getDeviceHeight(this));
                jsonObject.put("DeviceWidth", Utils.getDeviceWidth(this));
                jsonObject.put("Date", ""+new Date().toString());
                SSInternalAnalyticsService.getService().
                        generateLog(this,"REGISTRATION_LOG",
                                jsonObject.toString());
            } catch (JSONException e) {
            }

        }

    }


}
