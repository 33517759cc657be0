/*
 * Runs the payment step of a gift order. It reads the gift cart from GiftCartDataContainer and the
 * address, occasion and family-member ids from the "BUNDLE" extra, shows a price summary, and asks
 * the server which payment options to list. The eWallet switch, the selected option key in
 * mPaymentOption, getPaybleAmount and getAppliedEWalletAmount together decide how much is taken
 * from the wallet and how much is paid online. The place-order tap maps the key to a
 * PAYMENT_METHOD: cash on delivery and full-wallet payments place the order directly, while online
 * methods first register a transaction with the server and then open the Atom or Mobikwik SDK
 * activity, PayTMMerchantActivity or CCAvenueWebViewActivity. Atom and Mobikwik results return
 * through onActivityResult to place the order, and a successful order empties the cart, broadcasts
 * CLOSE_CART_SCREENS and opens ThankYouActivity.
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
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivity;
import com.fenbetor.sastasundar.ui.cart.CCAvenueWebViewActivity;
import com.fenbetor.sastasundar.ui.cart.PayTMMerchantActivity;
import com.fenbetor.sastasundar.ui.cart.ThankYouActivity;
import com.fenbetor.sastasundar.ui.cart.adapter.PayOptionAdapter;
import com.fenbetor.sastasundar.ui.cart.fragment.OnlineBankingDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SaveEmailDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SelectCCDCDialogFragment;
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
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The selection and wallet state live only in fields and views and are read again at each tap, so
 * every amount sent to the server or to a payment screen is worked out from the current switch
 * state at that moment.
 */
public class PaymentOptionsActivityGift extends AppBaseActivity {

    private final String TAG = "PaymentOptionsActivity";
    /**
     * Request code for the Atom PayActivity; onActivityResult compares against it to tell the Atom
     * result apart from the Mobikwik one.
     */
    private final int ATOM_SDK_REQUEST = 1;
    /**
     * Request code for the MobikwikSDK activity; it must differ from ATOM_SDK_REQUEST or
     * onActivityResult would parse the wrong result.
     */
    private final int MOBIKWIK_SDK_REQUEST = 101;
    /**
     * Key of the chosen payment option: "" while nothing is chosen, a key from the server list
     * such as "COD" or "PAYTM" after a row tap, or "EW" when the wallet covers the whole cart.
     */
    private String mPaymentOption = "";
    /*Declaring Views*/
    private CartData mGiftCartData;
    private Toolbar mToolbar;
    private ListView mLVPaymentOption;
    private SwitchCompat mSwitchCompat;
    private TextView mTVEWallet;
    private TextView mTVWalletUsedInfo;
    private CheckBox mCBTermNCond;
    private TextView mTVPlaceEnq;
    private LinearLayout mLLPaymentOption;
    private ImageView mIVMoreDetailedCartInfo;
    private TextView mTVTotalAmount;
    private TextView mTVErrorMsg;

