/*
 * Starts a Paytm payment for an order passed in the intent and, on success, reports it to the
 * app's server to place the order. onCreate checks the session user and the merchant details,
 * fills the order fields, then calls onStartTransaction, which builds the Paytm order and routes
 * each SDK callback to a success path or to onOnlinePaymentFailure. The success path picks the
 * normal or gift request by CART_TYPE and, on a reply with error_no 0 and at least one order
 * number, clears the cart and opens ThankYouActivity. If the server call fails or the order is
 * rejected, the cart is also cleared and the screen closes.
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
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.DeviceInfo;
import com.fenbetor.sastasundar.utils.Utils;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paytm integration.
 */
public class AtomMerchantActivity extends AppBaseActivity {
    /**
     * Starts as "T"; onCreate overwrites it with the "Mode" value from the merchant details, where
     * "T" picks the staging service and "L" the production one.
     */
    private String OPERATION_MODE = "T";
    /**
     * "N" for a normal cart and "G" for a gift order; only these two values lead to a server call
     * after a successful payment.
     */
    private String CART_TYPE = "N";
    private String MID = "";
    private String MKEY = "";
    private String CHANNEL_ID = "";
    private String INDUSTRY_TYPE_ID = "";
    private String WEBSITE = "";
    private String THEME = "merchant";
    /**
     * Checksum generation and verification URLs, read from the merchant details and handed to
     * PaytmMerchant.
     */
    private String CHK_SUM_GEN_URL, CHK_SUM_VER_URL;

