/*
 * Shows the signed-in user's order history as a paged list, with search filters and per-order
 * actions for details, reorder, cancel and tracking. Each list request is an XML post through
 * ApiRequestHandler: loadOrderListFromApi sends it, validateServerResponse parses the reply, and
 * populateOrderListAdapter builds or updates the adapter on the main thread through mHandler. The
 * page number, the three filter values and the nothingToLoad flag are shared by the first load,
 * the search dialog and the load-more listener, so each of them requests pages under the same
 * filter state. onCreate must create mHandler, and onActivityCreated must read mUser, before any
 * request or search can use them.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.model.MyOrderData;
import com.fenbetor.sastasundar.model.OrderDetailsData;
import com.fenbetor.sastasundar.model.OrderTrack;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.OrderListAdapterV1;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DNAVitaHealthProfileListingFragment;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment {
    public static final String TAG = "MyOrdersFragment";
    /**
     * Created in onCreate with no looper argument, so it is bound to the main thread. Every view
     * change made from a network callback is posted through it.
     */
    private Handler mHandler;
    private User mUser;
    private OrderDetailsData mOrderDetailsData;
    private LoadMoreListView mListView;
    private OrderListAdapterV1 mOrderListAdapter;
    private ProgressBar mProgressBar;
    private TextView noDataTV;
    /**
     * Set once a page comes back with fewer than 5 rows, or a load-more comes back empty. After
     * that, onLoadMore only closes the footer and sends no request. Only a search or a clear
     * resets it.
     */
    private boolean nothingToLoad = false;

    private ImageView serachFilterIV;
    OrderSearchDialogFragment mOrderSearchDialogFragment;
    /**
     * The three filter values are empty strings when no filter is set. onLoadMore sends them
     * again, so later pages follow the current search. An error message from the server resets all
     * three to empty.
     */
    private String payStatusid = "";
    private String orderStatusid = "";
    /**
     * A page index that starts at 1 and is sent as a string. It goes up before each load-more
     * request, goes down again when that request fails, and returns to 1 on a search or a clear.
     */
    private int pageNo = 1;
    private String orderIdVal = "";

    /**
     * The last tracking result. onTrackClick shows it again without a request when the order id of
     * its first customer-detail entry matches the tapped row. onOrderChange replaces it.
     */
    private OrderTrack mOrderTrack;
    /**
     * Set by onDetailsClick just before populateOrderDetails reads it to build the details
     * request.
     */
    private String orderId;

    public static MyOrdersFragment newInstance() {
        return new MyOrdersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Starts non-null so the field holds a list before any reorder response replaces it.
        productList =new ArrayList<>();
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orders_v1, container, false);
        // A recreated view has a new list view, which initViews finds again. Clearing the adapter
        // makes the first page build a new adapter and attach it to that list view. Without this,
        // the rows would be appended to an adapter that is still attached to the old list.
        mOrderListAdapter = null;
        DebLog.log("MyOrdersFragment onCreateView");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (LoadMoreListView) mRootView.findViewById(R.id.list_item);
        noDataTV = (TextView) mRootView.findViewById(R.id.noDataTV);
        noDataTV.setText(Html.fromHtml(getString(R.string.no_order_txt)));
        serachFilterIV = (ImageView) mRootView.findViewById(R.id.serachFilterIV);

        serachFilterIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused on later taps. Its submit and clear
                // listener is set again each time it is shown.
                if (null == mOrderSearchDialogFragment) {
                    mOrderSearchDialogFragment = OrderSearchDialogFragment.newInstance();
                }
                // Keeps a second tap from showing the same dialog while it is already added.
                if (!mOrderSearchDialogFragment.isVisible() && !mOrderSearchDialogFragment.isAdded()) {
                    mOrderSearchDialogFragment.setSubmitClickListener(new OrderSearchDialogFragment.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(String oId, String pSId, String oSId) {
                            mOrderSearchDialogFragment.dismiss();
                            orderIdVal = oId;
                            payStatusid = pSId;
                            orderStatusid = oSId;
                            // Each new search restarts at page 1. With isFiltering true, the
                            // adapter replaces its rows rather than appending, and later pages
                            // may load again.
                            pageNo = 1;
                            nothingToLoad = false;

                            // isLoadingMore is false, so the full progress bar hides the list
                            // while the filtered first page loads.
                            loadOrderListFromApi(mUser.getUserID(), oId, pSId, oSId, "" + pageNo, false, true);
                        }

                        @Override
                        public void onClearClick() {
                            mOrderSearchDialogFragment.dismiss();
                            orderIdVal = "";
                            payStatusid = "";
                            orderStatusid = "";
                            // Clearing sends empty values for all three filters and also restarts
                            // at page 1, replacing the list, and later pages may load again.
                            pageNo = 1;
                            nothingToLoad = false;
                            loadOrderListFromApi(mUser.getUserID(), orderIdVal, payStatusid, orderStatusid, "" + pageNo, false, true);
                        }
                    });
                    mOrderSearchDialogFragment.show(getActivity().getSupportFragmentManager(), "OrderSearchDialogFragment");
                }
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebLog.log("MyOrdersFragment onActivityCreated");
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            // The first load asks for page 1 with no filters. Neither flag is set, so the reply
            // either builds the adapter or appends to it. With no session user, no request is sent
            // and the list stays empty.
            loadOrderListFromApi(mUser.getUserID(), "", "", "", "" + pageNo, false, false);
        }
    }

    /**
     * The parameter pageNo shadows the field, which is why the callbacks change the field through
     * MyOrdersFragment.this. isLoadingMore chooses between the full-screen progress bar and the
     * list footer. isFiltering tells populateOrderListAdapter to replace the rows instead of
     * adding to them.
     */
    private void loadOrderListFromApi(String userId, String orderId, String paymentStatus, String orderStatus, String pageNo, final boolean isLoadingMore, final boolean isFiltering) {

        // Load-more requests rely on the list footer, so the list stays visible and only first
        // loads and searches swap in the progress bar.
        if (!isLoadingMore) {
            progressBarStatus(true);
        }
        if (mUser != null) {
            // The page size sent to the server. It must match the 5 in validateServerResponse that
            // detects the last page. For example, if page 3 returns 2 rows, then 2 < 5 and paging
            // stops.
            String maxOrderCount = "5";

            String mXmlData = ApiXMLBinderCG.getOrderHistoryXML(userId, orderId, paymentStatus, orderStatus, pageNo, maxOrderCount);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment has left its activity. Returning
                    // here avoids the cast and the view updates when getActivity() is null.
                    if (getActivity() == null) {
                        return;
                    }
                    if (!isLoadingMore) {
                        progressBarStatus(false);
                    }
                    // A non-empty error message from the server takes priority, and the reply is
                    // not parsed as orders.
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        ((AppBaseActivity) getActivity()).longToast(error);
                        // Only the filters are reset here. pageNo and the rows on screen are kept,
                        // so the next load-more asks for the following page without filters.
                        orderIdVal = "";
                        payStatusid = "";
                        orderStatusid = "";
                        if (isLoadingMore) {
                            // As on a failure, the footer is closed and the page stepped back, so
                            // the next scroll asks for it again.
                            MyOrdersFragment.this.pageNo -= 1;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onLoadMoreComplete();
                                }
                            });
                        }

                    } else {
                        // Both flags are passed on so the parsed page is either added to the list
                        // or replaces it.
                        validateServerResponse(serverResponse, isLoadingMore, isFiltering);
                    }
                }

                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
                    // Only a first load or a search showed the progress bar, so only that case
                    // hides it here.
                    if (!isLoadingMore) {
                        progressBarStatus(false);
                    } else {
                        // A failed load-more must still close the footer, or the list stays in its
                        // loading state. Its page is stepped back, so the next scroll asks again.
                        MyOrdersFragment.this.pageNo -= 1;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadMoreComplete();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The reply comes in on the request callback, so parsing runs there and every view change is
     * posted to mHandler. Any parse exception shows the generic error toast.
     */
    private void validateServerResponse(String response, final boolean isLoadingMore, final boolean isFiltering) {
        try {
            DebLog.log("MyOrdersFragment validateServerResponse");
            final List<MyOrderData> mData = JSONParserCG.parseMyOrederData(response);
            // Null or empty parse results show the empty-state text, or end the list on a
            // load-more. Only a search's empty result removes the existing rows.
            if (mData != null && mData.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A full page of 5 rows leaves load-more on. If the next page is empty,
                        // the empty branch below sets nothingToLoad on that load-more.
                        if (mData.size() < 5) {
                            nothingToLoad = true;
                        }
                        noDataTV.setVisibility(View.GONE);
                        // The search icon is shown whenever at least one order row is present.
                        serachFilterIV.setVisibility(View.VISIBLE);
                        populateOrderListAdapter(mData, isLoadingMore, isFiltering);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoadingMore) {
                            nothingToLoad = true;
                            mListView.onLoadMoreComplete();
                            return;
                        }
                        // A search that finds nothing empties the list and keeps the search icon,
                        // so the filter can be changed or cleared.
                        if (isFiltering && mOrderListAdapter != null) {
                            mOrderListAdapter.getData().clear();
                            mOrderListAdapter.notifyDataSetChanged();
                        } else {
                            // Here nothing was found and there is no existing adapter to clear.
                            // This covers a first load, or a search made before any rows were
                            // shown. With nothing to filter, the icon is hidden.
                            serachFilterIV.setVisibility(View.GONE);
                        }
                        noDataTV.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
        }
    }

    List<Product> productList;

    /**
     * Runs on the main thread. The first non-empty page creates the adapter, wires the four row
     * actions and sets the load-more listener once. Later pages go to the else branch. Rows are
     * only applied while isVisible() is true.
     */
    private void populateOrderListAdapter(final List<MyOrderData> mData, boolean isLoadingMore, boolean isFiltering) {
        DebLog.log("Val:- " + isVisible());
        if (isVisible()) {
            if (null == mOrderListAdapter) {
                mOrderListAdapter = new OrderListAdapterV1(getContext(), mData);
                mOrderListAdapter.setOnOrderListAdapterListener(new OrderListAdapterV1.OnOrderListAdapterListener() {
                    @Override
                    public void onDetailsClick(final MyOrderData myOrderData) {
                        DebLog.log("OrderId() " + myOrderData.getOrderId());
                        orderId = myOrderData.getOrderId();
                        populateOrderDetails();
                    }

                    @Override
                    public void onReorderClick(final MyOrderData myOrderData) {
                        // An order of type "P" while the app is in pan-India mode only shows a
                        // message. A local cart holding GIFT items shows an alert instead.
                        // Otherwise, an order with a non-empty id has its items fetched for
                        // reordering.
                        if ("P".equalsIgnoreCase(myOrderData.getOrderType()) && AppGlobalInstance.getInstance().checkPanIndiaMode(getContext())) {
                            ((AppBaseActivity) getActivity()).longToast(getString(R.string.reorder_mes_txt));
                        } else if (MiniCartProvider.getInstance(getActivity()).getLocalCartType("GIFT") > 0) {
                            ((AppBaseActivity) getActivity()).alertDialog("", getActivity().getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }, false);

                        } else if (Utils.isNotNullOrEmpty(myOrderData.getOrderId())) {
                            populateReOrderListDetails(myOrderData.getOrderId());
                        }

                    }

                    @Override
                    public void onCancelClick(final MyOrderData myOrderData) {
                        Bundle bundle = new Bundle();
                        DebLog.log("OrderId() " + myOrderData.getOrderId());
                        bundle.putString("orderId", myOrderData.getOrderId());
                        // A new cancel dialog is made on each tap. It is kept in a field so its
                        // listener can dismiss it.
                        cancelOrderDialogFragment = CancelOrderDialogFragment.newInstance();

                        if (myOrderData.getOrderId() != null) {
                            cancelOrderDialogFragment.setOrderId(myOrderData.getOrderId());
                        }
                        cancelOrderDialogFragment.setCancelClickListener(new CancelOrderDialogFragment.OnCancelClickListener() {
                            @Override
                            public void onCancelClick(String orderId) {
                                cancelOrderDialogFragment.dismiss();
                                // After a confirmed cancel, only this row changes: its status text
                                // becomes "Cancelled", its status id is cleared, and the list
                                // redraws without being reloaded.
                                myOrderData.setCustOrderStatusDesc("Cancelled");
                                myOrderData.setOrderStatusId("");
                                mOrderListAdapter.notifyDataSetChanged();

                            }
                        });
                        cancelOrderDialogFragment.show(getActivity().getSupportFragmentManager(), "CancelOrderDialogFragment");

                    }

                    @Override
                    public void onTrackClick(final MyOrderData myOrderData) {
                        DebLog.log("OrderId() " + myOrderData.getOrderId());
                        // If the cached track is for the same order (ids compared ignoring case),
                        // the dialog opens straight from the cache. Otherwise TrackOrder sends a
                        // new request.
                        if (mOrderTrack != null && mOrderTrack.getData().getCustomerDetails().get(0).getOrderId().equalsIgnoreCase(myOrderData.getOrderId())) {
                            openOrderTrackDialogFragment(mOrderTrack);
                        } else {
                            TrackOrder(myOrderData.getOrderId());
                        }
                    }

                });
                mListView.setAdapter(mOrderListAdapter);
                mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // When the device is offline or the last page has been reached, the footer
                        // is closed right away so the list does not stay in its loading state.
                        if (Connectivity.isConnected(getContext()) && !nothingToLoad) {
                            pageNo += 1;
                            // isFiltering is false, so this page is appended. The current filter
                            // fields keep the later pages under the same search.
                            loadOrderListFromApi(mUser.getUserID(), orderIdVal, payStatusid, orderStatusid, "" + pageNo, true, false);
                        } else {
                            mListView.onLoadMoreComplete();
                        }
                    }
                });

            } else {
                // A search replaces every row with the new first page. Any other page, including a
                // load-more, adds its rows to the end.
                if (isFiltering) {
                    mOrderListAdapter.getData().clear();
                    mOrderListAdapter.getData().addAll(mData);
                } else {
                    mOrderListAdapter.getData().addAll(mData);
                }
                mOrderListAdapter.notifyDataSetChanged();
            }
            DebLog.log("Size :- " + mOrderListAdapter.getData().size() + " nothingToLoad :- " + nothingToLoad);
            // The footer is closed only after the new rows are in the adapter.
            if (isLoadingMore) {
                mListView.onLoadMoreComplete();
            }
        }
    }

    /**
     * Shows the blocking loader, then reads the session user again before posting the track
     * request with the keys UserId and OrderId.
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
                    // The loader is cancelled before the reply is checked, so it is gone whatever
                    // the parse outcome.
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

    /**
     * The dialog opens only when error_no is 0 and parsing gives a non-null track. The result is
     * stored in mOrderTrack first so later taps can reuse it. Any other code only logs. A reply
     * with no error_no key throws a JSONException, which is caught.
     */
    private void validateServerResponseForTrackOrder(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    mOrderTrack = JSONParserCG.parseOrderTrack(response);
                    if (mOrderTrack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                openOrderTrackDialogFragment(mOrderTrack);
                            }
                        });
                    } else {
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
     * The local mUser shadows the field. The request carries the field orderId encoded with
     * Utils.encodeToBase64.
     */
    private void populateOrderDetails() {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));

        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.getOrderDetailsXML(mUser.getUserID(), Utils.encodeToBase64(orderId));

            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponseForOrderDetails(serverResponse);
                    DebLog.log("serverResponse health list " + serverResponse);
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

    /**
     * Uses the same error_no check as tracking. The parsed details travel as a serializable bundle
     * entry, and the dialog is shown through a handler on the activity's main looper.
     */
    private void validateServerResponseForOrderDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    mOrderDetailsData = JSONParserCG.parseOrederdetails(response);
                    if (mOrderDetailsData != null) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("OrderDetailsData", mOrderDetailsData);
                                OrderDetailsDialogFragment orderDetailsDialogFragment = OrderDetailsDialogFragment.newInstance(bundle);
                                orderDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), "OrderDetailsDialogFragment");
                            }
                        };
                        new Handler(getActivity().getMainLooper()).post(r);

                    } else {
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
     * Showing the bar hides both the list and the empty text. Hiding it shows the list again but
     * leaves noDataTV alone, because validateServerResponse decides that afterwards.
     */
    private void progressBarStatus(final boolean visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    mListView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    noDataTV.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the items of one order as products into productList. If any item belongs to the
     * dnavitta module, this opens the health-profile listing instead of the reorder dialog. An
     * empty or null product list only logs.
     */
    private List<Product> populateReOrderListDetails(final String orderIdForReorder) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));

        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.getOrderItemXML(orderIdForReorder);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    productList = JSONParserMJ.getparseOtcReorderListData(serverResponse, orderIdForReorder);
                    DebLog.log("serverResponse For Reorder Otc " + serverResponse);
                    if (productList != null && productList.size() > 0) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                // The dnavitta check is made first, so an order that mixes such a
                                // product with others still goes to the health-profile listing.
                                if (checkDNAVita(productList)) {
                                    DebLog.log("Inserted 1: ");
                                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DNAVitaHealthProfileListingFragment.newInstance(null), "DNAVitaHealthProfileListing");
                                } else {
                                    OtcReorderDialogFragment OtcReorderFragment = OtcReorderDialogFragment.newInstance();
                                    OtcReorderFragment.setProducList(productList);
                                    OtcReorderFragment.setCallback(new OtcReorderDialogFragment.callBackInterface() {
                                        @Override
                                        public void onMemberListButtonSelected(String closeExpand) {

                                        }
                                    });
                                    OtcReorderFragment.show(getActivity().getSupportFragmentManager(), "OtcReorderDialogFragment");
                                }
                            }
                        };
                        new Handler(getActivity().getMainLooper()).post(r);
                    } else {
                        DebLog.log("Null Data");
                    }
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
        return productList;
    }

    /**
     * The track is passed as a serializable bundle entry. When the dialog reports a changed order,
     * the cache and the matching list row are both updated.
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
                DebLog.log("onOrderChange");
                mOrderTrack = updatedOrder;
                updateOrderItem(updatedOrder);
            }
        });
        orderTrackDialogFragment.show(getActivity().getSupportFragmentManager(), "OrderTrackDialogFragment");
    }

    CancelOrderDialogFragment cancelOrderDialogFragment;

    /**
     * Returns true at the first product whose module equals "dnavitta", ignoring case. Products
     * with a null or empty module are skipped, and an empty list gives false.
     */
    public boolean checkDNAVita(List<Product> productList) {
        DebLog.log("Inserted 0: ");
        boolean hasDnaVita = false;
        for (final Product mproduct : productList) {

            if (Utils.isNotNullOrEmpty(mproduct.getInterActiveModule()) && mproduct.getInterActiveModule().equalsIgnoreCase("dnavitta")) {
                hasDnaVita = true;
                break;
            } else {
                DebLog.log("Product Name : " + mproduct.getProductName());
            }
        }
        return hasDnaVita;
    }


    /**
     * Matches rows against the order id of the first customer-detail entry. It copies the pay
     * status id and description and the order status id and description into that row. A
     * NullPointerException from missing track data is caught and printed.
     */
    private void updateOrderItem(final OrderTrack updatedOrder) {
        try {
            if (updatedOrder != null && mOrderListAdapter != null) {
                List<MyOrderData> myOrderDataList = mOrderListAdapter.getMyOrderList();
                if (myOrderDataList != null && myOrderDataList.size() > 0) {
                    for (MyOrderData myOrderData : myOrderDataList) {
                        // Only the first matching row is changed. The redraw is posted whenever
                        // the list has rows, even if no id matched.
                        if (myOrderData.getOrderId().equals(updatedOrder.getData().getCustomerDetails().get(0).getOrderId())) {
                            myOrderData.setPayStatusId(updatedOrder.getData().getCustomerDetails().get(0).getPayStatusId());
                            myOrderData.setPayStatusDesc(updatedOrder.getData().getCustomerDetails().get(0).getPayStatusDesc());
                            myOrderData.setCustOrderStatusDesc(updatedOrder.getData().getCustomerDetails().get(0).getCustOrderStatusDesc());
                            myOrderData.setOrderStatusId(updatedOrder.getData().getCustomerDetails().get(0).getOrderStatusId());

                            DebLog.log("updateOrderItem() Updated_Id" + myOrderData.getOrderId());
                            break;
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