    private LinearLayout mLLMainContainer;
    private ImageView mIVTermNCond;
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it runs on that thread,
     * which lets server callbacks update views whatever thread they arrive on.
     */
    private Handler mUIThread;
    private LinearLayout mEWalletLayout;
    private LinearLayout mLLDetailsAmount;
    private TextView mTVSubTotal;
    private TextView mTVShippingAmount;
    private TextView mTVDiscount;
    /**
     * The "BUNDLE" extra; its BillingId, ShippingId, AreaId, FamilyMemberId, OccasionId,
     * PreferedDeliveryDate and OccasionDate strings go into each server request and payment
     * screen.
     */
    private Bundle mBundle;
    /**
     * Cart total parsed once from getCartVal(); every payable and wallet amount below is derived
     * from it.
     */
    private float mTotalCartAmount;
    /**
     * eWallet balance parsed once from getCustomerEWallet(); a value of zero or less hides the
     * whole wallet section.
     */
    private float mAvailableEWalletAmount;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private LinearLayout mLLCourierCharge;
    private TextView mTVCourierCharge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view setup that follows needs the layout set first, or each findViewById in init
        // would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment_option);
        mUIThread = new Handler();
        mGiftCartData = GiftCartDataContainer.getInstance().getGiftCartData();
        Intent i = getIntent();
        // A missing extra becomes null so the check below can end the screen instead of failing
        // later on mBundle.getString.
        mBundle = i.hasExtra("BUNDLE") ? i.getBundleExtra("BUNDLE") : null;
        User mSSUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // Every later step reads the bundle, the gift cart and the session user, so any missing
        // one ends the screen before a view is built. Because finish() is called here, onResume
        // never runs and the receiver is never registered, which the catch in onDestroy covers.
        if (mBundle == null || mBundle.isEmpty() || mGiftCartData == null || mSSUser == null) {
            //Error
            //This screen should be end.
            finish();
            return;
        }
        Utils.hideKeyBoard(this);
        DebLog.log("#Bundle#" + mBundle.toString());
        // An empty or null cart value counts as 0; a non-numeric string would make
        // Float.parseFloat throw NumberFormatException and stop onCreate.
        mTotalCartAmount = Float.parseFloat(Utils.isNotNullOrEmpty(mGiftCartData.getCartVal()) ? mGiftCartData.getCartVal() : "0");
        mAvailableEWalletAmount = Float.parseFloat(Utils.isNotNullOrEmpty(mGiftCartData.getCustomerEWallet()) ? mGiftCartData.getCustomerEWallet() + "" : "0");
        DebLog.log("#TotalCartAmount#" + mTotalCartAmount
                + "\n#AvailableEWalletAmount#" + mAvailableEWalletAmount);
        // Order matters: init must find the views before setUpCartSummary fills them, and
        // fetchPaymentOption comes last because its callback uses the list and wallet views.
        initToolBar();
        init();
        setUpCartSummary();
        fetchPaymentOption();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver lets another cart screen close this one by broadcasting
        // "CLOSE_CART_SCREENS", as clearCartConfigurations does after an order is placed.
        registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, as when onCreate finished the screen before onResume; the catch only logs
        // it.
        try {
            unregisterReceiver(mCloseCartScreensReceiver);
        } catch (IllegalArgumentException e) {
            DebLog.log("Receiver was not registered");
        }
    }

    private void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar() returns the toolbar just set, so setSupportActionBar must come
        // first.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment Options");
    }

    /**
     * Looks up every view the screen uses and wires the terms icon and the cart-details toggle; it
     * must run before setUpCartSummary and fetchPaymentOption, which write into these views.
     */
    private void init() {
        mTVErrorMsg = (TextView) findViewById(R.id.tvErrorMessage);
        mLLMainContainer = (LinearLayout) findViewById(R.id.llMainContainer);
        mEWalletLayout = (LinearLayout) findViewById(R.id.eWalletLayout);
        mTVEWallet = (TextView) findViewById(R.id.eWalletTV);
        mTVWalletUsedInfo = (TextView) findViewById(R.id.walletUsedInfo);
        mSwitchCompat = (SwitchCompat) findViewById(R.id.mySwitch);
        mLLPaymentOption = (LinearLayout) findViewById(R.id.llPaymentOptions);
        mLVPaymentOption = (ListView) findViewById(R.id.lvPayOptions);


        mCBTermNCond = (CheckBox) findViewById(R.id.cbTerms);
        mIVTermNCond = (ImageView) findViewById(R.id.ivQuestionMark);
        mIVTermNCond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsAndCondition();
            }
        });

        setUpTermCheckBoxText();
        mIVMoreDetailedCartInfo = (ImageView) findViewById(R.id.moreDetailsTV);
        mTVTotalAmount = (TextView) findViewById(R.id.totalAmountTV);
        mTVPlaceEnq = (TextView) findViewById(R.id.placeEnquiryTV);
        mLLDetailsAmount = (LinearLayout) findViewById(R.id.cartPriceDetailsLayout);
        mTVSubTotal = (TextView) findViewById(R.id.subTotalTV);
        mTVShippingAmount = (TextView) findViewById(R.id.shippingAmountTV);
        mTVDiscount = (TextView) findViewById(R.id.discountTV);
        mLLCourierCharge = (LinearLayout) findViewById(R.id.CourierChargeLL);
        mTVCourierCharge = (TextView) findViewById(R.id.CourierChargeTV);

        // The arrow icon and the total text both toggle the same price breakdown.
        mIVMoreDetailedCartInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpCartDetailsInfo();
            }
        });

        mTVTotalAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpCartDetailsInfo();
            }
        });
    }

    /**
     * The checkbox text and the terms page both depend on whether MiniCartProvider reports a
     * medicine in the cart, so the label and the page it leads to stay matched.
     */
    private void setUpTermCheckBoxText() {
        if (MiniCartProvider.getInstance(getApplicationContext()).ifMedicinePresentInCart()) {
            mCBTermNCond.setText(AppGlobalInstance.getTextDataMap("TermsConditionMedicine"));
        } else {
            mCBTermNCond.setText(AppGlobalInstance.getTextDataMap("TermsConditionOtc"));
        }
    }

    /**
     * Picks the medicine or the over-the-counter terms URL by the same cart check as the checkbox
     * text. When the stored URL is null or empty, the tap does nothing.
     */
    private void showTermsAndCondition() {
        String mUrl;
        if (MiniCartProvider.getInstance(this).ifMedicinePresentInCart()) {
            mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(this, "Terms & Condition");
        } else {
            mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(this, "Terms_Condition_otc");
        }
        if (Utils.isNotNullOrEmpty(mUrl)) {
            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("URL", mUrl);
            i.putExtra("TITLE", "Terms & Conditions");
            startActivity(i);
        }
    }

    /**
     * Shows the price breakdown when hidden and hides it when shown; each tap flips it.
     */
    private void setUpCartDetailsInfo() {
        if (mLLDetailsAmount.getVisibility() == View.VISIBLE) {
            mLLDetailsAmount.setVisibility(View.GONE);
        } else {
            mLLDetailsAmount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the summary rows from the gift cart. Missing amounts show as "0.00", and the courier
     * row is shown only when a courier charge is present.
     */
    private void setUpCartSummary() {
        if (Utils.isNotNullOrEmpty(mGiftCartData.getCourierCharge())) {
            mLLCourierCharge.setVisibility(View.VISIBLE);
        } else {
            mLLCourierCharge.setVisibility(View.GONE);
        }

        // Total discount is coupon plus item discount, with a missing item discount taken as "0".
        // For example, coupon "50" and item "20" give 70.0, shown as "(-) 70.0".
        float totalDiscount;
        String itemDiscount = Utils.isNotNullOrEmpty(mGiftCartData.getCartItemDiscount()) ? mGiftCartData.getCartItemDiscount() : "0";
        if (Utils.isNotNullOrEmpty(mGiftCartData.getCouponDiscount())) {
            totalDiscount = Float.parseFloat(mGiftCartData.getCouponDiscount())
                    + Float.parseFloat(itemDiscount);
        } else {
            totalDiscount = Float.parseFloat(itemDiscount);
        }
        // Turning the float into a string and parsing it back gives the same value, so the total
        // shows as, for example, "₹ 500.0".
        mTVTotalAmount.setText("\u20b9 " + Float.parseFloat("" + mTotalCartAmount));
        mTVSubTotal.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mGiftCartData.getCartAmount()) ? mGiftCartData.getCartAmount() : "0.00"));
        mTVCourierCharge.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mGiftCartData.getCourierCharge()) ? mGiftCartData.getCourierCharge() : "0.00"));
        mTVShippingAmount.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mGiftCartData.getShippingCharge()) ? mGiftCartData.getShippingCharge() : "0.00"));
        mTVDiscount.setText("(-) " + totalDiscount);
    }

    /**
     * Asks the server for gift-order payment gateways and fills the list from the reply. The main
     * container stays invisible until options arrive, so nothing can be tapped against an empty
     * list. With no connection, a dialog is shown whose Ok ends the screen.
     */
    private void fetchPaymentOption() {

        if (Connectivity.isConnected(this)) {
            mLLMainContainer.setVisibility(View.INVISIBLE);
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                // The loader is shown only after the session user is confirmed; the network
                // callbacks below cancel it.
                showCustomLoader(false);
                Map<String, String> postItems = new HashMap<>();
                postItems.put("CustUserId", mUser.getUserID());
                postItems.put("BillingId", mBundle.getString("BillingId"));
                postItems.put("AreaId", mBundle.getString("AreaId"));
                postItems.put("ShippingAddressId", mBundle.getString("ShippingId"));
                // Marks the request as a gift order so the server returns the options for that
                // flow.
                postItems.put("IsGiftOrder", "1");
                postItems.put("DeviceId", Utils.getDeviceID(this));
                Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                // Sends the saved coupon code, or "" when no coupon map is stored, the map is
                // empty or its "couponCode" entry is null or empty.
                postItems.put("CouponCode", (savedCouponCode == null || savedCouponCode.isEmpty()) ? "" : Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : "");
                ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.bindXMLGetPaymentGateways(postItems), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelCustomLoader();
                        // An error code of "0" means success; any other code shows the server
                        // message in place of the list.
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            bindPaymentOptionsToLV(JSONParser.getPaymentOptionFromResponse(serverResponse));
                        } else {
                            setErrorMessage(JSONParser.getMessageFromResponse(serverResponse));
                        }

                    }

                    @Override
                    public void onFailure() {
                        cancelCustomLoader();
                        setErrorMessage(getString(R.string.err_msg));

                    }
                });
            }
        } else {
            mLLMainContainer.setVisibility(View.INVISIBLE);
            alertDialog("", getString(R.string.no_internet_txt), "Ok", new OnDialogInteractListener() {

                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {
                    //Do Nothing

                }
            }, false);
        }
    }

    /**
     * Binds the server options to the list on the main thread and wires the row taps and the
     * place-order button. An empty or null list shows the "not applicable" message instead.
     */
    private void bindPaymentOptionsToLV(final List<PayOption> options) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (options != null && !options.isEmpty()) {
                    mLLMainContainer.setVisibility(View.VISIBLE);
                    final PayOptionAdapter adapter = new PayOptionAdapter(PaymentOptionsActivityGift.this, options);
                    // Passing the current key lets the adapter mark a choice that was made before
                    // the list was rebuilt.
                    adapter.setPaymentOption(mPaymentOption);
                    mLVPaymentOption.setAdapter(adapter);
                    // Sizes the list to all its rows, so it does not scroll on its own inside the
                    // screen's layout.
                    Utils.setListViewHeightBasedOnItems(mLVPaymentOption);
                    // Must follow setAdapter, because setEWalletViewState reads the adapter
                    // through reassignPaymentOption and setUpPayableAmountToOption and returns
                    // early when it is null.
                    setUpInitialUIState();
                    mLVPaymentOption.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // A tap records the key, gives the adapter the amount left to
                                    // pay after the wallet, and marks only the tapped option as
                                    // selected, which reassignPaymentOption later reads back.
                                    mPaymentOption = options.get(position).getKey();
                                    adapter.setPaymentOption(mPaymentOption);
                                    adapter.setPayableAmount(getPaybleAmount());
                                    DebLog.log("#PaymentOption#" + mPaymentOption);
                                    for (PayOption option : options) {
                                        option.setSelected(false);
                                    }
                                    options.get(position).setSelected(true);
                                    adapter.notifyDataSetChanged();

                                }
                            }
                    );

                    mTVPlaceEnq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The order goes ahead only with the terms box checked and an option
                            // key set; otherwise the user gets a dialog or a toast.
                            if (mCBTermNCond.isChecked()) {

                                if (Utils.isNotNullOrEmpty(mPaymentOption)) {
                                    // The wallet wins over the chosen key when the applied wallet
                                    // amount covers the whole cart and the switch is on. For
                                    // example, total 150 with balance 200 gives an applied
                                    // "150.0", which is at least 150, so E_WALLET is used.
                                    if (Float.parseFloat(getAppliedEWalletAmount()) >= mTotalCartAmount && mSwitchCompat.isChecked()) {
                                        placeOrderByPaymentMethod(PAYMENT_METHOD.E_WALLET);
                                    } else {
                                        // The keys are matched exactly; a key the server sends
                                        // that is not listed here, such as "EW", leads to no
                                        // action.
                                        if ("COD".equals(mPaymentOption)) {
                                            placeOrderByPaymentMethod(PAYMENT_METHOD.COD);
                                        } else if ("ATOM(NB)".equals(mPaymentOption)) {
                                            placeOrderByPaymentMethod(PAYMENT_METHOD.ATOM_NB);
                                        } else if ("ATOM(CC/DC)".equals(mPaymentOption)) {
                                            placeOrderByPaymentMethod(PAYMENT_METHOD.ATOM_CC_DC);

                                        } else if ("MBKWK".equals(mPaymentOption)) {
                                            placeOrderByPaymentMethod(PAYMENT_METHOD.MOBIKWIK);
                                        } else if ("PAYTM".equals(mPaymentOption)) {
                                            placeOrderByPaymentMethod(PAYMENT_METHOD.PAY_TM);
                                        } else if ("CCA".equals(mPaymentOption)) {
                                            placeOrderByPaymentMethod(PAYMENT_METHOD.CC_AVENUE);
                                        }
                                    }
                                } else {
                                    longToast("Please select a payment option");
                                }

                            } else {
                                alert(getString(R.string.agreeTxt));
                            }
                        }
                    });
                } else {
                    setErrorMessage("Sorry!!!Payment not applicable.");
                }
            }
        });

    }

    /**
     * Hides the main container and shows the message in its place; posting to mUIThread lets
     * network callbacks call it.
     */
    private void setErrorMessage(final String message) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mLLMainContainer.setVisibility(View.INVISIBLE);
                mTVErrorMsg.setVisibility(View.VISIBLE);
                mTVErrorMsg.setText(message);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home ends the screen; the item is still passed to the superclass.
        if ((item).getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a one-button dialog on the main thread; both callbacks are empty, so tapping Ok does
     * nothing more.
     */
    private void alert(final String message) {
        mUIThread.post(new Runnable() {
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

    /**
     * TO SETUP VIEW STATES INITIALLY AS PER REQUIREMENT.
     */
    private void setUpInitialUIState() {
        // With no wallet balance the section is hidden and the wallet is treated as off. Otherwise
        // the switch starts checked, and the listener is added after setChecked(true) so that
        // first change does not fire it; setEWalletViewState is called directly instead.
        if (mAvailableEWalletAmount <= 0) {
            mEWalletLayout.setVisibility(View.GONE);
            setEWalletViewState(false);
        } else {
            mEWalletLayout.setVisibility(View.VISIBLE);
            mTVEWallet.setText("Available eWallet balance is \u20b9 " + mAvailableEWalletAmount);
            mSwitchCompat.setChecked(true);
            setEWalletViewState(true);
            mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setEWalletViewState(isChecked);
                }
            });
        }
    }

    /**
     * Updates the deduction text and then the option list and payable amount for the given switch
     * state; the two calls at the end must run on each toggle or the list and amounts would still
     * reflect the old state.
     */
    private void setEWalletViewState(boolean useWallet) {

        if (useWallet) {
            mTVWalletUsedInfo.setVisibility(View.VISIBLE);
            // The deduction is the smaller of balance and total. For example, total 500 and
            // balance 200 show "₹ 200.0 will be deducted", while total 150 shows "₹ 150.0".
            if (mTotalCartAmount > mAvailableEWalletAmount) {
                mTVWalletUsedInfo.setText("\u20b9 " + mAvailableEWalletAmount + " will be deducted from your eWallet");
            } else {
                mTVWalletUsedInfo.setText("\u20b9 " + mTotalCartAmount + " will be deducted from your eWallet");
            }
        } else {
            mTVWalletUsedInfo.setVisibility(View.GONE);
        }

        setupViewPaymentOption();
        setUpPayableAmountToOption();

    }

    /**
     * When the wallet alone covers the cart and the switch is on, the option list is hidden and
     * the key is set to "EW", so the place-order check sees a non-empty key. Otherwise the list
     * returns and the key is rebuilt from the adapter's selected row.
     */
    private void setupViewPaymentOption() {
        if (mAvailableEWalletAmount >= mTotalCartAmount && mSwitchCompat.isChecked()) {
            mLVPaymentOption.setVisibility(View.GONE);
            mPaymentOption = "EW";
        } else {
            mLVPaymentOption.setVisibility(View.VISIBLE);
            reassignPaymentOption();
        }
    }

    /**
     * Restores mPaymentOption from the selected option after the wallet stops covering the cart.
     * Each unselected row before the match resets the key to "", so with no row selected the key
     * ends as "", and "EW" is never carried over. With no adapter or no options, the key is left
     * unchanged.
     */
    private void reassignPaymentOption() {
        PayOptionAdapter adapter = (PayOptionAdapter) mLVPaymentOption.getAdapter();
        if (adapter != null) {
            List<PayOption> options = adapter.getPayOptions();
            if (options != null && !options.isEmpty()) {
                for (PayOption po : options) {
                    if (po.isSelected()) {
                        mPaymentOption = po.getKey();
                        break;
                    } else {
                        mPaymentOption = "";
                    }
                }
            }
        }
        DebLog.log("#PaymentOption#" + mPaymentOption);
    }

    /**
     * Passes the new amount due online to the adapter and redraws the rows; it does nothing before
     * the list is bound.
     */
    private void setUpPayableAmountToOption() {
        PayOptionAdapter adapter = (PayOptionAdapter) mLVPaymentOption.getAdapter();
        if (adapter != null) {
            List<PayOption> options = adapter.getPayOptions();
            if (options != null && !options.isEmpty()) {
                adapter.setPayableAmount(getPaybleAmount());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The wallet only lowers the amount when its section is visible, the switch is on and the
     * total exceeds the balance; the remainder then comes from Utils.amountLeft. When the balance
     * covers the total, the full total is returned, since that case is paid from the wallet and
     * this value is not used for an online payment.
     */
    private float getPaybleAmount() {
        float amount = mTotalCartAmount;
        if (mEWalletLayout.getVisibility() == View.VISIBLE && mSwitchCompat.isChecked()) {
            if (mTotalCartAmount > mAvailableEWalletAmount) {
                amount = Utils.amountLeft(mTotalCartAmount, mAvailableEWalletAmount);
            }
        }
        return amount;
    }

    /**
     * The wallet share as a string: "0" when the section is hidden or the switch is off, otherwise
     * the smaller of balance and total, for example "200.0" for balance 200 and total 500.
     */
    private String getAppliedEWalletAmount() {
        String mAppliedEWalletAmount = "0";
        if (mEWalletLayout.getVisibility() == View.VISIBLE && mSwitchCompat.isChecked()) {
            mAppliedEWalletAmount = ((mAvailableEWalletAmount >= mTotalCartAmount) ? mTotalCartAmount : mAvailableEWalletAmount) + "";
        }

        return mAppliedEWalletAmount;
    }

    /**
     * The steps run in this order for a reason: the analytics call reads the mini cart before
     * clearCartConfigurations empties it. The stored wallet-currency flag and coupon code are then
     * reset for the user, and ThankYouActivity gets the order list with a Title and Message that
     * default to "".
     */
    private void navigateToThankYouScreen(final ArrayList<FinalOrderList> mOrderIdList, final Map<String, String> data) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                placeOrderStaqu(MiniCartProvider.getInstance(PaymentOptionsActivityGift.this).loadOTCProducts());
                clearCartConfigurations();
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                AppGlobalInstance.getInstance().saveSSCurrencyApplied(getApplicationContext(), "no", (mUser != null ? mUser.getUserID() : ""));
                AppGlobalInstance.getInstance().saveCouponCode(getApplicationContext(), "", (mUser != null ? mUser.getUserID() : ""));

                Intent i = new Intent(PaymentOptionsActivityGift.this, ThankYouActivity.class);
                i.putExtra("finalOrderLists", mOrderIdList);
                i.putExtra("Title", data != null ? (Utils.isNotNullOrEmpty(data.get("Title")) ? data.get("Title") : "") : "");
                i.putExtra("Message", data != null ? (Utils.isNotNullOrEmpty(data.get("message")) ? data.get("message") : "") : "");
                startActivity(i);
                finish();
            }
        });


    }

    /**
     * Any "CLOSE_CART_SCREENS" broadcast ends this screen, including the one this screen sends
     * after an order succeeds.
     */
    final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Tells the other open cart screens to close and then empties the mini cart.
     */
    private void clearCartConfigurations() {
        Intent brIntent = new Intent("CLOSE_CART_SCREENS");
        sendBroadcast(brIntent);
        MiniCartProvider.getInstance(this).clearCart();
    }

    /**
     * Returns "1" only when the cart's courierable flag equals "Y" in any case; a null cart or any
     * other value gives "0".
     */
    private String getIsCourierable() {
        String isCourierable = "0";
        if (mGiftCartData != null) {
            if ("Y".equalsIgnoreCase(mGiftCartData.getIscourierable())) {
                isCourierable = "1";
            }
        }
        return isCourierable;
    }

    /**
     * Cash on delivery and full-wallet payments both go to placeOrder, since the server receives
     * the wallet amount inside that request. Each online method first checks that the amount left
     * to pay online reaches AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT, and otherwise
     * shows the minimum appended to the message.
     */
    private void placeOrderByPaymentMethod(PAYMENT_METHOD payment_method) {
        switch (payment_method) {
            case COD:
                placeOrder();
                break;
            case E_WALLET:
                placeOrder();
                break;
            case ATOM_NB:
                if (getPaybleAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                    initTransaction("ATOM", "NB", "");
                } else {
                    alert(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                }
                break;
            case ATOM_CC_DC:
                if (getPaybleAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                    // For cards, the card type and card association come from a dialog before the
                    // transaction starts, so initTransaction runs from its callback instead of
                    // here.
                    showAtomCCDCDialog();
                } else {
                    alert(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                }
                break;
            case PAY_TM:
                if (getPaybleAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                    initTransaction("PAYTM", "", "");
                } else {
                    alert(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                }
                break;

            case MOBIKWIK:
                if (getPaybleAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                    initTransaction("MOBIKWIK", "", "");
                } else {
                    alert(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                }
                break;

            case CC_AVENUE:
                if (getPaybleAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                    initTransaction("CCA", "", "");
                } else {
                    alert(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                }
                break;
        }
    }

    /**
     * Places the order on the server without an online payment step. It sends the encoded user id,
     * coupon code, applied wallet amount, the gift details from the bundle and the online payable
     * amount. Success needs error code "0" and a non-empty order list, and leads to the thank-you
     * screen.
     */
    private void placeOrder() {
        if (Connectivity.isConnected(this)) {
            showCustomLoader(false);
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                Map<String, String> mPostItems = new HashMap<>();
                // The user id is sent encoded with Utils.encodeToBase64V2, the same encoding
                // initTransaction uses.
                mPostItems.put("UserId", Utils.encodeToBase64V2(mUser.getUserID()));
                Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                if (savedCouponCode != null && !savedCouponCode.isEmpty()) {
                    mPostItems.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : "");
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
                // Device details are joined with "^^^^" separators into one string.
                mPostItems.put("DeviceInfo", "Android" + "^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
                mPostItems.put("AreaId", mBundle.getString("AreaId"));
                mPostItems.put("Version", Utils.getCurrentAppVersion(this));
                mPostItems.put("online_payable_amt", getPaybleAmount() + "");
                String mXmlData = ApiXMLBinder.placeOrderGiftXML(mPostItems);
                ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelCustomLoader();
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            final ArrayList<FinalOrderList> mOrderList = JSONParserCG.getOrderNumbersFromResponse(serverResponse);
                            if (mOrderList != null && !mOrderList.isEmpty()) {
                                navigateToThankYouScreen(mOrderList, JSONParserCG.getSuccessMessageFromResponse(serverResponse));
                            } else {
                                alert(getString(R.string.place_order_err_msg_cod));
                            }
                        } else {
                            alert(JSONParser.getMessageFromResponse(serverResponse));
                        }

                    }

                    @Override
                    public void onFailure() {
                        cancelCustomLoader();
                        alert(getString(R.string.place_order_err_msg_cod));

                    }
                });
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Registers an online payment with the server before leaving the app; on error code "0" the
     * reply carries the transaction id and merchant details that redirectToPG needs. The three
     * arguments are passed on unchanged so the reply can be routed to the right payment screen.
     */
    private void initTransaction(final String mPaymentMethod, final String mTransactionModeType, final String mAssociateType) {
        if (Connectivity.isConnected(this)) {
            showCustomLoader(false);
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                DebLog.log("PaymentMethod" + mPaymentMethod + "\nTransactionModeType" + mTransactionModeType + "\nAssociateType" + mAssociateType);
                Map<String, String> postParams = new HashMap<>();
                postParams.put("OnlinePaymentMethod", mPaymentMethod); //ATOM|MOBIKWIK|PAYTM|CCA
                postParams.put("PayType", mTransactionModeType); // NB|CC|DC or empty
                postParams.put("UserId", Utils.encodeToBase64V2(mUser.getUserID()));
                postParams.put("shipping_address_id", mBundle.getString("ShippingId"));
                postParams.put("billing_address_id", mBundle.getString("BillingId"));
                postParams.put("ewallet_amount", getAppliedEWalletAmount());
                postParams.put("online_payable_amt", getPaybleAmount() + "");
                postParams.put("IsGiftOrder", "1");
                Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                postParams.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : "");
                ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.placeOrderBeforeOnlinePayXML(postParams), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelCustomLoader();
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            redirectToPG(serverResponse, mPaymentMethod, mTransactionModeType, mAssociateType);
                        } else {
                            alert(JSONParser.getMessageFromResponse(serverResponse));
                        }

                    }

                    @Override
                    public void onFailure() {
                        cancelCustomLoader();
                        alert(getString(R.string.err_msg));
                    }
                });
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Routes the server reply to the payment screen for the method. Nothing happens when the reply
     * has no transaction id. Atom net banking first loads a bank list, while Atom cards, Mobikwik
     * and CCAvenue open their screens on the main thread; CCAvenue asks for an email first when
     * the reply sets "Emailidcheck" to "Y".
     */
    private void redirectToPG(final String response, final String mPaymentMethod, final String mTransactionModeType, final String mAssociateType) {
        final String mTransactionId = JSONParser.parsePaymentTransactionId(response);
        if (Utils.isNotNullOrEmpty(mTransactionId)) {
            DebLog.log("#TransactionId:-" + mTransactionId
                    + "\n#PaymentMethod" + mPaymentMethod
                    + "\n#TransactionModeType:-" + mTransactionModeType
                    + "\n#AssociateType:-" + mAssociateType);
            DebLog.log("#TransactionId(Len):-" + mTransactionId.length());
            if ("ATOM".equalsIgnoreCase(mPaymentMethod)) {
                final HashMap<String, String> mMerchantDetails = JSONParser.parseAtomMerchantDetails(response);
                if ("NB".equalsIgnoreCase(mTransactionModeType)) {
                    // The transaction id goes into the merchant map because payViaAtomNetBanking
                    // reads it from there after the bank is picked.
                    mMerchantDetails.put("txnid", mTransactionId);
                    loadBankListFromAtom(mMerchantDetails);
                } else if ("CC".equalsIgnoreCase(mTransactionModeType) || "DC".equalsIgnoreCase(mTransactionModeType)) {
                    cancelCustomLoader();
                    mUIThread.post(new Runnable() {
                        @Override
                        public void run() {
                            mMerchantDetails.put("txnid", mTransactionId);
                            mMerchantDetails.put("cardtype", mTransactionModeType);
                            mMerchantDetails.put("cardAssociate", mAssociateType);
                            payViaAtomCCDC(mMerchantDetails);
                        }
                    });
                }
            } else if ("PAYTM".equalsIgnoreCase(mPaymentMethod)) {
                final HashMap<String, String> mMerchantDetails = JSONParser.parsePayTMMerchantDetails(response);
                openPayTMActivity(mTransactionId, mMerchantDetails);
            } else if ("MOBIKWIK".equalsIgnoreCase(mPaymentMethod)) {
                final HashMap<String, String> mMerchantDetails = JSONParser.parseMobikwikMerchantDetails(response);
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        payViaMobikwikWallet(mTransactionId, mMerchantDetails);
                    }
                });
            } else if ("CCA".equalsIgnoreCase(mPaymentMethod)) {
                final HashMap<String, String> mMerchantDetails = JSONParser.getCcAvenueMerchantDetailsFromResponse(response);
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMerchantDetails != null && !mMerchantDetails.isEmpty()) {
                            // An empty or null merchant map shows the generic error toast instead
                            // of opening a payment screen.
                            if ("Y".equalsIgnoreCase(mMerchantDetails.get("Emailidcheck"))) {
                                showEmailIdDialog(mTransactionId, mMerchantDetails);
                            } else {
                                openCCAvenuePaymentActivity(mTransactionId, mMerchantDetails);
                            }
                        } else {
                            longToast(getString(R.string.err_msg));
                        }
                    }
                });

            }
        }
    }

    /**
     * Fetches the bank list from the "BANKLIST_URL" in the merchant details, trimmed of spaces.
     * When the parsed list is null or empty, no dialog opens and the user sees nothing.
     */
    private void loadBankListFromAtom(final Map<String, String> mAtomPostItems) {
        ApiRequestHandler.onGetRequestToServer(this, mAtomPostItems.get("BANKLIST_URL").trim(), new ApiRequestHandler.OnApiInteraction() {

            @Override
            public void onDataReceived(String serverResponse) {
                cancelLoaderWithText();
                final Map<String, String> mMap = JSONParser.parseBankListForAtomPay(serverResponse);
                if (mMap != null && mMap.size() > 0) {
                    mUIThread.post(new Runnable() {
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
     * The chosen bank id is added to the same merchant map, which then holds everything
     * payViaAtomNetBanking needs.
     */
    private void showBankListDialog(final Map<String, String> mAtomPostItems, Map<String, String> mBankMap) {
        OnlineBankingDialogFragment mDialog = OnlineBankingDialogFragment.newInstance();
        mDialog.setBankMap(mBankMap);
        mDialog.setOnBankChangeListener(new OnlineBankingDialogFragment.OnBankSelectListener() {
            @Override
            public void onBankSelected(String bankid) {
                mAtomPostItems.put("bankid", bankid);
                payViaAtomNetBanking(mAtomPostItems);
            }
        });
        mDialog.show(getSupportFragmentManager(), "OnlineBankingDialogFragment");
    }

    /**
     * The selected card type becomes the PayType, such as "CC" or "DC", and the payment type
     * becomes the associate value, which redirectToPG later adds to the Atom request as
     * "cardAssociate".
     */
    private void showAtomCCDCDialog() {
        SelectCCDCDialogFragment mDialog = SelectCCDCDialogFragment.newInstance();
        mDialog.setOnCardSelectListener(new SelectCCDCDialogFragment.OnCardSelectListener() {
            @Override
            public void onCCDCSelection(String cardType, String paymentType) {
                initTransaction("ATOM", cardType, paymentType);
            }
        });
        mDialog.show(getSupportFragmentManager(), "SelectCCDCDialogFragment");
    }

    private void payViaAtomNetBanking(final Map<String, String> mAtomPostItems) {
        // Only the keys are logged, the merchant details hold the password.
        DebLog.log("(Atom_NB)#MerchantInfo:- " + mAtomPostItems.keySet().toString());
        // merchantId and loginid both take the "MERCHANT_LOGIN" value. The amount is the online
        // payable amount as a float string, and the Atom result returns under ATOM_SDK_REQUEST.
        Intent newPayIntent = new Intent(this, PayActivity.class);
        newPayIntent.putExtra("merchantId", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("txnscamt", mAtomPostItems.get("MERCHANT_TXNSCAMT"));
        newPayIntent.putExtra("loginid", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("password", mAtomPostItems.get("MERCHANT_PASSWORD"));
        newPayIntent.putExtra("prodid", mAtomPostItems.get("PRODID"));
        newPayIntent.putExtra("txncurr", mAtomPostItems.get("MERCHANT_TXNCURR"));
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // The SDK receives the user id twice, once encoded as clientcode and once plain as
        // custacc.
        newPayIntent.putExtra("clientcode", Utils.encodeToBase64V2(mUser.getUserID()));
        newPayIntent.putExtra("custacc", mUser.getUserID());
        newPayIntent.putExtra("amt", getPaybleAmount() + "");
        newPayIntent.putExtra("txnid", mAtomPostItems.get("txnid"));
        newPayIntent.putExtra("date", Utils.getCurrentDateForAtom());
        newPayIntent.putExtra("bankid", mAtomPostItems.get("bankid"));
        newPayIntent.putExtra("ru", mAtomPostItems.get("PRODUCTION_URL"));
        newPayIntent.putExtra("customerName", mUser.getFirstName());
        newPayIntent.putExtra("customerEmailID", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
        newPayIntent.putExtra("customerMobileNo", mUser.getMobileNumber());
        newPayIntent.putExtra("billingAddress", "");
        newPayIntent.putExtra("optionalUdf9", "");
        startActivityForResult(newPayIntent, ATOM_SDK_REQUEST);
    }

    private void payViaAtomCCDC(final Map<String, String> mAtomPostItems) {
        // Only the keys are logged, the merchant details hold the password.
        DebLog.log("(Atom_CC/DC)#MerchantInfo:- " + mAtomPostItems.keySet().toString());
        // Builds the same Atom request as net banking, with the card type and association in place
        // of a bank id; its result also returns under ATOM_SDK_REQUEST.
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
        newPayIntent.putExtra("amt", getPaybleAmount() + "00");
        newPayIntent.putExtra("txnid", mAtomPostItems.get("txnid"));
        newPayIntent.putExtra("date", Utils.getCurrentDateForAtom());
        newPayIntent.putExtra("cardtype", mAtomPostItems.get("cardtype"));
        newPayIntent.putExtra("cardAssociate", mAtomPostItems.get("cardAssociate"));
        newPayIntent.putExtra("customerName", mUser.getFirstName());
        newPayIntent.putExtra("customerEmailID", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
        newPayIntent.putExtra("customerMobileNo", mUser.getMobileNumber());
        newPayIntent.putExtra("billingAddress", "");
        newPayIntent.putExtra("optionalUdf9", "");
        startActivityForResult(newPayIntent, ATOM_SDK_REQUEST);
    }

    /**
     * Opens PayTMMerchantActivity with the merchant details, the order id from the server and the
     * gift bundle. "PanIndia" is added to the merchant map from the courierable flag, and "G"
     * marks the cart type as gift.
     */
    private void openPayTMActivity(final String mTxnId, final HashMap<String, String> mMerchantInfo) {

        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                DebLog.log("(PayTM)#TransactionId:- " + mTxnId);
                DebLog.log("(PayTM)#MerchantInfo:- " + mMerchantInfo.toString());
                mMerchantInfo.put("PanIndia", getIsCourierable());
                Intent i = new Intent(PaymentOptionsActivityGift.this, PayTMMerchantActivity.class);
                i.putExtra("MERCHANT_DETAILS", mMerchantInfo);
                i.putExtra("ORDER_ID", mTxnId);
                i.putExtra("TOTAL_AMOUNT", getPaybleAmount());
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

    /**
     * Copies the server's CCAvenue fields into a new map under the names the web view reads, and
     * adds the user's contact details and the gift-order fields from the bundle. The
     * "billing_email" entry, set when the email dialog was used, takes priority over the session
     * email.
     */
    private void openCCAvenuePaymentActivity(final String mTxnId, final HashMap<String, String> mMerchantInfo) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                DebLog.log("(CCAvenue)#TransactionId:- " + mTxnId);
                DebLog.log("(CCAvenue)#MerchantInfo:- " + mMerchantInfo.toString());
                HashMap<String, String> ccAvenueMap = new HashMap<>();
                ccAvenueMap.put("order_id", mTxnId);
                ccAvenueMap.put("access_code", mMerchantInfo.get("ACCESS_CODE"));
                ccAvenueMap.put("merchant_id", mMerchantInfo.get("MERCHANT_ID"));
                ccAvenueMap.put("currency", mMerchantInfo.get("CURRENCY"));
                ccAvenueMap.put("amount", getPaybleAmount() + "");
                ccAvenueMap.put("rsa_key_url", mMerchantInfo.get("RSA_KEY_URL"));
                ccAvenueMap.put("redirect_url", mMerchantInfo.get("REDIRECT_URL"));
                ccAvenueMap.put("cancel_url", mMerchantInfo.get("CANCEL_URL"));
                ccAvenueMap.put("trans_url", mMerchantInfo.get("TRANS_URL"));

                User mSSUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                ccAvenueMap.put("billing_name", mSSUser != null ? mSSUser.getFirstName() : "");

                String email = mMerchantInfo.get("billing_email");
                if (Utils.isNotNullOrEmpty(email)) {
                    ccAvenueMap.put("billing_email", email);
                } else {
                    ccAvenueMap.put("billing_email", mSSUser != null ? mSSUser.getEmailID() : "");
                }

                ccAvenueMap.put("billing_tel", mSSUser != null ? mSSUser.getMobileNumber() : "");
                ccAvenueMap.put("billing_address", mMerchantInfo.get("BILLING_ADDRESS"));
                ccAvenueMap.put("billing_city", mMerchantInfo.get("City"));
                ccAvenueMap.put("billing_zip", mMerchantInfo.get("PinCode"));
                ccAvenueMap.put("billing_state", mMerchantInfo.get("BILLING_STATE"));
                ccAvenueMap.put("billing_country", mMerchantInfo.get("BILLING_COUNTRY"));
                ccAvenueMap.put("PanIndia", getIsCourierable());
                ccAvenueMap.put("APPLIED_WALLET_AMT", getAppliedEWalletAmount());
                ccAvenueMap.put("AREA_ID", mBundle.getString("AreaId"));
                ccAvenueMap.put("SHIPPING_ID", mBundle.getString("ShippingId"));
                ccAvenueMap.put("BILLING_ID", mBundle.getString("BillingId"));
                ccAvenueMap.put("IsGiftOrder", "1");
                ccAvenueMap.put("MyfamilyId", mBundle.getString("FamilyMemberId"));
                ccAvenueMap.put("occasion", mBundle.getString("OccasionId"));
                ccAvenueMap.put("preferdeldate", mBundle.getString("PreferedDeliveryDate"));
                ccAvenueMap.put("occasiondate", mBundle.getString("OccasionDate"));
                Intent i = new Intent(PaymentOptionsActivityGift.this, CCAvenueWebViewActivity.class);
                i.putExtra("CCAVE_CREDENTIAL", ccAvenueMap);
                startActivity(i);
            }
        });

    }

    private void payViaMobikwikWallet(String mTransactionId, HashMap<String, String> mMerchantInfo) {
        DebLog.log("(Mobikwik)#TransactionId:- " + mTransactionId);
        DebLog.log("(Mobikwik)#MerchantInfo :- " + mMerchantInfo.toString());
        // The Mobikwik request is built from the merchant map's URLs, merchant name and id, with
        // the wallet set as the payment instrument; the result returns under MOBIKWIK_SDK_REQUEST.
        TransactionConfiguration config = new TransactionConfiguration();
        config.setDebitWallet(true);
        config.setPgResponseUrl(mMerchantInfo.get("PGRESPONSE_URL"));
        config.setChecksumUrl(mMerchantInfo.get("CHECKSUM_URL"));
        config.setMerchantName(mMerchantInfo.get("MERCHENT_NAME"));
        config.setMbkId(mMerchantInfo.get("MBK_ID"));
        config.setMode("1");
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // The Mobikwik user gets the session email, or "" when it is missing, together with the
        // mobile number.
        com.mobikwik.sdk.lib.User mMobikwikUser = new com.mobikwik.sdk.lib.User(Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "", mUser.getMobileNumber());
        Transaction newTransaction = Transaction.Factory.newTransaction(
                mMobikwikUser,               // the currently logged in user
                mTransactionId,        // transaction id received from the server
                String.valueOf(getPaybleAmount()), // amount to be paid online
                PaymentInstrumentType.MK_WALLET  // payment mode preference set to MobiKwik wallet
        );

        Intent mobikwikIntent = new Intent(this, MobikwikSDK.class);
        mobikwikIntent.putExtra("MK_EXT_TXN_CONFIG", config);
        mobikwikIntent.putExtra("MK_EXT_TXN", newTransaction);
        startActivityForResult(mobikwikIntent, MOBIKWIK_SDK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebLog.log("RESULTCODE--->" + resultCode);
        DebLog.log("REQUESTCODE--->" + requestCode);
        DebLog.log("RESULT_OK--->" + RESULT_OK);
        // The Atom result carries parallel key and value arrays that are joined into one map. Only
        // an "f_code" of "success_00" places the order; any other outcome shows the status message
        // in a dialog. When either array is missing, nothing is shown.
        if (requestCode == ATOM_SDK_REQUEST) {
            DebLog.log("---------INSIDE-------");
            if (data != null) {
                String message = data.getStringExtra("status");
                String[] resKey = data.getStringArrayExtra("responseKeyArray");
                String[] resValue = data.getStringArrayExtra("responseValueArray");
                Map<String, String> mPostItems = new HashMap<>();
                if (resKey != null && resValue != null) {
                    for (int i = 0; i < resKey.length; i++) {
                        DebLog.log("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                        mPostItems.put(resKey[i], resValue[i]);
                    }
                    if (!mPostItems.isEmpty() && mPostItems.get("f_code").equals("success_00")) {
                        placeOrderOnPaymentSuccessful("ATOM", mPostItems);
                        longToast(message);
                    } else {
                        alert(message);
                    }
                }

                DebLog.log("RECEIVED BACK--->" + message);

            }
        } else if (requestCode == MOBIKWIK_SDK_REQUEST) {
            if (data != null) {
                MKTransactionResponse response = (MKTransactionResponse) data.getSerializableExtra("MK_EXT_TXN_RESP");
                DebLog.log("CheckoutActivity.onActivityResult() " + response.statusMessage);
                DebLog.log("CheckoutActivity.onActivityResult() " + response.statusCode);
                DebLog.log("CheckoutActivity.onActivityResult() " + response.orderId);
                // A Mobikwik status code of "0" counts as success; its message, code, order id and
                // amount are passed on to place the order.
                if ("0".equals(response.statusCode)) {
                    Map<String, String> mPostItems = new HashMap<>();
                    mPostItems.put("StatusMessage", response.statusMessage);
                    mPostItems.put("StatusCode", response.statusCode);
                    mPostItems.put("OrderId", response.orderId);
                    mPostItems.put("Amount", response.amount);
                    placeOrderOnPaymentSuccessful("MOBIKWIK", mPostItems);
                    longToast(response.statusMessage);
                } else {
                    alert(response.statusMessage);
                }
            }
        }
    }

    /**
     * Adds the customer, address, wallet, device and gift fields to the payment result map in
     * place, then builds the request XML for the given gateway. A key other than "ATOM" or
     * "MOBIKWIK" gives "".
     */
    private String getPlaceOrderXml(String key, Map<String, String> postParams) {
        String mPostXmlData = "";
        postParams.put("CustId", Utils.encodeToBase64(((SastaSundar) getApplicationContext()).getCurrentUserFromSession().getUserID()));
        postParams.put("billing_address_id", mBundle.getString("BillingId"));
        postParams.put("shipping_address_id", mBundle.getString("ShippingId"));
        postParams.put("Areaid", mBundle.getString("AreaId"));
        postParams.put("eWalletAmount", getAppliedEWalletAmount());
        postParams.put("DeviceInfo", "Android" + "^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
        postParams.put("Version", Utils.getCurrentAppVersion(this));
        postParams.put("MyfamilyId", mBundle.getString("FamilyMemberId"));
        postParams.put("occasion", mBundle.getString("OccasionId"));
        postParams.put("preferdeldate", mBundle.getString("PreferedDeliveryDate"));
        postParams.put("occasiondate", mBundle.getString("OccasionDate"));
        // PanIndia here comes from AppGlobalInstance.checkPanIndiaMode, while the PayTM and
        // CCAvenue paths use getIsCourierable.
        postParams.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(this) ? "1" : "0");

        if (key.equals("ATOM")) {
            mPostXmlData = ApiXMLBinder.atomPayPlaceOrderGift(postParams);
        } else if (key.equals("MOBIKWIK")) {
            mPostXmlData = ApiXMLBinder.mobikwikPlaceOrderGift(postParams);
        }

        return mPostXmlData;
    }


    /**
     * Confirms a paid order with the server once a payment SDK reports success. Error code "0"
     * with a non-empty order list opens the thank-you screen; other replies and failures show the
     * stored "ErrorMessage" text or the server message.
     */
    private void placeOrderOnPaymentSuccessful(String key, Map<String, String> postParams) {
        if (Connectivity.isConnected(this)) {
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                showCustomLoader(false);
                ApiRequestHandler.onPostRequestWithXml(this, getPlaceOrderXml(key, postParams), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelCustomLoader();
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            final ArrayList<FinalOrderList> mOrderList = JSONParser.getOrderNumbersFromResponse(serverResponse);
                            if (mOrderList != null && !mOrderList.isEmpty()) {
                                navigateToThankYouScreen(mOrderList, JSONParserCG.getSuccessMessageFromResponse(serverResponse));
                            } else {
                                alert(AppGlobalInstance.getTextDataMap("ErrorMessage"));
                            }
                        } else {
                            alert(JSONParser.getMessageFromResponse(serverResponse));
                        }
                    }

                    @Override
                    public void onFailure() {
                        cancelCustomLoader();
                        alert(AppGlobalInstance.getTextDataMap("ErrorMessage"));

                    }
                });
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Records each bought cart product with VGrepAnalytics on a background thread, only while
     * AppGlobalInstance.STAQUENABLE is 1. Any exception is swallowed, for example one from parsing
     * an offer price, so analytics cannot hold up the move to the thank-you screen.
     */
    private void placeOrderStaqu(final List<Product> mData) {
        if (AppGlobalInstance.STAQUENABLE == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mData != null && !mData.isEmpty()) {
                            for (Product p : mData) {
                                VGrepAnalytics.sharedInstance().recordBought(p.getProductId(), TAG + ":-" + p.getDisplayName(), Float.parseFloat(p.getOfferPrice()), p.getCount());
                                DebLog.log(TAG + "#placeOrderStaqu()#Id#" + p.getProductId() + "#Qty#" + p.getCount());
                            }
                        }
                    } catch (Exception e) {
                        // Do Nothing
                    }
                }
            }).start();
        }
    }

    /**
     * Asks for an email before CCAvenue. The entered email is saved to the session user and put
     * under "billing_email", which openCCAvenuePaymentActivity uses first. When there is no
     * session user, submitting does nothing.
     */
    private void showEmailIdDialog(final String mTxnId, final HashMap<String, String> mMerchantInfo) {
        SaveEmailDialogFragment dialog = SaveEmailDialogFragment.newInstance();
        dialog.setMessage(mMerchantInfo.get("Message"));
        dialog.setOnSubmitListener(new SaveEmailDialogFragment.OnSubmitListener() {
            @Override
            public void onSubmit(String email) {
                User mSSUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                if (mSSUser != null) {
                    mSSUser.setEmailID(email);
                    ((SastaSundar) getApplicationContext()).saveCurrentUserToSession(mSSUser);
                    mMerchantInfo.put("billing_email", email);
                    openCCAvenuePaymentActivity(mTxnId, mMerchantInfo);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "SaveEmailDialogFragment");
    }

    /**
     * Set by the place-order tap from the option key, or E_WALLET when the wallet covers the cart
     * whatever the key is; placeOrderByPaymentMethod switches on it.
     */
    private enum PAYMENT_METHOD {COD, E_WALLET, ATOM_NB, ATOM_CC_DC, PAY_TM, MOBIKWIK, CC_AVENUE}
}