    /**
     * Order and customer values sent to Paytm; ORDER_ID and TXN_AMOUNT come from the intent, and
     * the customer id, email and mobile number come from the session user.
     */
    private String ORDER_ID, CUST_ID, TXN_AMOUNT, EMAIL, MOBILE_NO;
    private Map<String, String> mMerchantDetails;
    private String mBillingId;
    private String mWalletAmount;
    private String mShippingId;
    /**
     * Gift details, required when CART_TYPE is "G"; its values are added to the gift success
     * request.
     */
    private Bundle mGiftBundle;
    /**
     * Created in onCreate on the main thread, so runnables posted to it later run on the main
     * thread.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_merchant_activityv1);
        mHandler = new Handler();
        Intent mIntent = getIntent();
        // The logged-in user from the application session supplies the customer id, email and
        // mobile number; without one the screen closes before any payment starts.
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // User Data Check.
        if (mUser == null) {
            DebLog.log("USER DATA CAN NOT BE NULL OR EMPTY");
            finish();
            return;
        }
        // The merchant details map must arrive as a serializable extra; a missing or empty map
        // ends the activity before any payment starts.
        mMerchantDetails = mIntent.hasExtra("MERCHANT_DETAILS") ? (Map<String, String>) mIntent.getSerializableExtra
                ("MERCHANT_DETAILS") : null;
        // Merchant data check.
        if (mMerchantDetails == null || mMerchantDetails.size() <= 0) {
            DebLog.log("MERCHANT DETAILS CAN NOT BE EMPTY NULL OR EMPTY");
            finish();
            return;
        }
        // Only the keys are logged, the values include the merchant key.
        DebLog.log("Merchant Data : " + mMerchantDetails.keySet().toString());
        // Each value is looked up by its exact key as the sender spells it; a key that is absent
        // leaves the field null.
        MKEY = mMerchantDetails.get("PaytmMerchentKey");
        MID = mMerchantDetails.get("PaytmMerchentid");
        CHANNEL_ID = mMerchantDetails.get("ChannelId");
        INDUSTRY_TYPE_ID = mMerchantDetails.get("IndustryTpeid");
        WEBSITE = mMerchantDetails.get("PaytmMerchentWebsite");
        CHK_SUM_GEN_URL = mMerchantDetails.get("inChecksumGenerationURL");
        CHK_SUM_VER_URL = mMerchantDetails.get("inChecksumVerificationURL");
        OPERATION_MODE = mMerchantDetails.get("Mode");

        // Without a CART_TYPE extra the order is treated as a normal cart.
        CART_TYPE = mIntent.hasExtra("CART_TYPE") ? mIntent.getStringExtra("CART_TYPE") : "N";

        // A gift order cannot proceed without its GiftBundle, because the gift success request
        // reads its occasion and family member values.
        if (CART_TYPE.equals("G")) {
            mGiftBundle = mIntent.getBundleExtra("GiftBundle");
            if (mGiftBundle == null) {
                finish();
                return;
            }
        }

        // Missing ORDER_ID, BILLING_ID and SHIPPING_ID extras become empty strings, and a missing
        // wallet amount becomes "0".
        ORDER_ID = mIntent.hasExtra("ORDER_ID") ? mIntent.getStringExtra("ORDER_ID") : "";
        // The conditional mixes a float with the int 0, so both sides become float: a TOTAL_AMOUNT
        // of 250.5 gives "250.5", a whole 250 gives "250.0", and no extra gives "0.0".
        TXN_AMOUNT = String.valueOf(mIntent.hasExtra("TOTAL_AMOUNT") ? mIntent.getFloatExtra("TOTAL_AMOUNT", 0) : 0);
        mBillingId = mIntent.hasExtra("BILLING_ID") ? mIntent.getStringExtra("BILLING_ID") : "";
        mShippingId = mIntent.hasExtra("SHIPPING_ID") ? mIntent.getStringExtra("SHIPPING_ID") : "";
        mWalletAmount = mIntent.hasExtra("APPLIED_WALLET_AMT") ? mIntent.getStringExtra("APPLIED_WALLET_AMT") : "0";
        // A null or empty email is sent as an empty string.
        EMAIL = Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "";
        MOBILE_NO = mUser.getMobileNumber();
        CUST_ID = mUser.getUserID();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs last because it reads every field set above; the payment starts as soon as the
        // screen is created.
        onStartTransaction();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the hidden keyboard state each time the activity becomes visible again,
        // including when it returns to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void onStartTransaction() {
        PaytmPGService Service;
        // Any Mode other than "T" or "L" also falls back to the staging service.
        if (OPERATION_MODE.equals("T")) {
            DebLog.log("OPERATION_MODE ------Staging-----");
            Service = PaytmPGService.getStagingService();
        } else if (OPERATION_MODE.equals("L")) {
            DebLog.log("OPERATION_MODE -----Production-----");
            Service = PaytmPGService.getProductionService();
        } else {
            Service = PaytmPGService.getStagingService();
        }
        // The request parameters come from the fields filled in onCreate plus the fixed request
        // type and theme; the merchant key is not among them.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("REQUEST_TYPE", "DEFAULT");
        paramMap.put("MID", MID);
        paramMap.put("CHANNEL_ID", CHANNEL_ID);
        paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
        paramMap.put("WEBSITE", WEBSITE);
        paramMap.put("TXN_AMOUNT", TXN_AMOUNT);
        paramMap.put("THEME", THEME);
        paramMap.put("ORDER_ID", ORDER_ID);
        paramMap.put("CUST_ID", CUST_ID);
        paramMap.put("EMAIL", EMAIL);
        paramMap.put("MOBILE_NO", MOBILE_NO);
        DebLog.log("PAY TM POST DATA :-" + paramMap.toString());
        PaytmOrder Order = new PaytmOrder(paramMap);

        // The SDK receives both checksum URLs from the merchant details together with the order.
        PaytmMerchant Merchant = new PaytmMerchant(CHK_SUM_GEN_URL, CHK_SUM_VER_URL);

        Service.initialize(Order, Merchant, null);
        Service.startPaymentTransaction(AtomMerchantActivity.this, true,
                true, new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        DebLog.log("someUIErrorOccurred MSg:-" + inErrorMessage);
                        onOnlinePaymentFailure("Transaction Declined");
                    }

                    @Override
                    public void onTransactionSuccess(Bundle inResponse) {
                        DebLog.log("Payment Transaction is successful REP:-" +
                                inResponse);
                        // A CART_TYPE other than "N" or "G" makes no server call and leaves the
                        // screen open.
                        if (CART_TYPE.equals("N")) {
                            onOnlinePaymentSuccessful(inResponse);
                        } else if (CART_TYPE.equals("G")) {
                            onOnlinePaymentSuccessfulForGift(inResponse);
                        }
                    }

                    @Override
                    public void onTransactionFailure(String inErrorMessage, Bundle
                            inResponse) {
                        DebLog.log("onTransactionFailure Msg:-" + inErrorMessage);
                        DebLog.log("onTransactionFailure Resp:-" + inResponse.toString());
                        onOnlinePaymentFailure("Transaction Declined");
                    }

                    @Override
                    public void networkNotAvailable() {
                        onOnlinePaymentFailure("Network Not Available");
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        DebLog.log("Authentication Failed MSG:-" + inErrorMessage);
                        onOnlinePaymentFailure("Transaction Declined");
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                        DebLog.log("iniErrorCode:-" + iniErrorCode + " inErrorMessage:-" +
                                inErrorMessage + " inFailingUrl:-" + inFailingUrl);
                        onOnlinePaymentFailure("Transaction Declined");

                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        DebLog.log("onBackPressedCancelTransaction");
                        onOnlinePaymentFailure("Transaction cancelled");
                    }
                });
    }

    /**
     * Shared end for every failed or cancelled payment: a long toast with the message, then the
     * activity closes without touching the cart.
     */
    private void onOnlinePaymentFailure(String message) {
        longToast(message);
        finish();
    }

