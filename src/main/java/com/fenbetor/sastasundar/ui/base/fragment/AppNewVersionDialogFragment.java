/*
 * Shows a full-screen dialog telling the user that a new app version is available. The caller sets
 * the main and install texts through the setters before the dialog's view is built. initViews
 * applies each text only when it is non-empty, and otherwise leaves the layout's own text. "Later"
 * only closes the dialog. "Update" closes it and then passes the activity to Utils.rateUs.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.utils.Utils;

public class AppNewVersionDialogFragment extends DialogFragment {
    public static final String TAG = "AppNewVersionDialogFragment";
    private TextView mMesssageTV, mInstallTV;
    private Button mUpdateBtn, mLaterBtn;
    /**
     * Kept in plain fields, not in the arguments bundle. initViews reads them once, so they must
     * be set before the view is created.
     */
    private String message;
    private String installMessage;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInstallMessage(String installMessage) {
        this.installMessage = installMessage;
    }

    public static AppNewVersionDialogFragment newInstance(Bundle mBundle) {
        AppNewVersionDialogFragment frag = new AppNewVersionDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed before the content view is returned, as a window feature
        // must be requested before the content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        LayoutInflater mLayoutInflater, localInflater;

        mLayoutInflater = inflater;
        // The clone inflates with AppTheme styles, matching the review dialog.
        localInflater = mLayoutInflater.cloneInContext(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.dialog_fragment_new_app_version, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Transparent background, full-window size and slide animation are applied once the dialog
        // window exists, after its content has been set.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(final View mRootView) {
        mMesssageTV = (TextView) mRootView.findViewById(R.id.messageTV);
        // Null or empty text leaves whatever text the layout defines, so the dialog still shows a
        // message when the caller sets none.
        if (Utils.isNotNullOrEmpty(message)) {
            mMesssageTV.setText(message);
        }
        mInstallTV = (TextView) mRootView.findViewById(R.id.installTV);
        if (Utils.isNotNullOrEmpty(installMessage)) {
            mInstallTV.setText(installMessage);
        }
        mUpdateBtn = (Button) mRootView.findViewById(R.id.updateBtn);
        mLaterBtn = (Button) mRootView.findViewById(R.id.laterBtn);

        mLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first. The activity reference is still passed on to
                // Utils.rateUs.
                getDialog().dismiss();
                Utils.rateUs(getActivity());
            }
        });
    }
}
