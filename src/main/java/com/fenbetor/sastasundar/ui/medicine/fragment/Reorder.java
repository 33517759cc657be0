/*
 * Lists the signed-in user's family members with their past orders in an expandable list and lets
 * the user put an old order back into the cart. onCreateView binds the views, registers this
 * fragment as a MiniCartProvider listener and starts an XML POST carrying the Base64-encoded user
 * id. The parsed reply becomes parseReorderFamilyMemberList and feeds a ReorderAdapter. The
 * adapter's clicks either open ReorderDialogFragment or turn the order's medicines into Products
 * on a worker thread and bulk-insert them. The provider's onBulkItemInsertToCart callback then
 * cancels the loader and calls openCart, which leaves for the cart activity and removes this
 * fragment. mOrderReferenceID is shared between insertAllToLocalDB and createProduct, and mHandler
 * carries UI work to the main thread.
 */
package com.fenbetor.sastasundar.ui.medicine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberModel;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberOrderModel;
import com.fenbetor.sastasundar.model.ReorderMedicineDetailsModel;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_interface.OnCartTapListener;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.medicine.adapter.ReorderAdapter;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to cart events from onCreateView until openCart, a cart tap or onDestroy unregisters it;
 * only the bulk-insert event does any work.
 */
public class Reorder extends Fragment implements MiniCartProvider.OnCartChangeListener {
    public static String TAG = "Reorder";
    List<ReorderFamilyMemberModel> parseReorderFamilyMemberList;
    ExpandableListView mExpListView;
    ReorderAdapter amemberAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    private User mUser;
    /**
     * Id of the order being reordered; insertAllToLocalDB sets it and createProduct stamps it on
     * every Product.
     */
    private String mOrderReferenceID = "";
    private String mFamilyMemberID = "";
    private TextView reorder_heading_text;
    private TextView noMemberTv;
    private String mDoctorName = "";
    /**
     * Created in onCreate on the main thread, so it posts to the main looper.
     */
    private Handler mHandler;
    private MiniCartProvider mMiniCartProvider;
    /**
     * backTag equal to "true" makes openCart hide the back button; ExpandedFamilyMemberId selects
     * the member moved to the top and expanded.
     */
    String backTag,ExpandedFamilyMemberId;

    public static Reorder newInstance(Bundle mBundle) {
        Reorder f = new Reorder();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty list so the field is non-null before any reply arrives.
        parseReorderFamilyMemberList = new ArrayList<>();
        /*
        * Initializing Mini Cart Provider Object.
        * */
        mMiniCartProvider = MiniCartProvider.getInstance(getContext());

        /*
          * Initialize Handler.
          * */
        mHandler = new Handler();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reorder_listing, container, false);


        /* Initialize  and bind Views from xml. */
        mExpListView = (ExpandableListView) rootView.findViewById(R.id.reorder_Expandable_list_item);
        reorder_heading_text = (TextView) rootView.findViewById(R.id.reorder_heading_text);

        noMemberTv = (TextView) rootView.findViewById(R.id.noMemberTv);

        ((MainActivity) getActivity()).setUpBackButton(true);

        /* Listen for cart changes. */
        mMiniCartProvider.addOnCartChangeListener(this);
        ((MainActivity) getActivity()).setOnOnCartTapListener(new OnCartTapListener() {

            @Override
            public void onCartTap() {

                /* Log the Status to Logcat. */
                DebLog.log(TAG + "#onCartTap()");

            /* Remove and un-registered all the Listeners. */
                mMiniCartProvider.removeOnCartChangeListener(Reorder.this);
            }
        });

        // The request is started before the arguments below are read. The reply only reads
        // ExpandedFamilyMemberId inside a Runnable posted to the main looper, which cannot run
        // until this method has returned.
        processReorderFamilyMemberWebservice();

