/*
 * Lists the signed-in user's return history. On a tap it fetches a sales return review for one
 * order and opens it in SalesReturnReviewActivity. Once the views are bound, onActivityCreated
 * reads the user from the application session and posts an XML history request. The reply is
 * parsed by parseReturnableOrders and shown through RequestReturnOrderListAdapter with the
 * returned_order_item_layout row, or shown as a message in noDataTV. A tap on orderDetailsTV sends
 * a review request under a loader, and a parsed review travels as an intent extra. Server
 * callbacks post their view changes through a Handler, so they run on the main thread.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.RequestReturnOrderListData;
import com.fenbetor.sastasundar.model.ReturnableOrderDetails;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.SalesReturnReviewActivity;
import com.fenbetor.sastasundar.ui.account.adapter.RequestReturnOrderListAdapter;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnHistoryListFragment extends Fragment {
    public static final String TAG = "ReturnHistoryListFragment";
    private RequestReturnOrderListAdapter mListAdapter;
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private TextView noDataTV;
    private User mUser;
    /**
     * Both values are sent as strings in the history request and are never changed here, so each
     * request asks for page "1" with perPage "50".
     */
    private String pageNo = "1", perPage = "50";

    public static ReturnHistoryListFragment newInstance() {
        return new ReturnHistoryListFragment();
    }


    /**
     * The cast for setUpBackButton requires the host activity to be a MainActivity and throws
     * ClassCastException otherwise. The Handler is bound to the main thread's looper, where
     * lifecycle calls run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setUpBackButton(true);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_return_history_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs before onActivityCreated, so the views are bound before the history
        // request is sent or any callback touches them.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object must be a SastaSundar. With no user in session no request is
        // sent, and the screen stays in its initial layout state.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null)
            populateData(mUser.getUserID());
    }

    /**
     * The list here is a plain ListView under R.id.list. Callbacks use all three fields without
     * null checks, so the layout must define each id.
     */
    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.list);
        noDataTV = (TextView) mRootView.findViewById(R.id.noDataTV);
    }

    /**
     * Builds the history request from userId, three empty strings, "0" and the paging fields, all
     * passed as they stand. A reply goes to validateServerResponse, and a transport failure shows
     * err_msg.
     */
    void populateData(String userId) {
        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.returnHistoryList(userId, "", "", "", "0", pageNo, perPage);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse returned order list history" + serverResponse);

                }

                @Override
                public void onFailure() {
                    // Checks visibility again on the main thread, so a failure that arrives after
                    // the user has left changes no views.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible() && !isDetached()) {
                                mProgressBar.setVisibility(View.GONE);

                                noDataTV.setVisibility(View.VISIBLE);
                                noDataTV.setText(getString(R.string.err_msg));

                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * A response that arrives after the fragment stops being visible or is detached is dropped. A
     * non-empty list is shown, an empty or null list shows no_order_txt, and a non-zero error_no
     * shows err_msg. A JSONException is printed and also shows err_msg.
     */
    private void validateServerResponse(String response) {
        // Checked once, when the reply arrives and before any runnable is posted.
        if (isVisible() && !isDetached()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null) {
                    // getInt throws JSONException when error_no is missing or not a number, which
                    // falls into the catch below and shows err_msg.
                    if (jsonObject.getInt("error_no") == 0) {

                        // The history rows use the same parser and data type as returnable orders,
                        // read again from the whole response string. A null result is handled like
                        // an empty list.
                        final ArrayList<RequestReturnOrderListData> mData = JSONParserCG.parseReturnableOrders(response);
                        if (mData != null && mData.size() > 0) {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    DebLog.log("mData size " + mData.size());
                                    mProgressBar.setVisibility(View.GONE);
                                    noDataTV.setVisibility(View.GONE);
                                    populateDataToViews(mData);
                                }
                            };
                            // A new Handler on the activity's main looper is used here instead of
                            // mHandler, and both run the runnable on the main thread.
                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                            mainHandler.post(r);
                        } else {
                            DebLog.log("Null Data");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setVisibility(View.GONE);
                                    noDataTV.setVisibility(View.VISIBLE);
                                    // no_order_txt goes through Html.fromHtml, so the resource may
                                    // hold markup, while err_msg is set as plain text.
                                    noDataTV.setText(Html.fromHtml(getString(R.string.no_order_txt)));
                                }
                            });
                        }

                    } else {


                        // The repeated getInt only feeds the log. It cannot throw, because the
                        // same call succeeded in the if test.
                        DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                        showErrorMessage();

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage();
            }

        }
    }

    /** Hides the progress bar and shows err_msg, for a non-zero error_no or a reply that does not parse. */
    private void showErrorMessage() {
        // Posting to mHandler lets the view changes run on the main thread from any caller. The
        // method itself does not check visibility.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);

                noDataTV.setVisibility(View.VISIBLE);
                noDataTV.setText(getString(R.string.err_msg));

            }
        });
    }


    /**
     * Builds a new adapter each call and replaces the list's current one. Among clicked view ids
     * only orderDetailsTV triggers a review request; any other id does nothing.
     */
    void populateDataToViews(final List<RequestReturnOrderListData> mData) {
        mListAdapter = new RequestReturnOrderListAdapter(getContext(), mData, R.layout.returned_order_item_layout, new RequestReturnOrderListAdapter.OnOrderAdapterListener() {
            @Override
            public void onItemClick(RequestReturnOrderListData requestReturnOrderListData, int id) {
                switch (id) {
                    case R.id.orderDetailsTV:
                        populateOrderDetailsData(requestReturnOrderListData.getInvoiceId(), requestReturnOrderListData.getOrderId());
                        break;
                }
            }
        });

        mListView.setAdapter(mListAdapter);


    }


    /**
     * Shows a loader with process_txt, then posts a review request with the user id, the row's
     * invoice and order ids, and "0". The loader is cancelled on success in openOrderDetailsPage,
     * and otherwise in the handlers below.
     */
    void populateOrderDetailsData(String invoiceId, String orderId) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        if (mUser != null) {

            String mXmlData = ApiXMLBinderCG.customerSalesReturnReview(mUser.getUserID(), invoiceId, orderId, "0");

            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseForOrderDetails(serverResponse);
                    DebLog.log("serverResponse order list " + serverResponse);

                }

                @Override
                public void onFailure() {
                    // getActivity() returns null after detachment, so the loader is cancelled only
                    // while an activity is attached.
                    if (getActivity() != null)
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }

    }

    /**
     * This handler does not check visibility. Success posts the page opening, which cancels the
     * loader. Null details or a non-zero error_no cancel the loader here. A JSONException is
     * printed and also cancels the loader.
     */
    private void validateServerResponseForOrderDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    // SalesReturnReview reads the review from the whole response string.
                    final ReturnableOrderDetails mData = JSONParserCG.SalesReturnReview(response);
                    if (mData != null) {
                        // Posted so that the loader cancel and startActivity run on the main
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                openOrderDetailsPage(mData);
                            }
                        });

                    } else {
                        DebLog.log("Null Data");
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    }

                } else {


                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (getActivity() != null)
                ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }

    }

    private void openOrderDetailsPage(ReturnableOrderDetails mData) {
        // Both the cast for the loader cancel and the Intent need an attached activity, so without
        // one nothing is opened.
        if (getActivity() == null)
            return;
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        Intent intent = new Intent(getActivity(), SalesReturnReviewActivity.class);
        // putExtra accepts the object only as Parcelable or Serializable, and
        // SalesReturnReviewActivity must read it under this key.
        intent.putExtra("returnOrderDetailsData", mData);
        startActivity(intent);
    }

}
