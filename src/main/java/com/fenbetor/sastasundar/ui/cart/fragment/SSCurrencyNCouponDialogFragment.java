/*
 * Shows a full-screen cart dialog where the user either redeems an SSCurrency amount or applies a
 * coupon code, and shows whichever one is already in effect. setSSCurrencyData must supply the
 * balance, cart total and redeemable amount before the view is built, because initViews parses
 * those strings. An apply or reset click sends an XML request to the server. A success reply is
 * parsed into CartData, and the applied state is saved through AppGlobalInstance and read back
 * into savedSScurrData or savedCouponCode. The panels are then switched, and the new cart is
 * passed to the hosting CartAddressActivity. The listener learns whether anything is applied when
 * the close or continue button is pressed, or on detach, and mBackReported stops the same
 * dismissal from being reported twice.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.Button;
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
import com.fenbetor.sastasundar.ui.cart.CartDataChangeHandler;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.InputFilterMinMaxFloat;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SSCurrencyNCouponDialogFragment extends DialogFragment {
    public static final String TAG = "SSCurrencyNCouponDialogFragment";
    /**
     * String values set by setSSCurrencyData. cartAmount and totalSSCurrencyAmount are later
     * parsed as floats, and ssCurrencyRedeemedPnt is only displayed.
     */
    private String totalSSCurrencyAmount,ssCurrencyRedeemedPnt,cartAmount,ssCurrencyAmount;
    /**
     * Upper limit for redemption as given by the caller. When it is 0 or less, the SSCurrency
     * entry panel is hidden and the no-redeemable-products message is shown instead.
     */
    private float RedeemableTotalAmt;
    private ImageButton mCloseButton,resetBtn,resetCouponBtn;
    private OnBackPressedListener mListener;
    private EditText ssCurrencyAmountET,couponCodeET;
    private LinearLayout SSCurrAppliedMsgLL,couponCodeAppliedMsgLL,applySSLL,applyCCLL;
    private TextView availableAmountTV,totalCartAmountTV,SSCurrAppliedMsgTV,couponCodeAppliedMsgTV,noCouponMsgTV,
            noRedeemProdMsgTV,nossMsgTV,orTV;
    private Button applyBtn,contBtn,applyCouponBtn;
    private Handler mUIHandler;
    private User mUser;
    /**
     * Saved apply state read from AppGlobalInstance, using the keys "couponCode", "userId" and
     * "SSCurrency_applied". Each successful apply or reset saves the state and then reads it back
     * into these maps, so later clicks and onDetach see the current state.
     */
    private Map<String,String> savedSScurrData,savedCouponCode;
    private CartDataChangeHandler cartDataChangeHandler;
    /**
     * Set to true by the close and continue buttons just before they report, so onDetach does not
     * report the same dismissal a second time.
     */
    private boolean mBackReported;

    /**
     * The bundle is only attached as arguments. The values the dialog works with arrive through
     * setSSCurrencyData instead.
     */
    public static SSCurrencyNCouponDialogFragment newInstance(Bundle mBundle) {
        SSCurrencyNCouponDialogFragment frag = new SSCurrencyNCouponDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartDataChangeHandler=   CartDataChangeHandler.getInstance(getActivity());

        // Created in onCreate, so it is bound to the main thread's looper, and the Runnables that
        // validateServerResponse and validateServerResponseForCoupon post to it touch the views on
        // the UI thread.
        mUIHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature must be called before any content is added to the window, which is why it
        // runs here before the layout is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The inflater is cloned with AppTheme so the layout's views are styled by the app theme
        // rather than by the dialog's window theme.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        // Inflate the layout for this fragment
        View view = localInflater.inflate(
                R.layout.dialog_fragment_apply_coupon, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A transparent window background together with the fill-parent size makes the inflated
        // layout cover the whole screen without a dialog frame around it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       initViews(view);
    }

    /**
     * The host receives true when a coupon or SSCurrency is saved as applied for the current user,
     * and false otherwise.
     */
    public interface OnBackPressedListener {
        public void onBackPress(boolean isApplied);
    }

    /**
     * Reports the applied state to the listener, unless the close or continue button already did.
     * A coupon takes precedence over SSCurrency. Saved
     * state only counts when its stored userId matches the logged-in user (case-insensitive), so
     * another user's saved state reads as not applied. The saved SSCurrency map is expected to
     * always hold "SSCurrency_applied", otherwise equalsIgnoreCase throws.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null && !mBackReported) {

            if (Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) && mUser.getUserID().equalsIgnoreCase(savedCouponCode.get("userId"))) {
                mListener.onBackPress(true);
            } else {
                if (savedSScurrData.get("SSCurrency_applied").equalsIgnoreCase("yes") && mUser.getUserID().equalsIgnoreCase(savedSScurrData.get("userId"))) {
                    mListener.onBackPress(true);
                } else {
                    mListener.onBackPress(false);
                }
            }
        }
        // Cleared on every detach, so a later close of this same instance is reported again.
        mBackReported = false;
    }

    private void initViews(final View mRootView) {
        Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        ssCurrencyAmountET = (EditText) mRootView
                .findViewById(R.id.ssCurrencyAmountET);
        applyBtn = (Button) mRootView.findViewById(R.id.applyBtn);
        resetBtn = (ImageButton) mRootView.findViewById(R.id.resetBtn);

        availableAmountTV = (TextView) mRootView
                .findViewById(R.id.availableAmountTV);
        totalCartAmountTV = (TextView) mRootView
                .findViewById(R.id.totalCartAmountTV);
        couponCodeET = (EditText) mRootView
                .findViewById(R.id.couponAmountET);
        applyCouponBtn = (Button) mRootView.findViewById(R.id.applyCouponBtn);
        resetCouponBtn = (ImageButton) mRootView.findViewById(R.id.resetCouponBtn);

        SSCurrAppliedMsgTV = (TextView) mRootView
                .findViewById(R.id.SSCurrAppliedMsgTV);
        couponCodeAppliedMsgTV = (TextView) mRootView
                .findViewById(R.id.couponCodeAppliedMsgTV);
        SSCurrAppliedMsgLL = (LinearLayout) mRootView
                .findViewById(R.id.SSCurrAppliedMsgLL);
        applySSLL = (LinearLayout) mRootView
                .findViewById(R.id.applySSLL);
        applyCCLL = (LinearLayout) mRootView
                .findViewById(R.id.applyCCLL);
        couponCodeAppliedMsgLL = (LinearLayout) mRootView
                .findViewById(R.id.couponCodeAppliedMsgLL);
        orTV = (TextView) mRootView
                .findViewById(R.id.orTV);
        noCouponMsgTV = (TextView) mRootView
                .findViewById(R.id.noCouponMsgTV);
        nossMsgTV = (TextView) mRootView
                .findViewById(R.id.nossMsgTV);
       noRedeemProdMsgTV  = (TextView) mRootView
                .findViewById(R.id.noRedeemProdMsgTV);
        contBtn = (Button) mRootView.findViewById(R.id.contBtn);

        // The current user is expected to be non-null here, since getUserID is called on it
        // directly in the checks that follow.
        mUser = ((SastaSundar) getActivity()
                .getApplicationContext()).getCurrentUserFromSession();


        savedSScurrData= AppGlobalInstance.getInstance().getSSCurrencyApplied(getActivity().getApplicationContext());
        savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getActivity().getApplicationContext());


        // A saved coupon is checked first. When one is present it locks both the coupon entry and
        // the SSCurrency entry and shows only the applied-coupon message, so the two discounts
        // stay mutually exclusive.
        if(Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) && mUser.getUserID().equalsIgnoreCase(savedCouponCode.get("userId") ) ) {

            couponCodeAppliedMsgTV.setVisibility(View.VISIBLE);
            couponCodeAppliedMsgTV.setText(Html.fromHtml("Coupon code '<font color='#df0c26'>" + savedCouponCode.get("couponCode") + "</font>' already applied"));
            couponCodeET.setEnabled(false);
            applyCouponBtn.setEnabled(false);
            resetCouponBtn.setEnabled(true);
            ssCurrencyAmountET.setEnabled(false);
            applyBtn.setEnabled(false);

            SSCurrAppliedMsgLL.setVisibility(View.GONE);
            applySSLL.setVisibility(View.GONE);
            applyCCLL.setVisibility(View.GONE);


            couponCodeAppliedMsgLL.setVisibility(View.VISIBLE);
            noCouponMsgTV.setVisibility(View.GONE);
            nossMsgTV.setVisibility(View.VISIBLE);

        } else {
            // SSCurrency is applied for this user, so the coupon entry is disabled and the applied
            // message is shown. The amount in that message comes from ssCurrencyRedeemedPnt as
            // passed to setSSCurrencyData, not from a server reply.
            if(savedSScurrData.get("SSCurrency_applied").equalsIgnoreCase("yes") &&  mUser.getUserID().equalsIgnoreCase(savedSScurrData.get("userId") ) ) {
                SSCurrAppliedMsgTV.setVisibility(View.VISIBLE);
                SSCurrAppliedMsgTV.setText(Html.fromHtml("SSCurrency applied : "+ssCurrencyRedeemedPnt));
                couponCodeET.setEnabled(false);
                applyCouponBtn.setEnabled(false);

                SSCurrAppliedMsgLL.setVisibility(View.VISIBLE);

                applySSLL.setVisibility(View.GONE);
                applyCCLL.setVisibility(View.GONE);

                couponCodeAppliedMsgLL.setVisibility(View.GONE);
                noCouponMsgTV.setVisibility(View.VISIBLE);
                nossMsgTV.setVisibility(View.GONE);

            } else {
                    // Nothing is applied. The coupon panel is always shown, while the SSCurrency
                    // panel depends on RedeemableTotalAmt, and validateServerResponseForCoupon
                    // repeats this same rule on coupon reset.
                    SSCurrAppliedMsgLL.setVisibility(View.GONE);
                if(RedeemableTotalAmt > 0 ){
                    noRedeemProdMsgTV.setVisibility(View.GONE);
                    applySSLL.setVisibility(View.VISIBLE);
                } else{
                    noRedeemProdMsgTV.setVisibility(View.VISIBLE);
                    applySSLL.setVisibility(View.GONE);
                }
applyCCLL.setVisibility(View.VISIBLE);


                couponCodeAppliedMsgLL.setVisibility(View.GONE);
                noCouponMsgTV.setVisibility(View.GONE);
                nossMsgTV.setVisibility(View.GONE);


            }


        }





        // Dismisses first, then tells the listener whether a coupon or SSCurrency is applied,
        // using the saved state kept in this fragment. Nothing is reported when no listener is set.
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                    // Dismissal also sits inside this check, so without a listener the button only
                    // hides the keyboard.
                    if (mListener != null) {
                        // The flag is set before dismiss, so the onDetach that follows from
                        // dismissal skips its own report.
                        mBackReported = true;
                        getDialog().dismiss();

                        if (Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) && mUser.getUserID().equalsIgnoreCase(savedCouponCode.get("userId"))) {
                            mListener.onBackPress(true);
                        } else {
                            if (savedSScurrData.get("SSCurrency_applied").equalsIgnoreCase("yes") && mUser.getUserID().equalsIgnoreCase(savedSScurrData.get("userId"))) {
                                mListener.onBackPress(true);
                            } else {
                                mListener.onBackPress(false);
                            }
                        }

                    }
            }
        });

        // Uses the same reporting rule as the close button: coupon first, then SSCurrency, and
        // false when neither is saved for the current user.
        contBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                if (mListener != null) {
                    mBackReported = true;
                    getDialog().dismiss();
                    if (Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) && mUser.getUserID().equalsIgnoreCase(savedCouponCode.get("userId") ) ) {

                        mListener.onBackPress(true);
                    } else {
                        if(savedSScurrData.get("SSCurrency_applied").equalsIgnoreCase("yes") &&  mUser.getUserID().equalsIgnoreCase(savedSScurrData.get("userId") ) ){


                        mListener.onBackPress(true);
                    }
                        else{
                        mListener.onBackPress(false);
                    }
                    }
                }
            }
        });

        totalCartAmountTV.setText("Total :  ₹ " + cartAmount);
        availableAmountTV.setText("Available SSCurrency balance : ₹ " + totalSSCurrencyAmount);


        // These conversions and the parseFloat calls below need numeric strings from
        // setSSCurrencyData; a null or non-numeric value makes them throw before any click
        // listener is set.
        Float cartAmountFloat = new Float(cartAmount);
        int  cartAmt = cartAmountFloat.intValue();
        Float totalSSCurrencyFloat = new Float(totalSSCurrencyAmount);
        int   RedeemableAmount = totalSSCurrencyFloat.intValue();
        float   RedeemableAmt = RedeemableTotalAmt;

        // The default is the smaller of the redeemable limit and the balance. For example, a limit
        // of 150 with a balance of "100" gives 100, while a limit of 80 with a balance of "100"
        // stays at 80.
        if (RedeemableTotalAmt >= (Float.parseFloat( totalSSCurrencyAmount))) {
            RedeemableAmt = (Float.parseFloat( totalSSCurrencyAmount));
        }


        //applied default RedeemableAmt
        ssCurrencyAmountET.setText(""+RedeemableAmt);
        // 0 and RedeemableAmt are passed to InputFilterMinMaxFloat as the bounds for what may be
        // typed. For example, a default of 80 is placed in the field as the text "80.0".
        ssCurrencyAmountET.setFilters(new InputFilter[]{new InputFilterMinMaxFloat("0", ""+RedeemableAmt)});

        // RedeemableAmt is reassigned above, so the anonymous listener below cannot capture it;
        // this copy is assigned only once and can be captured.
        float maxRedeemableAmount = RedeemableAmt;

        applyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check amount if empty
               ssCurrencyAmount = ssCurrencyAmountET.getText().toString().trim();
                if(Utils.isNotNullOrEmpty(ssCurrencyAmount)){
                    // Only a positive amount goes to the server. An entry that parses to 0 only
                    // shows the ss_currency_msg toast.
                    if(Float.parseFloat(ssCurrencyAmount) > 0) {
                       applySSCurrency(ssCurrencyAmount);
                    } else{
                        ((AppBaseActivity) getActivity()).shortToast(getString(R.string.ss_currency_msg));
                    }
                } else{
                    float ssAmount = Float.parseFloat(Utils.isNotNullOrEmpty(ssCurrencyAmount) ? ssCurrencyAmount  : "0");
if(ssAmount > maxRedeemableAmount)
                    ((AppBaseActivity) getActivity()).shortToast(getString(R.string.can_not_apply_ss) + " more than " + maxRedeemableAmount);
  else
                    ((AppBaseActivity) getActivity()).shortToast(getString(R.string.can_not_apply_ss));
                }
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending an empty amount is the reset: validateServerResponse treats an empty
                // amount as removal and saves "no".
                applySSCurrency("");
            }

        });

        applyCouponBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check coupon code if empty
                String couponCode = couponCodeET.getText().toString().trim();
                if(Utils.isNotNullOrEmpty(couponCode)){
                    applyCouponCode(couponCode);
                }else{
                    ((AppBaseActivity) getActivity()).shortToast(getString(R.string.enter_cc));
                }
            }
        });

        resetCouponBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending an empty code is the reset: validateServerResponseForCoupon saves the
                // empty code, so later checks on "couponCode" read it as not applied.
                applyCouponCode("");

            }
        });
    }


    /**
     * Shows a loader, sends the user id and amount under the keys "user_id" and "SSCurAmount" as
     * XML, and on a success reply hands over to validateServerResponse. When there is no session
     * user, the loader is cancelled and nothing is sent.
     */
    private void applySSCurrency(final String ssCurrencyAmount) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        mUser = ((SastaSundar) getActivity()
                .getApplicationContext()).getCurrentUserFromSession();
        if (mUser == null) {
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }
        if (mUser != null) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("user_id", mUser.getUserID());


            stringMap.put("SSCurAmount", ssCurrencyAmount);


            String mXmlData = ApiXMLBinderCG.bindXMLApplySSCurrency(stringMap);
            DebLog.log("apply sscurr xml" + mXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(),mXmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            // The reply can arrive after the fragment has left its activity.
                            // Returning here avoids casting and using a null activity.
                            if (getActivity() == null) {
                                return;
                            }
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            // Only an error code of "0" counts as success. Any other code shows
                            // the server's own message, and the saved state and panels stay
                            // unchanged.
                            if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                                validateServerResponse(serverResponse,ssCurrencyAmount);
                            } else {
                                ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));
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
        }

    }

    /**
     * Parses the reply into CartData, then updates the saved state and the panels on the UI
     * handler, and finally passes the cart to the host. The host must be a CartAddressActivity for
     * that cast to work. The try block only covers parsing and the post call itself, because the
     * Runnable runs later, outside it.
     */
    private void validateServerResponse(final String response,  final String ssCurrencyAmount) {

        try {
            final CartData mCartData = JSONParser.parseAllCartData(response);
            if (mCartData != null) {
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A non-empty amount means the call was an apply; an empty amount means it
                        // came from the reset button.
                        if(Utils.isNotNullOrEmpty(ssCurrencyAmount)){
                        AppGlobalInstance.getInstance().saveSSCurrencyApplied(getActivity().getApplicationContext(), "yes", mUser.getUserID());
                        savedSScurrData = AppGlobalInstance.getInstance().getSSCurrencyApplied(getActivity().getApplicationContext());

                            ((AppBaseActivity) getActivity()).shortToast(getString(R.string.ss_apply_success));
                        ssCurrencyAmountET.setText("");
                        couponCodeET.setEnabled(false);
                            applyCouponBtn.setEnabled(false);

                        SSCurrAppliedMsgTV.setVisibility(View.VISIBLE);
                        // After an apply, the message shows the redeemed points from the server's
                        // CartData rather than the value passed in through setSSCurrencyData.
                        SSCurrAppliedMsgTV.setText(Html.fromHtml("SSCurrency applied : "+mCartData.getReedemssCurrencyPoints()));
                        SSCurrAppliedMsgLL.setVisibility(View.VISIBLE);
                        applySSLL.setVisibility(View.GONE);
                            applyCCLL.setVisibility(View.GONE);
                            couponCodeAppliedMsgLL.setVisibility(View.GONE);


                            noCouponMsgTV.setVisibility(View.VISIBLE);
                            nossMsgTV.setVisibility(View.GONE);



                        } else{

                            // After a reset, "no" is saved for this user, coupon entry is enabled
                            // again, and both entry panels are shown.
                            AppGlobalInstance.getInstance().saveSSCurrencyApplied(getActivity().getApplicationContext(), "no", mUser.getUserID());
                            savedSScurrData = AppGlobalInstance.getInstance().getSSCurrencyApplied(getActivity().getApplicationContext());

                        couponCodeET.setEnabled(true);
                            applyCouponBtn.setEnabled(true);
                            SSCurrAppliedMsgTV.setVisibility(View.GONE);


                            SSCurrAppliedMsgLL.setVisibility(View.GONE);
                            applySSLL.setVisibility(View.VISIBLE);
                            applyCCLL.setVisibility(View.VISIBLE);
                            couponCodeAppliedMsgLL.setVisibility(View.GONE);

                            noCouponMsgTV.setVisibility(View.GONE);
                            nossMsgTV.setVisibility(View.GONE);

                        }


                        ((CartAddressActivity) getActivity()).updateCartAfterAssignAddress(mCartData);
                    }

                });
            } else {
                // A success code whose body does not parse into CartData leaves the state and the
                // panels unchanged and shows the generic error toast.
                DebLog.log("SSCurrencyNCouponDialogFragment###CartData_Parse_Error_applySSCUrrency");
                ((AppBaseActivity) getActivity()).shortToast(getString(R.string.err_msg));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as applySSCurrency, but sends the keys "userId" and "couponCode" through
     * ApiXMLBinder, and on success hands over to validateServerResponseForCoupon.
     */
    private void applyCouponCode(final String couponCode) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));

        mUser = ((SastaSundar) getActivity()
                .getApplicationContext()).getCurrentUserFromSession();
        if (mUser == null) {
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }

        if (mUser != null) {

            Map<String, String> uploStringMap = new HashMap<>();
            uploStringMap.put("userId", mUser.getUserID());
            uploStringMap.put("couponCode", couponCode);

            String xmlData = ApiXMLBinder.bindXMLApplyCouponCode(uploStringMap);

            ApiRequestHandler.onPostRequestWithXml(getContext(), xmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            if (getActivity() == null) {
                                return;
                            }
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                                validateServerResponseForCoupon(serverResponse,couponCode);
                            } else {
                                ((AppBaseActivity) getActivity()).shortToast(JSONParser.getMessageFromResponse(serverResponse));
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
        }

    }

    /**
     * Parses the coupon reply into CartData, then saves the code, switches the panels on the UI
     * handler, and passes the cart to the hosting CartAddressActivity.
     */
    private void validateServerResponseForCoupon(final String response, final String couponCode) {
        try {
            final CartData mCartData = JSONParser.parseAllCartData(response);
            if (mCartData != null) {
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // The code is saved before the branch whether or not it is empty, so a
                        // reset overwrites the earlier coupon with an empty one.
                        AppGlobalInstance.getInstance().saveCouponCode(getActivity().getApplicationContext(), couponCode, mUser.getUserID());
                        savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getActivity().getApplicationContext());

                        if(Utils.isNotNullOrEmpty(couponCode)){
                            ((AppBaseActivity) getActivity()).shortToast(getString(R.string.cc_apply_success));
                            couponCodeET.setText("");
                            couponCodeET.setEnabled(false);
                            applyCouponBtn.setEnabled(false);
                            // Applying a coupon also disables the SSCurrency amount field and its
                            // apply button, which matches what initViews shows when a coupon is
                            // already saved.
                            ssCurrencyAmountET.setEnabled(false);
                            applyBtn.setEnabled(false);
                            resetCouponBtn.setEnabled(true);
                            couponCodeAppliedMsgTV.setVisibility(View.VISIBLE);
                            couponCodeAppliedMsgTV.setText(Html.fromHtml("Coupon code '<font color='#df0c26'>" + couponCode + "</font>' applied"));
                            SSCurrAppliedMsgLL.setVisibility(View.GONE);
                            applySSLL.setVisibility(View.GONE);
                            applyCCLL.setVisibility(View.GONE);


                            couponCodeAppliedMsgLL.setVisibility(View.VISIBLE);

                            noCouponMsgTV.setVisibility(View.GONE);
                            nossMsgTV.setVisibility(View.VISIBLE);

                        } else{
                            couponCodeET.setEnabled(true);
                            applyCouponBtn.setEnabled(true);
                            ssCurrencyAmountET.setEnabled(true);
                            applyBtn.setEnabled(true);

                            couponCodeAppliedMsgTV.setVisibility(View.GONE);

                            SSCurrAppliedMsgLL.setVisibility(View.GONE);

                            // On coupon reset, the SSCurrency panel follows the same
                            // RedeemableTotalAmt rule as in initViews.
                            if(RedeemableTotalAmt > 0 ){
                                noRedeemProdMsgTV.setVisibility(View.GONE);
                                applySSLL.setVisibility(View.VISIBLE);
                            } else{
                                noRedeemProdMsgTV.setVisibility(View.VISIBLE);
                                applySSLL.setVisibility(View.GONE);
                            }
                            applyCCLL.setVisibility(View.VISIBLE);


                            couponCodeAppliedMsgLL.setVisibility(View.GONE);
                            noCouponMsgTV.setVisibility(View.GONE);
                            nossMsgTV.setVisibility(View.GONE);

                        }

                        DebLog.log("getCouponDiscount" +mCartData.getCouponDiscount() +"<>"+ mCartData.getHassscurrenctPoints() +"<>"+ mCartData.getCustomerEWallet());
                        ((CartAddressActivity) getActivity()).updateCartAfterAssignAddress(mCartData);
                    }

                });
            } else {
                DebLog.log("SSCurrencyNCouponDialogFragment###CartData_Parse_Error_ApplyCouponCode");
                ((AppBaseActivity) getActivity()).shortToast(getString(R.string.err_msg));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the view is created, because initViews reads all four values. The two
     * amount strings must parse as floats.
     */
    public void setSSCurrencyData(float fltRedeemableTotalAmt, String ssCurrencyRedeemedPnt,String SSCurrencyAmount, String cartVal) {
        this.RedeemableTotalAmt = fltRedeemableTotalAmt;
        this.ssCurrencyRedeemedPnt = ssCurrencyRedeemedPnt;
        this.totalSSCurrencyAmount = SSCurrencyAmount;
        this.cartAmount = cartVal;
        DebLog.log(" totalSSCurrencyAmount " + totalSSCurrencyAmount);
    }


    /**
     * Without a listener, neither the close button nor the continue button dismisses the dialog.
     */
    public void setOnBackPressed(OnBackPressedListener listener) {
        this.mListener = listener;
    }
}
