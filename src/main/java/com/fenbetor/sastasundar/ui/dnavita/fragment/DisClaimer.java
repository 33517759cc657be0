/*
 * Shows a full-screen disclaimer dialog that loads a disclaimer page into a WebView and reports
 * the user's choice back through the Proceed callback. The page address is read from stored
 * preferences under "DNAVITA_DISCLAIMER". The host must set a Proceed before the dialog is shown.
 * Each button dismisses the dialog and then calls the callback: yes reports true, and no or go
 * back report false. With no connection the page is hidden and only the go-back path and a
 * no-connection message are offered. Back presses are swallowed, so a button is the only way out.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

public class DisClaimer extends DialogFragment {

    public static final String TAG = "DisClaimer";
    /**
     * Must be set before any button is tapped, because the click handlers call it with no null
     * check.
     */
    public Proceed proceedVariable;
    ProgressBar progressBar;
    Button noButton, yesButton, goBackButton;
    WebView disClaimerWebView;
    TextView noInternetText, disClaimerHeading;


    public Proceed getProceedVariable() {
        return proceedVariable;
    }

    public void setProceedVariable(Proceed proceedVariable) {
        this.proceedVariable = proceedVariable;
    }

    /**
     * Receives true only from the yes button and false from the no and go-back buttons; the host
     * decides what to do with each.
     */
    public interface Proceed {
        void proceedToListing(boolean response);
    }

    /**
     * Stores the bundle as the fragment's arguments; the activity passes null here.
     */
    public static DisClaimer newInstance(Bundle bundle) {
        DisClaimer f = new DisClaimer();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createDialogView(inflater, container);
    }

    /**
     * requestFeature has to run before any content is attached to the window, so it happens here
     * ahead of inflation. The inflater is cloned with AppTheme so the layout is styled by that
     * theme and not by the dialog's theme.
     */
    private View createDialogView(LayoutInflater inflater, ViewGroup container) {
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_fragment_disclaimer, container, false);
        return view;
    }

    /**
     * The window is adjusted here rather than earlier because the dialog and its window exist by
     * this point. The transparent background lets the layout draw its own edges, and MATCH_PARENT
     * makes the dialog cover the screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set background to be transparent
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

    void initViews(View mRootView) {
        Utils.hideKeyBoard(((AppBaseActivity) getActivity()));
        progressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        noButton = (Button) mRootView.findViewById(R.id.noButton);
        yesButton = (Button) mRootView.findViewById(R.id.yesButton);
        goBackButton = (Button) mRootView.findViewById(R.id.goBackButton);
        disClaimerWebView = (WebView) mRootView.findViewById(R.id.disClaimerWebView);
        noInternetText = (TextView) mRootView.findViewById(R.id.noInternetText);
        disClaimerHeading = (TextView) mRootView.findViewById(R.id.disClaimerHeading);


        // When connected, a page is loaded only if the stored address is non-empty. If it is
        // empty, nothing is loaded and the views keep the visibility set in the layout.
        if (Connectivity.isConnected(getContext())) {
            if (Utils.isNotNullOrEmpty(AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "DNAVITA_DISCLAIMER"))) {
                disClaimerWebView.loadUrl(AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "DNAVITA_DISCLAIMER"));


                // The client is attached right after loadUrl. When the page finishes, the progress
                // bar is swapped for the page and the offline controls are hidden.
                disClaimerWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressBar.setVisibility(View.GONE);
                        disClaimerWebView.setVisibility(View.VISIBLE);
                        goBackButton.setVisibility(View.GONE);
                        noInternetText.setVisibility(View.GONE);
                    }
                });


            }
        } else {
            // Offline state: the page and spinner are hidden, and the go-back button and message
            // are shown, so leaving through go back reports false.
            progressBar.setVisibility(View.GONE);
            disClaimerWebView.setVisibility(View.GONE);
            goBackButton.setVisibility(View.VISIBLE);
            noInternetText.setVisibility(View.VISIBLE);
            disClaimerHeading.setText("No Connection !!");

        }


        // Dismiss runs before the callback, so the host's reaction, such as finish(), happens with
        // the dialog already closing.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                proceedVariable.proceedToListing(false);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                proceedVariable.proceedToListing(true);
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                proceedVariable.proceedToListing(false);
            }
        });


    }

    /**
     * The anonymous Dialog overrides onBackPressed with an empty body, so the back key cannot
     * close the disclaimer without an answer.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            // Back press is ignored so the user has to pick one of the buttons
            @Override
            public void onBackPressed() {
            }
        };
    }
}
