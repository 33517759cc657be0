/*
 * Asks the signed-in user for an email address in a full-screen dialog and saves it on the server.
 * Before showing it, the host sets the info text with setMessage and a listener with
 * setOnSubmitListener. initViews shows that message and pre-fills the field with the device's
 * primary email when Utils finds one. Pressing done validates the trimmed address, builds the
 * request in bindEmailXml and posts it through ApiRequestHandler. Error code "0" dismisses the
 * dialog and passes the email to the listener on the main thread; any other reply or a failure
 * shows a long toast and keeps the dialog open.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.Utils;

public class SaveEmailDialogFragment extends DialogFragment {

    public static final String TAG = SaveEmailDialogFragment.class.getSimpleName();
    private Handler mUIThread;
    private TextView mTVInfo;
    private EditText mETEmail;
    private Button mDoneBtn;

    private OnSubmitListener mOnSubmitListener;
    /**
     * Read once in initViews, so setMessage must be called before the view is created; later calls
     * do not change the shown text.
     */
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public static SaveEmailDialogFragment newInstance() {
        return new SaveEmailDialogFragment();
    }

    public void setOnSubmitListener(OnSubmitListener mOnSubmitListener) {
        this.mOnSubmitListener = mOnSubmitListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs on the main thread, so the success runnable posted from
        // the network callback runs there.
        mUIThread = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, hence here rather
        // than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflated with no parent, so the root layout params from the XML are dropped; the window
        // is sized to MATCH_PARENT in onActivityCreated instead.
        View v = localInflater.inflate(R.layout.dialog_save_email_fragment, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    private void initViews(View mRootView) {
        mTVInfo = mRootView.findViewById(R.id.info);
        mTVInfo.setText(message);
        mETEmail = mRootView.findViewById(R.id.etEmail);
        String mPrimaryEmail = Utils.getDevicePrimaryEmail(getContext());
        // Falls back to an empty field when no primary email is found, so the user types one in.
        mETEmail.setText(Utils.isNotNullOrEmpty(mPrimaryEmail) ? mPrimaryEmail : "");
        Utils.setEditTextCursor(mETEmail);

        mDoneBtn = mRootView.findViewById(R.id.doneBtn);
        mDoneBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String email = mETEmail.getText().toString().trim();
                        if (Utils.isNotNullOrEmpty(email) && Utils.isValidEmail(email)) {
                            updateEmail(email);
                        } else {
                            ((AppBaseActivity) getActivity()).longToast("Please enter a valid email & submit");
                        }
                    }
                }
        );
    }

    /**
     * The user ID is encoded by Utils.encodeToBase64V2. TextUtils.htmlEncode escapes the email,
     * turning characters such as &, < and quotes into entities so the address cannot break the
     * XML. Apptype is a fixed value and Version is the running app's version.
     */
    private String bindEmailXml(String userId, String emailId){
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SSPLWebService>")
                .append("<SSPLPurpose type=\"productapinative\" mode=\"json\">UpdateUserEmailid</SSPLPurpose>")
                .append("<SSPL_UpdateUserEmailid>")
                .append("<SSPLParams>")
                .append("<UserId>")
                .append(Utils.encodeToBase64V2(userId))
                .append("</UserId>")
                .append("<Emailid>")
                .append(TextUtils.htmlEncode(emailId))
                .append("</Emailid>")
                .append("<Apptype>")
                .append("N")
                .append("</Apptype>")
                .append("<Version>")
                .append(AppVersionHandler.getAppCurrentVersion())
                .append("</Version>")
                .append("</SSPLParams>")
                .append("</SSPL_UpdateUserEmailid>")
                .append("</SSPLWebService>");
        return xmlBuilder.toString();
    }

    private void updateEmail(final String email) {
        User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
        // With no session user nothing is sent and the loader is never shown.
        if(mUser!=null) {
            ((AppBaseActivity) getActivity()).showCustomLoader(false);
            ApiRequestHandler.onPostRequestWithXml(getContext(), bindEmailXml(mUser.getUserID(), email),
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(final String serverResponse) {
                            // A detached fragment skips the loader and toasts entirely.
                            if (getActivity() == null) {
                                return;
                            }
                            ((AppBaseActivity)getActivity()).cancelCustomLoader();
                            String errorCode = JSONParser.getErrorCode(serverResponse);
                            if ("0".equals(errorCode)) {
                                // Dismissing and notifying run on the main thread.
                                // mOnSubmitListener is called without a null check, so a listener
                                // must be set before the user can submit.
                                mUIThread.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                getDialog().dismiss();
                                                mOnSubmitListener.onSubmit(email);
                                            }
                                        }
                                );
                            } else {
                                ((AppBaseActivity)getActivity()).longToast(JSONParser.getMessageFromResponse(serverResponse));
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (getActivity() == null) {
                                return;
                            }
                            ((AppBaseActivity)getActivity()).cancelCustomLoader();
                            ((AppBaseActivity)getActivity()).longToast(getString(R.string.err_msg));
                        }
                    }
            );
        }
    }

    /**
     * Receives the trimmed email only after the server returned error code "0" and the dialog was
     * dismissed.
     */
    public interface OnSubmitListener {
        void onSubmit(String email);
    }
}
