/*
 * Shows the order confirmation screen. It reads the placed orders, title and message from the
 * intent, and splits the orders by type into medicine and OTC reference lists, each with a summed
 * amount. Each list is shown, and a tracking event is sent for it, only when it is non-empty.
 * retrieveIntentData must run before intViews, since the views and events read the strings and
 * totals it builds. Both the continue button and the back key send a "LOAD_HOME_SCREEN" broadcast
 * and close the screen.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;

/**
 * Thank you page after placing orders screen.
 */
public class ThankYouActivity extends AppBaseActivity {

    private static final String TAG = ThankYouActivity.class.getSimpleName();

    private ArrayList<FinalOrderList> mOrderLists;

    private TextView mMedOrdNosTV;

    private TextView mOtdOrdNosTV;

    private TextView mTitleTV;

    private TextView mMessageTV;

    private String mTitle = "";

    private String mMessage = "";

    private String mMedFormattedOrders;

    private String mOTCFormattedOrders;

    private Button mContinueShopBtn;

    private Button mMyOrderBtn;

    /**
     * Running totals per order type, added to in retrieveIntentData and sent with the tracking
     * events.
     */
    private float mTotalAmountMedicine = 0;
    private float mTotalAmountForOTC = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmed);

        Intent mIntent = getIntent();
        mOrderLists = mIntent.hasExtra("finalOrderLists") ?
                (ArrayList<FinalOrderList>) mIntent.getSerializableExtra("finalOrderLists") : null;
        mMessage = mIntent.hasExtra("Message") ?
                mIntent.getStringExtra("Message") : "";
        mTitle = mIntent.hasExtra("Title") ?
                mIntent.getStringExtra("Title") : "";

        // With no orders there is nothing to confirm, so the screen closes.
        if (mOrderLists == null || mOrderLists.isEmpty()) {
            finish();
        }
        retrieveIntentData();
        intViews();
    }

    private void retrieveIntentData() {
        // Starts both lists empty so that a type with no orders leaves its row hidden in intViews.
        mMedFormattedOrders = "";
        mOTCFormattedOrders = "";
        if (mOrderLists != null && !mOrderLists.isEmpty()) {
            for (FinalOrderList mOrder : mOrderLists) {
                // Type "P", matched with exact case, is medicine; "O" in either case is OTC;
                // orders of any other type go into neither list nor total.
                if ("P".equals(mOrder.getOrderType())) {
                    // Order ids are joined with " , ", so ids 101 and 102 give "101 , 102".
                    mMedFormattedOrders = (Utils.isNotNullOrEmpty(mMedFormattedOrders) ? mMedFormattedOrders + " , " : "")
                            + mOrder.getOrderId();
                    try {
                        // An amount that does not parse is logged and skipped, so amounts "120.5"
                        // and "abc" add up to 120.5.
                        mTotalAmountMedicine += Float.parseFloat(mOrder.getOrderAmount());
                    } catch (NumberFormatException e) {
                        DebLog.log("NumberFormatExceptionMed: " + e.getMessage());
                    }

                } else if ("O".equalsIgnoreCase(mOrder.getOrderType())) {
                    mOTCFormattedOrders = (Utils.isNotNullOrEmpty(mOTCFormattedOrders) ? mOTCFormattedOrders + " , " : "")
                            + mOrder.getOrderId();
                    try {
                        mTotalAmountForOTC += Float.parseFloat(mOrder.getOrderAmount());
                    } catch (NumberFormatException e) {
                        DebLog.log("NumberFormatExceptionOtc: " + e.getMessage());
                    }
                }
            }

            DebLog.log("TotalAmountForMed:" + mTotalAmountMedicine);
            DebLog.log("TotalAmountForOtc:" + mTotalAmountForOTC);
            DebLog.log("Total amount:" + (mTotalAmountForOTC + mTotalAmountMedicine));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            VGrepAnalytics.sharedInstance().trackView("ThankYouActivity");
        } catch (Exception e) {
            // Analytics errors are ignored
        }
    }

    private void intViews() {
        mTitleTV = (TextView) findViewById(R.id.title);
        mMessageTV = (TextView) findViewById(R.id.message);
        mOtdOrdNosTV = (TextView) findViewById(R.id.otdOrdNosTV);
        mMedOrdNosTV = (TextView) findViewById(R.id.medOrdNosTV);
        mContinueShopBtn = (Button) findViewById(R.id.contShoppingBtn);
        mMyOrderBtn = (Button) findViewById(R.id.myOrderBtn);

        // When the title or message is empty, the view keeps its layout text.
        if (Utils.isNotNullOrEmpty(mTitle)) {
            mTitleTV.setText(mTitle);
        }

        if (Utils.isNotNullOrEmpty(mMessage)) {
            mMessageTV.setText(mMessage);
        }
        if (Utils.isNotNullOrEmpty(mMedFormattedOrders)) {
            mMedOrdNosTV.setText("Medicine (Reference Number): " + mMedFormattedOrders);
            // The event carries this type's total and its joined order ids, and is sent each time
            // the screen is created with medicine orders.
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "SS_OrderPlaced_Medicine", Utils.eventvalueForPlaceOrder(mTotalAmountMedicine, mMedFormattedOrders));
        } else {
            mMedOrdNosTV.setVisibility(View.GONE);
        }
        if (Utils.isNotNullOrEmpty(mOTCFormattedOrders)) {
            mOtdOrdNosTV.setText("OTC (Reference Number): " + mOTCFormattedOrders);
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "SS_OrderPlaced_Otc", Utils.eventvalueForPlaceOrder(mTotalAmountForOTC, mOTCFormattedOrders));
        } else {
            mOtdOrdNosTV.setVisibility(View.GONE);
        }
        // The my orders button is always hidden.
        mMyOrderBtn.setVisibility(View.GONE);

        mMyOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mContinueShopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadCast("Home");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like continue shopping instead of returning to the previous screen.
        sendBroadCast("Home");
    }

    private void sendBroadCast(String type) {
        // The broadcast carries a rating flag and the requested screen type, and this screen
        // finishes right after sending it.
        Intent i = new Intent("LOAD_HOME_SCREEN");
        i.putExtra("SS_APP_RATING", "SS_APP_RATING");
        i.putExtra("TYPE", type);
        sendBroadcast(i);
        finish();
    }
}
