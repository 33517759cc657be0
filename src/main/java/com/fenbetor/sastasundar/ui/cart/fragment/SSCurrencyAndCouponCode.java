/*
 * Shows a full-screen cart dialog where the signed-in user either redeems SS Currency or enters a
 * coupon code. Hiding one section while the other is active keeps the two offers from being
 * combined. The host supplies the cart through setCartData, and optionally a listener, before
 * showing the dialog. populateViews then reads the redeemable amount and restores earlier choices
 * stored per user in AppGlobalInstance. Each toggle or coupon action posts an XML request through
 * ApiRequestHandler; on error code "0" the parsed cart goes back to the hosting
 * CartAddressActivity, the choice is saved and the listener is told.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.CartAddressActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Must be hosted by a CartAddressActivity, since successful responses cast getActivity() to that
 * type; it is also cast to AppBaseActivity for the loader, toasts and the no-internet dialog.
 */
public class SSCurrencyAndCouponCode extends DialogFragment {

    public static final String TAG = SSCurrencyAndCouponCode.class.getSimpleName();

    /**
     * Set through setCartData before the view is created; when it is null the redeemable amount
     * falls back to 0.0 and the SS Currency section stays hidden.
     */
    private CartData mCartData;

    private Handler mUIThread;
    private ImageButton mCloseBtn;
    private LinearLayout mSSLayout;
    private TextView mSSCurrencyApplicableTV;
    private SwitchCompat mSwitchCompact;
    private TextView mSSApplyTV;
    private LinearLayout mCCLayout;
    private EditText mEditCouponET;
    private Button mApplyBtn;
    private LinearLayout mCCAppliedLayout;
    private TextView mAppliedCouponCodeTV;
    private ImageButton mCancelCouponBtn;

    /**
     * Parsed once in populateViews and reused for both section labels and as the amount sent when
     * the switch turns on; it is appended as a double, so 50 is sent and shown as "50.0".
     */
    private double mReedeemableSSCurrency = 0.0D;
    /**
     * Holds the coupon restored from storage in populateViews, used to fill the applied-coupon
     * label.
     */
    private String mAppliedCouponCode = "";
    /**
     * In-flight guard for applySSCurrency: set before the request and cleared on every response
     * path, including when the fragment has detached, so at most one SS Currency request runs at a
     * time.
     */
    private boolean isSSApplyingSSCurrency = false;

    /**
     * Optional; both callbacks are null-checked and fire only after a successful response.
     */
    private OnOfferSelectionListener mOnOfferSelectionListener;

    public void setOnOfferSelectionListener(OnOfferSelectionListener mListener) {
        mOnOfferSelectionListener = mListener;
    }

    public void setCartData(CartData cartData) {
        mCartData = cartData;
    }

    /**
     * getActivity() and getContext() return null once the fragment is detached, so every network
     * callback checks this before touching the activity or views.
     */
    private boolean isDialogFragmentDestroyed() {
        return getActivity() == null || getContext() == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, so this has to
        // happen here rather than after the view exists.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a context wrapped in AppTheme makes the layout pick up the app theme
        // instead of the dialog's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_ss_cuurency_coupon, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Handler built without a Looper binds to the current thread's looper; onActivityCreated
        // runs on the main thread, so runnables posted from network callbacks run there.
        mUIThread = new Handler();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Done once the dialog window exists: the transparent drawable removes the default dialog
        // background and MATCH_PARENT makes the dialog fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        populateViews();
    }