        // ExpandedFamilyMemberId is read from "FamilyMemberId" only when a non-empty "EntryPoint"
        // is present. backTag stays null when arguments exist but lack "backTag".
        if(getArguments()!=null){
            if(Utils.isNotNullOrEmpty(getArguments().getString("backTag"))){
                backTag = getArguments().getString("backTag");
            }
            if(Utils.isNotNullOrEmpty(getArguments().getString("EntryPoint"))){
                ExpandedFamilyMemberId = getArguments().getString("FamilyMemberId");
            }
        }else{
            backTag = "";
        }
        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        /* Remove and un-registered all the Listeners. */
        mMiniCartProvider.removeOnCartChangeListener(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void processReorderFamilyMemberWebservice() {
        if (Connectivity.isConnected(getContext())) {

            // Without a session user nothing is requested, no loader appears and the list stays
            // empty.
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).
                    getCurrentUserFromSession();

            /*
             * Checking Whether User is Already Logged in or not.
             * */
            if (mUser != null) {
          /*
          * Call Reorder Family Member web service.
          * */
                String mPostXmlData =
                        ApiXMLBinderMJ.getReorderFamilyMemberDataXml(Utils.encodeToBase64(mUser.getUserID()));
                DebLog.log("Raw XML Data for reorder family members :- " + mPostXmlData);
                ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));

                ApiRequestHandler.onPostRequestWithXml(getContext(),
                        mPostXmlData,
                        new ApiRequestHandler.OnApiInteraction() {

                            @Override
                            public void onDataReceived(String serverResponse) {
                                /*
                                 * Cancelling Progress Bar.
                                 */
                                if (getActivity() == null) {
                                    return;
                                }
                                ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                // The loader is already cancelled above, so a parse exception
                                // cannot leave it spinning; it shows the empty message.
                                try {
                            /*
                             * Parsing fetched response data.
                             */
                                    parseReorderFamilyMemberList = JSONParserMJ.getparseReorderFamilyMemberListData(
                                            serverResponse
                                    );
                /*
                * Checking Whethet any result is found or not.
                * */
                                    if (parseReorderFamilyMemberList != null && parseReorderFamilyMemberList.size() > 0) {
                                        noMemberTv.setVisibility(View.GONE);
                                        // The view updates below are posted to the main looper, so
                                        // they work whichever thread delivers the reply.
                                        Handler mainHandler = new Handler(getActivity().getMainLooper());

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Update adapter and UI
                                                reorder_heading_text.setVisibility(View.VISIBLE);

                                                //  For showing all the members of a family.
                                                amemberAdapter = new ReorderAdapter(getActivity(),
                                                        parseReorderFamilyMemberList,new ReorderAdapter.ClickListener() {
                                                    @Override
                                                    public void onChildClick(List<ReorderMedicineDetailsModel> reorderMedicineDetailsModel, ReorderFamilyMemberOrderModel orderDetails, ReorderFamilyMemberModel familyMemberModel) {
                                                        showDialogForMedicineDetails(reorderMedicineDetailsModel, orderDetails, familyMemberModel);
                                                    }
                                                    @Override
                                                    public void onReOrderClick(List<ReorderMedicineDetailsModel> medicineDetailsModels, ReorderFamilyMemberOrderModel orderDetails, ReorderFamilyMemberModel familyMemberModel) {
                                                        insertAllToLocalDB(medicineDetailsModels,orderDetails,familyMemberModel);
                                                    }
                                                });
                                                if (mMiniCartProvider != null) {
                                                    amemberAdapter.setMiniCartProvider(mMiniCartProvider);
                                                }

                                                 /*setting adapters for Expandable list*/
                                                mExpListView.setAdapter(amemberAdapter);
                                                // With a member id passed in, that member is moved
                                                // to the top and expanded; otherwise the first group
                                                // is expanded, which is safe here because the list
                                                // is non-empty.
                                                if (Utils.isNotNullOrEmpty(ExpandedFamilyMemberId)){
                                                    sortandSelectExpandableListView(amemberAdapter,ExpandedFamilyMemberId);
                                                }else{
                                                    mExpListView.expandGroup(0);
                                                }
                                            }
                                        });
                                    }else{
                                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                        // Same fallback as the catch block below: the heading and
                                        // the no-member message are both shown.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                reorder_heading_text.setVisibility(View.VISIBLE);
                                                noMemberTv.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            reorder_heading_text.setVisibility(View.VISIBLE);
                                            noMemberTv.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure() {
                                ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            }
                        });
            }
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Opens the order's medicine details in a ReorderDialogFragment under the tag
     * "ReorderDialogFragment" and wires its callback to this list.
     */
    public void showDialogForMedicineDetails(List<ReorderMedicineDetailsModel> medicineDetailsModels, ReorderFamilyMemberOrderModel orderDetails, ReorderFamilyMemberModel familyMemberModel) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        final ReorderDialogFragment alertDialog = new ReorderDialogFragment();
        alertDialog.setReorderDialogFragment(medicineDetailsModels,orderDetails,familyMemberModel);
        alertDialog.setCallback(new ReorderDialogFragment.OnHeadlineSelectedListener() {
            @Override
            public void onArticleSelected(String closeExpand) {
                // The dialog sends "closeExpand", matched without regard to case, to have every
                // group collapsed. For example, with 3 members, positions 0 to 2 are collapsed.
                if (closeExpand.equalsIgnoreCase("closeExpand")) {
                    int count = amemberAdapter.getGroupCount();
                    for (int position = 0; position < count; position++)
                        mExpListView.collapseGroup(position);
                }
            }

            @Override
            public void onReorder() {
                // The dialog is dismissed before openCart removes this fragment.
                alertDialog.dismiss();
                openCart();
            }
        });
        alertDialog.show(fm, "ReorderDialogFragment");
    }

    /**
     * Maps one reorder line to a medicine Product of type "M", leaving image and the other
     * catalogue fields blank and marking it non-redeemable. The order reference comes from
     * mOrderReferenceID, so insertAllToLocalDB must set it first.
     */
    private Product createProduct(ReorderMedicineDetailsModel model) {
        DebLog.log("Reorder Product Count " + model.getCount());

        final Product p = new Product();
        p.setProductType("M");
        p.setProductId(model.getProductId());
        p.setDisplayName(model.getDisplayName());
        p.setProductImage("");
        p.setOfferPrice(model.getOfferPrice());
        p.setCount(model.getCount());
        p.setCPId("");
        p.setPure_and_fresh("");
        p.setChefon_product("");

        p.setOrderRefID(mOrderReferenceID);
        p.setIsRedeemable("0");
        // parseInt turns a restriction of "2" into 2; a non-numeric or null value makes it throw.
        p.setDosageRestriction(Integer.parseInt(model.getDosageRestriction()));

        return p;
    }
    public void insertAllToLocalDB(final List<ReorderMedicineDetailsModel> medicineDetailsModels
            , ReorderFamilyMemberOrderModel orderDetails,ReorderFamilyMemberModel familyMemberModel) {
        // Set on the main thread before the worker starts, and Thread.start makes the value
        // visible to createProduct on that worker. It is updated even when the list turns out
        // empty.
        mOrderReferenceID = orderDetails.getOrderId();
        if (medicineDetailsModels == null || medicineDetailsModels.isEmpty()) {
            return;
        }
        /*
        * Customs Loader Shows up for showing the loading to the user.
        * */
        ((AppBaseActivity) getActivity()).showCustomLoader(false);
        // The products are built and inserted in one bulk call off the main thread; the provider's
        // listener callback then continues the flow.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (medicineDetailsModels != null && medicineDetailsModels.size() > 0) {
                    final List<Product> mProductList = new ArrayList<>();
                    for (ReorderMedicineDetailsModel model : medicineDetailsModels) {
                        mProductList.add(createProduct(model));
                    }
                    if (mProductList != null && mProductList.size() > 0) {
                        mMiniCartProvider.insertAllAtBulk(mProductList);
                    }
                }
            }
        });
        t.start();
    }
    /**
     * Single-item additions and removals need no reaction here.
     */
    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
    }

    /**
     * This Listener callback method is called when item is removed from Cart.
     * @param mProduct item removed from the cart.
     * @param totalPrice Remaining total Price.
     * @param quantity Remaining quantity.
     */
    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {

    }

    /**
     * A non-empty batch means the reorder landed in the cart: the loader is dismissed and the cart
     * opened. A null or empty batch leaves the loader showing.
     */
    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
        DebLog.log(TAG + "#onBulkItemInsertToCart#TotalPrice :-" + totalPrice
                + "#TotalQuanity " + quantity);
        if (mProducts != null && !mProducts.isEmpty()) {

            ((AppBaseActivity) getActivity()).cancelCustomLoader();

            /*
            * Proceeds to open CartFragment Activity.
            * */
            openCart();

        }
    }

    /**
     * This method will be Help to Open the Cart Activity.
     */
    private void openCart() {
        // Posting through mHandler keeps the activity and fragment calls on the main thread
        // whichever thread calls openCart.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                DebLog.log(TAG + "#openCart#");

            /* Un-registering for cart change listener. */
                mMiniCartProvider.removeOnCartChangeListener(Reorder.this);

                ((MainActivity) getActivity()).openCartActivity();

                if(Utils.isNotNullOrEmpty(backTag)){
                    // Only a backTag equal to "true", in any case, hides the back button after the
                    // cart opens.
                    if(backTag.equalsIgnoreCase("true")){
                        DebLog.log("Tag. 2 ................."+backTag);
                        ((MainActivity) getActivity()).setUpBackButton(false);
                    }
                }

                // Removes this fragment, so returning from the cart does not land on the reorder
                // list.
                AppFragmentManager.removeCurrentFragment((AppBaseActivity) getActivity());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        /*
        * Tracking screen view.
        * */
        SastaSundar.getInstance().trackScreenView(TAG);
        /* AppsFlyer Tracking */
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_" + TAG + "_Entered", Utils.eventvalue(TAG));
    }

    /* For expanding specific Expandable list view passed as argument memberId*/
    public void sortandSelectExpandableListView(ReorderAdapter amemberAdapter, String memberId) {
        if (amemberAdapter != null) {
            int count = amemberAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                ReorderFamilyMemberModel groupObject = (ReorderFamilyMemberModel) amemberAdapter.getGroup(i);
                if (groupObject.getMyfamilyId().equalsIgnoreCase(memberId)) {
                    parseReorderFamilyMemberList.remove(i);
                    parseReorderFamilyMemberList.add(0,groupObject);
                    mExpListView.expandGroup(0);
                    amemberAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
