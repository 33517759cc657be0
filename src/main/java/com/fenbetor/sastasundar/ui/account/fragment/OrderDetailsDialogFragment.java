/*
 * Shows one past order as a full-screen dialog: header, customer and shipping details, charge
 * totals and one row per product, all read from an OrderDetailsData passed in the arguments. The
 * lifecycle fixes the order of work: onCreateView reads the arguments and inflates the layout,
 * onViewCreated binds the widgets, and onActivityCreated sizes the window and fills the views.
 * Tapping a product name opens a product or medicine details screen. The reorder button fetches
 * the order's items from the server and then opens either a DNAVita profile listing or an
 * OtcReorderDialogFragment.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.OrderDetailsData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DNAVitaHealthProfileListingFragment;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.product_listing.MedicineDetailsActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearly every header field is read from the first entry of the order-details list, so that list
 * must hold at least one entry before the views are filled.
 */
public class OrderDetailsDialogFragment extends DialogFragment {

    public static final String TAG = "OrderDetailsDialogFragment";
    private ImageButton mCloseButton;
    private ProgressBar mProgressBar;
    private LinearLayout contentLL;
    private TextView orderIdTV, orderDateTV,orderStatusTV;
    private TextView addLineTV,custNameTV,custCodeTV,custMailTV,custMobTV;
    private TextView cityTV, stateTV, pincodeTV;
    private TextView subtotalTV, shippingChargeTV,courierChargeTV, savingTV, roundValTV, netAmountTV,paidAmountTV, productCountTV;
    private TextView orderByTV, orderMailTV, orderMobTV;
    private LinearLayout productListLL,shippingChargeLL,courierChargeLL;
    /**
     * Stays null when the arguments carry no "OrderDetailsData" entry; the views are then left
     * unfilled.
     */
    private OrderDetailsData mOrderDetailsData;
    private MiniCartProvider mCartProvider;
    private TextView reOrderBTN;
    /**
     * Created in onCreate, so it posts to the main thread's looper. Both the loader toggle and the
     * follow-up to the reorder response run through it.
     */
    private Handler mHandler;
    /**
     * Starts empty and is replaced by the parsed reorder list when the server replies. The row
     * builder's parameter of the same name shadows it.
     */
    private List<Product> productList;

    /**
     * The bundle should carry a serializable OrderDetailsData under the key "OrderDetailsData".
     * The fragment reads it in onCreateView, not here.
     */
    public static OrderDetailsDialogFragment newInstance(Bundle mBundle) {
        OrderDetailsDialogFragment f = new OrderDetailsDialogFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The cart is queried only when reorder is pressed, to count local "GIFT" items.
        mCartProvider = MiniCartProvider.getInstance(getActivity());
        productList = new ArrayList<Product>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            mOrderDetailsData = (OrderDetailsData) mBundle.getSerializable("OrderDetailsData");
        }
        // Must run before the dialog's content view is set, which DialogFragment does after
        // onCreateView returns; it strips the default dialog title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a clone of the inflater that wraps AppTheme styles the layout with the
        // app theme instead of the dialog's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // clone the inflater using the ContextThemeWrapper
        inflater = inflater.cloneInContext(contextThemeWrapper);
        View rootView = inflater.inflate(R.layout.dialog_fragment_order_details_v2, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only binds widgets and the close listener here; data is filled in later, in
        // onActivityCreated, once the window has been set up.
        initViews(view);
    }

