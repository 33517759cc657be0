/*
 * Shows a full-screen dialog telling the user the wallet balance is insufficient. The message
 * comes from a fixed string resource. The close button hides the keyboard and dismisses the
 * dialog. Tapping the terms text opens WebViewActivity with the URL stored under the
 * "Ewalletpaymessage" key, and does nothing when that URL is empty.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Utils;

public class CartNotApplicablePaymentDialogFragment extends DialogFragment {


    public static final String TAG = "CartNotApplicablePaymentDialogFragment";
    private TextView mTermsAndCond;
    private ImageButton mCloseButton;

    private boolean isMedicinePresent;
    private TextView mMessageToUser;
    private int eWallet;
    private int total;

    public CartNotApplicablePaymentDialogFragment() {

    }

    /**
     *
     * @return A new instance of this fragment.
     */
    public static CartNotApplicablePaymentDialogFragment newInstance() {
        CartNotApplicablePaymentDialogFragment fragment = new CartNotApplicablePaymentDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the layout is inflated into the dialog
        // window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Inflating through the AppTheme wrapper styles the layout regardless of the dialog's own
        // theme.
        inflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.dialog_fragment_not_applicable_payment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void setMessageData(int eWallet, int total) {
        this.eWallet = eWallet;
        this.total = total;
    }


    void initViews(final View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mCloseButton.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard using the dialog's root view before dismissing.
                        Utils.hideKeyBoard((AppBaseActivity) CartNotApplicablePaymentDialogFragment.this.getActivity(),
                                mRootView);
                        getDialog().dismiss();
                    }
                });


        mMessageToUser =
                (TextView) mRootView.findViewById(R.id.message);

        // The text is always this resource string, whatever amounts were passed to setMessageData.
        mMessageToUser.setText(getString(R.string.insufficient_wallet_amount));


        mTermsAndCond = (TextView) mRootView.findViewById(R.id.trmNCondChkBox);
        mTermsAndCond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is looked up from stored preferences by key. When it is null or empty
                // the tap is ignored, and no activity starts.
                String mUrl=AppGlobalInstance.getInstance().getStaticUrlFromPref(getActivity(),"Ewalletpaymessage");
                if(Utils.isNotNullOrEmpty(mUrl))
                {
                    // WebViewActivity receives the page address under "URL" and the screen title
                    // under "TITLE".
                    Intent i=new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("URL",mUrl);
                    i.putExtra("TITLE", "Shipping outside serviceable area");
                    CartNotApplicablePaymentDialogFragment.this.startActivity(i);
                }

            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only once the dialog is set up, so the full-screen transparent layout
        // and slide animation are applied here rather than in onCreateView.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

    }


}