    private void onOnlinePaymentSuccessful(Bundle mBundle) {
        // When offline, only a no-internet dialog is shown and the server call is not made.
        if (Connectivity.isConnected(AtomMerchantActivity.this)) {
            HashMap<String, String> mPostItems = new HashMap<>();
            // Every key of the Paytm response is copied as a string; the entries put after the
            // loop overwrite any response key with the same name.
            for (String s : mBundle.keySet()) {
                mPostItems.put(s, mBundle.getString(s));
            }
            mPostItems.put("CustId", Utils.encodeToBase64(CUST_ID));
            mPostItems.put("ORDERID", ORDER_ID);
            mPostItems.put("billing_address_id", mBillingId);
            mPostItems.put("shipping_address_id", mShippingId);
            mPostItems.put("eWalletAmount", mWalletAmount);
            // Device info is one string joining the platform, model name and OS version with
            // "^^^^" separators.
            mPostItems.put("DeviceInfo", "Android^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
            mPostItems.put("Version", Utils.getCurrentAppVersion(AtomMerchantActivity.this));
            showLoaderWithText(getString(R.string.process_txt));
            // The map goes through ApiXMLBinder into an XML request body; the reply is handled in
            // the callback below.
            ApiRequestHandler.onPostRequestWithXml(AtomMerchantActivity.this, ApiXMLBinder.paytmSuccess(mPostItems), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    cancelLoaderWithText();
                    // A non-empty error message in the reply fails the order before the JSON is
                    // read.
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        longToast(error);
                        onOrderPlacedFailed();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            if (jsonObject != null) {
                                // The order counts as placed only when error_no is 0 and the reply
                                // holds at least one order number; a missing error_no throws
                                // JSONException and is handled as a failure.
                                if (jsonObject.getInt("error_no") == 0) {
                                    final ArrayList<FinalOrderList> finalOrderLists = JSONParser
                                            .getOrderNumbersFromResponse(serverResponse);
                                    if (finalOrderLists != null && finalOrderLists.size() > 0) {
                                        // Clearing the cart and starting ThankYouActivity are
                                        // posted to mHandler so they run on the main thread; the
                                        // order numbers travel with the intent.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clearCartConfigurations();
                                                Intent i = new Intent(AtomMerchantActivity.this,
                                                        ThankYouActivity.class);
                                                i.putExtra("finalOrderLists", finalOrderLists);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                    } else {
                                        onOrderPlacedFailed();
                                    }
                                } else {
                                    longToast(getString(R.string.prob_txt));
                                    onOrderPlacedFailed();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            longToast(getString(R.string.prob_txt));
                            onOrderPlacedFailed();
                        }
                    }
                }

                @Override
                public void onFailure() {
                    cancelLoaderWithText();
                    onOrderPlacedFailed();
                }
            });


        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Same flow as onOnlinePaymentSuccessful, but the request also carries the occasion, preferred
     * delivery date, occasion date and family member from mGiftBundle plus an empty
     * DeliveryPreference, and is built by paytmSuccessGift.
     */
    private void onOnlinePaymentSuccessfulForGift(Bundle mBundle) {
        if (Connectivity.isConnected(AtomMerchantActivity.this)) {
            HashMap<String, String> mPostItems = new HashMap<>();
            for (String s : mBundle.keySet()) {
                mPostItems.put(s, mBundle.getString(s));
            }
            // Only reached for "G" carts, and onCreate closed the screen when GiftBundle was
            // missing, so mGiftBundle is set here.
            mPostItems.put("occasion", mGiftBundle.getString("OccasionId"));
            mPostItems.put("preferdeldate", mGiftBundle.getString("PreferedDeliveryDate"));
            mPostItems.put("occasiondate", mGiftBundle.getString("OccasionDate"));
            mPostItems.put("MyfamilyId", mGiftBundle.getString("FamilyMemberId"));
            mPostItems.put("DeliveryPreference", "");
            mPostItems.put("CustId", Utils.encodeToBase64(CUST_ID));
            mPostItems.put("ORDERID", ORDER_ID);
            mPostItems.put("billing_address_id", mBillingId);
            mPostItems.put("shipping_address_id", mShippingId);
            mPostItems.put("eWalletAmount", mWalletAmount);
            mPostItems.put("DeviceInfo", "Android^^^^Devicemodel_::" + DeviceInfo.getDeviceName() + "^^^^Deviceversion_::_" + DeviceInfo.getDeviceOSVersion());
            mPostItems.put("Version", Utils.getCurrentAppVersion(AtomMerchantActivity.this));
            showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(AtomMerchantActivity.this, ApiXMLBinder.paytmSuccessGift(mPostItems), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        longToast(error);
                        onOrderPlacedFailed();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            if (jsonObject != null) {
                                if (jsonObject.getInt("error_no") == 0) {
                                    final ArrayList<FinalOrderList> finalOrderLists = JSONParser
                                            .getOrderNumbersFromResponse(serverResponse);
                                    if (finalOrderLists != null && finalOrderLists.size() > 0) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clearCartConfigurations();
                                                Intent i = new Intent(AtomMerchantActivity.this,
                                                        ThankYouActivity.class);
                                                i.putExtra("finalOrderLists", finalOrderLists);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                    } else {
                                        onOrderPlacedFailed();
                                    }
                                } else {
                                    longToast(getString(R.string.prob_txt));
                                    onOrderPlacedFailed();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            longToast(getString(R.string.prob_txt));
                            onOrderPlacedFailed();
                        }
                    }
                }

                @Override
                public void onFailure() {
                    cancelLoaderWithText();
                    onOrderPlacedFailed();
                }
            });


        } else {
            showNoInternetDialog();
        }
    }

    /**
     * A back press is handled as a cancelled payment rather than plain navigation.
     */
    @Override
    public void onBackPressed() {
        onOnlinePaymentFailure("Transaction cancelled");
    }

    /**
     * Clear all cart configurations
     */
    private void clearCartConfigurations() {
        // Broadcasts CLOSE_CART_SCREENS so any registered cart screens can close, then empties the
        // mini cart store.
        Intent brIntent = new Intent("CLOSE_CART_SCREENS");
        sendBroadcast(brIntent);
        MiniCartProvider.getInstance(this).clearCart();
    }

    /**
     * Used when the server does not confirm the order after a paid transaction; the cart is still
     * cleared and the screen closed through the main-thread handler, while the log line runs right
     * away.
     */
    private void onOrderPlacedFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                clearCartConfigurations();
                finish();
            }
        });
        DebLog.log("onOrderPlacedFailed");
    }
}// End main class
