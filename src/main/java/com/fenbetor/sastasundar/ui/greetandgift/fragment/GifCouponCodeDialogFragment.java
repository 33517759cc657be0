/*
 * Shows a full-screen, title-less dialog where a signed-in user types a gift coupon code, applies
 * it, or clears the one already applied. When the view is created, it reads the stored coupon map
 * from AppGlobalInstance and shows either the entry field or the applied-code row. Both apply and
 * clear go through applyGiftCoupon, which posts the user id, the code and the app version as XML;
 * clearing sends an empty code. If the response carries no error message, the code is stored
 * upper-cased, the dialog closes, and the listener receives the cart parsed from that same
 * response.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GifCouponCodeDialogFragment extends DialogFragment {
    public static final String TAG = "GifCouponCodeDialogFragment";
    private ImageButton mCloseButton, mClearCouponBtn;
    private EditText mCouponCodeET;
    private TableRow mCouponCodeLayout;
    private TextView mAppliedCouponCode, mApplyButton;
    /**
     * Created in onCreate. The dismissal and the listener call are posted through it, so they run
     * on its looper whichever thread delivers the response.
     */
    private Handler mHandler;
    /**
     * May stay null, in which case a successful apply only stores the code and closes the dialog.
     */
    private OnCouponCodeChangeListener mListener;

    /**
     * Takes no arguments; the listener has to be set separately with
     * setOnCouponCodeChangeListener.
     */
    public static GifCouponCodeDialogFragment newInstance() {
        GifCouponCodeDialogFragment mInstance = new GifCouponCodeDialogFragment();
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which is why it happens
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a wrapper themed with AppTheme gives the layout that theme's
        // attributes regardless of the dialog's own theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View mRootView = localInflater.inflate(R.layout.dialog_fragment_gift_apply_coupon, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible,
        // stretched to the whole window by the next line.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View mRootView) {
        mCloseButton = mRootView.findViewById(R.id.closeBtn);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                getDialog().dismiss();
            }
        });
        mClearCouponBtn = mRootView.findViewById(R.id.resetBtn);
        mClearCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Clearing reuses the apply request with an empty code; on success the empty
                // string is what gets saved, so the next open shows the entry field again.
                applyGiftCoupon("");
            }
        });
        mCouponCodeET = mRootView.findViewById(R.id.couponAmountET);
        // AllCaps upper-cases characters as they are typed; the code is upper-cased again when
        // saved.
        mCouponCodeET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        mCouponCodeLayout = mRootView.findViewById(R.id.couponCodeLayout);
        mAppliedCouponCode = mRootView.findViewById(R.id.appliedCouponCode);
        mApplyButton = mRootView.findViewById(R.id.apply);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mCouponCode = mCouponCodeET.getText().toString().trim();
                // A blank or whitespace-only entry gets a toast and sends no request.
                if(Utils.isNotNullOrEmpty(mCouponCode)){
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    applyGiftCoupon(mCouponCode);
                }else{
                    ((AppBaseActivity)getActivity()).longToast("Please enter coupon code");
                }
            }
        });
        // Runs last because it toggles views that were looked up above.
        couponAppliedUIStatus();
    }

    private void couponAppliedUIStatus() {
        // The map may be null or empty, and only its "couponCode" entry is consulted.
        Map<String, String> mMap = AppGlobalInstance.getInstance().getcouponCode(getContext());
        // Example: {"couponCode":"GIFT10"} hides the input and shows the applied row with GIFT10;
        // an empty value or a missing key shows the entry field with the keyboard.
        if (mMap != null && mMap.size() > 0 && Utils.isNotNullOrEmpty(mMap.get("couponCode"))) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mCouponCodeET.setVisibility(View.GONE);
            mCouponCodeLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mApplyButton.setVisibility(View.INVISIBLE);
            StringBuilder mBuilder = new StringBuilder();
            mBuilder.append(Html.fromHtml("COUPON  <![CDATA[<font color='#FF3D00'><b>\"" + mMap.get("couponCode") + "\"</b></font>]]> APPLIED"));
            mAppliedCouponCode.setText(Html.fromHtml(mBuilder.toString()));
        } else {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mCouponCodeLayout.setVisibility(View.GONE);
            mApplyButton.setVisibility(View.VISIBLE);
            mCouponCodeET.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCouponCodeChangeListener(OnCouponCodeChangeListener listener) {
        mListener = listener;
    }

    public interface OnCouponCodeChangeListener {
        void onCouponCodeApplied(CartData cartData);
    }

    private void applyGiftCoupon(final String mCouponCode) {
        // When offline, nothing happens: no loader, no request, no message.
        if (Connectivity.isConnected(getContext())) {

            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));

            // With no user in the session no request is built.
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                Map<String, String> mXmlDataMap = new HashMap<>();
                // The user id is sent Base64-encoded via Utils, while the coupon code is sent
                // exactly as passed in, trimmed but not upper-cased here.
                mXmlDataMap.put("UserId", Utils.encodeToBase64V2(mUser.getUserID()));
                mXmlDataMap.put("coupon_code", mCouponCode);
                mXmlDataMap.put("Version", Utils.getCurrentAppVersion((AppBaseActivity) getActivity()));

                ApiRequestHandler.onPostRequestWithXml(getActivity(),
                        ApiXMLBinder.getPostXMLGiftCoupon(mXmlDataMap), new ApiRequestHandler.OnApiInteraction() {
                            @Override
                            public void onDataReceived(final String serverResponse) {
                                ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                // A non-empty error message from the response is only toasted; the
                                // dialog stays open and nothing is saved.
                                String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                                if (Utils.isNotNullOrEmpty(error)) {
                                    ((AppBaseActivity) getActivity()).longToast(error);
                                } else {
                                    // Saved before the dialog closes, keyed by the raw user id, so
                                    // couponAppliedUIStatus sees this code on the next open.
                                    AppGlobalInstance.getInstance().saveCouponCode(getContext(), mCouponCode.toUpperCase(), mUser.getUserID());
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getDialog().dismiss();
                                            if (mListener != null) {
                                                mListener.onCouponCodeApplied(JSONParser.parseGiftCartData(serverResponse));
                                            }
                                        }
                                    });
                                }
                            }

                            // On failure the loader is cancelled and the dialog stays open for a
                            // retry.
                            @Override
                            public void onFailure() {
                                ((AppBaseActivity) getActivity()).longToast(getString(R.string.oops_txt));
                                ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            }
                        });
            }
        }
    }
}
