/*
 * A full-screen dialog lets the signed-in user send a reason for changing a health buddy to the
 * server. Apply builds XML from the session user id and the trimmed reason with
 * ApiXMLBinderCG.changeHealthBuddyXML and posts it through ApiRequestHandler. The outcome reaches
 * the caller only through OnSubmitClickListener as the status "0" for error_no 0 or "1" for any
 * other error_no, and the dialog never closes itself after a submit. Cancel and close both dismiss
 * without sending anything. The optional argument bundle is read only to log its "email" entry.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHBRequestDialogFragment extends DialogFragment {

    public static final String TAG = "ChangeHBRequestDialogFragment";

    OnSubmitClickListener onSubmitClickListener;

    private ImageButton mCloseButton;
    private TextView mCancelBtn, mApplyButton;
    private EditText reasonET;

    /**
     * Create a new instance of ChangeHBRequestDialogFragment.
     */
    public static ChangeHBRequestDialogFragment newInstance(Bundle mBundle) {
        ChangeHBRequestDialogFragment frag = new ChangeHBRequestDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    public static ChangeHBRequestDialogFragment newInstance() {
        return new ChangeHBRequestDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The AppTheme wrapper makes the dialog's views inflate with the app theme rather than the
        // dialog window's default.
        Context mContext = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Inflate the layout for this fragment
        View view = inflater.cloneInContext(mContext).inflate(R.layout.dialog_fragment_change_hb, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        // A transparent, match-parent window lets the layout draw its own background across the
        // whole screen.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Animation
        dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseButton = (ImageButton) view.findViewById(R.id.closeBtn);
        mCancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        mApplyButton = (TextView) view.findViewById(R.id.applyBtn);
        reasonET = (EditText) view.findViewById(R.id.reasonET);

        // The no-argument newInstance leaves getArguments null, so the bundle is checked before
        // use.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            DebLog.log("Email :-" + mBundle.getString("email"));
        }
        // The cancel and close buttons both dismiss directly and never reach the server.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestServer();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    public void setOnFilterListener(OnFilterListener l) {
    }

    /**
     * Shows the loader first; each path that ends the request, whether no session user, a reply, a
     * parse error or a network failure, cancels it again.
     */
    void requestServer() {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            // An empty reason is not rejected; after trimming it is sent as an empty string.
            String mXmlData = ApiXMLBinderCG.changeHealthBuddyXML(mUser.getUserID(), reasonET.getText().toString().trim());
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    try {
                        JSONObject jsonObject = new JSONObject(serverResponse);
                        if (jsonObject != null) {
                            // error_no is read as an int, so 0 maps to status "0" and every other
                            // value, for example 3, maps to status "1".
                            if (jsonObject.getInt("error_no") == 0) {
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        onSubmitClickListener.onSubmitClick("0");
                                    }
                                };
                                // A handler on the activity's main looper runs the listener on the
                                // UI thread, whatever thread delivered the reply.
                                Handler h = new Handler(getActivity().getMainLooper());
                                h.post(r);
                            } else {
                                DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        onSubmitClickListener.onSubmitClick("1");
                                    }
                                };
                                Handler h = new Handler(getActivity().getMainLooper());
                                h.post(r);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks error_no reaches no listener;
                        // only the loader is cancelled.
                        e.printStackTrace();
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    }

                }

                // A network failure cancels the loader and reports nothing to the listener.
                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }
    }

    /**
     * The listener must be set before apply is pressed, because the posted runnables call it
     * without a null check.
     */
    public void setSubmitClickListener(OnSubmitClickListener l) {
        onSubmitClickListener = l;
    }

    public interface OnSubmitClickListener {
        void onSubmitClick(String status);
    }

    public interface OnFilterListener {
        void onReset();

        void onCancel();

        void onApplyFilter();
    }
}
