/*
 * Shows the payment step of checkout for a cart passed in by intent, lets the user apply their
 * eWallet balance and pick a payment option, then places the order. Cash-on-delivery, and any case
 * where the wallet covers the cart, goes straight to placeOrder. Online options first ask the
 * server for a transaction id and merchant details in initiateTransactionForOnlinePay, then hand
 * off to the Atom, PayTM or Mobikwik activity. Atom and Mobikwik results come back in
 * onActivityResult and are confirmed with the server in placeOrderOnPaymentSuccessful. The
 * amounts, the eWallet switch, PAYMENT_TYPE_KEY, mCurrentPayOption, mTransactionId and
 * mMerchantDetails are shared across these steps, and every amount is recomputed from the switch
 * state at the moment it is sent. A confirmed order empties the cart, broadcasts
 * CLOSE_CART_SCREENS and opens ThankYouActivity.
 */
package com.fenbetor.sastasundar.ui.cart;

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
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivity;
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
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartPaymentActivityV3 extends AppBaseActivity {

    /**
     * Address and area ids come from the intent extras and default to an empty string when the
     * extra is absent; they are sent unchanged with every order and payment request below.
     */
    private String mShippingAreaId;
    private String mBillingAddressId;
    private String mDeliveryAddressId;

    private Toolbar mToolbar;
    private Handler mHandler;
    private TextView ewalletTV;
    private TextView walletUsedInfo;
    private TextView subTotalTV;
    private TextView totalAmountTV;
    private TextView shippingAmountTV;
    private TextView discountTV;
    private TextView placeEnquiryTV;
    private TextView CourierChargeTV;


    private LinearLayout mEWalletLayout;
    private LinearLayout mCourierChargeLL;
    private LinearLayout mDetailsAmountLL;
    private LinearLayout mPayOptionsLayout;


    /**
     * Finishes this screen when a CLOSE_CART_SCREENS broadcast arrives. clearCartConfigurations
     * sends that broadcast after a successful order, and this activity is registered for it too,
     * so it receives its own broadcast.
     */
    final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            finish();
        }
    };


    /**
     * Request codes that onActivityResult uses to tell an Atom PayActivity result apart from a
     * MobikwikSDK result.
     */
    private final int ATOM_SDK_REQUEST = 1;
    private final int MOBIKWIK_SDK_REQUEST = 101;
    private LinearLayout mMessageLL;
    private CheckBox mTermNCondChkBox;


    /**
     * Set once in onCreate from the mini cart. It chooses the pay option list, the medicine
     * message, the terms text, and whether the option list is hidden for courierable carts.
     */
    private boolean isMedicinePresentInCart = false;
    private ListView mOptionListView;
    private ImageView mMoreDetailsIV;
    private ImageView mTermIV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order: the session user and cart data are checked first, and
        // the amounts are parsed before intViews, because intViews reads mTotalCartAmount and
        // eWalletAmount straight away.
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        setContentView(R.layout.activity_cart_paymentv2);
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment Options");

        // Without a session user the screen closes at once. mCartdata is still null at this point,
        // which onDestroy relies on.
        mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser == null) {
            DebLog.log("User Data Can't be Null value ");
            finish();
            return;
        }

        Intent i = getIntent();
        mDeliveryAddressId = i.hasExtra("mdeliveryAddressId") ? i.getStringExtra("mdeliveryAddressId") : "";
        mBillingAddressId = i.hasExtra("mbillAddressId") ? i.getStringExtra("mbillAddressId") : "";
        mShippingAreaId = i.hasExtra("mShippingAreaId") ? i.getStringExtra("mShippingAreaId") : "";
        // Cart data is required: a missing CART_DATA extra leaves it null and the screen finishes
        // below.
        mCartdata = i.hasExtra("CART_DATA") ? (CartData) i.getSerializableExtra("CART_DATA") : null;

        DebLog.log(" ShippingId ::" + mDeliveryAddressId + " ShippingAreaId ::" + mShippingAreaId + " BillingId ::" + mBillingAddressId);

        if (mCartdata == null) {
            DebLog.log("Cart data Can't be Null value ");
            finish();
            return;
        }

        DebLog.log("mDeliveryAddressId:-" + mDeliveryAddressId);
        DebLog.log("mBillingAddressId:-" + mBillingAddressId);


        isMedicinePresentInCart = MiniCartProvider.getInstance(getApplicationContext()).ifMedicinePresentInCart();
        // The cart value string is parsed as a float, so "1250.50" becomes 1250.5; a non-numeric
        // value throws NumberFormatException here.
        mTotalCartAmount = Float.parseFloat(mCartdata.getCartVal());
        // An empty or null eWallet string is replaced with "0", which gives eWalletAmount 0 and
        // later hides the wallet row.
        eWalletAmount = Float.parseFloat(Utils.isNotNullOrEmpty(mCartdata.getCustomerEWallet()) ? mCartdata.getCustomerEWallet() + "" : "0");
        intViews();
    }

    /**
     * The cart total and wallet balance in rupees, as parsed in onCreate; every payable and
     * applied amount is derived from these two.
     */
    private float mTotalCartAmount = 0;
    private float eWalletAmount = 0;
    private SwitchCompat mSwitchCompat;
    private User mUser = null;
    private CartData mCartdata = null;
    /**
     * The key of the chosen payment. An empty string means nothing is chosen and the place button
     * refuses to proceed. Otherwise it holds "COD", "NB", "CC/DC", "MW" or whatever key the
     * selected PayOption carries.
     */
    private String PAYMENT_TYPE_KEY = "";
    /**
     * The option the user last tapped or the one preselected in intViews. It stays null for a
     * non-medicine courierable cart until the user taps an option.
     */
    private PayOption mCurrentPayOption = null;

    /**
     * Finds the views, picks the option list, wires every listener and fills the price summary. It
     * must run after the amounts and the medicine flag are set.
     */
    private void intViews() {
        Utils.hideKeyBoard(this);
        mEWalletLayout = (LinearLayout) findViewById(R.id.eWalletLayout);
        ewalletTV = (TextView) findViewById(R.id.eWalletTV);
        walletUsedInfo = (TextView) findViewById(R.id.walletUsedInfo);
        mSwitchCompat = (SwitchCompat) findViewById(R.id.mySwitch);
        mMessageLL = (LinearLayout) findViewById(R.id.messageLL);
        // The extra medicine message is shown only when the mini cart holds medicine.
        if (isMedicinePresentInCart) {
            mMessageLL.setVisibility(View.VISIBLE);
        } else {
            mMessageLL.setVisibility(View.GONE);
        }


        mPayOptionsLayout = (LinearLayout) findViewById(R.id.payOptionsLayout);
        mOptionListView = (ListView) findViewById(R.id.optionListView);

        final PayOptionAdapter mPayOptionAdapter;

        List<PayOption> mPayOptionList;
        // There are three cases. A medicine cart uses list 3 with its first option preselected as
        // COD. A non-medicine cart marked courierable "Y" uses list 2 with nothing preselected and
        // an empty key, so the user has to tap an option. Every other cart uses list 1, again
        // preselecting the first option as COD.
        if (isMedicinePresentInCart) {
            mPayOptionList = DrawerContentData.getPayOption(3);
            mCurrentPayOption = mPayOptionList.get(0);
            PAYMENT_TYPE_KEY = "COD";
        } else if (!isMedicinePresentInCart && mCartdata.getIscourierable().equals("Y")) {
            PAYMENT_TYPE_KEY = "";
            mPayOptionList = DrawerContentData.getPayOption(2);
        } else {
            mPayOptionList = DrawerContentData.getPayOption(1);
            mCurrentPayOption = mPayOptionList.get(0);
            PAYMENT_TYPE_KEY = "COD";
        }
        mPayOptionAdapter = new PayOptionAdapter(this, mPayOptionList);
        mOptionListView.setAdapter(mPayOptionAdapter);
        // Clears every option's selected flag before marking the tapped one, so only one option
        // ever shows as selected. The tapped option's key replaces PAYMENT_TYPE_KEY.
        mOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PayOption> mTempList = mPayOptionAdapter.getPayOptions();
                for (PayOption option : mTempList) {
                    option.setSelected(false);
                }
                mTempList.get(position).setSelected(true);
                mCurrentPayOption = mTempList.get(position);
                PAYMENT_TYPE_KEY = mTempList.get(position).getKey();
                mPayOptionAdapter.notifyDataSetChanged();

            }
        });
        mMoreDetailsIV = (ImageView) findViewById(R.id.moreDetailsTV);
        totalAmountTV = (TextView) findViewById(R.id.totalAmountTV);
        placeEnquiryTV = (TextView) findViewById(R.id.placeEnquiryTV);
        mDetailsAmountLL = (LinearLayout) findViewById(R.id.cartPriceDetailsLayout);
        subTotalTV = (TextView) findViewById(R.id.subTotalTV);
        shippingAmountTV = (TextView) findViewById(R.id.shippingAmountTV);
        discountTV = (TextView) findViewById(R.id.discountTV);
        mCourierChargeLL = (LinearLayout) findViewById(R.id.CourierChargeLL);
        CourierChargeTV = (TextView) findViewById(R.id.CourierChargeTV);


        mTermNCondChkBox = (CheckBox) findViewById(R.id.trmNCondChkBox);
        mTermIV = (ImageView) findViewById(R.id.termIV);

        // The terms text depends on the medicine flag, which is already set at this point.
        setUpTermCheckBoxText();

        setupViewOnlinePayment();

        // With no positive balance the wallet row is hidden, and getOnlinePayableAmount and
        // getAppliedEWalletAmount then ignore the wallet.
        if (eWalletAmount <= 0) {
            mEWalletLayout.setVisibility(View.GONE);
            setUpViewState(false);
        } else {
            DebLog.log("(mCartdata.getIscourierable() " + mCartdata.getIscourierable());

            mEWalletLayout.setVisibility(View.VISIBLE);
            ewalletTV.setText("Available eWallet balance is \u20b9 " + mCartdata.getCustomerEWallet());
            // The switch starts checked, so the wallet is applied by default. The listener is
            // attached only after setChecked(true), so that first change does not fire it, and
            // setUpViewState(true) is called directly instead.
            mSwitchCompat.setChecked(true);
            setUpViewState(true);
            mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setUpViewState(isChecked);
                }
            });
        }


        // The arrow and the total amount text both toggle the same price breakdown between shown
        // and hidden.
        mMoreDetailsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailsAmountLL.getVisibility() == View.VISIBLE) {
                    mDetailsAmountLL.setVisibility(View.GONE);
                } else {
                    mDetailsAmountLL.setVisibility(View.VISIBLE);
                }
            }
        });


        totalAmountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailsAmountLL.getVisibility() == View.VISIBLE) {
                    mDetailsAmountLL.setVisibility(View.GONE);
                } else {
                    mDetailsAmountLL.setVisibility(View.VISIBLE);
                }
            }
        });


        mTermIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUrl;
                // The medicine check queries the provider again when the user taps, rather than
                // using the flag cached in onCreate, and picks the medicine or OTC terms URL from
                // preferences. If no URL is stored, the tap does nothing.
                if (MiniCartProvider.getInstance(CartPaymentActivityV3.this).ifMedicinePresentInCart()) {
                    mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(CartPaymentActivityV3.this, "Terms & Condition");
                } else {
                    mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(CartPaymentActivityV3.this, "Terms_Condition_otc");
                }
                if (Utils.isNotNullOrEmpty(mUrl)) {
                    openStaticHtmlContents("Terms & Conditions", mUrl);
                }
            }
        });


        placeEnquiryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: terms accepted, then a payment key chosen, then
                // dispatch by key. A key other than the four handled here does nothing when
                // tapped.
                if (mTermNCondChkBox.isChecked()) {
                    if (Utils.isNotNullOrEmpty(PAYMENT_TYPE_KEY)) {
                        DebLog.log("Online Payment :-" + getOnlinePayableAmount());
                        DebLog.log("Min Amount :-" + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                        // COD places the order directly. This path also covers the case where
                        // setUpViewState forced the key to COD because the wallet covers the whole
                        // cart.
                        if (PAYMENT_TYPE_KEY.equals("COD")) {
                            placeOrder();
                        } else if (PAYMENT_TYPE_KEY.equals("NB")) {
                            // Each online option is allowed only when the amount left after the
                            // wallet reaches AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT;
                            // below it, an alert quotes that minimum. Net banking starts the Atom
                            // server transaction straight away, while card and wallet first open a
                            // dialog so the user can pick the card type or wallet.
                            if (getOnlinePayableAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                                initiateTransactionForOnlinePay("ATOM", "NB", "");
                            } else {
                                alertInfo(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                            }
                        } else if (PAYMENT_TYPE_KEY.equals("CC/DC")) {
                            if (getOnlinePayableAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                                showAtomCCDCDialog();
                            } else {
                                alertInfo(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                            }

                        } else if (PAYMENT_TYPE_KEY.equals("MW")) {
                            if (getOnlinePayableAmount() >= AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT) {
                                showWalletsDialog();
                            } else {
                                alertInfo(getString(R.string.online_min_order_amount_txt_atom) + AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
                            }

                        }
                    } else {
                        longToast("Please select a payment option");
                    }
                } else {
                    alertInfo(getString(R.string.agreeTxt));
                }
            }
        });

        // Fills the price summary last, after all the views it writes to have been found.
        setUpCartViewSummary();

    }

    private void setUpTermCheckBoxText() {
        if (isMedicinePresentInCart) {
            mTermNCondChkBox.setText(AppGlobalInstance.getTextDataMap("TermsConditionMedicine"));
        } else {
            mTermNCondChkBox.setText(AppGlobalInstance.getTextDataMap("TermsConditionOtc"));
        }
    }

    /**
     * Posts the dialog through mHandler, which was created on the main thread in onCreate, so
     * network callbacks can call this too. Both buttons only close the dialog.
     */
    private void alertInfo(final String  message) {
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

    /**
     * The wallet counts only when its row is visible and the switch is on. If the cart is larger
     * than the balance, the remainder comes from Utils.amountLeft; otherwise nothing is left to
     * pay online. Example: a cart of 300 with a balance of 500 gives 0. With the wallet off, the
     * full cart total is returned.
     */
    private float getOnlinePayableAmount() {
        float amount = mTotalCartAmount;
        if (mEWalletLayout.getVisibility() == View.VISIBLE && mSwitchCompat.isChecked()) {
            if (mTotalCartAmount > eWalletAmount) {
                amount = Utils.amountLeft(mTotalCartAmount, eWalletAmount);
            } else {
                amount = 0;
            }

        }
        return amount;
    }

    /**
     * Returns the wallet amount actually used: the smaller of balance and cart, as a float string.
     * A cart of 800 with a balance of 200 gives "200.0", and a cart of 300 with a balance of 500
     * gives "300.0". It returns "0" when the wallet is off or hidden.
     */
    private String getAppliedEWalletAmount() {
        String mAppliedEWalletAmount = "0";
        if (mEWalletLayout.getVisibility() == View.VISIBLE && mSwitchCompat.isChecked()) {
            mAppliedEWalletAmount = (eWalletAmount >= mTotalCartAmount ? mTotalCartAmount : eWalletAmount) + "";
        }

        return mAppliedEWalletAmount;
    }

    /**
     * Called when the switch changes and once from intViews. It updates the wallet message and
     * PAYMENT_TYPE_KEY, then re-decides whether the option list is visible.
     */
    private void setUpViewState(boolean useWallet) {
        DebLog.log(" mTotalCartAmount " + mTotalCartAmount);
        DebLog.log(" eWalletAmount " + eWalletAmount);
        if (useWallet) {
            walletUsedInfo.setVisibility(View.VISIBLE);
            // When the cart exceeds the balance, the whole balance is used and the chosen key is
            // kept. Otherwise the wallet covers the cart, and the key is forced to COD so the
            // place button goes through placeOrder.
            if (mTotalCartAmount > eWalletAmount) {
                walletUsedInfo.setText("\u20b9 " + eWalletAmount + " will be deducted from your eWallet");
            } else {
                PAYMENT_TYPE_KEY = "COD";
                walletUsedInfo.setText("\u20b9 " + mTotalCartAmount + " will be deducted from your eWallet");
            }
        } else {
            // The && binds tighter than ||. The key is restored from mCurrentPayOption when an
            // option exists and the cart holds no medicine, or whenever the cart is not
            // courierable. In the non-courierable case intViews always preselected an option, so
            // mCurrentPayOption is set. In every other case the key is cleared and the user must
            // pick again.
            if (mCurrentPayOption != null && !isMedicinePresentInCart || mCartdata.getIscourierable().equals("N")) {
                PAYMENT_TYPE_KEY = mCurrentPayOption.getKey();
            } else {
                PAYMENT_TYPE_KEY = "";
            }
            walletUsedInfo.setVisibility(View.GONE);
        }

        setupViewOnlinePayment();
    }

    private void setupViewOnlinePayment() {
        // The options are hidden when the balance strictly exceeds the cart with the switch on, or
        // when a courierable cart holds medicine. Equal balance and cart amounts leave them
        // visible, even though setUpViewState has already forced COD.
        if (eWalletAmount > mTotalCartAmount && mSwitchCompat.isChecked() || (mCartdata.getIscourierable().equals("Y") && isMedicinePresentInCart)) {
            mPayOptionsLayout.setVisibility(View.GONE);
        } else {
            mPayOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setUpCartViewSummary() {
        // The courier charge row is shown only when the cart carries a non-empty courier charge.
        if (Utils.isNotNullOrEmpty(mCartdata.getCourierCharge())) {
            mCourierChargeLL.setVisibility(View.VISIBLE);
        } else {
            mCourierChargeLL.setVisibility(View.GONE);
        }
        float totalDiscount;
        // The discount is the item discount plus the coupon discount, when a coupon discount is
        // present. Example: "20" and "35.5" give 55.5. The item discount is parsed in both
        // branches, so it must be numeric.
        if (Utils.isNotNullOrEmpty(mCartdata.getCouponDiscount())) {
            totalDiscount = (Float.parseFloat(mCartdata.getCouponDiscount())) + Float.parseFloat(mCartdata.getCartItemDiscount());
        } else {
            totalDiscount = Float.parseFloat(mCartdata.getCartItemDiscount());
        }
        // Shows the cart total. Missing subtotal, courier and shipping values are shown as "0.00".
        totalAmountTV.setText("\u20b9 " + Float.parseFloat(mTotalCartAmount + ""));
        subTotalTV.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mCartdata.getCartAmount()) ? mCartdata.getCartAmount() : "0.00"));
        CourierChargeTV.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mCartdata.getCourierCharge()) ? mCartdata.getCourierCharge() : "0.00"));

        shippingAmountTV.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mCartdata.getShippingCharge()) ? mCartdata.getShippingCharge() : "0.00"));

        discountTV.setText("(-) " + (totalDiscount));
    }

    /**
     * Opens WebViewActivity with the URL and TITLE extras it reads.
     */
    private void openStaticHtmlContents(String title, String url) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes this screen; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so that a CLOSE_CART_SCREENS broadcast from any cart screen
        // closes this one.
        registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate finished early, onResume never ran and the receiver was never registered.
        // Both early exits leave mCartdata null, so this guard avoids unregistering a receiver
        // that was never registered, which would throw IllegalArgumentException.
        if (mCartdata != null) {
            unregisterReceiver(mCloseCartScreensReceiver);
        }
    }

    /**
     * Places the order without a gateway, for COD and for the case where the wallet covers the
     * cart. It sends the Base64-encoded user id, both address ids, the area id, the applied wallet
     * amount, the PanIndia flag and a device string joined with "^^^^".
     */
    private void placeOrder() {
        if (Connectivity.isConnected(this)) {
            showLoaderWithText(getString(R.string.process_txt));
            DebLog.log(" ShippingId ::" + mDeliveryAddressId + " ShippingAreaId ::" + mShippingAreaId + " BillingId ::" + mBillingAddressId);
            if (mUser != null) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("PanIndia", getIsCourierable());
                stringMap.put("user_id", Utils.encodeToBase64(mUser.getUserID()));
                stringMap.put("shipping_address_id", mDeliveryAddressId);
                stringMap.put("billing_address_id", mBillingAddressId);
                stringMap.put("eWalletAmount", getAppliedEWalletAmount());
                stringMap.put("Areaid", mShippingAreaId);
                stringMap.put("DeviceInfo", "Android^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
                // The map is turned into the XML request body by ApiXMLBinderCG and posted. The
                // loader is dismissed in both the success and failure callbacks.
                String mXmlData = ApiXMLBinderCG.FinalPlaceOrderCart(stringMap);
                DebLog.log("placeOrder MAP:-" + stringMap.toString());
                ApiRequestHandler.onPostRequestWithXml(CartPaymentActivityV3.this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelLoaderWithText();
                        // An error message found in the response is shown as an alert. Otherwise
                        // the response is checked for order numbers.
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
     * An order counts as placed only when error_no is 0 and at least one order number parses; an
     * empty order list leaves the screen as it is. A non-zero error_no, unparseable JSON or a
     * missing error_no key all end in the generic problem alert.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    ArrayList<FinalOrderList> mOrderList = JSONParserCG.getOrderNumbersFromResponse(response);
                    if (mOrderList != null && mOrderList.size() > 0) {
                        onSuccessfullyPlaceOrder(mOrderList, JSONParserCG.getSuccessMessageFromResponse(response));
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    alertInfo(getString(R.string.prob_txt));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            alertInfo(getString(R.string.prob_txt));
        }
    }

    /**
     * The transaction id and merchant details from the latest initiation response. Handlers posted
     * later read these fields, so a new initiation overwrites what they will use.
     */
    private String mTransactionId = "";
    private HashMap<String, String> mMerchantDetails = null;

    /**
     * Asks the server to open an online transaction before any gateway is shown. The method
     * ("ATOM", "PAYTM", "MOBIKWIK" or "PayUmoney") sets OnlinePaymentMethod, and PayType is
     * non-empty only for Atom ("NB", "CC" or "DC"). The associate type is carried through to the
     * response handler unchanged.
     */
    private void initiateTransactionForOnlinePay(final String mPaymentMethod, final String mTransactionModeType, final String mAssociateType) {
        if (Connectivity.isConnected(this)) {
            showLoaderWithText(getString(R.string.process_txt));
            final User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                DebLog.log("PaymentMethod" + mPaymentMethod + "\nTransactionModeType" + mTransactionModeType + "\nAssociateType" + mAssociateType);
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
                mPostParams.put("shipping_address_id", mDeliveryAddressId);
                mPostParams.put("billing_address_id", mBillingAddressId);
                // Both amounts are computed from the switch state at send time. For example, with
                // a cart of 500 and a balance of 200 applied, the server receives ewallet_amount
                // "200.0" and the remainder from Utils.amountLeft as online_payable_amt.
                mPostParams.put("ewallet_amount", getAppliedEWalletAmount());
                mPostParams.put("online_payable_amt", "" + getOnlinePayableAmount());
                mPostParams.put("IsGiftOrder", "0");

                final Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                // A saved coupon code is sent when present; otherwise an empty string is sent.
                mPostParams.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode"))?savedCouponCode.get("couponCode"):"");

                String mXmlData = ApiXMLBinder.placeOrderBeforeOnlinePayXML(mPostParams);

                ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelLoaderWithText();
                        String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                        if (Utils.isNotNullOrEmpty(error)) {
                            alertInfo(error);
                        } else {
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

    private void validatePaymentInitiationResponse(final String mPaymentMethod, final String mTransactionModeType, final String mAssociateType, String response) {
        // Nothing continues without a transaction id; an empty id is only logged and the user sees
        // no message.
        mTransactionId = JSONParser.parsePaymentTransactionId(response);
        DebLog.log("PaymentMethod:-" + mPaymentMethod + "\nTransactionModeType:-" + mTransactionModeType + "\nAssociateType:-" + mAssociateType + "\nTransactionId:-" + mTransactionId);
        if (Utils.isNotNullOrEmpty(mTransactionId)) {
            if (mPaymentMethod.equals("ATOM")) {
                mMerchantDetails = JSONParser.parseAtomMerchantDetails(response);
                // Atom net banking adds the transaction id to the merchant map and fetches the
                // bank list. Cards add the id, card type and associate type and launch PayActivity
                // directly.
                if (mTransactionModeType.equals("NB")) {
                    mMerchantDetails.put("txnid", mTransactionId);
                    loadBankListFromAtom(mMerchantDetails);
                } else if (mTransactionModeType.equals("CC") || mTransactionModeType.equals("DC")) {
                    cancelLoaderWithText();
                    // Launches are posted through mHandler, which was bound to the main thread in
                    // onCreate, so the activity start runs on that thread whatever thread the
                    // callback came from.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMerchantDetails.put("txnid", mTransactionId);
                            mMerchantDetails.put("cardtype", mTransactionModeType);
                            mMerchantDetails.put("cardAssociate", mAssociateType);
                            payViaAtomCCDC(mMerchantDetails);
                        }
                    });
                }
            } else if (mPaymentMethod.equals("PAYTM")) {
                // PayTM and Mobikwik each parse their own merchant detail format from the same
                // response before launching their activity.
                mMerchantDetails = JSONParser.parsePayTMMerchantDetails(response);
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
     * The chosen bank id is written into the same map that holds the merchant details and
     * transaction id, and that map then becomes the PayActivity extras.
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

    private void loadBankListFromAtom(final Map<String, String> mAtomPostItems) {
        // Fetches the bank list from the BANKLIST_URL in the merchant details, trimmed. An empty
        // or unparsed list shows no dialog and no message.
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
     * The card dialog's choice starts a new server transaction with the card type as the Atom mode
     * and the payment type as the associate type.
     */
    private void showAtomCCDCDialog() {
        SelectCCDCDialogFragment mDialog = SelectCCDCDialogFragment.newInstance();
        mDialog.setOnCardSelectListener(new SelectCCDCDialogFragment.OnCardSelectListener() {
            @Override
            public void onCCDCSelection(String cardType, String paymentType) {
                initiateTransactionForOnlinePay("ATOM", cardType, paymentType);
            }
        });
        mDialog.show(getSupportFragmentManager(), "SelectCCDCDialogFragment");
    }

    private void payViaAtomNetBanking(Map<String, String> mAtomPostItems) {
        // Only keys are logged so the merchant password stays out of the log
        DebLog.log("----ATOM POST DATA----" + mAtomPostItems.keySet());
        final Intent newPayIntent;
        // Maps the merchant details onto PayActivity extras. merchantId and loginid both take
        // MERCHANT_LOGIN, and ru takes PRODUCTION_URL. The result returns under ATOM_SDK_REQUEST.
        newPayIntent = new Intent(this, PayActivity.class);
        newPayIntent.putExtra("merchantId", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("txnscamt", mAtomPostItems.get("MERCHANT_TXNSCAMT"));
        newPayIntent.putExtra("loginid", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("password", mAtomPostItems.get("MERCHANT_PASSWORD"));
        newPayIntent.putExtra("prodid", mAtomPostItems.get("PRODID"));
        newPayIntent.putExtra("txncurr", mAtomPostItems.get("MERCHANT_TXNCURR"));
        final User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        newPayIntent.putExtra("clientcode", Utils.encodeToBase64V2(mUser.getUserID()));
        newPayIntent.putExtra("custacc", mUser.getUserID());
        // The amount is the current online payable float as a string, so 250 becomes "250.0".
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
        startActivityForResult(newPayIntent, ATOM_SDK_REQUEST);
    }

    /**
     * Same extras as the net banking launch, except that cardtype and cardAssociate replace
     * bankid.
     */
    private void payViaAtomCCDC(Map<String, String> mAtomPostItems) {
        // Only keys are logged so the merchant password stays out of the log
        DebLog.log("----ATOM POST DATA----" + mAtomPostItems.keySet());
        final Intent newPayIntent;
        newPayIntent = new Intent(this, PayActivity.class);
        newPayIntent.putExtra("merchantId", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("txnscamt", mAtomPostItems.get("MERCHANT_TXNSCAMT"));
        newPayIntent.putExtra("loginid", mAtomPostItems.get("MERCHANT_LOGIN"));
        newPayIntent.putExtra("password", mAtomPostItems.get("MERCHANT_PASSWORD"));
        newPayIntent.putExtra("prodid", mAtomPostItems.get("PRODID"));
        newPayIntent.putExtra("txncurr", mAtomPostItems.get("MERCHANT_TXNCURR"));
        newPayIntent.putExtra("ru", mAtomPostItems.get("PRODUCTION_URL"));
        final User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        newPayIntent.putExtra("clientcode", Utils.encodeToBase64V2(mUser.getUserID()));
        newPayIntent.putExtra("custacc", mUser.getUserID());
        newPayIntent.putExtra("amt", getOnlinePayableAmount() + "00");
        newPayIntent.putExtra("txnid", mAtomPostItems.get("txnid"));
        newPayIntent.putExtra("date", Utils.getCurrentDateForAtom());
        newPayIntent.putExtra("cardtype", mAtomPostItems.get("cardtype"));
        newPayIntent.putExtra("cardAssociate", mAtomPostItems.get("cardAssociate"));
        newPayIntent.putExtra("customerName",mUser.getFirstName());
        newPayIntent.putExtra("customerEmailID", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
        newPayIntent.putExtra("customerMobileNo", mUser.getMobileNumber());
        newPayIntent.putExtra("billingAddress", "");
        newPayIntent.putExtra("optionalUdf9", "");
        DebLog.log("----ATOM INTENT DATA----" + newPayIntent.getExtras().keySet());
        DebLog.log("----TXN_ID----" + mAtomPostItems.get("txnid").length());
        startActivityForResult(newPayIntent, ATOM_SDK_REQUEST);
        DebLog.log("----TXN_ID----" + mAtomPostItems.get("txnid").length());
    }

    /**
     * The wallet name chosen in the dialog becomes the payment method, with no mode or associate
     * type, and starts a new server transaction.
     */
    private void showWalletsDialog() {
        WalletsDialogFragmentV1 mDialog = WalletsDialogFragmentV1.newInstance();
        mDialog.setOnWalletChangeListener(new WalletsDialogFragmentV1.OnWalletChangeListener() {
            @Override
            public void onWalletSelected(final String paymentWallet) {
                initiateTransactionForOnlinePay(paymentWallet, "", "");
            }
        });
        mDialog.show(getSupportFragmentManager(), "WalletsDialogFragment");
    }

    /**
     * Adds the PanIndia flag to the merchant map and passes the amounts, ids and order id to
     * PayTMMerchantActivity. It is started without a request code, so no PayTM outcome comes back
     * to onActivityResult here.
     */
    private void openPayTMActivity(final String orderID, final HashMap<String, String> merchant_Details) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                merchant_Details.put("PanIndia", getIsCourierable());
                Intent i = new Intent(CartPaymentActivityV3.this, PayTMMerchantActivity.class);
                i.putExtra("MERCHANT_DETAILS", merchant_Details);
                i.putExtra("ORDER_ID", orderID);
                i.putExtra("TOTAL_AMOUNT", getOnlinePayableAmount());
                i.putExtra("BILLING_ID", mBillingAddressId);
                i.putExtra("SHIPPING_ID", mDeliveryAddressId);
                i.putExtra("AREA_ID", mShippingAreaId);
                i.putExtra("APPLIED_WALLET_AMT", getAppliedEWalletAmount());
                startActivity(i);
            }
        });
    }

    /**
     * Builds the Mobikwik configuration from the merchant map keys PGRESPONSE_URL, CHECKSUM_URL,
     * MERCHENT_NAME and MBK_ID, with wallet debit on and mode "1". The result returns under
     * MOBIKWIK_SDK_REQUEST.
     */
    private void payViaMobikwikWallet(String mTransactionId, HashMap<String, String> mMerchantInfo) {
        DebLog.log("TransactionId :- " + mTransactionId);
        DebLog.log("Merchant Info :- " + mMerchantInfo.toString());
        final TransactionConfiguration config = new TransactionConfiguration();
        config.setDebitWallet(true);
        config.setPgResponseUrl(mMerchantInfo.get("PGRESPONSE_URL"));
        config.setChecksumUrl(mMerchantInfo.get("CHECKSUM_URL"));
        config.setMerchantName(mMerchantInfo.get("MERCHENT_NAME"));
        config.setMbkId(mMerchantInfo.get("MBK_ID"));
        config.setMode("1");
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // The gateway user is the session user's email, or an empty string when there is none,
        // plus their mobile number.
        com.mobikwik.sdk.lib.User mMobikwikUser = new com.mobikwik.sdk.lib.User(Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "", mUser.getMobileNumber());
        // The transaction carries the server transaction id and the payable amount from
        // String.valueOf, so 250 becomes "250.0", paid from the Mobikwik wallet.
        Transaction newTransaction = Transaction.Factory.newTransaction(mMobikwikUser, mTransactionId, String.valueOf(getOnlinePayableAmount()), PaymentInstrumentType.MK_WALLET);
        Intent mobikwikIntent = new Intent(CartPaymentActivityV3.this, MobikwikSDK.class);
        mobikwikIntent.putExtra("MK_EXT_TXN_CONFIG", config);
        mobikwikIntent.putExtra("MK_EXT_TXN", newTransaction);
        DebLog.log("Post Value Mobikwik " + mobikwikIntent.getExtras().toString());
        startActivityForResult(mobikwikIntent, MOBIKWIK_SDK_REQUEST);
    }

    /**
     * Same launch as payViaMobikwikWallet, but with the fixed test endpoints, merchant, user and
     * mode "0" written below in place of the server's merchant details.
     */
    private void payViaMobikwikWalletStaging(String mTransactionId, HashMap<String, String> mMerchantInfo) {
        DebLog.log("TransactionId :- " + mTransactionId);
        DebLog.log("Merchant Info :- " + mMerchantInfo.toString());
        final TransactionConfiguration config = new TransactionConfiguration();
        config.setDebitWallet(true);
        config.setPgResponseUrl("https://test.mobikwik.com/sdkresponse.jsp");
        config.setChecksumUrl("https://test.mobikwik.com/sdkchecksum.jsp");
        config.setMerchantName("Demo merchant");
        config.setMbkId("MBK_ID_PLACEHOLDER");
        config.setMode("0");
        ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        com.mobikwik.sdk.lib.User mMobikwikUser = new com.mobikwik.sdk.lib.User("test.user@mail.example", "0000000000");
        Transaction newTransaction = Transaction.Factory.newTransaction(mMobikwikUser, mTransactionId, String.valueOf(getOnlinePayableAmount()), PaymentInstrumentType.MK_WALLET);
        Intent mobikwikIntent = new Intent(CartPaymentActivityV3.this, MobikwikSDK.class);
        mobikwikIntent.putExtra("MK_EXT_TXN_CONFIG", config);
        mobikwikIntent.putExtra("MK_EXT_TXN", newTransaction);
        DebLog.log("Post Value Mobikwik " + mobikwikIntent.getExtras().toString());
        startActivityForResult(mobikwikIntent, MOBIKWIK_SDK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebLog.log("RESULTCODE--->" + resultCode);
        DebLog.log("REQUESTCODE--->" + requestCode);
        DebLog.log("RESULT_OK--->" + RESULT_OK);
        // Atom returns parallel key and value arrays, which are zipped into one map by index;
        // resValue needs at least as many entries as resKey. Only f_code "success_00" counts as
        // paid; any other code shows the status text in a failure dialog.
        if (requestCode == ATOM_SDK_REQUEST) {
            DebLog.log("---------INSIDE-------");
            if (data != null) {
                String message = data.getStringExtra("status");
                String[] resKey = data.getStringArrayExtra("responseKeyArray");
                String[] resValue = data.getStringArrayExtra("responseValueArray");
                HashMap<String, String> mPostItems = new HashMap<>();
                // When either array is missing, neither success nor failure is reported; only the
                // status is logged.
                if (resKey != null && resValue != null) {
                    for (int i = 0; i < resKey.length; i++) {
                        DebLog.log("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                        mPostItems.put(resKey[i], resValue[i]);
                    }
                    if (mPostItems.size() > 0 && mPostItems.get("f_code").equals("success_00")) {
                        placeOrderOnPaymentSuccessful("ATOM", mPostItems);
                        longToast(message);
                    } else {
                        onFailedToPlaceOrder(message);
                    }
                }
                DebLog.log("RECEIVED BACK--->" + message);
            }
        } else if (requestCode == MOBIKWIK_SDK_REQUEST && data != null) {
            MKTransactionResponse response = (MKTransactionResponse) data.getSerializableExtra("MK_EXT_TXN_RESP");
            DebLog.log("CheckoutActivity.onActivityResult() " + response.statusMessage);
            DebLog.log("CheckoutActivity.onActivityResult() " + response.statusCode);
            DebLog.log("CheckoutActivity.onActivityResult() " + response.orderId);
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

    /**
     * Confirms a paid transaction with the server. The gateway's response map is extended with the
     * customer, address, area, wallet, device, app version and PanIndia fields, then turned into
     * XML by the binder matching the gateway key.
     */
    private void placeOrderOnPaymentSuccessful(final String key, Map<String, String> mPostItems) {
        if (Connectivity.isConnected(this)) {
            mPostItems.put("CustId", Utils.encodeToBase64(((SastaSundar) getApplicationContext()).getCurrentUserFromSession().getUserID()));
            mPostItems.put("billing_address_id", mBillingAddressId);
            mPostItems.put("shipping_address_id", mDeliveryAddressId);
            mPostItems.put("Areaid", mShippingAreaId);
            // The wallet amount is recomputed here from the current switch state, the same way it
            // was computed when the transaction was initiated.
            mPostItems.put("eWalletAmount", getAppliedEWalletAmount());
            mPostItems.put("DeviceInfo", "Android^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
            mPostItems.put("Version", Utils.getCurrentAppVersion(this));
            mPostItems.put("PanIndia", getIsCourierable());
            showLoaderWithText(getString(R.string.process_txt));
            String mPostXmlData = "";
            if (key.equals("ATOM")) {
                mPostXmlData = ApiXMLBinder.atomPayPlaceOrder(mPostItems);
            } else if (key.equals("MOBIKWIK")) {
                mPostXmlData = ApiXMLBinder.mobikwikPayPlaceOrder(mPostItems);
            }

            ApiRequestHandler.onPostRequestWithXml(CartPaymentActivityV3.this, mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    cancelLoaderWithText();
                    // Unlike placeOrder, a server error is shown as a toast here, while a network
                    // failure uses the failure dialog.
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        longToast(error);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            if (jsonObject != null) {
                                // Success again needs error_no 0 and a non-empty order list; a
                                // non-zero error_no produces no message on this path.
                                if (jsonObject.getInt("error_no") == 0) {
                                    ArrayList<FinalOrderList> mOrderList = JSONParser.getOrderNumbersFromResponse(serverResponse);
                                    if (mOrderList != null && mOrderList.size() > 0) {
                                        onSuccessfullyPlaceOrder(mOrderList, JSONParserCG.getSuccessMessageFromResponse(serverResponse));
                                    }
                                }
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            longToast(getString(R.string.prob_txt));
                        }
                    }
                }

                @Override
                public void onFailure() {
                    cancelLoaderWithText();
                    onFailedToPlaceOrder("Order place unsuccessful");
                }
            });
        } else {
            showNoInternetDialog();
        }
    }


    /**
     * The broadcast closes every cart screen registered for CLOSE_CART_SCREENS, this one included,
     * and then the mini cart is emptied.
     */
    private void clearCartConfigurations() {
        Intent brIntent = new Intent("CLOSE_CART_SCREENS");
        sendBroadcast(brIntent);
        MiniCartProvider.getInstance(this).clearCart();
    }

    /**
     * Shows the failure message in a dialog posted to the main thread. The Ok and Cancel buttons
     * only dismiss it.
     */
    private void onFailedToPlaceOrder(final String message) {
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

    /**
     * The order of steps matters: the OTC products are read for analytics before
     * clearCartConfigurations empties the cart. After that, the currency flag and the saved coupon
     * are reset for the user before the thank-you screen opens.
     */
    private void onSuccessfullyPlaceOrder(final ArrayList<FinalOrderList> mOrderIdList, final Map<String, String> data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateDataToStaqu(MiniCartProvider.getInstance(CartPaymentActivityV3.this).loadOTCProducts());
                clearCartConfigurations();
                AppGlobalInstance.getInstance().saveSSCurrencyApplied(getApplicationContext(), "no",mUser.getUserID());
                AppGlobalInstance.getInstance().saveCouponCode(getApplicationContext(), "",mUser.getUserID());
                Intent i = new Intent(CartPaymentActivityV3.this, ThankYouActivity.class);
                i.putExtra("finalOrderLists", mOrderIdList);
                // A missing data map, or missing "Title" or "message" keys, become empty strings
                // in the ThankYouActivity extras.
                i.putExtra("Title", data != null ? (Utils.isNotNullOrEmpty(data.get("Title")) ? data.get("Title") : "") : "");
                i.putExtra("Message", data != null ? (Utils.isNotNullOrEmpty(data.get("message")) ? data.get("message") : "") : "");
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Builds a gateway-shaped success result without the SDK: f_code "success_00" for Atom, or
     * StatusCode "0" for Mobikwik. It fills in the merchant transaction or order id from the given
     * map and sends the result to server confirmation like a real payment.
     */
    private void simulateTransaction(String key, Map<String, String> mAtomPostItems) {
        Map<String, String> mPostItems = new HashMap<>();
        if (key.equals("ATOM")) {
            mPostItems.put("mmp_txn", "");
            mPostItems.put("merchant_id", "");
            mPostItems.put("udf9", "");
            mPostItems.put("udf6", "");
            mPostItems.put("udf5", "");
            mPostItems.put("udf4", "");
            mPostItems.put("udf3", "");
            mPostItems.put("udf2", "");
            mPostItems.put("udf1", "");
            mPostItems.put("amt", getOnlinePayableAmount() + "");
            mPostItems.put("ipg_txn_id", "");
            mPostItems.put("clientcode", "");
            mPostItems.put("dates", "");
            mPostItems.put("CardNumber", "");
            mPostItems.put("surcharge", "");
            mPostItems.put("desc", "");
            mPostItems.put("bank_name", "");
            mPostItems.put("discriminator", "");
            mPostItems.put("auth_code", "");
            mPostItems.put("mer_txn", mAtomPostItems.get("txnid"));
            mPostItems.put("bank_txn", "");
            mPostItems.put("f_code", "success_00");
        } else if (key.equals("MOBIKWIK")) {
            mPostItems.put("StatusMessage", "simulate");
            mPostItems.put("StatusCode", "0");
            mPostItems.put("OrderId", mAtomPostItems.get("OrderId"));
            mPostItems.put("Amount", getOnlinePayableAmount() + "");
        }

        placeOrderOnPaymentSuccessful(key, mPostItems);
    }

    /**
     * Returns "1" when the cart's courierable flag equals "Y" in any case. It returns "0" for any
     * other flag, and also when there is no cart.
     */
    private String getIsCourierable() {
        String panIndia = "0";
        if (mCartdata != null) {
            //Passed 1 for Pan India
            panIndia = mCartdata.getIscourierable().equalsIgnoreCase("Y") ? "1" : "0";
        }
        return panIndia;
    }


    /**
     * Runs only when STAQUENABLE is 1. Each product is reported on a background thread with its
     * id, a label prefixed with this class name, its parsed offer price and its count. Any
     * exception, such as a non-numeric price, is swallowed and stops the products still to be
     * reported.
     */
    private void updateDataToStaqu(final List<Product> mData) {
        if (AppGlobalInstance.STAQUENABLE == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mData != null && !mData.isEmpty()) {
                            for (Product p : mData) {
                                VGrepAnalytics.sharedInstance().recordBought(p.getProductId(), "CartPaymentActivityV3:-" + p.getDisplayName(), Float.parseFloat(p.getOfferPrice()), p.getCount());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }
    }
}
