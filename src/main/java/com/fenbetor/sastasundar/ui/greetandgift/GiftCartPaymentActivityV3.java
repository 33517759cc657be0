/*
 * Runs the payment step for a gift cart. It reads totals from GiftCartDataContainer, shows a price
 * summary, offers an optional eWallet split, and lists the payment options. Place Order either
 * posts the order at once (eWallet only) or asks the server for a transaction id, then hands off
 * to the Atom PayActivity, MobikwikSDK or PayTMMerchantActivity. The SDK results come back in
 * onActivityResult and trigger a second order post. PAYMENT_TYPE_KEY, mTotalCartAmount,
 * eWalletAmount, mTransactionId, mMerchantDetails and the caller's "BUNDLE" extra are shared by
 * these steps. On success the cart is cleared, other cart screens are told to close, and
 * ThankYouActivity opens.
 */
package com.fenbetor.sastasundar.ui.greetandgift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivity;
import com.fenbetor.sastasundar.ui.cart.PayTMMerchantActivity;
import com.fenbetor.sastasundar.ui.cart.ThankYouActivity;
import com.fenbetor.sastasundar.ui.cart.adapter.PayOptionAdapter;
import com.fenbetor.sastasundar.ui.cart.fragment.OnlineBankingDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SelectCCDCDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.WalletsDialogFragmentV1;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.DeviceInfo;
import com.fenbetor.sastasundar.utils.Utils;
import com.mobikwik.sdk.MobikwikSDK;
import com.mobikwik.sdk.lib.MKTransactionResponse;
import com.mobikwik.sdk.lib.Transaction;
import com.mobikwik.sdk.lib.TransactionConfiguration;
import com.mobikwik.sdk.lib.payinstrument.PaymentInstrumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be started with a "BUNDLE" extra carrying FamilyMemberId, OccasionId,
 * PreferedDeliveryDate, OccasionDate, ShippingId, BillingId and AreaId; every order and
 * transaction request reads these keys from it.
 */
public class GiftCartPaymentActivityV3 extends AppBaseActivity {

    private final static String TAG = "GiftCartPaymentActivityV1";
    private LinearLayout mFooterView, mCartPriceDetailsLayout, mEWalletLayout, mPayOptionsLayout;
    private Handler mHandler;
    private TextView mSubTotalTV, mCourierChargeTV, mShippingAmountTV, mDiscountTV, mTotalAmountTV, mEWalletValueTV, mSplitMessage;
    private SwitchCompat mWalletSwitch;
    /**
     * Filled from the transaction-initiation response by the JSONParser merchant parsers; txnid,
     * bankid, cardtype and cardAssociate are then added to it before a payment SDK is launched.
     */
    private HashMap<String, String> mMerchantDetails = null;
    private Button mPlaceOrder, mWalletPayBtn;
    /**
     * The last option tapped in the list; setUpViewState copies its key back into PAYMENT_TYPE_KEY
     * when the wallet switch is turned off.
     */
    private PayOption mCurrentPayOption = null;
    /**
     * Drives the Place Order branch: "EWALLET", "NB", "CC/DC" or "MW". It is set by a list tap or
     * forced to "EWALLET" when the wallet covers the whole total; an empty value means nothing
     * usable is chosen.
     */
    private String PAYMENT_TYPE_KEY = "";
    private Bundle mBundle;
    private CheckBox mTermNCondChkBox;
    private ImageView mPriceDetailsIV, mTermAndConditionIV;
    private Toolbar mToolbar;
    private LinearLayout mCourierChargeLayout;
    /**
     * Both start at zero and are only set by setCartSummaryToUI, so any method reading them before
     * it has run sees zero.
     */
    private float mTotalCartAmount = 0, eWalletAmount = 0;
    /**
     * Kept in a field because the CC/DC and MOBIKWIK launches read it later, inside Runnables
     * posted to mHandler.
     */
    private String mTransactionId;
    /**
     * Request codes let onActivityResult tell an Atom result from a Mobikwik result.
     */
    private final int ATOM_SDK_REQUEST = 1;
    private final int MOBIKWIK_SDK_REQUEST = 101;

