/*
 * Full-screen dialog for entering a login OTP that sends the verification and resend requests to
 * the server itself instead of handing the code to a callback. The host supplies the user ID
 * through setUserID; both requests Base64-encode it into an XML body built by ApiXMLBinder and
 * post it through ApiRequestHandler. When hosted by LoginActivity it registers with that
 * activity's OTPSmsReceiver from onActivityCreated to onDestroyView, and a detected code is only
 * written into the text field, not submitted.
 */
package com.fenbetor.sastasundar.otp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.OpenSansBoldTextView;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;

/**
 * OTP Dialog Fragment during Login
 */
public class OtpDialogFragmentDuringLogin extends DialogFragment implements OTPSmsReceiver.OnOtpListener {

    public static final String TAG = "OtpDialogFragmentDuringLogin";
    private EditText mOTPET;
    private Button mSubmitBtn;
    private Handler mHandler;
    private OpenSansBoldTextView mInfoTxt;
    private Button mResendOtpButton;
    /**
     * Starts empty and changes only through setUserID, so that call must come before either button
     * is used.
     */
    private String mUserID = "";

    public OtpDialogFragmentDuringLogin() {
    }

    public static OtpDialogFragmentDuringLogin newInstance(Bundle mBundle) {
        OtpDialogFragmentDuringLogin frag = new OtpDialogFragmentDuringLogin();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made on the main thread in onCreate; setOtpData posts through it so the text field is
        // written on that thread.
        mHandler = new Handler();
    }

    public void setUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, hence here rather than in
        // onActivityCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // The cloned inflater applies AppTheme to the inflated layout.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_login_otp_layout, container,
                false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        // Auto-fill works only under LoginActivity; with another host the code has to be typed.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).getOtpSmsReceiver().setOnOtpListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps the receiver from writing into a destroyed view.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).getOtpSmsReceiver().setOnOtpListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View mRootView) {
        mOTPET = (EditText) mRootView.findViewById(R.id.otpET);
        mInfoTxt = (OpenSansBoldTextView) mRootView.findViewById(R.id.infoTxt);
        mSubmitBtn = (Button) mRootView.findViewById(R.id.submitBtn);
        mResendOtpButton = (Button) mRootView.findViewById(R.id.resendBtn);
        mResendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend needs no typed code, so it runs whatever the field holds.
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mOTPET);
                processResendOTP(mUserID);
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed for both the emptiness check and the request; an empty or
                // blank field only shows the enter-OTP toast and sends nothing.
                if (Utils.isNotNullOrEmpty(mOTPET.getText().toString().trim())) {
                    Utils.hideKeyBoard((AppBaseActivity) getActivity(), mOTPET);
                    processSignUPCompleteRequest(mOTPET.getText().toString().trim(),
                            mUserID);
                } else {
                    ((AppBaseActivity) getActivity()).shortToast(
                            getString(R.string.lbl_enter_otp));
                }

            }
        });
    }

    // Set OTP Data to text fields.
    private void setOtpData(final String otp) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOTPET.setText(otp);
                Utils.setEditTextCursor(mOTPET);
            }
        });

    }

    // On OTP fail.
    @Override
    public void onOTPDetectFail() {
        // A failed detection changes nothing on screen; the user can still type the code.
        DebLog.log("onOTPDetectFail");


    }

    // On OTP Success.
    @Override
    public void onOTPDetectSuccess(String OTP) {
        DebLog.log("OTP detected");
        setOtpData(OTP);
    }


    // Process Resend OTP Request.
    private void processResendOTP(String userID) {
        // Without a connection no request is made and the host shows its no-internet dialog
        // instead.
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            HashMap<String, String> mXMLMap = new HashMap<>();
            // Only the user ID goes into the resend body, Base64-encoded, under the key "userID".
            mXMLMap.put("userID", Utils.encodeToBase64(userID));
            String mPostXmlData = ApiXMLBinder.bindXMLGetResendOTP(mXMLMap);
            ((AppBaseActivity) getActivity()).showCustomLoader(false);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // early avoids calling methods on a null activity.
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelCustomLoader();
                    ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));

                }

                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelCustomLoader();
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
                }
            });

        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }

    }

    // Process OTP verification request; shows the server message on error.
    private void processSignUPCompleteRequest(String otp, String userID) {
        if (Connectivity.isConnected(getContext())) {
            HashMap<String, String> mXMLMap = new HashMap<>();
            // The OTP goes in as typed, while the user ID is Base64-encoded and the device ID
            // comes from Utils.getDeviceID.
            mXMLMap.put("otp", otp);
            mXMLMap.put("userID", Utils.encodeToBase64(userID));
            mXMLMap.put("DeviceId", Utils.getDeviceID(getContext()));
            String mPostXmlData = ApiXMLBinder.bindXMLOTPData(mXMLMap);
            ((AppBaseActivity) getActivity()).showCustomLoader(false);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelCustomLoader();
                    // "0" is the only code that suppresses the toast; any other code shows the
                    // server message, and so does a null from getErrorCode, since "0".equals(null)
                    // is false. In the "0" case this fragment does nothing further.
                    if (!"0".equals(JSONParser.getErrorCode(serverResponse))) {
                        ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));
                    }

                }

                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelCustomLoader();
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }

    }

}
