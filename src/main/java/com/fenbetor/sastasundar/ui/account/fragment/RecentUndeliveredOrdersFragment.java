/*
 * Lists the user's recent undelivered orders and opens a tracking dialog for any order the user
 * taps. Once the activity exists, it reads the session user and posts a request. A reply with
 * error_no 0 is parsed and bound to a ListView through the handler; otherwise a centered grey
 * message replaces the order card. A tap reuses the cached mOrderTrack when its first
 * customer-detail order ID matches, and otherwise sends a track request. The parsed result is
 * cached and shown in OrderTrackDialogFragment, which can replace the cache through its change
 * listener.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.OrderTrack;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.OrderListAdapter;
import com.fenbetor.sastasundar.ui.account.adapter.TrackOrderListAdapter;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentUndeliveredOrdersFragment extends Fragment {

    public static final String TAG = "RecentUndeliveredOrdersFragment";
    TrackOrderListAdapter mListAdapter;
    CancelOrderDialogFragment cancelOrderDialogFragment;
    OrderSearchDialogFragment mOrderSearchDialogFragment;

    private ImageView serachFilterIV;
    private ListView mListView;
    private TextView trackOrderTV, noDataTV;
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private Spinner payStatusSpinner, orderStatusSpinner;
    private EditText orderIdET;
    private CardView orderContCV;

    private User mUser;
    /**
     * Last tracking result. It is set by a successful track reply or by the dialog's
     * onOrderChange, and item taps compare it by order ID to skip a new request.
     */
    private OrderTrack mOrderTrack;

    private String payStatusid = "", orderStatusid = "";
    private int orderStatusPos = 0, payStatusPos = 0;
    private OrderListAdapter orderListAdapter;
    private String orderIdVal = "";


    public static RecentUndeliveredOrdersFragment newInstance() {
        RecentUndeliveredOrdersFragment mOrdersFragment = new RecentUndeliveredOrdersFragment();

        return mOrdersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view change made from a request callback is posted through this main-thread
        // handler.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_track_orders, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.list_item);
        noDataTV = (TextView) mRootView.findViewById(R.id.noDataTV);
        orderContCV = (CardView) mRootView.findViewById(R.id.orderContCV);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onViewCreated, so initViews has already set the card and
        // progress bar that populateData touches. Without a session user nothing is requested, and
        // the layout stays as inflated.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            populateData(mUser.getUserID());
        }
    }

    void populateData(String userId) {
        // The spinner is shown before the user check; on the only call path here, mUser is already
        // known to be non-null.
        progressBarStatus(true);

        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.getLastNotDeliveredOrders(userId);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The spinner is hidden and the card shown before the reply is checked; the
                    // empty and error branches then hide the card again.
                    progressBarStatus(false);
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse order list " + serverResponse);
                }

                // A failure shows the same as an error code: progress bar and card gone, and the
                // generic error text.
                @Override
                public void onFailure() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            orderContCV.setVisibility(View.GONE);
                            noDataTV.setTextColor(Color.parseColor("#757575"));
                            noDataTV.setGravity(Gravity.CENTER);
                            noDataTV.setVisibility(View.VISIBLE);
                            noDataTV.setText(R.string.err_msg);
                        }
                    });
                }
            });
        }
    }

    private void validateServerResponse(String response) {
        try {
            // new never yields null. A malformed reply throws JSONException, which the catch below
            // only logs, leaving the card visible with no list and no message.
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject != null) {
                // getInt also throws when error_no is missing or not numeric, which ends in the
                // same catch.
                if (jsonObject.getInt("error_no") == 0) {
                    final ArrayList<OrderTrack.OrderDetails> mData = JSONParserCG.parseRecentOrders(response);
                    // A null or empty list shows the "no trackable order" text instead of the
                    // card; the spinner was already hidden by the caller.
                    if (mData != null && mData.size() > 0) {
                        Runnable r = new Runnable() {
                            public void run() {
                                DebLog.log("mData size " + mData.size());
                                populateDataToViews(mData);
                            }
                        };
                        mHandler.post(r);
                    } else {
                        DebLog.log("Null Data");
                        Runnable r = new Runnable() {
                            public void run() {
                                orderContCV.setVisibility(View.GONE);
                                noDataTV.setTextColor(Color.parseColor("#757575"));
                                noDataTV.setGravity(Gravity.CENTER);
                                noDataTV.setVisibility(View.VISIBLE);
                                noDataTV.setText(getString(R.string.no_trackable_order));
                            }
                        };
                        mHandler.post(r);

                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            orderContCV.setVisibility(View.GONE);
                            noDataTV.setTextColor(Color.parseColor("#757575"));
                            noDataTV.setGravity(Gravity.CENTER);
                            noDataTV.setVisibility(View.VISIBLE);
                            noDataTV.setText(getString(R.string.err_msg));
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void populateDataToViews(List<OrderTrack.OrderDetails> mData) {

        // The adapter is bound only while the fragment is visible and attached; otherwise the
        // parsed list is dropped and nothing is shown.
        if (isVisible() && !isDetached()) {
            mListAdapter = new TrackOrderListAdapter(getContext(), mData, R.layout.track_order_item_layout);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    OrderTrack.OrderDetails mOrderDetails = (OrderTrack.OrderDetails) parent.getItemAtPosition(position);
                    DebLog.log("mChildItem.getOrderId() " + mOrderDetails.getOrderId());

                    if (mOrderTrack != null) {
                        // The comparison ignores case, so a cached "AB12" matches a tapped "ab12",
                        // and the dialog opens with no request. The cached customer-details list
                        // must have at least one entry, because get(0) throws otherwise.
                        if (mOrderTrack.getData().getCustomerDetails().get(0).getOrderId().equalsIgnoreCase(mOrderDetails.getOrderId())) {
                            openOrderTrackDialogFragment(mOrderTrack);
                        } else {
                            TrackOrder(mOrderDetails.getOrderId());
                        }
                    } else {
                        TrackOrder(mOrderDetails.getOrderId());
                    }
                }
            });
        }
    }

    /**
     * Sends UserId and OrderId as a map to the XML binder, with the loader shown until the reply
     * or failure callback cancels it.
     */
    private void TrackOrder(String orderId) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("UserId", mUser.getUserID());
            stringMap.put("OrderId", orderId);
            String mXmlData = ApiXMLBinderCG.getOrderTrackDetails(stringMap);
            DebLog.log("track order xml" + mXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponseForTrackOrder(serverResponse);
                    DebLog.log("serverResponse track order " + serverResponse);
                }

                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }

    private void validateServerResponseForTrackOrder(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    // Each successful parse overwrites the cache, so the next tap on the same
                    // order opens the dialog without another request.
                    mOrderTrack = JSONParserCG.parseOrderTrack(response);

                    if (mOrderTrack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                openOrderTrackDialogFragment(mOrderTrack);
                            }
                        });
                    } else {
                        // A null parse here, or a nonzero error_no below, is only logged: no
                        // dialog opens and the user sees no message.
                        DebLog.log("Null Data");
                    }

                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true makes the card INVISIBLE, so it keeps its layout space, and shows the bar; false
     * removes the bar with GONE and shows the card. Posting lets callers use it from any thread.
     */
    void progressBarStatus(final boolean visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    orderContCV.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    orderContCV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The tracking data goes into the bundle under "OrderTrackData" for the dialog to read.
     */
    private void openOrderTrackDialogFragment(OrderTrack orderTrack) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderTrackData", orderTrack);

        OrderTrackDialogFragment orderTrackDialogFragment = OrderTrackDialogFragment.newInstance(bundle);
        orderTrackDialogFragment.onOrderStatusChangeListener(new OrderTrackDialogFragment.OnOrderStatusChangeListener() {
            @Override
            public void onBackPress(boolean isPopped) {
            }

            @Override
            public void onOrderChange(OrderTrack updatedOrder) {
                // Keeping the dialog's updated order means that reopening the same order shows its
                // changed state without fetching it again.
                mOrderTrack = updatedOrder;
            }
        });
        orderTrackDialogFragment.show(getActivity().getSupportFragmentManager(), "OrderTrackDialogFragment");
    }


}
