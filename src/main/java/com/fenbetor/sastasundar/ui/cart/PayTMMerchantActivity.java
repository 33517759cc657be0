/*
 * Runs a payment through the Paytm SDK for an order and, once payment succeeds, posts the order to
 * the server and opens the thank-you screen. onCreate reads the session user, the merchant details
 * and the order extras into fields, then calls onStartTransaction, which builds the payment
 * parameters from those fields. The SDK callback sends success to placeOrderOnPaymentSuccessful
 * and every other outcome to a dialog that finishes the activity. The server reply then leads
 * either to navigateToThankYouScreen or to a failure dialog, and both clear the cart. mUIThread,
 * created in onCreate, moves the result handling onto the main thread.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.DeviceInfo;
import com.fenbetor.sastasundar.utils.Utils;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTMMerchantActivity extends AppBaseActivity {
    private final String TAG = "PayTMMerchantActivity";
    private String ORDER_ID, CUST_ID, TXN_AMOUNT, CHK_SUM_GEN_URL,
            CHK_SUM_VER_URL, EMAIL, MOBILE_NO;
    private String OPERATION_MODE = "T";//T for Staging | L for live
    private String CART_TYPE = "N";//N for Normal | G for Gift

    /**
     * Placeholder defaults only; onCreate replaces every one of these except THEME with values
     * from the merchant details map before the transaction starts.
     */
    private String MID = "", MKEY = "", CHANNEL_ID = "", INDUSTRY_TYPE_ID = "", WEBSITE = "", THEME = "merchant";
    private Map<String, String> mMerchantDetails;
    private Bundle mGiftBundle;
    /**
     * Created in onCreate on the main thread, so Runnables posted to it run on the UI thread
     * whatever thread the server callback arrives on.
     */
    private Handler mUIThread;
    /**
     * Read from the intent in onCreate and sent back unchanged in the order XML after payment.
     */
    private String mShippingId, mBillingId, mShippingAreaId, mWalletAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_merchant_activityv1);
        mUIThread = new Handler();
        Intent intent = getIntent();
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();

        // Without a session user there is no customer id, email or mobile number for the payment,
        // so the activity closes before any SDK work.
        if (mUser == null) {
            DebLog.log("USER DATA CAN NOT BE NULL OR EMPTY");
            finish();
            return;
        }


        // An absent extra and an empty map both end the activity, because every gateway setting
        // below comes from this map.
        mMerchantDetails = intent.hasExtra("MERCHANT_DETAILS") ? (Map<String, String>) intent.getSerializableExtra("MERCHANT_DETAILS") : null;
        if (mMerchantDetails == null || mMerchantDetails.size() <= 0) {
            DebLog.log("MERCHANT DETAILS CAN NOT BE EMPTY NULL OR EMPTY");
            finish();
            return;
        }
        // The merchant key is kept out of the log
        Map<String, String> loggedDetails = new HashMap<>(mMerchantDetails);
        loggedDetails.remove("PaytmMerchentKey");
        DebLog.log("Merchant Data : " + loggedDetails.toString());

        // Map lookups give null for any absent key, and these values go straight into the payment
        // parameters and merchant checksum URLs.
        MKEY = mMerchantDetails.get("PaytmMerchentKey");
        MID = mMerchantDetails.get("PaytmMerchentid");
        CHANNEL_ID = mMerchantDetails.get("ChannelId");
        INDUSTRY_TYPE_ID = mMerchantDetails.get("IndustryTpeid");
        WEBSITE = mMerchantDetails.get("PaytmMerchentWebsite");
        CHK_SUM_GEN_URL = mMerchantDetails.get("inChecksumGenerationURL");
        CHK_SUM_VER_URL = mMerchantDetails.get("inChecksumVerificationURL");
        OPERATION_MODE = mMerchantDetails.get("Mode");

        // "N" is the default; only "G" selects the gift path, which adds gift fields to the order
        // XML later.
        CART_TYPE = intent.hasExtra("CART_TYPE") ? intent.getStringExtra("CART_TYPE") : "N";

        if (CART_TYPE.equals("G")) {
            mGiftBundle = intent.getBundleExtra("GiftBundle");
            // A gift order cannot be posted without the occasion data in this bundle, so the
            // activity closes here rather than after payment.
            if (mGiftBundle == null) {
                finish();
                return;
            }
        }

        ORDER_ID = intent.hasExtra("ORDER_ID") ? intent.getStringExtra("ORDER_ID") : "";

        // The int 0 is widened to float in this conditional, so a missing amount gives "0.0"; a
        // float extra of 249.5 gives "249.5".
        TXN_AMOUNT = String.valueOf(intent.hasExtra("TOTAL_AMOUNT") ? intent.getFloatExtra("TOTAL_AMOUNT", 0) : 0);

        mBillingId = intent.hasExtra("BILLING_ID") ? intent.getStringExtra("BILLING_ID") : "";
        mShippingId = intent.hasExtra("SHIPPING_ID") ? intent.getStringExtra("SHIPPING_ID") : "";
        mShippingAreaId = intent.hasExtra("AREA_ID") ? intent.getStringExtra("AREA_ID") : "";
        // The wallet amount defaults to "0", not to the empty string used for the address ids.
        mWalletAmount = intent.hasExtra("APPLIED_WALLET_AMT") ? intent.getStringExtra("APPLIED_WALLET_AMT") : "0";

        EMAIL = Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "";
        MOBILE_NO = mUser.getMobileNumber();
        CUST_ID = mUser.getUserID();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must stay last in onCreate, because onStartTransaction reads every field set above.
        onStartTransaction();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeated on each start so the keyboard stays hidden when the activity returns from the
        // payment screens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void onStartTransaction() {
        PaytmPGService mPaytmService;

        // "T" and any other value except "L" select the staging service; only "L" selects
        // production.
        if (OPERATION_MODE.equals("T")) {
            DebLog.log("OPERATION_MODE ------Staging-----");
            mPaytmService = PaytmPGService.getStagingService();
        } else if (OPERATION_MODE.equals("L")) {
            DebLog.log("OPERATION_MODE -----Production-----");
            mPaytmService = PaytmPGService.getProductionService();
        } else {
            DebLog.log("OPERATION_MODE -----Staging-----");
            mPaytmService = PaytmPGService.getStagingService();
        }

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("REQUEST_TYPE", "DEFAULT");
        paramMap.put("MID", MID);
        paramMap.put("CHANNEL_ID", CHANNEL_ID);
        paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
        // An empty or missing website from the merchant details is replaced by a fixed default
        // value.
        paramMap.put("WEBSITE", Utils.isNotNullOrEmpty(WEBSITE) ? WEBSITE : "Geniecarewap");
        paramMap.put("TXN_AMOUNT", TXN_AMOUNT);
        paramMap.put("THEME", THEME);
        paramMap.put("ORDER_ID", ORDER_ID);
        paramMap.put("CUST_ID", CUST_ID);
        paramMap.put("EMAIL", EMAIL);
        paramMap.put("MOBILE_NO", MOBILE_NO);

        DebLog.log("PAY_TM_POST_DATA :-" + paramMap.toString());

        PaytmOrder mPaytmOrder = new PaytmOrder(paramMap);
        PaytmMerchant mPaytmMerchant = new PaytmMerchant(CHK_SUM_GEN_URL, CHK_SUM_VER_URL);
        // The merchant URLs let the SDK fetch and verify the checksum for the parameters in this
        // order.
        mPaytmService.initialize(mPaytmOrder, mPaytmMerchant, null);

        // Each non-success callback below ends in onOnlinePaymentFailureMessage, whose dialog
        // closes the activity on OK; only onTransactionSuccess goes on to place the order.
        mPaytmService.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {

                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        DebLog.log("someUIErrorOccurred MSg:-" + inErrorMessage);
                        onOnlinePaymentFailureMessage("Transaction declined");
                    }

                    @Override
                    public void onTransactionSuccess(Bundle inResponse) {
                        DebLog.log("Payment Transaction is successful REP:-" + inResponse);
                        // The SDK response bundle is copied into the order XML by getOrderXml.
                        placeOrderOnPaymentSuccessful(inResponse);
                    }

                    @Override
                    public void onTransactionFailure(String inErrorMessage,
                                                     Bundle inResponse) {
                        DebLog.log("onTransactionFailure Msg:-" + inErrorMessage);
                        DebLog.log("onTransactionFailure Resp:-" + inResponse.toString());
                        onOnlinePaymentFailureMessage("Transaction failed");
                    }

                    @Override
                    public void networkNotAvailable() {
                        onOnlinePaymentFailureMessage("Network Not Available");
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        DebLog.log("Authentication Failed MSG:-" + inErrorMessage);
                        onOnlinePaymentFailureMessage("Transaction failed");
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                        DebLog.log("iniErrorCode:-" + iniErrorCode + " inErrorMessage:-" + inErrorMessage + " inFailingUrl:-" + inFailingUrl);
                        onOnlinePaymentFailureMessage("Transaction Declined");
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        DebLog.log("onBackPressedCancelTransaction");
                        onOnlinePaymentFailureMessage("Transaction cancelled");
                    }

                });
    }

    private void onOnlinePaymentFailureMessage(String message) {
        // The dialog is built with false as its last argument, and onOk is the only handler that
        // finishes the activity.
        alertDialog("", message, "Ok", new AppBaseActivity.OnDialogInteractListener() {
            @Override
            public void onOk() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        }, false);
    }


    private void onOrderPlacedFailedMessage(final String message) {
        // Posted through mUIThread because this is reached from the server callback as well as
        // from navigateToThankYouScreen.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                // The cart is cleared and the cart screens are closed even when the order could
                // not be placed after payment.
                clearCartConfigurations();
                alertDialog("", message, "Ok", new AppBaseActivity.OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, false);
            }
        });
    }

    private void clearCartConfigurations() {
        // Sends the "CLOSE_CART_SCREENS" broadcast so receivers registered for that action can
        // close their screens.
        Intent brIntent = new Intent("CLOSE_CART_SCREENS");
        sendBroadcast(brIntent);

        //Reset Cart
        MiniCartProvider.getInstance(PayTMMerchantActivity.this).clearCart();
    }

    private void navigateToThankYouScreen(String serverResponse) {
        // A null or empty list of order numbers is treated as a failed order even when the error
        // code was "0".
        final ArrayList<FinalOrderList> list = JSONParser.getOrderNumbersFromResponse(serverResponse);
        if (list != null && !list.isEmpty()) {
            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    // The products are read for analytics before clearCartConfigurations resets
                    // the cart in the next step.
                    placeOrderStaqu(MiniCartProvider.getInstance(PayTMMerchantActivity.this).loadOTCProducts());
                    clearCartConfigurations();
                    // Resets the currency-applied flag to "no" and the coupon to empty for this
                    // customer, so the next cart starts without them.
                    AppGlobalInstance.getInstance().saveSSCurrencyApplied(getApplicationContext(), "no", CUST_ID);
                    AppGlobalInstance.getInstance().saveCouponCode(getApplicationContext(), "", CUST_ID);
                    Intent i = new Intent(PayTMMerchantActivity.this, ThankYouActivity.class);
                    i.putExtra("finalOrderLists", list);
                    startActivity(i);
                    finish();
                }

            });
        } else {
            onOrderPlacedFailedMessage(AppGlobalInstance.getTextDataMap("ErrorMessage"));
        }
    }

    /**
     * Builds the order XML from every key of the SDK response bundle, read as a string, plus the
     * order and customer fields. The put calls after the loop replace any response key with the
     * same name. The customer id is Base64-encoded, and a gift cart adds its occasion fields and
     * uses the gift XML binder.
     */
    private String getOrderXml(Bundle mBundle) {
        Map<String, String> mPostItems = new HashMap<>();
        for (String s : mBundle.keySet()) {
            mPostItems.put(s, mBundle.getString(s));
        }

        mPostItems.put("PanIndia", mMerchantDetails.get("PanIndia"));
        mPostItems.put("CustId", Utils.encodeToBase64(CUST_ID));
        mPostItems.put("ORDERID", ORDER_ID);
        mPostItems.put("billing_address_id", mBillingId);
        mPostItems.put("shipping_address_id", mShippingId);
        mPostItems.put("Areaid", mShippingAreaId);
        mPostItems.put("eWalletAmount", mWalletAmount);

        mPostItems.put("DeviceInfo", "Android" + "^^^^" + "Devicemodel" + "_::" + DeviceInfo.getDeviceName() + "^^^^" + "Deviceversion" + "_::_" + DeviceInfo.getDeviceOSVersion());
        mPostItems.put("Version", Utils.getCurrentAppVersion(this));

        String xml;

        if ("G".equals(CART_TYPE)) {

            mPostItems.put("occasion", mGiftBundle.getString("OccasionId"));
            mPostItems.put("preferdeldate", mGiftBundle.getString("PreferedDeliveryDate"));
            mPostItems.put("occasiondate", mGiftBundle.getString("OccasionDate"));
            mPostItems.put("MyfamilyId", mGiftBundle.getString("FamilyMemberId"));
            // Gift orders always send an empty delivery preference.
            mPostItems.put("DeliveryPreference", "");

            xml = ApiXMLBinder.paytmSuccessGift(mPostItems);

        } else {
            xml = ApiXMLBinder.paytmSuccess(mPostItems);
        }


        return xml;
    }

    private void placeOrderOnPaymentSuccessful(Bundle mBundle) {
        // Without a connection the order is never posted; only the no-internet dialog is shown and
        // the activity stays open.
        if (Connectivity.isConnected(this)) {
            showCustomLoader(false);
            ApiRequestHandler.onPostRequestWithXml(this, getOrderXml(mBundle), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    cancelCustomLoader();
                    // An error code of "0" is the only reply that leads to the thank-you screen;
                    // any other code shows the server's own message.
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        navigateToThankYouScreen(serverResponse);
                    } else {
                        onOrderPlacedFailedMessage(JSONParser.getMessageFromResponse(serverResponse));
                    }
                }

                @Override
                public void onFailure() {
                    // A request that fails outright gets the generic error text from the text data
                    // map.
                    cancelLoaderWithText();
                    onOrderPlacedFailedMessage(AppGlobalInstance.getTextDataMap("ErrorMessage"));
                }
            });
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is overridden so leaving shows the cancel dialog, and the activity closes only when
        // OK is pressed.
        onOnlinePaymentFailureMessage("Transaction cancelled");
    }

    /**
     * Method to place order for StaQu Analytics
     *
     * @param mData : List of Products
     */
    private void placeOrderStaqu(final List<Product> mData) {
        // Nothing is recorded unless STAQUENABLE equals 1.
        if (AppGlobalInstance.STAQUENABLE == 1) {
            // Runs on a new thread so the analytics calls do not hold up the move to the thank-you
            // screen.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (mData != null && !mData.isEmpty()) {
                            for (Product p : mData) {
                                // The offer price is parsed with Float.parseFloat; a value that
                                // will not parse throws, and the catch below ends recording for
                                // the rest of the products without any log.
                                VGrepAnalytics.sharedInstance().recordBought(p.getProductId(), "PaymentOptionsActivity:-" + p.getDisplayName(), Float.parseFloat(p.getOfferPrice()), p.getCount());
                                DebLog.log("PayTMMerchantActivity#placeOrderStaqu()#Id#" + p.getProductId() + "#Qty#" + p.getCount());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }
}
