/*
 * Shows a full-screen dialog with no title, where the user types a reason for returning an order.
 * The apply button trims that text and hands it to the OnSubmitClickListener the caller set with
 * setSubmitClickListener, while close and cancel just dismiss the dialog. A second path posts a
 * cancel-order XML request under a loader; on success it passes the returned pOrderId to that same
 * listener and toasts the server message. The listener must be set before apply is tapped or that
 * reply arrives, since neither call checks it for null.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderCommentDialogFragment extends DialogFragment {
    public static final String TAG = "ReturnOrderCommentDialogFragment";
    ImageView closeBtn;
    private SastasundarDataBaseAdapter mDataBaseAdapter;
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private Map<String, String> mUploadItems = null;
    private User mUser;
    private EditText reasonET;
    private Button cancelBtn, applyBtn;
    private String orderId;

    public static ReturnOrderCommentDialogFragment newInstance() {
        return new ReturnOrderCommentDialogFragment();
    }



    public void setOrderDeatils(String orderId){

        this.orderId = orderId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUploadItems = new HashMap<String, String>();
        mHandler = new Handler();
        // Reads the session user once, at creation, so the host activity must already be attached
        // and the application object must be a SastaSundar.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mDataBaseAdapter == null)
            mDataBaseAdapter = new SastasundarDataBaseAdapter(getActivity().getApplicationContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a clone themed with AppTheme gives the dialog's views that theme,
        // whatever theme the passed-in inflater carries.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        inflater = inflater.cloneInContext(contextThemeWrapper);
        View rootView = inflater.inflate(R.layout.dialog_fragment_return_order_comment, container, false);
        return rootView;


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists. It swaps the default dialog background for a transparent one
        // and stretches the window to MATCH_PARENT both ways, so the layout fills the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }


    void initViews(View mRootView) {

        reasonET = (EditText) mRootView.findViewById(R.id.reasonET);

        cancelBtn = (Button) mRootView.findViewById(R.id.cancelBtn);
        applyBtn = (Button) mRootView.findViewById(R.id.applyBtn);
        closeBtn = (ImageView) mRootView.findViewById(R.id.closeBtn);

        // Close and cancel both dismiss without calling the listener, so no reason is passed back.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed, so a reason of only spaces reaches the listener as an empty
                // string, and no length check is made here.
                String reason = reasonET.getText().toString().trim();

                onSubmitClickListener.onSubmitClick(reason);

            }
        });
    }


    /**
     * Checks connectivity first; when offline it shows the no-internet dialog and sends nothing.
     * Otherwise it shows the "Processing..." loader, turns mData into XML with CancelOrder and
     * posts it. The loader is cancelled in onFailure or at the start of validateServerResponse.
     */
    private void processCancelRequest(Map<String, String> mData) {
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showLoaderWithText("Processing...");
            DebLog.log("Map Items :-" + mData.toString());
            String mPostXmlData = ApiXMLBinderCG.CancelOrder(mData);
            DebLog.log("Raw XML Data :- " + mPostXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }


    }


    /**
     * Cancels the loader before parsing, so it is gone even when the reply fails to parse; that
     * case is only printed. With error_no 0, the order id is posted to the listener; any other
     * code posts a dismiss. Both branches toast the server's message.
     */
    private void validateServerResponse(String response) {
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    // getJSONObject and getString throw JSONException when data or pOrderId is
                    // missing, and then nothing is posted and no toast appears.
                    JSONObject data = jsonObject.getJSONObject("data");
                    final String orderId = data.getString("pOrderId");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The order id arrives through onSubmitClick, the same method the
                            // apply button calls with the typed reason.
                            onSubmitClickListener.onSubmitClick(orderId);
                        }
                    });

                    ((AppBaseActivity) getActivity()).shortToast(jsonObject.getString("message"));
                } else {

                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The dismiss is posted to mHandler so it runs on the main thread.
                            getDialog().dismiss();
                        }
                    });
                    ((AppBaseActivity) getActivity()).shortToast(jsonObject.getString("message"));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    OnSubmitClickListener onSubmitClickListener;
    public void setSubmitClickListener(OnSubmitClickListener l){
        this.onSubmitClickListener=l;
    }


    /**
     * A single callback carries both the trimmed reason from the apply button and the order id
     * from a successful cancel reply.
     */
    public interface OnSubmitClickListener {
        void onSubmitClick(String reason);
    }
}
