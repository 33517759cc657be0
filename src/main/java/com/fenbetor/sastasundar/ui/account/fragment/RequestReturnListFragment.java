/*
 * Shows the signed-in user's orders that can be returned. On a tap it fetches one order's return
 * details and opens them in ReturnableOrderDetailActivity. Once the views are bound,
 * onActivityCreated reads the user from the application session and posts an XML list request. The
 * reply becomes an adapter on the list, or a message in noDataTV. A tap on an item's
 * orderDetailsTV sends a second XML request under a loader, and a parsed reply travels as an
 * intent extra. Each server callback that changes views posts that change through a Handler, so it
 * runs on the main thread whichever thread delivers the callback.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.model.RequestReturnOrderListData;
import com.fenbetor.sastasundar.model.ReturnableOrderDetails;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.ReturnableOrderDetailActivity;
import com.fenbetor.sastasundar.ui.account.adapter.RequestReturnOrderListAdapter;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestReturnListFragment extends Fragment {
    public static final String TAG = "RequestReturnListFragment";
    private RequestReturnOrderListAdapter mListAdapter;
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private LoadMoreListView mListView;
    private TextView noDataTV;
    private User mUser;
    /**
     * Both values are sent as strings in the list request and are never changed here, so each list
     * request asks for page "1" with perPage "50".
     */
    private String pageNo = "1", perPage = "50";

    public static RequestReturnListFragment newInstance() {
        return new RequestReturnListFragment();
    }


    /**
     * The cast for setUpBackButton requires the host activity to be a MainActivity and throws
     * ClassCastException otherwise. The Handler made here is bound to the main thread's looper,
     * because fragment lifecycle calls run there, and later server callbacks post their view
     * changes to it.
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
        View rootView = inflater.inflate(R.layout.fragment_request_return_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs before onActivityCreated, so the three views are bound before the
        // list request is sent and before any callback can touch them.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object must be a SastaSundar for this cast. With no user in session no
        // request is sent, and the screen keeps the state its layout starts in.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null)
            populateData(mUser.getUserID());
    }

    /**
     * Every later callback uses these three fields without null checks, so the inflated layout
     * must contain all three ids.
     */
    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (LoadMoreListView) mRootView.findViewById(R.id.list_item);
        noDataTV = (TextView) mRootView.findViewById(R.id.noDataTV);
    }

    /**
     * Builds the list request from userId, three empty strings and the paging fields, then posts
     * it. A reply goes to validateServerResponse, and a transport failure shows err_msg.
     */
    void populateData(String userId) {
        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.requestReturnList(userId, "", "", "", pageNo, perPage);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    // The response is logged only after validateServerResponse returns, so any
                    // view changes it posts are already queued by then.
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse order list " + serverResponse);

                }

                @Override
                public void onFailure() {
                    // Runs on mHandler and checks visibility at that point, so a failure that
                    // arrives after the user has left the screen changes no views.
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
     * shows err_msg. A JSONException, including a missing error_no, is printed and also shows err_msg.
     */
    private void validateServerResponse(String response) {
        // Checked once, when the reply arrives and before any runnable is posted.
        if (isVisible() && !isDetached()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null) {
                    if (jsonObject.getInt("error_no") == 0) {

                        // The parser reads the whole response string again rather than the
                        // JSONObject built above. A null result is handled the same way as an
                        // empty list.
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
                            // This runnable goes through a new Handler on the activity's main
                            // looper rather than through mHandler, but both deliver to the main
                            // thread. getActivity() is read here, after the visibility check
                            // above.
                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                            mainHandler.post(r);
                        } else {
                            DebLog.log("Null Data");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setVisibility(View.GONE);
                                    noDataTV.setVisibility(View.VISIBLE);
                                    // no_order_txt is passed through Html.fromHtml, so this string
                                    // resource may carry markup, while err_msg is set as plain
                                    // text.
                                    noDataTV.setText(Html.fromHtml(getString(R.string.no_order_txt)));
                                }
                            });
                        }

                    } else {


                        // getInt is called a second time only for the log. It cannot throw here,
                        // because the same call already succeeded in the if test.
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
        // Posting to mHandler lets callers on any thread use this. The method itself does not
        // check visibility.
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
     * Each call builds a new adapter over mData and replaces any adapter already on the list. The
     * listener gets the row's data and the clicked view's id. Only orderDetailsTV starts a
     * request; any other id falls through the switch and does nothing.
     */
    void populateDataToViews(final List<RequestReturnOrderListData> mData) {
        mListAdapter = new RequestReturnOrderListAdapter(getContext(), mData, R.layout.returnable_order_item_layout, new RequestReturnOrderListAdapter.OnOrderAdapterListener() {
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
     * Shows a loader with process_txt, then posts a details request built from the current user's
     * id and the row's invoice and order ids. On success the loader is cancelled in
     * openOrderDetailsPage, and on a bad reply in the details handler.
     */
    void populateOrderDetailsData(String invoiceId, String orderId) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        if (mUser != null) {

            String mXmlData = ApiXMLBinderCG.requestDetailsXml(mUser.getUserID(), invoiceId, orderId);

            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseForOrderDetails(serverResponse);
                    DebLog.log("serverResponse order details " + serverResponse);

                }

                @Override
                public void onFailure() {
                    // getActivity() returns null once the fragment is detached, so the loader is
                    // cancelled only while an activity is still attached.
                    if (getActivity() != null)
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }

    }

    /**
     * Unlike the list handler, this does not check visibility. A successful parse posts the page
     * opening, which cancels the loader there. Null details or a non-zero error_no cancel the
     * loader here. A JSONException is printed and also cancels the loader.
     */
    private void validateServerResponseForOrderDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    // A separate parser method reads the details from the whole response string
                    // again.
                    final ReturnableOrderDetails mData = JSONParserCG.parseReturnableOrderDetails(response);
                    if (mData != null) {
                        // Posting lets the loader cancel and startActivity run on the main thread.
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
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        Intent intent = new Intent(getActivity(), ReturnableOrderDetailActivity.class);
        // putExtra accepts this object only as Parcelable or Serializable, and the receiving
        // activity must read it under this same key.
        intent.putExtra("returnOrderDetailsData", mData);
        startActivity(intent);
    }

}
