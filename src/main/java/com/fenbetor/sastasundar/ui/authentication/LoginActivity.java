/*
 * Login screen that checks the entered user name and password, posts an XML login request and, on
 * success, saves the returned user to the application session before closing. A submit from the
 * button or from the keyboard's Done action goes through submit and processLogin. Error code 0
 * then goes to processGuestChecking, which may first merge a stored guest account into the
 * logged-in user. Error code 2008 instead opens an OTP dialog for the returned UserId. Every path
 * that reaches onSuccessfulLogin notifies AuthService and finishes the screen, and mUIHandler
 * posts dialog and finish work back to the main thread.
 */
package com.fenbetor.sastasundar.ui.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.InterfaceAndModelForDnaVita;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.otp.OTPSmsReceiver;
import com.fenbetor.sastasundar.otp.OtpDialogFragmentDuringLogin;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.fragment.ForgotPasswordDialogFragment;
import com.fenbetor.sastasundar.ui.authentication.service.AuthService;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppBaseActivity {

    private static final String TAG = "LoginActivity";
    private Handler mUIHandler;

    /**
     * Finishes this screen when a broadcast with action CLEAR arrives; it is registered in
     * onResume.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private EditText mUserNameET;
    private EditText mPasswordET;
    private Button mLoginBtn;

    private TextView mForgotPwdTV;

    private TextView mNewUserTV;

    private ImageButton mCloseBtn;

    /**
     * Receiver for broadcasts with action "message", exposed through getOtpSmsReceiver; it is
     * created in onCreate so the null checks in onResume and onDestroy find it set.
     */
    private OTPSmsReceiver mOtpSmsReceiver;

    public OTPSmsReceiver getOtpSmsReceiver() {
        return mOtpSmsReceiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, so it is bound to the main thread; runnables posted from API
        // callbacks run on the UI thread.
        mUIHandler = new Handler();
        setContentView(R.layout.activity_login);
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

        mUserNameET = (EditText) findViewById(R.id.emailET);
        mPasswordET = (EditText) findViewById(R.id.passwordEdiText);
        mPasswordET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The Done action on the password field submits the form; returning false leaves the event
        // unconsumed, so default IME handling still runs.
        mPasswordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                }
                return false;
            }
        });
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        mForgotPwdTV = (TextView) findViewById(R.id.forgotPassword);
        mForgotPwdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed user name is prefilled into the forgot-password dialog under the
                // bundle key "email".
                showForgotFragmentDialog(mUserNameET.getText().toString().trim());
            }
        });

        mNewUserTV = (TextView) findViewById(R.id.txtRegisterLink);
        mNewUserTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(LoginActivity.this, mUserNameET);
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(i);
            }
        });
    }

    private void showForgotFragmentDialog(String mUserName) {
        Bundle mBundle = new Bundle();
        mBundle.putString("email", mUserName);

        final ForgotPasswordDialogFragment mDialog = ForgotPasswordDialogFragment.newInstance(mBundle);
        // The dialog's submit callback dismisses it and shows the message it returns as a centred
        // toast.
        mDialog.setSubmitClickListener(new ForgotPasswordDialogFragment.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String message) {
                mDialog.dismiss();
                centeredToast(message);
            }
        });
        mDialog.show(getSupportFragmentManager(), "ForgotPasswordDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard after the inherited back handling, then finishes explicitly.
        super.onBackPressed();
        Utils.hideKeyBoard(this);
        finish();
    }


    /**
     * Both fields are trimmed before the checks, so surrounding spaces never reach the server; the
     * first empty field stops here with a toast.
     */
    private void submit() {
        String mUserName = mUserNameET.getText().toString().trim();
        String mPwd = mPasswordET.getText().toString().trim();
        if(!Utils.isNotNullOrEmpty(mUserName)) {
            centeredToast("Enter a valid mobile number or email");
            return;
        }

        if(!Utils.isNotNullOrEmpty(mPwd)) {
            centeredToast("Enter password");
            return;
        }

        processLogin(mUserName,mPwd);

    }


    private void processLogin(String mParamEmail, String mParamPassword) {
        //hide keyboard now
        Utils.hideKeyBoard(this, mPasswordET);

        if(Connectivity.isConnected(this)) {

            // The auth token is requested before the login XML is built.
            AppGlobalInstance.getInstance().getAuthToken(this);

            // The random number is sent in plain form as LoginToken and also salts the password
            // hash.
            int mRand_token_xml = Utils.generateRandNumber();

            // Password is MD5-hashed, then hashed again together with the random login token
            String hashedPassword = Utils.hexMD5(mParamPassword);
            // Password becomes hexMD5(hexMD5(password) + token); e.g. with token 42 the second
            // hash input is the first hex digest followed by "42".
            hashedPassword = Utils.hexMD5(hashedPassword + mRand_token_xml);
            Map<String, String> mXmlItems = new HashMap<String, String>();
            mXmlItems.put("UserName", mParamEmail);
            mXmlItems.put("Password", hashedPassword);
            mXmlItems.put("LoginToken", ""+mRand_token_xml);
            // The device ID is sent as GuestId.
            mXmlItems.put("GuestId", Utils.getDeviceID(this));

            String mPostXmlData = ApiXMLBinder.bindXMLLogin(mXmlItems);

            // On error code 0 the loader stays up until processGuestChecking cancels it; every
            // other response cancels it at once.
            showCustomLoader(false);

            ApiRequestHandler.onPostRequestWithXml(this, mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The user is saved to the session before guest merging, so it stays saved
                    // even if the merge request fails.
                    if("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        User mUser = JSONParser.parseUserData(serverResponse);

                        SastaSundar app = (SastaSundar) getApplicationContext();
                        app.saveCurrentUserToSession(mUser);

                        processGuestChecking(mUser);

                    } else if("2008".equals(JSONParser.getErrorCode(serverResponse))) {
                        cancelCustomLoader();
                        // Code 2008 hands the raw response to the OTP dialog builder, which reads
                        // data.UserId from it.
                        showCompleteSignUpDialog(serverResponse);
                    }
                    else {
                        cancelCustomLoader();
                        centeredToast(JSONParser.getMessageFromResponse(serverResponse));
                    }
                }

                @Override
                public void onFailure() {
                    // A request failure cancels the loader through cancelLoaderWithText and shows
                    // the generic error string.
                    cancelLoaderWithText();
                    centeredToast(getString(R.string.err_msg));
                }
            });

        }
        else {
            showNoInternetDialog();
        }

    }

    private void showCompleteSignUpDialog(final String response) {
        // Posted to the UI handler because it is called from the API callback; an empty UserId
        // shows no dialog, and a JSONException is only printed.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String mUserId = mJsonObject.optJSONObject("data").optString("UserId");
                    if(Utils.isNotNullOrEmpty(mUserId)) {
                        final OtpDialogFragmentDuringLogin otpDialogFragment = OtpDialogFragmentDuringLogin.newInstance(null);
                        otpDialogFragment.setUserID(mUserId);
                        otpDialogFragment.show(getSupportFragmentManager(), "OtpDialogFragmentDuringLogin");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Merges the stored guest account into the new user only when the stored guest info reports
     * SIZE equal to "1", ignoring case; otherwise it cancels the loader and completes login at
     * once. Both success and failure of the merge request end in onSuccessfulLogin, so the merge
     * never blocks login.
     */
    private void processGuestChecking(final User mUser) {
        Map<String, String> guestInfo =
                AppGlobalInstance.getInstance().getGuestUserInfo(this);
        if(mUser !=null && guestInfo!=null && guestInfo.get("SIZE").equalsIgnoreCase("1")) {

            String mPostXmlData =
                    ApiXMLBinderMJ.mergeGuestToLoggedInUserXmlData(this,
                            mUser.getUserID(), guestInfo.get("GUEST_USER_ID"));

            ApiRequestHandler.onPostRequestWithXml(this, mPostXmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            cancelCustomLoader();
                            if("0".equals(JSONParser.getErrorCode(serverResponse))) {
                                try {
                                    JSONObject jsonObject = new JSONObject(serverResponse);
                                    JSONObject object = null;
                                    if(jsonObject.has("data")) {
                                        object =  jsonObject.optJSONObject("data");
                                    }
                                    if(object!=null) {
                                        // A non-empty ReturnStatus from data.update_status is
                                        // passed with true to changeState on the shared instance.
                                        String returnStatusVale =
                                                object.optJSONObject("update_status").optString("ReturnStatus");
                                        if(Utils.isNotNullOrEmpty(returnStatusVale)) {
                                           InterfaceAndModelForDnaVita.getInstance().changeState(true, returnStatusVale);
                                        }
                                    }
                                    // Stored guest info is removed only when the merge response
                                    // has code 0 and parses without a JSONException; any other
                                    // code leaves it in place.
                                    AppGlobalInstance.getInstance().removeGuestUserInfo(getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            onSuccessfulLogin(mUser);
                        }

                        @Override
                        public void onFailure() {
                            cancelCustomLoader();
                            onSuccessfulLogin(mUser);
                        }
                    });

        }
        else {
            cancelCustomLoader();
            onSuccessfulLogin(mUser);
        }
    }

    private void onSuccessfulLogin(final User mUser) {
        // Posting puts the AuthService notification and finish on the main thread, whichever
        // callback calls this.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                AuthService.getAuthService().notifyAuthSuccessful(mUser);
                LoginActivity.this.finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers the "message" and "CLEAR" receivers on each resume; onDestroy unregisters
        // them.
        if(mOtpSmsReceiver!=null) {
            registerReceiver(mOtpSmsReceiver,
                    new IntentFilter("message"));
        }
        registerReceiver(mReceiver, new IntentFilter("CLEAR"));
        Utils.hideKeyBoard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mOtpSmsReceiver!=null) {
            unregisterReceiver(mOtpSmsReceiver);
        }
        unregisterReceiver(mReceiver);
    }
}
