/*
 * Shows a full-screen dialog that tracks one order and lets the user refresh it, open its details
 * or reorder it. The order snapshot arrives as a serialized OrderTrack in the fragment arguments;
 * onCreateView reads it, and onViewCreated binds the views and calls populateDataToViews. That
 * method fills the four-step slider, the check icons, the dates, the product names, the delivery
 * address and an optional courier tracking page. It also stores orderId, which the refresh, order
 * details and reorder paths all read. Each network path posts an XML request and checks "error_no"
 * in the JSON reply. It then posts its UI work through a Handler so the views change on the main
 * thread.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.customwidgets.RangeSliderView;
import com.fenbetor.sastasundar.model.OrderDetailsData;
import com.fenbetor.sastasundar.model.OrderTrack;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.cart.CartDataChangeHandler;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DNAVitaHealthProfileListingFragment;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackDialogFragment extends DialogFragment {

    public static final String TAG = "OrderTrackDialogFragment";
    private ImageButton mCloseButton;
    private RangeSliderView smallSlider;

    private TextView orderIdTV,ProductNames;
    private ListView mListView;
    private TextView orderDetailsTV;
    private TextView odrPlacedDate,confirmedDate,shippedDate,deliveredDate;
    private TextView confirmedTV,shippedTV,deliveredTV;
    private TextView orderItemCountTV;
    private ImageView opCheckIV,confirmCheckIV,shipCheckIV,deliverCheckIV;

    private EditText couponCodeET;
    private Button applyCouponBtn;
    private LinearLayout couponCodeAppliedMsgLL;
    private ImageButton resetCouponBtn;

    private TextView deliveryNickNameTV,deliveryAddressTV;
    private Button contBtn,applyBtn;
    private LinearLayout SSCurrAppliedMsgLL,applySSLL,applyCCLL;
    private EditText ssCurrencyAmountET;
    private ImageButton resetBtn;
    private Button reOrderBTN;
    private String cartAmount, ssCurrencyRedeemedPnt;
    private String totalSSCurrencyAmount,ssCurrencyAmount;
    private float RedeemableTotalAmt;
    private ImageButton refeshBtn;
    /**
     * Order snapshot read from the "OrderTrackData" argument in onCreateView; when it is null,
     * onViewCreated leaves the views unpopulated.
     */
    private OrderTrack mOrderTrack;
    private User mUser;
    CartDataChangeHandler cartDataChangeHandler;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    CardView shippingCV;
    private OrderDetailsData mOrderDetailsData;
    /**
     * Set only in populateDataToViews, from the first customer-details entry; it stays null until
     * that has run, and both refresh and order details send whatever it holds.
     */
    private String orderId;

    private MiniCartProvider mCartProvider;
    /**
     * Starts empty in onCreate and is replaced by each parsed reorder response, so the posted
     * Runnable and checkDNAVita read the latest list.
     */
    List<Product> productList;

    /**
     * Created in onCreate, so it posts to the looper of the thread that runs onCreate; the reorder
     * path uses it to touch views after the network callback.
     */
    private Handler mHandler;
    /**
     * Registered through onOrderStatusChangeListener; only onOrderChange is called here, after a
     * successful refresh and before the views are refilled.
     */
    private OnOrderStatusChangeListener mListener;

    /**
     * Neither this map nor the next is read or written anywhere in the class.
     */
    Map<String, String> savedSScurrData;
    Map<String, String> savedCouponCode;





    /**
     * Callers are expected to put an OrderTrack under the key "OrderTrackData"; onCreateView reads
     * only that key.
     */
    public static OrderTrackDialogFragment newInstance(Bundle mBundle) {

        OrderTrackDialogFragment frag = new OrderTrackDialogFragment();
        frag.setArguments(mBundle);//setting the bundle's value to fragment's argument.
        return frag;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cart handler, cart provider and Handler are set up here so they exist before any
        // view or network callback needs them.
        super.onCreate(savedInstanceState);
        cartDataChangeHandler = CartDataChangeHandler.getInstance(getActivity());
        mHandler = new Handler();
        mCartProvider = MiniCartProvider.getInstance(getActivity());
        productList = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            mOrderTrack = (OrderTrack) mBundle.getSerializable("OrderTrackData");
        }
        // requestFeature must run before the dialog window gets its content, which is why the
        // title bar is removed here rather than in onActivityCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(),R.style.AppTheme);
        // The inflater is cloned with AppTheme so the layout takes the app's styling instead of
        // the dialog's default theme.
        View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.dialog_fragment_order_track, container, false);
        return view;
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is made transparent and full-screen and given a slide animation once the
        // dialog exists; by this point getDialog() returns the created dialog.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first because populateDataToViews writes to every view field it
        // assigns.
        initViews(view);
        if (mOrderTrack != null) populateDataToViews(mOrderTrack);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    void initViews(final View mRootView) {
        // The keyboard is hidden when the dialog opens, because the dialog can appear while
        // another screen still holds text focus.
        Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);

        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        smallSlider = (RangeSliderView) mRootView.findViewById(R.id.rsv);
        orderIdTV = (TextView) mRootView.findViewById(R.id.orderIdTV);
        mListView = (ListView) mRootView.findViewById(R.id.prodList);
        orderDetailsTV = (TextView) mRootView.findViewById(R.id.orderDetailsTV);
        odrPlacedDate = (TextView) mRootView.findViewById(R.id.odrPlacedDate);
        confirmedDate = (TextView) mRootView.findViewById(R.id.confirmedDate);
        shippedDate = (TextView) mRootView.findViewById(R.id.shippedDate);
        deliveredDate = (TextView) mRootView.findViewById(R.id.deliveredDate);
        confirmedTV = (TextView) mRootView.findViewById(R.id.confirmedTV);
        shippedTV = (TextView) mRootView.findViewById(R.id.shippedTV);
        deliveredTV = (TextView) mRootView.findViewById(R.id.deliveredTV);
        orderItemCountTV = (TextView) mRootView.findViewById(R.id.orderItemCountTV);
        opCheckIV = (ImageView) mRootView.findViewById(R.id.opCheckIV);
        confirmCheckIV = (ImageView) mRootView.findViewById(R.id.confirmCheckIV);
        shipCheckIV = (ImageView) mRootView.findViewById(R.id.shipCheckIV);
        deliverCheckIV = (ImageView) mRootView.findViewById(R.id.deliverCheckIV);
        ProductNames = (TextView) mRootView.findViewById(R.id.ProductNames);
        deliveryNickNameTV = (TextView) mRootView.findViewById(R.id.nickNameTV);
        deliveryAddressTV = (TextView) mRootView.findViewById(R.id.addressTV);
        reOrderBTN = (Button) mRootView.findViewById(R.id.reOrderBTN);
        refeshBtn = (ImageButton) mRootView.findViewById(R.id.refeshBtn);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        shippingCV = (CardView) mRootView.findViewById(R.id.shippingCV);
        mWebView = (WebView) mRootView.findViewById(R.id.panindiadetailsview);
        // JavaScript is enabled so courier tracking pages that need scripts can render inside the
        // card.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The WebView cannot take focus, so it cannot steal focus from the rest of the dialog
        // while it loads.
        mWebView.setFocusable(false);
        mWebView.setFocusableInTouchMode(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        // The slider is set to not clickable, so it only shows the step that populateDataToViews
        // selects.
        smallSlider.setClickable(false);

        // The session user is read here, and populateData reads it again so that a refresh uses
        // the current session.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();


        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                getDialog().dismiss();
            }
        });
        orderDetailsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                populateOrderDetails();
            }
        });
        ProductNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                populateOrderDetails();
            }
        });
        refeshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes with the orderId stored by the last populateDataToViews call, not with
                // the argument bundle.
                populateData(orderId);
            }
        });

    }
    /**
     * Sends UserId and OrderId as XML built by ApiXMLBinderCG and passes the reply to
     * validateServerResponse; the loader is cancelled in both the success and the failure
     * callback.
     */
    private void populateData(String orderId)
    {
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
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse track order " + serverResponse);

                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }
    /**
     * Accepts the reply only when "error_no" is 0. A reply that lacks "error_no" or is not JSON
     * makes the code throw JSONException, which is caught and printed, so the views keep their old
     * data.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    // This local shadows the mOrderTrack field, so a refresh leaves the field
                    // unchanged and the Runnable captures the parsed value.
                    final OrderTrack mOrderTrack = JSONParserCG.parseOrderTrack(response);
                    if (mOrderTrack != null) {
                        final Runnable r = new Runnable() {
                            public void run() {
                                if(mListener!=null) mListener.onOrderChange(mOrderTrack);
                                populateDataToViews(mOrderTrack);
                            }
                        };
                        // Posting to the main looper makes the listener call and the view updates
                        // run on the UI thread, whatever thread delivered the response.
                        new Handler(getActivity().getMainLooper()).post(r);
                    }else
                        DebLog.log("Null Data");
                }
                else
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything is taken from the first customer-details entry, so the data needs at least one
     * entry. Each history entry is checked against every status id in turn, and the slider index,
     * reorder visibility and dates are overwritten as entries come, so the last matching entry in
     * list order decides what is shown.
     */
    void populateDataToViews(OrderTrack mData) {
        //check for webview
        if (Utils.isNotNullOrEmpty(mData.getData().getCustomerDetails().get(0).getCurrierTrackUrl())) {
            // The shipping card is shown only when a tracking URL exists; otherwise it is GONE and
            // the WebView is never loaded.
            shippingCV.setVisibility(View.VISIBLE);
            loadPanWebView(mData.getData().getCustomerDetails().get(0).getCurrierTrackUrl());
        }else
            shippingCV.setVisibility(View.GONE);

        ArrayList<OrderTrack.CustomerDetails> customerDetailses = mData.getData().getCustomerDetails();
        ArrayList<OrderTrack.OrderDetails> orderDetailses = mData.getData().getOrderDetails();
        ArrayList<OrderTrack.OrdersHistory> ordersHistories = mData.getData().getOrdersHistory();
        // Stored for later refresh, order details and reorder requests.
        orderId=customerDetailses.get(0).getOrderId();

        orderIdTV.setText(customerDetailses.get(0).getOrderId());
        orderItemCountTV.setText(orderDetailses.size() + " item(s)");
        String products= null;
        if (orderDetailses != null && orderDetailses.size() > 0) {
            for (OrderTrack.OrderDetails orderDetail : orderDetailses) {

                // Names are joined with " , ". Items whose interactive module is "dnavitta" show
                // their custom product name, and all other items show their display name. For
                // example, items A and B give "A , B".
                products =(Utils.isNotNullOrEmpty(products) ? products + " , " : "") + (orderDetail.getInteractiveModule().equalsIgnoreCase("dnavitta") ? orderDetail.getCustomProductName():  orderDetail.getDisplayName());
            }
        }
        ProductNames.setText( Html.fromHtml( "<big><font color= #616161><b> Product(s) : </b></font></big>"+ products));

        deliveryNickNameTV.setText(customerDetailses.get(0).getCustName());
        // The address line and landmark go through HTML decoding, and city and pin code are joined
        // with a hyphen, as in "addr landmark City-700001".
        deliveryAddressTV.setText(Utils.decodeHTML(customerDetailses.get(0).getShippingAddline())+" "+Utils.decodeHTML(customerDetailses.get(0).getShippingLandmark())+" "+customerDetailses.get(0).getShippingCity()+"-"+customerDetailses.get(0).getShippingPinCode());

        // Counts how many of status ids 1 and 3 have been seen so far. The cancellation branch
        // uses this count to choose which slider step shows the cancel mark.
        int statusCount =0;
        if (ordersHistories != null && ordersHistories.size() > 0) {
            for (OrderTrack.OrdersHistory history:ordersHistories)
            {

                // The placed check is shown when the order's current status is also 1 or is "2";
                // otherwise it is hidden while the date is still filled in.
                if(history.getOrderStatusId().equalsIgnoreCase("1")) // The order is placed.
                {
                 showReorder(false);
                    if(history.getOrderStatusId().equalsIgnoreCase(customerDetailses.get(0).getOrderStatusId()) || customerDetailses.get(0).getOrderStatusId().equalsIgnoreCase("2"))
                    {
                        opCheckIV.setVisibility(View.VISIBLE);
                    }else
                        opCheckIV.setVisibility(View.INVISIBLE);
                    statusCount = statusCount+1;
                    smallSlider.setInitialIndex(0);
                    String date = Utils.ChangeDateFormatToMMMDDYYYY(history.getUpdatedDate());
                    String time = Utils.ChangeTimeFormat(history.getUpdatedDate());
                    odrPlacedDate.setText(date+"\n"+time);

                } if(history.getOrderStatusId().equalsIgnoreCase("3")) //shows before the order is dispatched, so it is in the confirmed status.
                {
                    showReorder(false);
                    if(history.getOrderStatusId().equalsIgnoreCase(customerDetailses.get(0).getOrderStatusId()))
                    {
                        confirmCheckIV.setVisibility(View.VISIBLE);

                    }else
                        confirmCheckIV.setVisibility(View.INVISIBLE);

                    statusCount = statusCount+1;
                    smallSlider.setInitialIndex(1);
                    String date = Utils.ChangeDateFormatToMMMDDYYYY(history.getUpdatedDate());
                    String time = Utils.ChangeTimeFormat(history.getUpdatedDate());
                    confirmedDate.setText(date+"\n"+time);
                } if(history.getOrderStatusId().equalsIgnoreCase("11")) //The order is shipped or handed over the dispatch team
                {
                    showReorder(false);
                    if(history.getOrderStatusId().equalsIgnoreCase(customerDetailses.get(0).getOrderStatusId()))
                    {
                        shipCheckIV.setVisibility(View.VISIBLE);

                    }else
                        shipCheckIV.setVisibility(View.INVISIBLE);

                    smallSlider.setInitialIndex(2);
                    String date = Utils.ChangeDateFormatToMMMDDYYYY(history.getUpdatedDate());
                    String time = Utils.ChangeTimeFormat(history.getUpdatedDate());
                    shippedDate.setText(date+"\n"+time);
                }if(history.getOrderStatusId().equalsIgnoreCase("8") || history.getOrderStatusId().equalsIgnoreCase("9")) //8-Order Cancelled, 9-Order CancelledBySupplier
                {
                    showReorder(false);
                    if(statusCount == 1) // 1 - ordered
                    {
                        confirmCheckIV.setVisibility(View.VISIBLE);
                        shipCheckIV.setVisibility(View.INVISIBLE);
                        confirmCheckIV.setImageResource(R.drawable.ic_cancel_red);
                        confirmedTV.setText("Cancelled");
                        smallSlider.setInitialIndex(1);
                        String date = Utils.ChangeDateFormatToMMMDDYYYY(history.getUpdatedDate());
                        String time = Utils.ChangeTimeFormat(history.getUpdatedDate());
                        confirmedDate.setText(date+"\n"+time);


                    }else if(statusCount == 2) // 2 - ordered and confirmed
                        {
                            confirmCheckIV.setVisibility(View.INVISIBLE);
                            shipCheckIV.setVisibility(View.VISIBLE);
                            shipCheckIV.setImageResource(R.drawable.ic_cancel_red);
                            shippedTV.setText("Cancelled");
                            smallSlider.setInitialIndex(2);
                            String date = Utils.ChangeDateFormatToMMMDDYYYY(history.getUpdatedDate());
                            String time = Utils.ChangeTimeFormat(history.getUpdatedDate());
                            shippedDate.setText(date+"\n"+time);
                    }
                }if(history.getOrderStatusId().equalsIgnoreCase("5")) // Order has been delivered succesfully
                {
                    showReorder(true);
                    if(history.getOrderStatusId().equalsIgnoreCase(customerDetailses.get(0).getOrderStatusId()))
                    {
                        deliverCheckIV.setVisibility(View.VISIBLE);

                    }else
                        deliverCheckIV.setVisibility(View.INVISIBLE);

                    smallSlider.setInitialIndex(3);
                    String date = Utils.ChangeDateFormatToMMMDDYYYY(history.getUpdatedDate());
                    String time = Utils.ChangeTimeFormat(history.getUpdatedDate());
                    deliveredDate.setText(date+"\n"+time);
                }if(history.getOrderStatusId().equalsIgnoreCase("7"))
                {
                    showReorder(false);
                    if(history.getOrderStatusId().equalsIgnoreCase(customerDetailses.get(0).getOrderStatusId()))
                    {
                        deliverCheckIV.setVisibility(View.VISIBLE);
                        deliverCheckIV.setImageResource(R.drawable.ic_cancel_red);
                        deliveredTV.setText(history.getOrderStatusDesc());

                    }else
                        deliverCheckIV.setVisibility(View.INVISIBLE);

                    smallSlider.setInitialIndex(3);
                    String date = Utils.ChangeDateFormatToMMMDDYYYY(history.getUpdatedDate());
                    String time = Utils.ChangeTimeFormat(history.getUpdatedDate());
                    deliveredDate.setText(date+"\n"+time);
                }

            }
        }

        // The listener is attached again on every populate call and captures this call's customer
        // details, so a reorder uses the order shown most recently.
        reOrderBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the local cart holds any "GIFT" items, only an alert appears and no reorder
                // request is sent; both dialog callbacks do nothing.
                if(mCartProvider.getLocalCartType("GIFT")>0)
                {
                    ((AppBaseActivity) getActivity()).alertDialog("", getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    },false);
                }
                else
                {
                    // Reorder is requested only when the first customer entry has a non-empty
                    // order id.
                    if (Utils.isNotNullOrEmpty(customerDetailses.get(0).getOrderId()))
                        populateReOrderListDetails(customerDetailses.get(0).getOrderId());
                }
            }
        });


    }
    /**
     * The client is attached right after loadUrl is called, and it shows the progress bar when a
     * page starts and hides it when the page finishes.
     */
    private void loadPanWebView(String currierTrackUrl)
    {
        mWebView.loadUrl(currierTrackUrl);
        mWebView.setWebViewClient(new WebViewClient() {

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                public void onPageFinished(WebView view, String url) {
                    mProgressBar.setVisibility(View.GONE);
                }

        });
    }


    /**
     * GONE rather than INVISIBLE, so the button's space collapses when reorder is not offered.
     */
    private void showReorder(boolean isShow)
    {
        if(isShow)
        {
            reOrderBTN.setVisibility(View.VISIBLE);
        }else
            reOrderBTN.setVisibility(View.GONE);
    }


    /**
     * Requests full order details for the stored orderId, which is Base64-encoded before being put
     * into the XML. A successful reply opens OrderDetailsDialogFragment on top of this dialog.
     */
    void populateOrderDetails()
    {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                String mXmlData = ApiXMLBinderCG.getOrderDetailsXML(mUser.getUserID(), Utils.encodeToBase64(orderId));
                ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                        validateServerResponseForOrderDetails(serverResponse);
                        DebLog.log("serverResponse health list " + serverResponse);

                    }

                    @Override
                    public void onFailure() {
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    }
                });
            }

    }
    private void validateServerResponseForOrderDetails(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    // The parsed details are kept in a field so the posted Runnable can put them
                    // in the bundle for the details dialog.
                    mOrderDetailsData = JSONParserCG.parseOrederdetails(response);
                    if (mOrderDetailsData != null) {
                        final Runnable r = new Runnable() {
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("OrderDetailsData", mOrderDetailsData);
                                OrderDetailsDialogFragment orderDetailsDialogFragment = OrderDetailsDialogFragment.newInstance(bundle);
                                // The details dialog is shown with the activity's fragment
                                // manager, not the child manager, so it is not nested inside this
                                // dialog.
                                orderDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), "OrderDetailsDialogFragment");


                            }
                        };
                        // The dialog is shown from the main looper because it is a UI operation
                        // started from a network callback.
                        new Handler(getActivity().getMainLooper()).post(r);
                    }else
                        DebLog.log("Null Data");
                }
                else
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the items of the given order and parses them into productList with that order id.
     * When any item has the "dnavitta" module, this dialog closes and the DNAVita health profile
     * listing opens. Otherwise the items go to OtcReorderDialogFragment.
     */
    private void populateReOrderListDetails(final String orderIdForReorder) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.getOrderItemXML(orderIdForReorder);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    productList = JSONParserMJ.getparseOtcReorderListData(serverResponse, orderIdForReorder);

                    DebLog.log("serverResponse For Reorder Otc " + serverResponse);

                    // An empty or null parse result only logs "Null Data", so the user gets no
                    // dialog.
                    if (productList != null && productList.size() > 0) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                //Check For DNAVita
                                if (checkDNAVita(productList) == true) {
                                    DebLog.log("Add Fragment:");
                                    // The dialog is dismissed before the listing fragment is
                                    // added, so the new fragment is not hidden behind this
                                    // full-screen dialog.
                                    getDialog().dismiss();
                                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DNAVitaHealthProfileListingFragment.newInstance(null), "DNAVitaHealthProfileListing");
                                } else {

                                    OtcReorderDialogFragment OtcReorderFragment;
                                    OtcReorderFragment = OtcReorderDialogFragment.newInstance();
                                    OtcReorderFragment.setProducList(productList);
                                    // Sets the order-details mode of the reorder dialog to 1; its
                                    // callback here ignores every value, including "closeExpand".
                                    OtcReorderFragment.setForOrderDetails(1);
                                    OtcReorderFragment.setCallback(new OtcReorderDialogFragment.callBackInterface() {
                                        @Override
                                        public void onMemberListButtonSelected(String closeExpand) {
                                            if (closeExpand.equalsIgnoreCase("closeExpand")) {

                                            }
                                        }
                                    });

                                    OtcReorderFragment.show(getActivity().getSupportFragmentManager(), "OtcReorderDialogFragment");
                                }
                            }
                        });
                    } else {
                        DebLog.log("Null Data");
                    }

                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).setBackPressListener(null);
        ((MainActivity) getActivity()).setUpBackButton(false);
    }
    /**
     * Callers implement this to hear about refreshed track data; this class calls onOrderChange
     * and never calls onBackPress.
     */
    public interface OnOrderStatusChangeListener {

        public void onOrderChange(OrderTrack mOrderTrack);
        public void onBackPress(boolean isPopped);
    }
    /**
     * Replaces any earlier listener, and passing null stops the notifications.
     */
    public void onOrderStatusChangeListener(OnOrderStatusChangeListener mListener) {
        this.mListener = mListener;
    }
    /**
     * Returns true as soon as one product's interactive module matches "dnavitta" in any letter
     * case. Products with a null or empty module are skipped, and an empty list returns false.
     */
    public boolean checkDNAVita(List<Product> productList){
        boolean isfound = false;

        DebLog.log("Inserted 0: ");
        for(Product mproduct:productList ){
            if(Utils.isNotNullOrEmpty(mproduct.getInterActiveModule()) && mproduct.getInterActiveModule().equalsIgnoreCase("dnavitta")){
                isfound = true;
                break;
            }
            // Logged only for products checked before a match, because the loop breaks on the
            // first match.
            DebLog.log("Product Name : "+mproduct.getProductName());
        }

        return isfound;
    }
}