    private void initViews(View view) {
        Utils.hideKeyBoard((AppBaseActivity) getActivity(), view);
        mCloseBtn = view.findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialog().dismiss();
                    }
                }
        );

        mSSLayout = view.findViewById(R.id.ssLayout);
        mSSCurrencyApplicableTV = view.findViewById(R.id.ssApplicableTV);
        mSSApplyTV = view.findViewById(R.id.applySSTV);
        mSwitchCompact = view.findViewById(R.id.ssApplySC);
        mSSApplyTV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggling the switch on click on apply tv
                        mSwitchCompact.setChecked(!mSwitchCompact.isChecked());
                        // setChecked above also fires the change listener that populateViews
                        // attached, and that listener already sends the request. This explicit
                        // call then finds isSSApplyingSSCurrency set and sends nothing further.
                        setUpCouponCodeLayout(!mSwitchCompact.isChecked());
                        applySSCurrency(!mSwitchCompact.isChecked(), mSwitchCompact.isChecked()? mReedeemableSSCurrency + "" : "");
                    }
                }
        );
        mCCLayout = view.findViewById(R.id.ccLayout);
        mEditCouponET = view.findViewById(R.id.couponCodeET);
        // AllCaps upper-cases letters as they are typed, so "save10" is entered as "SAVE10".
        mEditCouponET.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        mApplyBtn = view.findViewById(R.id.applyCouponBtn);
        mApplyBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The emptiness check uses the untrimmed text, while the request gets the
                        // trimmed text with special characters removed by Utils, sent with the
                        // clear flag false.
                        if (Utils.isNotNullOrEmpty(mEditCouponET.getText().toString()))
                            applyCouponCode(
                                    false,
                                    Utils.removeAllSpecialCharacterFromString(mEditCouponET.getText().toString().trim()));
                        else
                            ((AppBaseActivity) getActivity()).centeredToast("Enter coupon code");
                    }
                }
        );

        mCCAppliedLayout = view.findViewById(R.id.appliedCCLayout);
        mAppliedCouponCodeTV = view.findViewById(R.id.appliedCouponCode);
        mCancelCouponBtn = view.findViewById(R.id.cancelCouponCode);
        mCancelCouponBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends an empty code with the clear flag set, and resets the layouts at
                        // once without waiting for the reply. The SS section returns only when an
                        // amount is redeemable, coupon entry reappears and the applied label is
                        // hidden.
                        applyCouponCode(true, "");
                        setUpSSCurrencyLayout(mReedeemableSSCurrency > 0.0D);
                        setUpCouponCodeLayout(true);
                        setUpAppliedCouponLayout(false, "");
                    }
                }
        );
    }

    private void populateViews() {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        // A non-zero numeric string such as "50" gives 50.0; a null cart or any value Utils does
        // not accept gives 0.0, which keeps the SS section hidden.
        mReedeemableSSCurrency = mCartData != null ? Utils.isNonZeroNumericValue(mCartData.getRedeemableSSCur()) ? Double.parseDouble(mCartData.getRedeemableSSCur()) : 0.0D : 0.0D;
        setUpSSCurrencyLayout(mReedeemableSSCurrency > 0.0D);
        Map<String, String> mSSCurrencyMap = AppGlobalInstance.getInstance().getSSCurrencyApplied(getActivity().getApplicationContext());
        if (mSSCurrencyMap != null && !mSSCurrencyMap.isEmpty()) {
            // A stored "yes" is honoured only for the same user ID, compared case-sensitively; the
            // coupon entry is then hidden. mUser is dereferenced without a check, so a session
            // user is required here.
            if (mUser.getUserID().equals(mSSCurrencyMap.get("userId")) && "yes".equalsIgnoreCase(mSSCurrencyMap.get("SSCurrency_applied"))) {
                mSwitchCompact.setChecked(true);
                setUpCouponCodeLayout(false);
            }
        }

        // A stored non-empty coupon for this user overrides the SS state set above: both entry
        // sections are hidden and the applied label is shown. Clearing a coupon saves an empty
        // code, which the check below skips.
        Map<String, String> mCouponMap = AppGlobalInstance.getInstance().getcouponCode(getContext());
        if (mCouponMap != null && !mCouponMap.isEmpty()) {
            if (mUser.getUserID().equalsIgnoreCase(mCouponMap.get("userId"))) {
                if (Utils.isNotNullOrEmpty(mCouponMap.get("couponCode"))) {
                    mAppliedCouponCode = mCouponMap.get("couponCode");
                    setUpSSCurrencyLayout(false);
                    setUpCouponCodeLayout(false);
                    setUpAppliedCouponLayout(true, mAppliedCouponCode);
                }
            }
        }

        // Attached only after the stored state is restored, so setChecked(true) above does not
        // send a fresh request.
        mSwitchCompact.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        setUpCouponCodeLayout(!b);
                        // Checked means apply: the coupon entry is hidden and the amount such as
                        // "50.0" is sent. Unchecked means clear: the coupon entry reappears and an
                        // empty amount is sent.
                        applySSCurrency(!b, b? mReedeemableSSCurrency + "" : "");
                    }
                }
        );
    }

    private void setUpSSCurrencyLayout(boolean isVisible) {
        if (isVisible) {
            mSSLayout.setVisibility(View.VISIBLE);
            // Both labels show the double form, e.g. "Apply 50.0 SS Currency".
            mSSCurrencyApplicableTV.setText("Applicable SS Currency " + mReedeemableSSCurrency);
            mSSApplyTV.setText("Apply " + mReedeemableSSCurrency + " SS Currency");
        } else
            mSSLayout.setVisibility(View.GONE);
    }

    private void setUpCouponCodeLayout(boolean isVisible) {
        if (isVisible)
            mCCLayout.setVisibility(View.VISIBLE);
        else
            mCCLayout.setVisibility(View.GONE);
    }

    private void setUpAppliedCouponLayout(boolean isVisible, String mAppliedCouponCode) {
        if (isVisible) {
            mCCAppliedLayout.setVisibility(View.VISIBLE);
            // The two-argument Html.fromHtml exists from API 24 (N), so older versions use the
            // single-argument form; the code is wrapped in a font tag so it shows coloured inside
            // the quoted sentence.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mAppliedCouponCodeTV.setText(Html.fromHtml("Coupon code '<font color='#df0c26'>" + mAppliedCouponCode + "</font>' applied", Html.FROM_HTML_MODE_COMPACT));
            else
                mAppliedCouponCodeTV.setText(Html.fromHtml("Coupon code '<font color='#df0c26'>" + mAppliedCouponCode + "</font>' applied"));
        }
        else
            mCCAppliedLayout.setVisibility(View.GONE);
    }
    /**
     * clearSSCurrency decides the stored "yes"/"no" flag, while the amount string is what the
     * server receives. Without a connection only the no-internet dialog is shown. On success the
     * listener gets the same two arguments that were sent.
     */
    private void applySSCurrency(final boolean clearSSCurrency, final String mSSCurrencyAmount) {

        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showCustomLoader(false);
            final User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            // A missing session user or a request already in flight means nothing is sent.
            if (mUser !=null && !isSSApplyingSSCurrency) {
                isSSApplyingSSCurrency = true;
                Map<String, String> postMap = new HashMap();
                postMap.put("user_id", mUser.getUserID());
                postMap.put("SSCurAmount", mSSCurrencyAmount);

                String mXmlData = ApiXMLBinderCG.bindXMLApplySSCurrency(postMap);
                ApiRequestHandler.onPostRequestWithXml(
                        getContext(),
                        mXmlData,
                        new ApiRequestHandler.OnApiInteraction() {
                            @Override
                            public void onDataReceived(final String serverResponse) {
                                // The guard is cleared before returning so this instance is not
                                // left locked.
                                if (isDialogFragmentDestroyed()) {
                                    isSSApplyingSSCurrency = false;
                                    return;
                                }
                                ((AppBaseActivity) getActivity()).cancelCustomLoader();

                                // Error code "0" is the only success path; any other code shows
                                // the server's message as a short toast.
                                String errorCode = JSONParser.getErrorCode(serverResponse);
                                if ("0".equals(errorCode)) {
                                    // Parsing and UI work run on the main thread through
                                    // mUIThread. Attachment is checked again inside because the
                                    // fragment can detach between the post and its run.
                                    mUIThread.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    CartData mCartData = JSONParser.parseAllCartData(serverResponse);
                                                    if (mCartData !=null && !isDialogFragmentDestroyed()) {
                                                        // Saves "no" when clearing and "yes" when applying,
                                                        // keyed to the user; populateViews reads this back
                                                        // the next time the dialog opens.
                                                        AppGlobalInstance.getInstance().saveSSCurrencyApplied(getContext(), clearSSCurrency ? "no" : "yes", mUser.getUserID());
                                                        ((CartAddressActivity)getActivity()).updateCartAfterAssignAddress(mCartData);
                                                        if (mOnOfferSelectionListener!=null)
                                                            mOnOfferSelectionListener.onSSCurrencyApplied(clearSSCurrency, mSSCurrencyAmount);
                                                    }
                                                    // Cleared whether or not the cart parsed, so an
                                                    // unparseable response still lets later toggles send
                                                    // requests.
                                                    isSSApplyingSSCurrency = false;
                                                }
                                            }
                                    );
                                } else {
                                    isSSApplyingSSCurrency = false;
                                    ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (!isDialogFragmentDestroyed()) {
                                    ((AppBaseActivity) getActivity()).cancelCustomLoader();
                                    ((AppBaseActivity) getActivity()).shortToast(getString(R.string.err_msg));
                                }
                                // Reset even when detached, matching every other exit of the
                                // request.
                                isSSApplyingSSCurrency = false;
                            }
                        }
                );
            }
        } else
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
    }
    /**
     * Follows the same flow as applySSCurrency but has no in-flight guard, so each tap sends its
     * own request. An empty couponCode with clearCouponCode true removes the coupon. On success
     * that same code, empty when clearing, is stored per user.
     */
    private void applyCouponCode(final boolean clearCouponCode, final String couponCode) {

        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showCustomLoader(false);
            final User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            if (mUser !=null) {
                Map<String, String> postMap = new HashMap();
                postMap.put("uId", mUser.getUserID());
                postMap.put("coupon_code", couponCode);

                String xmlData = ApiXMLBinder.bindXMLApplyCouponCode(postMap);
                ApiRequestHandler.onPostRequestWithXml(getContext(), xmlData,
                        new ApiRequestHandler.OnApiInteraction() {
                            @Override
                            public void onDataReceived(final String serverResponse) {
                                // Once detached, it returns without cancelling the loader or
                                // showing any message.
                                if (isDialogFragmentDestroyed())
                                    return;
                                ((AppBaseActivity) getActivity()).cancelCustomLoader();

                                String errorCode = JSONParser.getErrorCode(serverResponse);
                                if ("0".equals(errorCode)) {
                                    mUIThread.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CartData mCartData = JSONParser.parseAllCartData(serverResponse);
                                            if (mCartData !=null && !isDialogFragmentDestroyed()) {
                                                // Saving the empty code after a clear is what makes
                                                // populateViews skip the applied-coupon state next
                                                // time.
                                                AppGlobalInstance.getInstance().saveCouponCode(getActivity().getApplicationContext(), couponCode, mUser.getUserID());
                                                ((CartAddressActivity)getActivity()).updateCartAfterAssignAddress(mCartData);
                                                if (mOnOfferSelectionListener!=null)
                                                    mOnOfferSelectionListener.onCouponApplied(clearCouponCode, couponCode);
                                            }
                                        }
                                    });
                                } else
                                    ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));
                            }

                            @Override
                            public void onFailure() {
                                if (!isDialogFragmentDestroyed()) {
                                    ((AppBaseActivity) getActivity()).cancelCustomLoader();
                                    ((AppBaseActivity) getActivity()).shortToast(getString(R.string.err_msg));
                                }
                            }
                        }
                );
            }
        } else
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
    }

    /**
     * Implemented by the host to react after the server accepted a change; each callback receives
     * the same flag and value that were sent.
     */
    public interface OnOfferSelectionListener {
        void onSSCurrencyApplied(boolean clearSSCurrency, String mSSCurrencyAmount);
        void onCouponApplied(boolean clearCouponCode, String mCouponCode);
    }
}
