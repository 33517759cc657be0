/*
 * Shows a full-screen dialog that collects an email or mobile number and sends a forgot-password
 * request for it. The apply button checks the trimmed input. Empty input shows an error on the
 * input layout; otherwise postForgotPasswordRequest builds an XML body, shows the host activity's
 * loader and posts it. A response whose error code is "0" passes the server message to the
 * registered OnSubmitClickListener through mHandler; any other response, or a failed request, is
 * shown as a short toast. The host activity must be an AppBaseActivity, and setSubmitClickListener
 * has to be called before a successful response arrives.
 */
package com.fenbetor.sastasundar.ui.authentication.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class ForgotPasswordDialogFragment extends DialogFragment {

    public static final String TAG = "ForgotPasswordDialogFragment";


    private ImageButton mCloseButton;
    private TextInputLayout emailMobileTIL;
    private EditText mEmailET;
    private Button mCancelBtn, mApplyButton;
    private Handler mHandler;
    private OnSubmitClickListener onSubmitClickListener;


    public static ForgotPasswordDialogFragment newInstance(Bundle mBundle) {
        ForgotPasswordDialogFragment frag = new ForgotPasswordDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs on the main thread, so runnables posted here later run
        // on the main thread.
        mHandler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature can only be requested before the dialog's content is set, so this has
        // to happen before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with AppTheme, whatever theme the dialog itself uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        return localInflater.inflate(R.layout.dialog_fragment_forgot_password, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog window exists, so the full-screen size, transparent background and
        // slide animation apply to the shown window.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailMobileTIL = (TextInputLayout) view.findViewById(R.id.firstNameTIL);
        mCloseButton = (ImageButton) view.findViewById(R.id.closeBtn);
        mCancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        mApplyButton = (Button) view.findViewById(R.id.applyBtn);
        mEmailET = (EditText) view.findViewById(R.id.emailET);
        // The "email" argument is only logged; it is not copied into the input field.
        Bundle mBundle = getArguments();
        if (mBundle != null)
            DebLog.log("Email :-" + mBundle.getString("email"));

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and
                // shows the error instead of sending a request.
                if (Utils.isNotNullOrEmpty(mEmailET.getText().toString().trim())) {
                    emailMobileTIL.setErrorEnabled(false);
                    postForgotPasswordRequest(mEmailET.getText().toString().trim());
                } else {
                    emailMobileTIL.setErrorEnabled(true);
                    emailMobileTIL.setError("Enter Email/Mobile Number");
                }


            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }


    private void postForgotPasswordRequest(String email_mobile) {
        // The cast means the host activity must be an AppBaseActivity; its loader and toast
        // helpers are used for all feedback.
        final AppBaseActivity activity = (AppBaseActivity) getActivity();
        activity.showCustomLoader(false);
        String mXmlData = ApiXMLBinderCG.forgetPassword(email_mobile);
        ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(final String serverResponse) {
                // The loader is cancelled before the response is inspected, so it closes on
                // success and on error alike.
                activity.cancelCustomLoader();
                // Only the exact string "0" counts as success; any other code, including a missing
                // one, takes the toast branch.
                if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                    // Posting through mHandler makes the listener callback run on the main thread,
                    // whatever thread delivers the response.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSubmitClickListener.onSubmitClick(JSONParser.getMessageFromResponse(serverResponse));
                        }
                    });

                } else {
                    activity.shortToast(JSONParser.getMessageFromResponse(serverResponse));
                }
            }

            @Override
            public void onFailure() {
                activity.cancelCustomLoader();
                // A network failure shows the generic error string from resources, not a server
                // message.
                activity.shortToast(activity.getString(R.string.err_msg));
            }
        });

    }


    public void setSubmitClickListener(OnSubmitClickListener listener) {
        // The listener is held only in this field, not in the arguments Bundle, so it has to be
        // set on each instance that is shown.
        this.onSubmitClickListener = listener;
    }


    public interface OnSubmitClickListener {
        void onSubmitClick(String message);
    }


}
