/*
 * Shows a full-screen dialog that asks for a one-time code for a member. The typed code is checked
 * against the "OTP" argument; on a match it is posted to the server with the session user's ID and
 * the "memberId" argument. Arguments are read in onCreateView, the views are wired in
 * onViewCreated through initViews, and the window is styled in onActivityCreated. Results go to
 * the listener set through setOtpVerificationSuccessfulListener: a response with no error gives
 * onOtpVerified, and the skip button or back press gives onSkip. With no listener set, both events
 * are silently dropped.
 */
package com.fenbetor.sastasundar.otp;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.OpenSansBoldTextView;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;

public class OtpForMemberDialogFragment extends DialogFragment {

    public static final String TAG = OtpForMemberDialogFragment.class
            .getSimpleName();
    private EditText mOTPText;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the request callback
     * run on the main thread.
     */
    private Handler mHandler;
    private Button mSubmitBtn, skipBtn;
    private ProgressBar mProgressBar;
    private OnOtpVerificationSuccessfulListener mListener;

    /**
     * OTP is the expected code and memberId is the member sent to the server; both stay null if
     * arguments are missing or lack those keys.
     */
    private String OTP, memberId;

    private OpenSansBoldTextView mInfoTxt;

    public interface OnOtpVerificationSuccessfulListener {
        void onOtpVerified(String dependentId);

        void onSkip();
    }

    /**
     * The bundle is expected to carry "OTP" and "memberId" strings, read later in onCreateView.
     */
    public static OtpForMemberDialogFragment newInstance(Bundle mBundle) {
        OtpForMemberDialogFragment frag = new OtpForMemberDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press calls onSkip but neither calls super nor dismisses, so the dialog stays open
        // unless the listener closes it.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mListener != null) {
                    mListener.onSkip();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + (mBundle != null ? mBundle.keySet() : null));
        if (mBundle != null) {
            OTP = mBundle.getString("OTP");
            memberId = mBundle.getString("memberId");
            DebLog.log("memberId " + memberId);
        }
        // A window feature must be requested before content is added, so this runs before the
        // inflated view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a wrapper themed with AppTheme styles the layout with the app theme
        // rather than only the dialog's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
                R.style.AppTheme);
        View view = inflater.cloneInContext(contextThemeWrapper).inflate(
                R.layout.dialog_otp_for_member_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The transparent background and MATCH_PARENT size let the layout fill the whole screen
        // with its own backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mProgressBar.setIndeterminate(true);
        mOTPText = (EditText) mRootView.findViewById(R.id.otpET);
        mInfoTxt = (OpenSansBoldTextView) mRootView.findViewById(R.id.infoTxt);
        mSubmitBtn = (Button) mRootView.findViewById(R.id.submitBtn);
        skipBtn = (Button) mRootView.findViewById(R.id.skipBtn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before both checks, so with OTP "1234" the input " 1234 "
                // matches. Empty input gives the enter-OTP toast, a mismatch gives the invalid-OTP
                // toast, and neither sends a request.
                if (Utils.isNotNullOrEmpty(mOTPText.getText().toString().trim())) {
                    if (mOTPText.getText().toString().trim().equals(OTP)) {
                        Utils.hideKeyBoard(((AppBaseActivity) getActivity()));
                        // The session user from the application object supplies the user ID sent
                        // with the request.
                        User mUser = ((SastaSundar) getActivity().getApplicationContext())
                                .getCurrentUserFromSession();
                        processOtpVerification(mOTPText.getText().toString().trim(), mUser.getUserID(), memberId);

                    } else {
                        ((AppBaseActivity) getActivity())
                                .shortToast(getString(R.string.invalid_otp));
                    }
                } else {
                    ((AppBaseActivity) getActivity())
                            .shortToast(getString(R.string.lbl_enter_otp));
                }

            }
        });
        skipBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSkip();
                }
                // Unlike back press, skip both notifies the listener and closes the dialog.
                getDialog().dismiss();
            }
        });

    }

    /**
     * When offline, only the no-internet dialog is shown and nothing is sent. When online, each
     * value is Base64-encoded and the map is turned into an XML body by ActivateMemberOTP.
     */
    private void processOtpVerification(String otp, String userID, String memberId) {
        if (Connectivity.isConnected(getContext())) {
            HashMap<String, String> mXMLMap = new HashMap<String, String>();
            mXMLMap.put("otp", Utils.encodeToBase64(otp));
            mXMLMap.put("user", Utils.encodeToBase64(userID));
            mXMLMap.put("memberId", Utils.encodeToBase64(memberId));
            String mPostXmlData = ApiXMLBinderMJ
                    .ActivateMemberOTP(mXMLMap);
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(final String serverResponse) {
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            // A non-empty error message in the response counts as failure: it is
                            // shown as a long toast and the dialog stays open for another try.
                            String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                            if (Utils.isNotNullOrEmpty(error)) {
                                ((AppBaseActivity) getActivity()).longToast(error);
                            } else {
                                // The success steps are posted to mHandler so the listener call,
                                // the toast and dismiss run on the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mListener != null) {
                                            // The listener always receives an empty string as the
                                            // dependent ID.
                                            mListener.onOtpVerified("");
                                        }
                                        ((AppBaseActivity) getActivity()).longToast(getString(R.string.member_otp_success));
                                        dismiss();
                                    }
                                });

                            }

                        }

                        // On a request failure a generic error toast is shown and the dialog stays
                        // open.
                        @Override
                        public void onFailure() {
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
                        }
                    });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    public void setOtpVerificationSuccessfulListener(
            OnOtpVerificationSuccessfulListener listener) {
        mListener = listener;
    }
}
