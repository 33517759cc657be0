/*
 * A full-screen, title-less dialog collects a free-text reason and asks the server to cancel one
 * order. Callers must pass the order with setOrderId and the result receiver with
 * setCancelClickListener before showing it, because neither is restored when the system re-creates
 * the fragment. Pressing apply fills the shared mUploadItems map with the reason, order id and
 * session user id, turns it into XML through ApiXMLBinderCG.CancelOrder and posts it with
 * ApiRequestHandler. On error code "0" the response's data.pOrderId goes to the listener; on any
 * other code the server message is toasted and the dialog dismisses itself.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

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
import android.widget.ImageView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderDialogFragment extends DialogFragment {

    public static final String TAG = "CancelOrderDialogFragment";

    private EditText mReasonET;
    private Button mApplyBtn;
    private ImageView mCloseBtn;
    private Handler mUIHandler;
    private OnCancelClickListener mOnCancelClickListener;
    private String mOrderId;
    private User mUser;

    /**
     * Create a new instance of CancelOrderDialogFragment.
     */
    public static CancelOrderDialogFragment newInstance() {
        return new CancelOrderDialogFragment();
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    /**
     * Reused across apply presses; each press overwrites the same three keys, so values from an
     * earlier press never linger.
     */
    private Map<String, String> mUploadItems = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUploadItems = new HashMap<>();
        // Created in onCreate, which runs on the main thread, so runnables posted to it from
        // network callbacks touch the dialog and listener on the UI thread.
        mUIHandler = new Handler();
        // The session user is read once here, so a user change after the dialog is created is not
        // seen when apply is pressed.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a context themed with AppTheme gives the dialog's views the app theme
        // instead of the dialog window's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        inflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_fragment_cancel_order, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        // A transparent, match-parent window lets the inflated layout draw its own card and
        // backdrop over the whole screen.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Animation
        dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-created by the system, the dialog has neither order id nor listener, so it closes.
        if (mOrderId == null) {
            dismiss();
            return;
        }
        initViews(view);
    }

    /**
     * Wires the close button to a plain dismiss and the apply button to the cancel request.
     */
    void initViews(final View mRootView) {
        mReasonET = (EditText) mRootView.findViewById(R.id.reasonET);
        mApplyBtn = (Button) mRootView.findViewById(R.id.applyBtn);
        mCloseBtn = (ImageView) mRootView.findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is trimmed but not checked, so an empty or all-space reason is sent
                // as an empty string.
                String reason = mReasonET.getText().toString().trim();
                mUploadItems.put("reason", reason);
                mUploadItems.put("orderid", mOrderId);
                mUploadItems.put("UserID", mUser.getUserID());
                processCancelRequest(mUploadItems);
            }
        });
    }


    private void processCancelRequest(Map<String, String> mData) {
        // Without a connection nothing is sent and the host activity's no-internet dialog is
        // shown.
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showCustomLoader(false);
            DebLog.log("Map Items :-" + mData.toString());
            String mPostXmlData = ApiXMLBinderCG.CancelOrder(mData);

            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment has left its activity; then the
                    // result is dropped and the loader is not cancelled here.
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    // The error code is compared as a string, so only the exact text "0" counts as
                    // success.
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));
                        validateServerResponse(serverResponse);
                    } else {
                        ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));
                        // On failure the dialog closes through the UI handler; on success it stays
                        // open and closing is left to the listener.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getDialog().dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    ((AppBaseActivity) getActivity()).shortToast(getString(R.string.err_msg));
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Pulls data.pOrderId from a successful reply and hands it to the listener; if the JSON is
     * malformed or the field is missing, the stack trace is printed, the listener is not called
     * and the dialog stays open.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            final String orderId = data.getString("pOrderId");
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnCancelClickListener.onCancelClick(orderId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before apply is pressed, since validateServerResponse calls the listener
     * without a null check.
     */
    public void setCancelClickListener(OnCancelClickListener l) {
        mOnCancelClickListener = l;
    }

    public interface OnCancelClickListener {
        void onCancelClick(String orderId);
    }
}