    private void initViews(final View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        contentLL = (LinearLayout) mRootView.findViewById(R.id.contentLL);

        orderIdTV = (TextView) mRootView.findViewById(R.id.orderIdTV);
        orderDateTV = (TextView) mRootView.findViewById(R.id.orderDateTV);
        orderStatusTV = (TextView) mRootView.findViewById(R.id.orderStatusTV);
        custNameTV = (TextView) mRootView.findViewById(R.id.custNameTV);
        custCodeTV = (TextView) mRootView.findViewById(R.id.custCodeTV);
        custMailTV = (TextView) mRootView.findViewById(R.id.custMailTV);
        custMobTV = (TextView) mRootView.findViewById(R.id.custMobTV);
        addLineTV = (TextView) mRootView.findViewById(R.id.addLineTV);
        cityTV = (TextView) mRootView.findViewById(R.id.cityTV);
        stateTV = (TextView) mRootView.findViewById(R.id.stateTV);
        pincodeTV = (TextView) mRootView.findViewById(R.id.pincodeTV);
        subtotalTV = (TextView) mRootView.findViewById(R.id.subtotalTV);
        shippingChargeTV = (TextView) mRootView.findViewById(R.id.shippingChargeTV);
        savingTV = (TextView) mRootView.findViewById(R.id.savingTV);
        roundValTV = (TextView) mRootView.findViewById(R.id.roundValTV);
        netAmountTV = (TextView) mRootView.findViewById(R.id.netAmountTV);
        paidAmountTV = (TextView) mRootView.findViewById(R.id.paidAmountTV);
        productCountTV = (TextView) mRootView.findViewById(R.id.productCountTV);
        shippingChargeLL = (LinearLayout) mRootView.findViewById(R.id.shippingChargeLL);
        courierChargeLL = (LinearLayout) mRootView.findViewById(R.id.courierChargeLL);
        courierChargeTV = (TextView) mRootView.findViewById(R.id.courierChargeTV);

        productListLL = (LinearLayout) mRootView.findViewById(R.id.productListLL);

        orderByTV = (TextView) mRootView.findViewById(R.id.orderByTV);
        orderMailTV = (TextView) mRootView.findViewById(R.id.orderMailTV);
        orderMobTV = (TextView) mRootView.findViewById(R.id.orderMobTV);

        // Declared as a TextView although it acts as a button; only its visibility and click
        // listener are used.
        reOrderBTN = (TextView) mRootView.findViewById(R.id.reOrderBTN);


        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard against the root view before dismissing, so no soft keyboard
                // stays open over the screen underneath.
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point. The transparent background and MATCH_PARENT
        // layout let the inflated layout cover the whole screen instead of the default dialog
        // frame.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Assigned on the live attributes object, which applies the slide-up/down style to the
        // dialog's show and hide animations.
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

        if (mOrderDetailsData != null) {
            populateDataToViews(mOrderDetailsData);
        }
    }

    /**
     * Hides the progress bar, fills every header and charge view from the first order-detail
     * entry, then builds the product rows and wires the reorder button.
     */
    private void populateDataToViews(final OrderDetailsData mData) {
        // Posted through the handler, so the content layout becomes visible on the next
        // main-thread pass, not immediately.
        progressBarStatus(false);
        List<OrderDetailsData.OrderData.OrderDetail> orderDetailList = mData.data.getOrderDetails();
        ArrayList<OrderDetailsData.OrderData.OrderProductDetail> orderProductDetailsList = mData.data.getOrderProductDetail();


        LayoutInflater mInflater = getActivity().getLayoutInflater();
        orderIdTV.setText(mData.data.getOrderId());
        orderDateTV.setText(Utils.ChangeDateFormatToMMMDDYYYYNoTime((mData.data.getOrderDetails().get(0)).getOrderDate()));

        // Status id "8" or "9" (compared ignoring case) colours the status text red; any other id
        // colours it green.
        if(!(mData.data.getOrderDetails().get(0).getOrderStatusId().equalsIgnoreCase("8")) && !(mData.data.getOrderDetails().get(0).getOrderStatusId().equalsIgnoreCase("9"))){
            orderStatusTV.setTextColor(getResources().getColor(R.color.green));
        }else{
            orderStatusTV.setTextColor(getResources().getColor(R.color.red));
        }

        // The button shows only for status id "5". generateDynamicList runs later and hides it
        // again if any row is a "dnavitta" product, so that check must stay after this one.
        if((mData.data.getOrderDetails().get(0).getOrderStatusId().equalsIgnoreCase("5"))){
            reOrderBTN.setVisibility(View.VISIBLE);
        }else{
            reOrderBTN.setVisibility(View.GONE);
        }

        orderStatusTV.setText((mData.data.getOrderDetails().get(0)).getCustOrderStatusDesc());


        orderByTV.setText((mData.data.getOrderDetails().get(0)).getCustName());
        orderByTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_gray, 0, 0, 0);