    private ListView mOptionListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so posted Runnables run there; network callbacks use it to
        // touch views and start activities.
        mHandler = new Handler();
        // Without this bundle the later order requests have no address or occasion data.
        mBundle = getIntent().getBundleExtra("BUNDLE");
        if (mBundle == null) {
            // finish() does not end onCreate; the layout is still inflated below and the activity
            // closes afterwards.
            closeGiftCartPaymentActivity();
        }
        setContentView(R.layout.activity_gift_cart_paymentv2);
        initToolBar();
        initViews();
    }

    private void initToolBar() {
        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.payment_option));
    }

    private void initViews() {
        mEWalletLayout = findViewById(R.id.eWalletLayout);
        mEWalletValueTV = findViewById(R.id.eWalletTV);
        mSplitMessage = findViewById(R.id.message);
        mWalletSwitch = findViewById(R.id.mySwitch);

        mPayOptionsLayout = findViewById(R.id.payOptionsLayout);

        mOptionListView = findViewById(R.id.optionListView);
        // Each PayOption carries a key; that key, not the label, decides what Place Order does.
        List<PayOption> mPayOptionList = DrawerContentData.getPayOption(2);
        final PayOptionAdapter mPayOptionAdapter = new PayOptionAdapter(this, mPayOptionList);
        mOptionListView.setAdapter(mPayOptionAdapter);
        mOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PayOption> mTempList = mPayOptionAdapter.getPayOptions();
                for (PayOption option : mTempList) {
                    option.setSelected(false);
                }
                mTempList.get(position).setSelected(true);
                mCurrentPayOption = mTempList.get(position);
                // Tapping an option replaces any key set earlier, including "EWALLET" set by
                // setUpViewState, though the list is hidden when the wallet alone covers the
                // total.
                PAYMENT_TYPE_KEY = mTempList.get(position).getKey();
                DebLog.log("PAYMENT_TYPE_KEY :- " + PAYMENT_TYPE_KEY);
                mPayOptionAdapter.notifyDataSetChanged();
            }
        });

        mCartPriceDetailsLayout = findViewById(R.id.cartPriceDetailsLayout);
        mSubTotalTV = findViewById(R.id.subTotalTV);
        mCourierChargeLayout = findViewById(R.id.CourierChargeLL);
        mCourierChargeTV = findViewById(R.id.CourierChargeTV);
        mShippingAmountTV = findViewById(R.id.shippingAmountTV);
        mDiscountTV = findViewById(R.id.discountTV);
        mTotalAmountTV = findViewById(R.id.payAmountTV);
        mFooterView = findViewById(R.id.footerView);

        mPriceDetailsIV = findViewById(R.id.moreDetailsIV);

        mPlaceOrder = findViewById(R.id.continueBtn);
        mPlaceOrder.setText("Place Order");
        mPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms checkbox gates every payment path; unchecked shows the agree message
                // and stops.
                if (mTermNCondChkBox.isChecked()) {
                    // An empty key means no option was tapped and the wallet switch has not forced
                    // "EWALLET".
                    if (!Utils.isNotNullOrEmpty(PAYMENT_TYPE_KEY)) {
                        longToast("Please select a payment option");
                        return;
                    }
                    if (!Utils.isNotNullOrEmpty(PAYMENT_TYPE_KEY)) {
                        longToast("Please select a payment option");
                        return;
                    }
                    DebLog.log("Online Payment Gift:-" + getOnlinePayableAmount());
                    DebLog.log("Min Amount Gift:-" + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);

                    // The eWallet-only path skips any gateway: placeOrder posts the order with the
                    // applied wallet amount and an online amount of zero.
                    if (PAYMENT_TYPE_KEY.equals("EWALLET")) {
                        placeOrder();
                    } else if (PAYMENT_TYPE_KEY.equals("NB")) {
                        // The minimum is compared with the online part only, so turning the wallet
                        // on can drop an order below it; with the wallet off and a total of 500,
                        // 500 is compared.
                        if (getOnlinePayableAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                            // Net banking needs no extra choice up front, so the transaction is
                            // started at once with mode "NB" and no card associate.
                            initiateTransactionForOnlinePay("ATOM", "NB", "");
                        } else {
                            alertInfo(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                        }
                    } else if (PAYMENT_TYPE_KEY.equals("CC/DC")) {
                        if (getOnlinePayableAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                            // Card payments first ask the user for card type and associate in a
                            // dialog, which then starts the transaction.
                            showAtomCCDCDialog();
                        } else {
                            alertInfo(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                        }
                    } else if (PAYMENT_TYPE_KEY.equals("MW")) {
                        if (getOnlinePayableAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                            // The wallet dialog's chosen name becomes the payment method passed to
                            // initiateTransactionForOnlinePay.
                            showWalletsDialog();
                        } else {
                            alertInfo(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                        }
                    }
                } else {
                    alertInfo(getString(R.string.agreeTxt));
                }
            }
        });

        // Assigned after the Place Order listener is set, which still works because that listener
        // only reads the field when clicked.
        mTermNCondChkBox = findViewById(R.id.trmNCondChkBox);
        mTermAndConditionIV = findViewById(R.id.termIV);
        mTermNCondChkBox.setText(AppGlobalInstance.getTextDataMap("TermsConditionOtc"));
        mTermAndConditionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from stored preferences; when it is empty the tap does nothing.
                String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(GiftCartPaymentActivityV3.this, "Terms_Condition_otc");
                if (Utils.isNotNullOrEmpty(mUrl)) {
                    Intent i = new Intent(GiftCartPaymentActivityV3.this, WebViewActivity.class);
                    i.putExtra("URL", mUrl);
                    i.putExtra("TITLE", "Terms & Conditions");
                    startActivity(i);
                }
            }
        });

        mPriceDetailsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the details reruns setCartSummaryToUI so the shown figures match the
                // current cart data; collapsing only hides them.
                if (mCartPriceDetailsLayout.getVisibility() == View.GONE) {
                    mCartPriceDetailsLayout.setVisibility(View.VISIBLE);
                    setCartSummaryToUI();
                } else {
                    mCartPriceDetailsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Reassigns the field to totalTV, so setCartSummaryToUI writes the total into this view
        // rather than the payAmountTV found earlier; tapping it toggles the details like the arrow
        // icon.
        mTotalAmountTV = findViewById(R.id.totalTV);
        mTotalAmountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartPriceDetailsLayout.getVisibility() == View.GONE) {
                    mCartPriceDetailsLayout.setVisibility(View.VISIBLE);
                    setCartSummaryToUI();
                } else {
                    mCartPriceDetailsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Must run before the wallet check below: it sets eWalletAmount and mTotalCartAmount right
        // away, while its view updates are only posted.
        setCartSummaryToUI();
        // A zero or negative balance hides the wallet row; setUpViewState(false) then takes the
        // key from mCurrentPayOption, which is still null at startup, so the key becomes "" and
        // the options show.
        if (eWalletAmount <= 0) {
            mEWalletLayout.setVisibility(View.GONE);
            setUpViewState(false);
        } else {
            mEWalletLayout.setVisibility(View.VISIBLE);
            mEWalletValueTV.setText("Available eWallet balance is ₹ " + eWalletAmount);
            // Checked before the listener is attached, so this call fires no listener;
            // setUpViewState(true) is called directly instead.
            mWalletSwitch.setChecked(true);
            setUpViewState(true);
            mWalletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setUpViewState(isChecked);
                }
            });
        }
    }

    private void alertInfo(final String message) {
        // Posted through mHandler so it can be called from network callbacks; both buttons just
        // close the dialog.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog("", message, "Ok", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, false);
            }
        });
    }

    private void setCartSummaryToUI() {
        // Cart data comes from the GiftCartDataContainer static; if it is null, nothing is updated
        // and both amounts stay as they were.
        GiftCartDataContainer.getInstance();
        final CartData mGiftCartData = GiftCartDataContainer.getGiftCartData();
        if (mGiftCartData != null) {
            // Blank values count as "0"; a non-numeric string makes Float.parseFloat throw
            // NumberFormatException.
            mTotalCartAmount = Float.parseFloat(Utils.isNotNullOrEmpty(mGiftCartData.getCartVal()) ? mGiftCartData.getCartVal() : "0");
            eWalletAmount = Float.parseFloat(Utils.isNotNullOrEmpty(mGiftCartData.getCustomerEWallet()) ? ("" + mGiftCartData.getCustomerEWallet()) : "0");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DebLog.log("CourierCharge :- " + mGiftCartData.getCourierCharge());
                    if (Utils.isNotNullOrEmpty(mGiftCartData.getCourierCharge())) {
                        mCourierChargeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mCourierChargeLayout.setVisibility(View.GONE);
                    }

                    // Total discount is item discount plus coupon discount when a coupon value
                    // exists, e.g. coupon "20" and item "15.5" show "(-) 35.5".
                    float totalDiscount = 0.0f;
                    String itemDiscount = Utils.isNotNullOrEmpty(mGiftCartData.getCartItemDiscount()) ? mGiftCartData.getCartItemDiscount() : "0";
                    if (Utils.isNotNullOrEmpty(mGiftCartData.getCouponDiscount())) {
                        totalDiscount = Float.parseFloat(mGiftCartData.getCouponDiscount()) + Float.parseFloat(itemDiscount);
                    } else {
                        totalDiscount = Float.parseFloat(itemDiscount);
                    }

                    mSubTotalTV.setText("₹  " + (Utils.isNotNullOrEmpty(mGiftCartData.getCartAmount()) ? mGiftCartData.getCartAmount() : "0.00"));
                    mCourierChargeTV.setText("₹  " + (Utils.isNotNullOrEmpty(mGiftCartData.getCourierCharge()) ? mGiftCartData.getCourierCharge() : "0.00"));
                    mShippingAmountTV.setText("₹  " + (Utils.isNotNullOrEmpty(mGiftCartData.getShippingCharge()) ? mGiftCartData.getShippingCharge() : "0.00"));
                    mDiscountTV.setText("(-) " + totalDiscount);
                    // With no cart value the footer holding Place Order is hidden, so no payment
                    // can start from this screen.
                    if (Utils.isNotNullOrEmpty(mGiftCartData.getCartVal())) {
                        mTotalAmountTV.setText(getString(R.string.rupee_sym_txt) + " " + mGiftCartData.getCartVal());
                    } else {
                        mFooterView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Decides the wallet split from the two parsed amounts and then updates option visibility.
     * With the wallet on and the total above the balance, the message shows what is left to pay
     * online and the key is unchanged; otherwise the key is forced to "EWALLET".
     */
    private void setUpViewState(boolean useWallet) {
        DebLog.log(" mTotalCartAmount " + mTotalCartAmount);
        DebLog.log(" eWalletAmount " + eWalletAmount);
        if (useWallet) {
            mSplitMessage.setVisibility(View.VISIBLE);
            if (mTotalCartAmount > eWalletAmount) {
                mSplitMessage.setText("* ₹ " + eWalletAmount + " will be deducted from your eWallet." + "\n" + "* You can pay  ₹ " + Utils.amountLeft(mTotalCartAmount, eWalletAmount) + " online.");
            } else {
                // For example, total 300 and balance 500 give "EWALLET" and the message "* ₹ 300.0
                // will be deducted from your eWallet."; float concatenation adds the ".0".
                PAYMENT_TYPE_KEY = "EWALLET";
                mSplitMessage.setText("* ₹ " + mTotalCartAmount + " will be deducted from your eWallet.");
            }
        } else {
            // Turning the wallet off restores the last tapped option, so a forced "EWALLET" does
            // not linger.
            if (mCurrentPayOption != null) {
                PAYMENT_TYPE_KEY = mCurrentPayOption.getKey();
            } else {
                DebLog.log("#########LOGICCAL FAILURE################");
                PAYMENT_TYPE_KEY = "";
            }
            mSplitMessage.setVisibility(View.GONE);
        }
        setupViewOnlinePayment();
    }

    private void setupViewOnlinePayment() {
        // Options hide only when the balance is strictly greater than the total and the switch is
        // on; balance 500 and total 300 hide them, while equal amounts leave them visible.
        if (eWalletAmount > mTotalCartAmount && mWalletSwitch.isChecked()) {
            mPayOptionsLayout.setVisibility(View.GONE);
        } else {
            mPayOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void closeGiftCartPaymentActivity() {
        finish();
    }

    /**
     * Returns min(balance, total) as text when the wallet row is visible and switched on, else
     * "0"; total 300 and balance 500 give "300.0", total 800 and balance 500 give "500.0".
     */
    private String getAppliedEWalletAmount() {
        String mAppliedEWalletAmount = "0";
        if (mEWalletLayout.getVisibility() == View.VISIBLE && mWalletSwitch.isChecked()) {
            mAppliedEWalletAmount = (eWalletAmount >= mTotalCartAmount ? mTotalCartAmount : eWalletAmount) + "";
        }
        return mAppliedEWalletAmount;
    }

    /**
     * Full total when the wallet is unused; with the wallet on, the amount left after
     * Utils.amountLeft when the total is larger, else 0. Every gateway and order request uses this
     * figure.
     */
    private float getOnlinePayableAmount() {
        float online_payable_amount = mTotalCartAmount;
        if (mEWalletLayout.getVisibility() == View.VISIBLE && mWalletSwitch.isChecked()) {
            if (mTotalCartAmount > eWalletAmount) {
                online_payable_amount = Utils.amountLeft(mTotalCartAmount, eWalletAmount);
            } else {
                online_payable_amount = 0;
            }
        }
        return online_payable_amount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation closes the screen the same way as Back, then still lets the base class
            // handle the item.
            closeGiftCartPaymentActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        closeGiftCartPaymentActivity();
    }

    /**
     * Posts the order directly for the eWallet-only case; the response goes to
     * validateServerResponse unless it carries an error message, which is shown in a dialog.
     */
    private void placeOrder() {
        if (Connectivity.isConnected(this)) {
            showLoaderWithText(getString(R.string.process_txt));
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {

                Map<String, String> mPostItems = new HashMap<>();
                mPostItems.put("UserId", Utils.encodeToBase64V2(mUser.getUserID()));
                // The coupon is taken from the stored map under "couponCode"; a missing map, empty
                // map or blank code sends "".
                Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                if (savedCouponCode != null && savedCouponCode.size() > 0) {
                    mPostItems.put("CouponCode", (Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : ""));
                } else {
                    mPostItems.put("CouponCode", "");
                }

                mPostItems.put("eWalletAmount", getAppliedEWalletAmount());
                mPostItems.put("MyfamilyId", mBundle.getString("FamilyMemberId"));
                mPostItems.put("occasion", mBundle.getString("OccasionId"));
                mPostItems.put("preferdeldate", mBundle.getString("PreferedDeliveryDate"));
                mPostItems.put("occasiondate", mBundle.getString("OccasionDate"));
                mPostItems.put("shipping_address_id", mBundle.getString("ShippingId"));
                mPostItems.put("billing_address_id", mBundle.getString("BillingId"));
                // Device name and OS version are packed into one string with the "^^^^" separators
                // the server request uses.
                mPostItems.put("DeviceInfo", "Android^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
                mPostItems.put("AreaId", mBundle.getString("AreaId"));
                mPostItems.put("Version", Utils.getCurrentAppVersion(this));
                // For this path the online amount is normally 0, since the key is only "EWALLET"
                // when the wallet covers the total.
                mPostItems.put("online_payable_amt", (getOnlinePayableAmount() + ""));

                String mXmlData = ApiXMLBinder.placeOrderGiftXML(mPostItems);
                ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelLoaderWithText();
                        // A parsed error message takes precedence over checking error_no.
                        String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                        if (Utils.isNotNullOrEmpty(error)) {
                            alertInfo(error);
                        } else {
                            validateServerResponse(serverResponse);
                        }
                    }

                    @Override
                    public void onFailure() {
                        cancelLoaderWithText();
                        longToast(getString(R.string.err_msg));
                    }
                });
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Succeeds only when error_no is 0 and JSONParserCG finds at least one order number; a
     * non-zero error_no is only logged. A missing error_no or malformed JSON throws JSONException
     * and shows a generic toast.
     */
    private void validateServerResponse(final String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int Error_No = jsonObject.getInt("error_no");
                if (Error_No == 0) {
                    ArrayList<FinalOrderList> finalOrderLists = JSONParserCG.getOrderNumbersFromResponse(response);
                    if (finalOrderLists != null && finalOrderLists.size() > 0) {
                        onSuccessfullyPlaceOrder(finalOrderLists);
                    }
                } else {
                    DebLog.log("Error Code:- " + Error_No);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            longToast(getString(R.string.err_msg));
        }
    }

    /**
     * Asks the server to create a transaction before any gateway is opened. Only "ATOM" sends a
     * PayType (the NB, CC or DC mode); other methods send "", and an unknown method name sends
     * neither field. IsGiftOrder "1" marks the request as a gift order.
     */
    private void initiateTransactionForOnlinePay(final String mPaymentMethod, final String mTransactionModeType, final String mAssociateType) {
        if (Connectivity.isConnected(this)) {
            showLoaderWithText(getString(R.string.process_txt));
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                DebLog.log("PaymentMethod" + mPaymentMethod + "\n" + "TransactionModeType" + mTransactionModeType + "\n" + "AssociateType" + mAssociateType);
                Map<String, String> mPostParams = new HashMap<>();
                if (mPaymentMethod.equals("ATOM")) {
                    mPostParams.put("OnlinePaymentMethod", "ATOM");
                    mPostParams.put("PayType", mTransactionModeType);
                } else if (mPaymentMethod.equals("PAYTM")) {
                    mPostParams.put("OnlinePaymentMethod", "PAYTM");
                    mPostParams.put("PayType", "");
                } else if (mPaymentMethod.equals("MOBIKWIK")) {
                    mPostParams.put("OnlinePaymentMethod", "MOBIKWIK");
                    mPostParams.put("PayType", "");
                } else if (mPaymentMethod.equals("PayUmoney")) {
                    mPostParams.put("OnlinePaymentMethod", "PayUmoney");
                    mPostParams.put("PayType", "");
                }
                mPostParams.put("UserId", Utils.encodeToBase64V2(mUser.getUserID()));
                mPostParams.put("shipping_address_id", mBundle.getString("ShippingId"));
                mPostParams.put("billing_address_id", mBundle.getString("BillingId"));
                mPostParams.put("ewallet_amount", getAppliedEWalletAmount());
                mPostParams.put("online_payable_amt", "" + getOnlinePayableAmount());
                mPostParams.put("IsGiftOrder", "1");
                Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                // The same coupon rule as placeOrder, written as one expression.
                mPostParams.put("CouponCode", savedCouponCode != null && Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : "");
                String mXmlData = ApiXMLBinder.placeOrderBeforeOnlinePayXML(mPostParams);
                ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelLoaderWithText();
                        String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                        if (Utils.isNotNullOrEmpty(error)) {
                            alertInfo(error);
                        } else {
                            // The three arguments are passed on so the response handler knows
                            // which gateway and mode to open.
                            validatePaymentInitiationResponse(mPaymentMethod, mTransactionModeType, mAssociateType, serverResponse);
                        }
                    }

                    @Override
                    public void onFailure() {
                        cancelLoaderWithText();
                        longToast(getString(R.string.err_msg));
                    }
                });
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Stores the transaction id from the response and routes by method. Without an id it only
     * logs. The PayUmoney method is sent to the server but has no branch here, so nothing opens
     * for it.
     */
    private void validatePaymentInitiationResponse(final String mPaymentMethod, final String mTransactionModeType, final String mAssociateType, String response) {
        mTransactionId = JSONParser.parsePaymentTransactionId(response);
        DebLog.log("PaymentMethod:-" + mPaymentMethod + "\n" + "TransactionModeType:-" + mTransactionModeType + "\n" + "AssociateType:-" + mAssociateType + "\n" + "TransactionId:-" + mTransactionId);
        if (Utils.isNotNullOrEmpty(mTransactionId)) {
            if (mPaymentMethod.equals("ATOM")) {
                mMerchantDetails = JSONParser.parseAtomMerchantDetails(response);
                // Net banking needs the bank list from BANKLIST_URL first; the txnid is added now
                // so it travels with the map to the bank dialog.
                if (mTransactionModeType.equals("NB")) {
                    mMerchantDetails.put("txnid", mTransactionId);
                    loadBankListFromAtom(mMerchantDetails);
                } else if (mTransactionModeType.equals("CC") || mTransactionModeType.equals("DC")) {
                    cancelLoaderWithText();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // These puts happen inside the posted Runnable, on the main thread,
                            // just before the card payment launches.
                            mMerchantDetails.put("txnid", mTransactionId);
                            mMerchantDetails.put("cardtype", mTransactionModeType);
                            mMerchantDetails.put("cardAssociate", mAssociateType);
                            payViaAtomCCDC(mMerchantDetails);
                        }
                    });
                }
            } else if (mPaymentMethod.equals("PAYTM")) {
                mMerchantDetails = JSONParser.parsePayTMMerchantDetails(response);
                // The payment goes to PayTMMerchantActivity with startActivity, so no result comes
                // back to onActivityResult here.
                openPayTMActivity(mTransactionId, mMerchantDetails);
            } else if (mPaymentMethod.equals("MOBIKWIK")) {
                mMerchantDetails = JSONParser.parseMobikwikMerchantDetails(response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        payViaMobikwikWallet(mTransactionId, mMerchantDetails);
                    }
                });
            }
        } else {
            DebLog.log("No mTransactionId ");
        }
    }

    /**
     * Runs on the main thread because it starts activities. The broadcast in
     * clearCartConfigurations also reaches this activity's own receiver, and the stored
     * SS-currency flag and coupon code are reset for the user before ThankYouActivity opens.
     */
    private void onSuccessfullyPlaceOrder(final ArrayList<FinalOrderList> mOrderIdList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                clearCartConfigurations();
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                AppGlobalInstance.getInstance().saveSSCurrencyApplied(getApplicationContext(), "no", mUser.getUserID());
                AppGlobalInstance.getInstance().saveCouponCode(getApplicationContext(), "", mUser.getUserID());
                Intent i = new Intent(GiftCartPaymentActivityV3.this, ThankYouActivity.class);
                i.putExtra("finalOrderLists", mOrderIdList);
                i.putExtra("Title", "");
                i.putExtra("Message", "");
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any "CLOSE_CART_SCREENS" broadcast finishes this screen while it is registered.
        registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Catching IllegalArgumentException covers the case where onResume never ran, so the
            // receiver was never registered.
            unregisterReceiver(mCloseCartScreensReceiver);
        } catch (IllegalArgumentException e) {
            DebLog.log("Receiver was not registered");
        }
    }

    /**
     * GET request to the gateway bank-list URL taken from the merchant details; an empty or
     * unparsable list cancels the loader and shows nothing.
     */
    private void loadBankListFromAtom(final Map<String, String> mAtomPostItems) {
        ApiRequestHandler.onGetRequestToServer(this, mAtomPostItems.get("BANKLIST_URL").trim(), new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                cancelLoaderWithText();
                final Map<String, String> mMap = JSONParser.parseBankListForAtomPay(serverResponse);
                if (mMap != null && mMap.size() > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showBankListDialog(mAtomPostItems, mMap);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                cancelLoaderWithText();
                longToast(getString(R.string.err_msg));
            }
        });
    }

    /**
     * The wallet name picked here must match a method name that initiateTransactionForOnlinePay
     * and validatePaymentInitiationResponse recognise, such as "PAYTM" or "MOBIKWIK".
     */
    private void showWalletsDialog() {
        WalletsDialogFragmentV1 mDialog = WalletsDialogFragmentV1.newInstance();
        mDialog.setOnWalletChangeListener(new WalletsDialogFragmentV1.OnWalletChangeListener() {
            @Override
            public void onWalletSelected(String paymentWallet) {
                initiateTransactionForOnlinePay(paymentWallet, "", "");
            }
        });
        mDialog.show(getSupportFragmentManager(), "WalletsDialogFragment");
    }

    /**
     * Builds the Mobikwik configuration from the merchant info keys and launches the SDK for a
     * wallet debit. The amount is String.valueOf of the float online amount, so 250 becomes
     * "250.0". A blank email is sent as "".
     */
    private void payViaMobikwikWallet(String mTransactionId, HashMap<String, String> mMerchantInfo) {
        DebLog.log("TransactionId :- " + mTransactionId);
        DebLog.log("Merchant Info :- " + mMerchantInfo.toString());
        TransactionConfiguration config = new TransactionConfiguration();
        config.setDebitWallet(true);
        config.setPgResponseUrl(mMerchantInfo.get("PGRESPONSE_URL"));
        config.setChecksumUrl(mMerchantInfo.get("CHECKSUM_URL"));
        config.setMerchantName(mMerchantInfo.get("MERCHENT_NAME"));
        config.setMbkId(mMerchantInfo.get("MBK_ID"));
        config.setMode("1");
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        com.mobikwik.sdk.lib.User mMobikwikUser = new com.mobikwik.sdk.lib.User(Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "", mUser.getMobileNumber());
        // The transaction id from the server doubles as the order id the SDK reports back in
        // MKTransactionResponse.orderId.
        Transaction newTransaction = Transaction.Factory.newTransaction(mMobikwikUser, mTransactionId, String.valueOf(getOnlinePayableAmount()), PaymentInstrumentType.MK_WALLET);

        Intent mobikwikIntent = new Intent(this, MobikwikSDK.class);
        mobikwikIntent.putExtra("MK_EXT_TXN_CONFIG", config);
        mobikwikIntent.putExtra("MK_EXT_TXN", newTransaction);
        DebLog.log("Post Value Mobikwik " + mobikwikIntent.getExtras().toString());
        startActivityForResult(mobikwikIntent, MOBIKWIK_SDK_REQUEST);
    }

    private void showBankListDialog(final Map<String, String> mAtomPostItems, Map<String, String> mBankMap) {
        OnlineBankingDialogFragment mDialog = OnlineBankingDialogFragment.newInstance();
        mDialog.setBankMap(mBankMap);
        // The chosen bank id is written into the same merchant map, which then supplies every
        // extra for the Atom net-banking launch.
        mDialog.setOnBankChangeListener(new OnlineBankingDialogFragment.OnBankSelectListener() {
            @Override
            public void onBankSelected(String bankid) {
                mAtomPostItems.put("bankid", bankid);
                payViaAtomNetBanking(mAtomPostItems);
            }
        });
        mDialog.show(getSupportFragmentManager(), "OnlineBankingDialogFragment");
    }

    private void showAtomCCDCDialog() {
        SelectCCDCDialogFragment mDialog = SelectCCDCDialogFragment.newInstance();
        mDialog.setOnCardSelectListener(new SelectCCDCDialogFragment.OnCardSelectListener() {
            @Override
            public void onCCDCSelection(String cardType, String paymentType) {
                // Both dialog values go through the server initiation step; cardType becomes the
                // ATOM PayType and paymentType becomes the card associate.
                initiateTransactionForOnlinePay("ATOM", cardType, paymentType);
            }
        });
        mDialog.show(getSupportFragmentManager(), "SelectCCDCDialogFragment");
    }

    private void payViaAtomNetBanking(Map<String, String> mAtomPostItems) {
        DebLog.log("----ATOM POST DATA----" + mAtomPostItems.keySet());
        Intent newPayIntent = new Intent(this, PayActivity.class);
        // merchantId and loginid are both filled from MERCHANT_LOGIN.
        newPayIntent.putExtra("merchantId", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("txnscamt", mAtomPostItems.get("MERCHANT_TXNSCAMT"));
        newPayIntent.putExtra("loginid", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("password", mAtomPostItems.get("MERCHANT_PASSWORD"));
        newPayIntent.putExtra("prodid", mAtomPostItems.get("PRODID"));
        newPayIntent.putExtra("txncurr", mAtomPostItems.get("MERCHANT_TXNCURR"));

        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        newPayIntent.putExtra("clientcode", Utils.encodeToBase64V2(mUser.getUserID()));
        newPayIntent.putExtra("custacc", mUser.getUserID());
        // The amount string is the float online amount plus "", e.g. 250 becomes "250.0".
        newPayIntent.putExtra("amt", getOnlinePayableAmount() + "");
        newPayIntent.putExtra("txnid", mAtomPostItems.get("txnid"));
        newPayIntent.putExtra("date", Utils.getCurrentDateForAtom());
        newPayIntent.putExtra("bankid", mAtomPostItems.get("bankid"));
        newPayIntent.putExtra("ru", mAtomPostItems.get("PRODUCTION_URL"));

        newPayIntent.putExtra("customerName", mUser.getFirstName());
        newPayIntent.putExtra("customerEmailID", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
        newPayIntent.putExtra("customerMobileNo", mUser.getMobileNumber());
        newPayIntent.putExtra("billingAddress", "");
        newPayIntent.putExtra("optionalUdf9", "");

        DebLog.log("----ATOM INTENT DATA----" + newPayIntent.getExtras().keySet());

        // The outcome returns to onActivityResult under ATOM_SDK_REQUEST.
        startActivityForResult(newPayIntent, ATOM_SDK_REQUEST);
    }

    private void openPayTMActivity(final String orderID, final HashMap<String, String> merchant_Details) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // PanIndia is "1" only when the cart is marked courierable; the whole gift bundle
                // is also passed so the PayTM screen can place the order itself.
                merchant_Details.put("PanIndia", getIsCourierable());
                Intent i = new Intent(GiftCartPaymentActivityV3.this, PayTMMerchantActivity.class);
                i.putExtra("MERCHANT_DETAILS", merchant_Details);
                i.putExtra("ORDER_ID", orderID);
                // Sent as a float extra, unlike the string amounts given to the other gateways.
                i.putExtra("TOTAL_AMOUNT", getOnlinePayableAmount());
                i.putExtra("BILLING_ID", mBundle.getString("BillingId"));
                i.putExtra("SHIPPING_ID", mBundle.getString("ShippingId"));
                i.putExtra("AREA_ID", mBundle.getString("AreaId"));
                i.putExtra("APPLIED_WALLET_AMT", getAppliedEWalletAmount());
                i.putExtra("CART_TYPE", "G");
                i.putExtra("GiftBundle", mBundle);
                startActivity(i);
            }
        });
    }

    private void payViaAtomCCDC(Map<String, String> mAtomPostItems) {
        DebLog.log("----ATOM POST DATA----" + mAtomPostItems.keySet());
        Intent newPayIntent = new Intent(this, PayActivity.class);
        newPayIntent.putExtra("merchantId", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("txnscamt", mAtomPostItems.get("MERCHANT_TXNSCAMT"));
        newPayIntent.putExtra("loginid", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("password", mAtomPostItems.get("MERCHANT_PASSWORD"));
        newPayIntent.putExtra("prodid", mAtomPostItems.get("PRODID"));
        newPayIntent.putExtra("txncurr", mAtomPostItems.get("MERCHANT_TXNCURR"));
        newPayIntent.putExtra("ru", mAtomPostItems.get("PRODUCTION_URL"));

        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        newPayIntent.putExtra("clientcode", Utils.encodeToBase64V2(mUser.getUserID()));
        newPayIntent.putExtra("custacc", mUser.getUserID());
        // Appends "00" to the float text, so an online amount of 250 is sent as "250.000".
        newPayIntent.putExtra("amt", getOnlinePayableAmount() + "00");
        newPayIntent.putExtra("txnid", mAtomPostItems.get("txnid"));
        newPayIntent.putExtra("date", Utils.getCurrentDateForAtom());
        newPayIntent.putExtra("cardtype", mAtomPostItems.get("cardtype"));
        newPayIntent.putExtra("cardAssociate", mAtomPostItems.get("cardAssociate"));
        newPayIntent.putExtra("customerName", mUser.getFirstName());
        newPayIntent.putExtra("customerEmailID", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
        newPayIntent.putExtra("customerMobileNo", mUser.getMobileNumber());
        newPayIntent.putExtra("billingAddress", "");
        newPayIntent.putExtra("optionalUdf9", "");

        DebLog.log("----ATOM INTENT DATA----" + newPayIntent.getExtras().keySet());
        startActivityForResult(newPayIntent, ATOM_SDK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebLog.log("RESULTCODE--->" + resultCode);
        DebLog.log("REQUESTCODE--->" + requestCode);
        DebLog.log("RESULT_OK--->" + RESULT_OK);
        // Atom returns parallel key and value arrays; they are zipped into one map, so resValue
        // must be at least as long as resKey. If either array is missing, only the status is
        // logged and no dialog is shown.
        if (requestCode == ATOM_SDK_REQUEST) {
            DebLog.log("---------INSIDE-------");
            if (data != null) {
                String message = data.getStringExtra("status");
                String[] resKey = data.getStringArrayExtra("responseKeyArray");
                String[] resValue = data.getStringArrayExtra("responseValueArray");

                HashMap<String, String> mPostItems = new HashMap<>();
                if (resKey != null && resValue != null) {
                    for (int i = 0; i < resKey.length; i++) {
                        DebLog.log("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                        mPostItems.put(resKey[i], resValue[i]);
                    }
                    // Only f_code "success_00" counts as a paid transaction; the whole response
                    // map then becomes the base of the order post.
                    if (mPostItems.size() > 0 && mPostItems.get("f_code").equals("success_00")) {
                        placeOrderOnPaymentSuccessful("ATOM", mPostItems);
                        longToast(message);
                    } else {
                        onFailedToPlaceOrder(message);
                    }
                }
                DebLog.log("RECEIVED BACK--->" + message);
            }

        } else if (requestCode == MOBIKWIK_SDK_REQUEST) {
            if (data != null) {
                // Mobikwik's statusCode "0" counts as success; its message, code, order id and
                // amount are forwarded in the order post.
                MKTransactionResponse response = (MKTransactionResponse) data.getSerializableExtra("MK_EXT_TXN_RESP");

                DebLog.log("CheckoutActivity.onActivityResult() " + response.statusMessage);
                DebLog.log("CheckoutActivity.onActivityResult() " + response.statusCode);
                DebLog.log("CheckoutActivity.onActivityResult() " + response.orderId);
                DebLog.log("CheckoutActivity.onActivityResult() " + response.amount);
                if (response.statusCode.equals("0")) {
                    HashMap<String, String> mPostItems = new HashMap<>();
                    mPostItems.put("StatusMessage", response.statusMessage);
                    mPostItems.put("StatusCode", response.statusCode);
                    mPostItems.put("OrderId", response.orderId);
                    mPostItems.put("Amount", response.amount);
                    placeOrderOnPaymentSuccessful("MOBIKWIK", mPostItems);
                    longToast(response.statusMessage);
                } else {
                    onFailedToPlaceOrder(response.statusMessage);
                }
            }
        }

    }

    /**
     * Adds customer, address, occasion, device and wallet fields to the gateway response map, then
     * posts it to the gift order XML matching the gateway key. Only "ATOM" and "MOBIKWIK" are
     * passed here by the shown callers. The CustId uses Utils.encodeToBase64, while the earlier
     * requests use encodeToBase64V2.
     */
    private void placeOrderOnPaymentSuccessful(String key, Map<String, String> mPostItems) {
        if (Connectivity.isConnected(this)) {
            mPostItems.put("CustId",
                    Utils.encodeToBase64(((SastaSundar) getApplicationContext()).getCurrentUserFromSession().getUserID()));
            mPostItems.put("billing_address_id", mBundle.getString("BillingId"));
            mPostItems.put("shipping_address_id", mBundle.getString("ShippingId"));
            mPostItems.put("Areaid", mBundle.getString("AreaId"));
            mPostItems.put("eWalletAmount", getAppliedEWalletAmount());
            mPostItems.put("DeviceInfo", "Android^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
            mPostItems.put("Version", Utils.getCurrentAppVersion(this));
            mPostItems.put("MyfamilyId", mBundle.getString("FamilyMemberId"));
            mPostItems.put("occasion", mBundle.getString("OccasionId"));
            mPostItems.put("preferdeldate", mBundle.getString("PreferedDeliveryDate"));
            mPostItems.put("occasiondate", mBundle.getString("OccasionDate"));
            // PanIndia here comes from checkPanIndiaMode, not from the cart's courierable flag
            // used for PayTM.
            mPostItems.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(this) ? "1" : "0");
            showLoaderWithText(getString(R.string.process_txt));
            String mPostXmlData = "";
            if (key.equals("ATOM")) {
                mPostXmlData = ApiXMLBinder.atomPayPlaceOrderGift(mPostItems);
            } else if (key.equals("MOBIKWIK")) {
                mPostXmlData = ApiXMLBinder.mobikwikPlaceOrderGift(mPostItems);
            }

            ApiRequestHandler.onPostRequestWithXml(this, mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        // Here a server error message only shows as a toast, while the eWallet
                        // path shows a dialog.
                        longToast(error);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            if (jsonObject != null) {
                                int Error_No = jsonObject.getInt("error_no");
                                if (Error_No == 0) {
                                    // Order numbers are parsed with JSONParser here, while
                                    // placeOrder's path uses JSONParserCG.
                                    ArrayList<FinalOrderList> finalOrderLists = JSONParser.getOrderNumbersFromResponse(serverResponse);
                                    if (finalOrderLists != null && finalOrderLists.size() > 0) {
                                        onSuccessfullyPlaceOrder(finalOrderLists);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            longToast(getString(R.string.prob_txt));
                        }
                    }
                }

                @Override
                public void onFailure() {
                    cancelLoaderWithText();
                    // A network failure after a successful payment shows the failure dialog; no
                    // retry is made.
                    onFailedToPlaceOrder("Order Place unsuccessful");
                }
            });
        } else {
            showNoInternetDialog();
        }
    }

    private void clearCartConfigurations() {
        // The broadcast closes every registered cart screen, including this one, before the mini
        // cart is emptied.
        Intent brIntent = new Intent("CLOSE_CART_SCREENS");
        sendBroadcast(brIntent);
        MiniCartProvider.getInstance(this).clearCart();
    }

    private void onFailedToPlaceOrder(final String message) {
        // Posted to the main thread because it is called from SDK results and network callbacks;
        // the dialog only dismisses.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog("", message, "Ok", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, false);
            }
        });
        DebLog.log("onFailedToPlaceOrder");
    }

    private String getIsCourierable() {
        GiftCartDataContainer.getInstance();
        CartData mCartdata = GiftCartDataContainer.getGiftCartData();
        // "Y" in any letter case gives "1"; a null cart or any other value gives "0".
        return (mCartdata != null && mCartdata.getIscourierable().equalsIgnoreCase("Y") ? "1" : "0");
    }

    /**
     * Lets other screens close this one by sending the broadcast sent in clearCartConfigurations.
     */
    final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

}
