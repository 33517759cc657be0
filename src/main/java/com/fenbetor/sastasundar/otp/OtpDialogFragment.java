/*
 * Full-screen dialog that collects an OTP during sign-up and hands the entered text to an
 * OnOtpSubmit callback. When hosted by SignUpActivity it registers itself with that activity's
 * OTPSmsReceiver in onActivityCreated and unregisters in onDestroyView, so a code found in an SMS
 * is filled in automatically. A 60-second countdown with an indeterminate progress bar runs while
 * waiting; finishing it, submitting, or receiving a code hides both. The host must call
 * setOnOtpSubmit before the user submits.
 */
package com.fenbetor.sastasundar.otp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.SignUpActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

/**
 * OTP Dialog Fragment
 */
public class OtpDialogFragment extends DialogFragment implements OTPSmsReceiver.OnOtpListener {

    public static final String TAG = "OtpDialogFragment";
    private EditText mOTPText;
    private OnOtpSubmit mListener;
    private Handler mUIHandler;
    private TextView mTimerTV;
    private ProgressBar mProgressBar;
    private TextView mInfoTxt;
    private Button mSubmitBtn;

    public OtpDialogFragment() {
    }

    /**
     * Arguments go through setArguments, so the framework keeps them when it recreates the
     * fragment.
     */
    public static OtpDialogFragment newInstance(Bundle mBundle) {
        OtpDialogFragment frag = new OtpDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs on the main thread, so runnables posted by setOtpData
        // update views on that thread.
        mUIHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, which is why this happens
        // here and not in onActivityCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a clone of the inflater wrapped in AppTheme styles the layout with
        // that theme regardless of the dialog's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_otp_fragment, container,
                false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Matching the parent in both directions together with the transparent background makes
        // the dialog cover the whole screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        // Only SignUpActivity hands out the receiver; under any other host no SMS code is detected
        // and the user must type it.
        if (getActivity() instanceof SignUpActivity) {
            ((SignUpActivity) getActivity()).getOtpSmsReceiver().setOnOtpListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops the receiver from calling back into views that no longer
        // exist.
        if (getActivity() instanceof SignUpActivity) {
            ((SignUpActivity) getActivity()).getOtpSmsReceiver().setOnOtpListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mProgressBar.setIndeterminate(true);
        mOTPText = (EditText) mRootView.findViewById(R.id.otpET);
        mInfoTxt = (TextView) mRootView.findViewById(R.id.infoTxt);
        mTimerTV = (TextView) mRootView.findViewById(R.id.timer);
        mSubmitBtn = (Button) mRootView.findViewById(R.id.submitBtn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is trimmed for both the check and the callback, so a field of spaces
                // counts as empty; with no submit listener set, the enter-OTP toast appears even
                // for a typed code.
                if (mListener != null && Utils.isNotNullOrEmpty(mOTPText.getText().toString().trim())) {
                    Utils.hideKeyBoard((AppBaseActivity) getActivity());
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mTimerTV.setVisibility(View.INVISIBLE);
                    mListener.onOtpSubmit(mOTPText.getText().toString().trim());
                } else {
                    ((AppBaseActivity) getActivity()).shortToast(
                            getString(R.string.lbl_enter_otp));
                }
            }
        });
        // Counts down 60 seconds in 1-second ticks; onTick shows whole seconds left by integer
        // division, so 45500 ms displays "45".
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimerTV.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                mProgressBar.setVisibility(View.INVISIBLE);
                mTimerTV.setVisibility(View.INVISIBLE);
            }
        }.start();
    }

    // Set OTP Data to text fields.
    private void setOtpData(final String otp) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                mTimerTV.setVisibility(View.INVISIBLE);
                mOTPText.setText(otp);
                Utils.setEditTextCursor(mOTPText);
            }
        });
    }
    // On OTP fail.
    @Override
    public void onOTPDetectFail() {
        DebLog.log("onOTPDetectFail");
        // Only the progress bar is hidden; the countdown text keeps updating until onFinish.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    // On OTP Success.
    @Override
    public void onOTPDetectSuccess(String OTP) {
        DebLog.log("OTP detected");
        setOtpData(OTP);
    }


    /**
     * Set OTP Submit Listener
     *
     * @param listener: Instance of type {@link OnOtpSubmit}
     */
    public void setOnOtpSubmit(OnOtpSubmit listener) {
        mListener = listener;
    }


    /**
     * Interface OnOtpSubmit
     */
    public interface OnOtpSubmit {
        void onOtpSubmit(String otp);
    }
}