        orderMailTV.setText((mData.data.getOrderDetails().get(0)).getEmailId());
        orderMailTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_message_gray, 0, 0, 0);

        orderMobTV.setText((mData.data.getOrderDetails().get(0)).getMobileNo());
        orderMobTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_gray, 0, 0, 0);

        custNameTV.setText("Name : "+(mData.data.getOrderDetails().get(0)).getCustName());
        custCodeTV.setText("Code : "+(mData.data.getOrderDetails().get(0)).getCustCode());
        custMailTV.setText("Email Id : "+(mData.data.getOrderDetails().get(0)).getEmailId());
        custMobTV.setText("Mobile : "+(mData.data.getOrderDetails().get(0)).getMobileNo());
        // The address line joins decoded address line and landmark, then city and pincode with a
        // hyphen, for example "Addr Landmark City-700001".
        addLineTV.setText(Utils.decodeHTML((mData.data.getOrderDetails().get(0)).getShippingAddline()) +
                " " + Utils.decodeHTML((mData.data.getOrderDetails().get(0)).getShippingLandmark())
                + " " + (mData.data.getOrderDetails().get(0)).getShippingCity() + "-"
                + (mData.data.getOrderDetails().get(0)).getShippingPinCode());
        addLineTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location, 0, 0, 0);

        cityTV.setText("City : "+(mData.data.getOrderDetails().get(0)).getShippingCity());
        stateTV.setText("State : "+(mData.data.getOrderDetails().get(0)).getShippingState());
        pincodeTV.setText("Pincode : "+(mData.data.getOrderDetails().get(0)).getShippingPinCode());
        subtotalTV.setText((mData.data.getOrderDetails().get(0)).getOrderAmount());

        // Double.parseDouble throws NumberFormatException on a non-numeric string. A value such as
        // "40" shows as "40.0" because the Double is concatenated as-is, and "0" hides the whole
        // shipping row.
        Double shippingCharge = Double.parseDouble((mData.data.getOrderDetails().get(0)).getShippingCharge());
        if(shippingCharge > 0.0){
            shippingChargeLL.setVisibility(View.VISIBLE);
            shippingChargeTV.setText(""+shippingCharge);
        }else{
            shippingChargeLL.setVisibility(View.GONE);
        }

        // Same rule as shipping: any positive courier charge shows its row with the Double's
        // string form, and zero or a negative value hides it.
        Double courierCharge = Double.parseDouble((mData.data.getOrderDetails().get(0)).getCourierCharge());
        if(courierCharge > 0.0){
            courierChargeLL.setVisibility(View.VISIBLE);
            courierChargeTV.setText(""+courierCharge);
        }else{
            courierChargeLL.setVisibility(View.GONE);
        }

        savingTV.setText((mData.data.getOrderDetails().get(0)).getItemDiscount());
        roundValTV.setText((mData.data.getOrderDetails().get(0)).getRoundOfVal());

        netAmountTV.setText((mData.data.getOrderDetails().get(0)).getOrderBillAmount());
        paidAmountTV.setText((mData.data.getOrderDetails().get(0)).getPaidAmount());

        // Only sizes above one get the plural form: 3 gives "3 item(s)", while 1 gives "1 item"
        // and 0 gives "0 item".
        if (orderProductDetailsList.size() > 1) {
            productCountTV.setText(orderProductDetailsList.size() + " item(s)");
        } else {
            productCountTV.setText(orderProductDetailsList.size() + " item");
        }

        // Row building happens after the reorder visibility was set, so a DNAVita product can
        // still hide the button.
        generateDynamicList(orderProductDetailsList);

        reOrderBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any "GIFT" item in the local cart, only an alert is shown and its callbacks
                // do nothing, so no reorder request is sent. Reorder proceeds only when the cart
                // holds no gift items.
                if (mCartProvider.getLocalCartType("GIFT") > 0) {
                    ((AppBaseActivity) getActivity()).alertDialog("", getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }

                    }, false);

                }else {
                    // An empty or null order id skips the request silently.
                    if (Utils.isNotNullOrEmpty(mData.data.getOrderId())) {
                        populateReOrderListDetails(mData.data.getOrderId());
                    }
                }
            }
        });
    }

    /**
     * Shared by every product row. The tapped name view's tag holds its OrderProductDetail. A
     * screen opens only when the product id is non-null, the prescription/OTC flag is non-empty
     * and the interactive health profile id is empty; otherwise a tap does nothing.
     */
    private View.OnClickListener mProductClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderDetailsData.OrderData.OrderProductDetail product = (OrderDetailsData.OrderData.OrderProductDetail) v.getTag();
            Intent i = null;
            if (product.getProductId() != null && Utils.isNotNullOrEmpty(product.getPrescriptionOTC())) {
                if (!Utils.isNotNullOrEmpty(product.getInteractiveHealthProfileId())) {
                    // A flag of "P" (any case) opens MedicineDetailsActivity and any other value
                    // opens ProductDetailsActivity. Both receive the same extras: id, title, a
                    // zero count and an empty search string.
                    if (product.getPrescriptionOTC().equalsIgnoreCase("P")) {
                        i = new Intent(getActivity(), MedicineDetailsActivity.class);
                        i.putExtra("Product_Id", product.getProductId());
                        i.putExtra("Product_Title",product.getDisplayName());
                        i.putExtra("Product_Count", 0);
                        i.putExtra("GLOBAL_SEARCH", "");

                    } else {
                        i = new Intent(getActivity(), ProductDetailsActivity.class);
                        i.putExtra("Product_Id", product.getProductId());
                        i.putExtra("Product_Title",product.getDisplayName());
                        i.putExtra("Product_Count", 0);
                        i.putExtra("GLOBAL_SEARCH", "");
                    }
                    startActivity(i);
                }
            }
        }
    };

    /**
     * A null or empty list returns without touching the container, so any earlier rows remain.
     * Otherwise old rows are removed first, so a repeat call does not duplicate them.
     */
    private void generateDynamicList(List<OrderDetailsData.OrderData.OrderProductDetail> productList) {
        if (productList != null && productList.size() > 0) {
            if (productListLL.getChildCount() > 0) {
                productListLL.removeAllViews();
            }
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            // rowIndex counts the rows built so far. The divider is hidden only on the last row;
            // with three products, rows one and two keep theirs.
            int rowIndex = 0;

            for (final OrderDetailsData.OrderData.OrderProductDetail product : productList) {
                View mDynamicView = layoutInflater.inflate(R.layout.order_details_product_layout, null, false);

                TextView prodNameTV = (TextView) mDynamicView.findViewById(R.id.prodNameTV);
                // The tag is how mProductClick learns which product was tapped, since one listener
                // instance serves all rows.
                prodNameTV.setTag(product);
                prodNameTV.setOnClickListener(mProductClick);

                TextView prodIdTV = (TextView) mDynamicView.findViewById(R.id.prodIdTV);
                TextView quantityTV = (TextView) mDynamicView.findViewById(R.id.quantityTV);
                ImageView prodImgIV = (ImageView) mDynamicView.findViewById(R.id.prodImgIV);
                TextView priceTV = (TextView) mDynamicView.findViewById(R.id.priceTV);
                TextView basePriceTv = (TextView) mDynamicView.findViewById(R.id.basePriceTv);
                TextView grossTV = (TextView) mDynamicView.findViewById(R.id.grossTV);
                TextView view = (TextView) mDynamicView.findViewById(R.id.offerPriceLVL);;
                View divider = mDynamicView.findViewById(R.id.dividerV);
                if(rowIndex+1 == productList.size()){
                    divider.setVisibility(View.GONE);
                }else {
                    divider.setVisibility(View.VISIBLE);
                }
                rowIndex++;

                // For a "dnavitta" row, the custom product name is shown instead of the display
                // name, and the reorder button is hidden for the whole order.
                if(product.getInteractiveModule().equalsIgnoreCase("dnavitta")){
                    reOrderBTN.setVisibility(View.GONE);
                    prodNameTV.setText(product.getCustomProductName());
                }else {
                    prodNameTV.setText(product.getDisplayName());
                }
                prodIdTV.setText("Product ID : " + product.getProductId());
                quantityTV.setText(product.getItemQuantity());
                basePriceTv.setText("₹" + product.getItemBasePrice());
                // Gross is base price times quantity, computed as float times int: base "100" and
                // quantity "2" give "₹200.0". A non-integer quantity string makes Integer.parseInt
                // throw.
                grossTV.setText("₹"+Float.parseFloat(product.getItemBasePrice()) * Integer.parseInt(product.getItemQuantity()));
                // Net is gross minus the sum of SS currency, coupon discount and item discount.
                // With base 100, quantity 2, currency 10, coupon 5 and item discount 15: 200 − 30
                // = 170, shown as "₹170.00".
                Double netVal = (Double.parseDouble(product.getItemBasePrice()) * Double.parseDouble(product.getItemQuantity()))
                        - (Double.parseDouble(product.getSSCurrencyValue())
                        + Double.parseDouble(product.getCouponDiscount()) + Double.parseDouble(product.getItemDiscount()));

                // The "#0.00" pattern always prints two decimals, so 0.5 shows as "0.50".
                priceTV.setText("₹" + new DecimalFormat("#0.00").format(netVal));

                // The thumbnail URL is a fixed base path plus the product's image name. The
                // placeholder drawable shows until the image loads, or stays if it never does.
                Picasso.with(getContext()).load("http://res.store.example/incom/images/product/thumb/" + product.getProductImage())
                        .placeholder(R.drawable.ic_place_holder)
                        .into(prodImgIV);


                productListLL.addView(mDynamicView);
            }
        }
    }

    /**
     * Shows the loader, then requests this order's items as an XML POST. If the session has no
     * current user, no request is sent.
     */
    private void populateReOrderListDetails(final String orderIdForReorder) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            ApiRequestHandler.onPostRequestWithXml(getContext(),
                    ApiXMLBinderCG.getOrderItemXML(orderIdForReorder), new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            // The parsed list replaces the productList field, so later checks and
                            // the reorder dialog see only this response's products.
                            productList = JSONParserMJ.getparseOtcReorderListData(serverResponse, orderIdForReorder);

                            DebLog.log("serverResponse For Reorder Otc " + serverResponse);

                            if (productList != null && productList.size() > 0) {
                                // The dialog switch is posted to the main-thread handler before
                                // dismissing or showing fragments.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // If any product is a DNAVita item, this dialog is
                                        // dismissed and the profile listing fragment is added
                                        // instead; the reorder dialog is never shown in that case.
                                        if (checkDNAVita(productList)) {
                                            DebLog.log("Add Fragment:");
                                            getDialog().dismiss();
                                            AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                                                    DNAVitaHealthProfileListingFragment.newInstance(null),
                                                    "DNAVitaHealthProfileListing");
                                        } else {
                                            OtcReorderDialogFragment OtcReorderFragment = OtcReorderDialogFragment.newInstance();
                                            // The reorder dialog gets the same list object, and
                                            // the flag value 1 is passed to it. The callback body
                                            // has no effect for either value of its argument.
                                            OtcReorderFragment.setProducList(productList);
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

                                // An empty or unparseable response only logs. The loader was
                                // already cancelled above, so the screen simply stays as it is.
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

    /**
     * Returns true at the first product whose interactive module equals "dnavitta" ignoring case.
     * Products with a null or empty module are skipped, and an empty list returns false. Logging
     * the name happens only for products that do not match.
     */
    public boolean checkDNAVita(List<Product> productList) {
        boolean status = false;
        DebLog.log("Inserted 0: ");
        for (Product mproduct : productList) {
            if(Utils.isNotNullOrEmpty(mproduct.getInterActiveModule()))
            if ((mproduct.getInterActiveModule().equalsIgnoreCase("dnavitta"))){
                status = true;
                break;
            }
            DebLog.log("Product Name : " + mproduct.getProductName());
        }

        return status;
    }

    /**
     * true hides the content (INVISIBLE, so it keeps its space) and shows the spinner; false
     * removes the spinner and shows the content. The change runs through the handler, and this
     * screen only ever calls it with false.
     */
    private void progressBarStatus(final boolean visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    contentLL.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    contentLL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
