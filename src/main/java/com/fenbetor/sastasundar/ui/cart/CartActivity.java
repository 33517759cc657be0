/*
 * Shows the user's cart by reading the locally stored cart products, posting them to the server as
 * one batch, and then rebuilding both the local store and a tabbed pager of medicine and OTC items
 * from the server's reply. Network callbacks hand UI work to a main-thread Handler. Shared state
 * links the sync path to later add, update, remove and checkout actions: mCartData,
 * mAllCartProducts and the map from cp_id to fragment. Fragments and broadcasts call back into the
 * public methods here, which send each product change to the fragment registered under the
 * product's cp_id and refresh the total amount. Listeners and receivers attached in onCreate are
 * detached in onDestroy. Analytics calls run on short-lived background threads only when a global
 * flag equals 1.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.PagerSlidingTabStrip;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.Doctor;
import com.fenbetor.sastasundar.model.DoctorPatientDetails;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.fragment.CartBaseFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.CartMedicineContainerFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.CartMedicineContentFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.CartOTCFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1> My Cart Screen</h1>
 *
 * This screen will contain all items added to the cart. Items are categories
 * to two different types Medicine and OTC Products. Medicine will be listed
 * under Medicine Tab & OTC under OTC Tab. if basket contain only medicine types
 * only one tab will be visible with medicine title under it & similarly for only
 * otc items.
 *
 * @see AppBaseActivity
 *
 * @see MiniCartProvider
 * @see MedicinePrescriptionUploadHandler
 */
public class CartActivity extends AppBaseActivity implements
        MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener,
        MedicinePrescriptionUploadHandler.OnPrescriptionUploadListener, CartDataChangeHandler.OnCartDataChangeListener {

    /**
     * Set only by updateDataToStaqu after a successful sync, and read back when the whole cart is
     * cleared, so the removals reported to analytics are the products the server last returned. It
     * is volatile so that a write made on one thread is visible to a read on another, such as the
     * UI-thread read in removeAllFromCart.
     */
    private volatile List<Product> cartItemsAfterSync ;

    public List<Product> getCartItemsAfterSync() {
        return cartItemsAfterSync;
    }

    public void setCartItemsAfterSync(List<Product> cartItemsAfterSync) {
        this.cartItemsAfterSync = cartItemsAfterSync;
    }

    private static final String TAG = "CartActivity";
    private Toolbar mToolbar;
    /**
     * Looked up inside the toolbar rather than the content view. It is hidden while a sync runs or
     * the cart is empty, and shown again once bindDataToViewPager has data.
     */
    private ImageButton mClearAllCart;
    /**
     *  UI Thread to run code on UI
     */
    private Handler mUIThread;
    /**
     * Progress Bar
     */
    private ProgressBar mProgressBar;

    /**
     * Snapshot of the products the local cart provider reported before the sync. It is the payload
     * uploaded to the server, the payload re-sent by "Try Again", and the list compared with the
     * server's products to find items that dropped out.
     */
    private List<Product> mAllCartProducts ;

    /**
     * Total Amount TextView
     *
     * @see TextView
     */
    private TextView mTotalAmount;

    /**
     * Place Enquiry TextView
     *
     * @see TextView
     */
    private TextView mPlaceEnquiry;

    /**
     * Main Layout Container
     */
    private LinearLayout mPagerContainer;

    /**
     * Cart Layout Component
     */
    private LinearLayout mCartContainer;

    /**
     * Progress Bar Container
     */
    private LinearLayout mProgressContainer;

    /**
     * Empty Cart Layout
     */
    private LinearLayout mEmptyCartLayout;

    /**
     * Start Shopping Button
     * @see Button
     */
    private Button mStartShopping;

    /**
     * Pager Sliding Tab Strip
     *
     * @see PagerSlidingTabStrip
     */
    private PagerSlidingTabStrip mTabStrip;

    /**
     * View Pager
     */
    private ViewPager mViewPager;

    /**
     * Family members and doctors keyed by id. They are filled by the downloads started in onCreate
     * when the local cart holds a medicine, or replaced by fragments through the setters below.
     */
    private Map<String, FamilyMember> mFamilyMemberMap;
    private Map<String, Doctor> mDoctorsMap;

    /**
     * CloseCartScreensReceiver Receiver Closes Cart Screen
     *
     * @see BroadcastReceiver
     */
    final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for any CLOSE_CART_SCREENS broadcast, registered in onCreate, so other screens
            // can close this one.
            finish();
        }
    };

    /**
     * Index of the pager page last reported while scrolling. It is saved in onSaveInstanceState,
     * restored in onRestoreInstanceState and reapplied in onResume, so a recreated screen returns
     * to the same tab.
     */
    private int mIntViewPagerPosition = 0;

    /**
     * Contain all the fragment Object and its cp_id as key
     */
    private Map<String, CartBaseFragment> mMapFragmentContainer = new HashMap<>();

    public Map<String, FamilyMember> getFamilyMemberMap() {
        // Created lazily, so callers get an empty map rather than null before the download
        // finishes or after a download that parsed to null.
        if (mFamilyMemberMap == null) {
            mFamilyMemberMap = new HashMap<>();
        }
        return mFamilyMemberMap;
    }

    public void setFamilyMemberMap(Map<String, FamilyMember> familyMemberMap) {
        DebLog.log(" FamilyMember save to map & list from fragment");
        // The old map is cleared before the reference is replaced, so anyone still holding it sees
        // it emptied. Passing back the same map that getFamilyMemberMap returned therefore leaves
        // this field pointing at an empty map.
        if (mFamilyMemberMap != null && mFamilyMemberMap.size() > 0) {
            mFamilyMemberMap.clear();
        }
        mFamilyMemberMap = familyMemberMap;
    }

    public Map<String, Doctor> getDoctorsMap() {
        if (mDoctorsMap == null) {
            mDoctorsMap = new HashMap<>();
        }
        return mDoctorsMap;
    }

    public void setDoctorsMap(Map<String, Doctor> docMap) {
        DebLog.log(" doc save to map & list from fragment");
        // Same rule as setFamilyMemberMap: the previous doctor map is emptied before the new one
        // is stored, so passing the current map back in empties it.
        if (mDoctorsMap != null && mDoctorsMap.size() > 0) {
            mDoctorsMap.clear();
        }
        mDoctorsMap = docMap;
    }

    /**
     * Registers a fragment under its cp_id so that broadcasts, prescription callbacks and checkout
     * validation can reach it. A second fragment with the same cp_id replaces the first. The OTC
     * fragment is stored separately under the fixed key "OTC" by getCartOTCFragment.
     */
    public void addFragmentToMap(String _cpid, CartBaseFragment _fragment) {
        DebLog.log("Map Added To Map With CP_ID :-"+_cpid);
        mMapFragmentContainer.put(_cpid,_fragment);
    }

    public void removeFragmentFromMap(String _cpid) {
        // Removing an absent key would already be a no-op; the check only keeps the log line from
        // printing for unknown ids.
        if (mMapFragmentContainer.containsKey(_cpid)) {
            DebLog.log(" Map Removed From Map with CP_ID :-"+_cpid);
            mMapFragmentContainer.remove(_cpid);
        }
    }

    private String mOrderReferenceID = "";
    /**
     * Full cart as last parsed from the server sync. Later partial responses overwrite its totals
     * through updateCartData. It is the object handed to the address screen on checkout. It is
     * null until the first successful sync, and checkout does nothing while it is null.
     */
    private CartData mCartData = null;

    public CartData getCartData() {
        return mCartData;
    }

    private MiniCartProvider mLocalCartProvider;
    /**
     * Singleton helpers obtained in onCreate. This activity registers itself as their listener
     * there and removes itself in onDestroy, except for the prescription listener, which is only
     * set.
     */
    private MedicinePrescriptionUploadHandler mMainCartHandler;
    private CartDataChangeHandler cartDataChangeHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebLog.log("CartActivity#onCreate()#");
        mUIThread = new Handler();
        mLocalCartProvider = MiniCartProvider.getInstance(this);
        // Doctor and family-member lists only matter for medicine items, so they are fetched only
        // when the local cart already contains a medicine. Both requests run alongside the rest of
        // setup, and their results land in the maps whenever they arrive.
        if(mLocalCartProvider.ifMedicinePresentInCart()){
            downloadDoctorsList();
            downloadPatientList();
        }
        mMainCartHandler = MedicinePrescriptionUploadHandler.getInstance(this);
        mMainCartHandler.setPrescriptionUploadListener(this);
        cartDataChangeHandler = CartDataChangeHandler.getInstance(this);
        cartDataChangeHandler.setOnCartChangeListener(this);

        // The layout must be set before the toolbar and intViews look up views. intViews must also
        // run before the provider load below, because onCartItemsLoad touches the views it
        // assigns.
        setContentView(R.layout.activity_cart);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mClearAllCart = (ImageButton) mToolbar.findViewById(R.id.clearAll);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intViews();
        // Listeners are added before loadAllCartProduct so the load result reaches
        // onCartItemsLoad, which starts the server sync.
        mLocalCartProvider.addOnCartChangeListener(this);
        mLocalCartProvider.addOnCartLoadListener(this);
        mLocalCartProvider.setOrderRefType(1);
        mLocalCartProvider.loadAllCartProduct();
        // ADD_TO_LIVE_CART routes single product changes to the right fragment, and
        // CLOSE_CART_SCREENS finishes the screen. Both receivers are unregistered in onDestroy.
        registerReceiver(mAddToLiveCartReceiver, new IntentFilter("ADD_TO_LIVE_CART"));
        registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current tab index under the same key that onRestoreInstanceState reads back.
        outState.putInt("mIntViewPagerPosition", mIntViewPagerPosition);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIntViewPagerPosition = savedInstanceState.getInt("mIntViewPagerPosition");
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        DebLog.log("CartActivity#onCartItemsLoad");
        // A positive quantity means the local cart has items. The empty view and the clear button
        // are hidden while the products are serialized to JSON and posted to the server. A
        // quantity of zero or less shows the empty-cart layout and hides the progress, pager and
        // totals areas instead.
        if(quantity > 0){
            mAllCartProducts = products;
            mEmptyCartLayout.setVisibility(View.GONE);
            mClearAllCart.setVisibility(View.GONE);
            // A positive quantity with a null or empty product list sends nothing, so the views
            // stay as set above.
            if(mAllCartProducts !=null && !mAllCartProducts.isEmpty()){
                DebLog.log("ITEMS_SYNC_SIZE#"+mAllCartProducts.size());
                uploadLocalCartDataToServer(JSONParser.parseProductDataToString(mAllCartProducts));
            }
        } else {
            mProgressContainer.setVisibility(View.GONE);
            mPagerContainer.setVisibility(View.GONE);
            mCartContainer.setVisibility(View.GONE);
            mClearAllCart.setVisibility(View.GONE);
            mEmptyCartLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCartItemAdded(Product mProduct,float totalPirce, int quantity) {
        // The cart-change callbacks only log. Totals on this screen are refreshed from the server
        // responses handled in addToCart, updateToCart and removeFromCart.
        DebLog.log("CartActivity#onCartItemAdded");
    }

    @Override
    public void onCartItemRemoved(Product mProduct,float totalPirce, int quantity) {
        DebLog.log("CartActivity#onCartItemRemoved");
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        DebLog.log("CartActivity#onAllItemsRemoved");
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
        DebLog.log("totalPrice ::"+ totalPrice);
        DebLog.log("quantity   ::"+ quantity);
    }

    /**
     * Initialize all UI Views
     */
    private void intViews() {
        getSupportActionBar().setTitle("My Cart");
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Tab strip styling: white text, divider and indicator, a 6-unit indicator height, and
        // titles kept in their given case.
        mTabStrip.setTextColor(Color.WHITE);
        mTabStrip.setIndicatorHeight(6);
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.color_white));
        mTabStrip.setDividerColor(Color.WHITE);
        mTabStrip.setAllCaps(false);
        mEmptyCartLayout = (LinearLayout) findViewById(R.id.emptyCartLayout);
        mStartShopping = (Button) findViewById(R.id.startShop);
        mTotalAmount = (TextView) findViewById(R.id.totalAmountTV);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mPagerContainer = (LinearLayout) findViewById(R.id.pagerContainer);
        mCartContainer = (LinearLayout) findViewById(R.id.cartComponent);
        mPlaceEnquiry = (TextView) findViewById(R.id.placeEnquiryTV);
        mPlaceEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the place-enquiry text runs checkout validation, which may open the
                // address screen or show an info dialog.
                proceedToCheckOut();
            }
        });
        mProgressContainer = (LinearLayout) findViewById(R.id.progressContainer);
        mClearAllCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog. Only YES sends the server-side clear; NO does nothing.
                alertDialog("Delete", "Clear everything from  cart?", "YES", "NO", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        removeAllFromCart();
                    }

                    @Override
                    public void onCancel() {
                    }
                }, true);
            }
        });

        mStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only while the empty-cart layout is showing. It then broadcasts
                // LOAD_HOME_SCREEN and closes this screen.
                if (mEmptyCartLayout.getVisibility() == View.VISIBLE) {
                    Intent i = new Intent("LOAD_HOME_SCREEN");
                    sendBroadcast(i);
                    finish();
                }
            }
        });
    }

    /**
     * Validate All Form Before Proceeding To Checkout
     */
    private void proceedToCheckOut() {
       // Nothing happens until a sync has produced mCartData.
       if(mCartData != null){
           DebLog.log(" Total Fragments (Med + OTC) "+mMapFragmentContainer.values().size());
           int validMedicineCount = 0;
           List<CartMedicineContentFragment> mCartMedicineContentFragments = new ArrayList<>();
           List<CartOTCFragment> mOTCFragments = new ArrayList<>();
           for(CartBaseFragment mBaseFrag : mMapFragmentContainer.values()) {
               if(mBaseFrag instanceof CartMedicineContentFragment){
                   mCartMedicineContentFragments.add((CartMedicineContentFragment)mBaseFrag);
                   // Each medicine fragment validates its own form. Prescription upload is treated
                   // as required when the server's presc_upload_mandatory value is "1".
                   if(mBaseFrag.onValidateMedicineList("1".equals(mCartData.getPresc_upload_mandatory()))){
                       validMedicineCount++;
                   }
               } else if(mBaseFrag instanceof CartOTCFragment){
                   mOTCFragments.add((CartOTCFragment)mBaseFrag);
               }

           }

           DebLog.log(" Total (Med) Fragments  "+mCartMedicineContentFragments.size());
           DebLog.log(" Total (OTC) Fragments  "+mOTCFragments.size());

           // Checkout proceeds when every medicine fragment validated. For example, 2 medicine
           // fragments with 2 valid go on, while 2 with 1 valid show the info dialog. In that case
           // OTC fragments are not checked at all.
           if(validMedicineCount > 0 && validMedicineCount == mCartMedicineContentFragments.size()){
               Intent i = new Intent(this, CartAddressActivity.class);
               i.putExtra("CART_DATA", mCartData);
               // Opens the address screen for result with request code 100, passing mCartData as
               // the CART_DATA extra.
               startActivityForResult(i, 100);
           }
           else if(mCartMedicineContentFragments.size() == 0 && mOTCFragments.size() == 1){
               Intent i = new Intent(this, CartAddressActivity.class);
               i.putExtra("CART_DATA", mCartData);
               startActivityForResult(i, 100);
           }else{
               alertDialog("", getString(R.string.info_req_txt), getString(R.string.ok_txt), null, true);
           }
       }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up navigation simply closes the screen before the default handling runs.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show And Hides Progress Bar
     * @param isShowing true prog bar is loading data
     */
    private void showProgressStatus(final boolean isShowing) {
        // Posted to the main-thread Handler so it can be called from network callbacks. Showing
        // uses INVISIBLE so the pager and totals keep their layout space; hiding removes the
        // progress container with GONE.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    mProgressContainer.setVisibility(View.VISIBLE);
                    mPagerContainer.setVisibility(View.INVISIBLE);
                    mCartContainer.setVisibility(View.INVISIBLE);
                } else {
                    mProgressContainer.setVisibility(View.GONE);
                    mPagerContainer.setVisibility(View.VISIBLE);
                    mCartContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param mOtcData Contain OTC Data
     * @param mMedicineData Contain Medicine Data
     */
    private void bindDataToViewPager(final List<DoctorPatientDetails> mMedicineData, final List<Product> mOtcData) {
        // Tells the adapter which tabs exist: 2 means both, 0 means medicine only, 1 means OTC
        // only. It starts at 2 and changes only when a single tab is present.
        int fragmentLoadType = 2;
        if(mClearAllCart.getVisibility() != View.VISIBLE) {
            // The clear-all button is shown on every bind, even if both lists turn out empty.
            mClearAllCart.setVisibility(View.VISIBLE);
        }
        // Tab titles are added in a fixed order, MEDICINE before OTC, so with two tabs position 0
        // is always medicine.
        List<String> mData = new ArrayList<>();

        if (mMedicineData != null && !mMedicineData.isEmpty()) {
            mData.add("MEDICINE");
        }

        if (mOtcData != null && !mOtcData.isEmpty()) {
            mData.add("OTC");
        }

        if(!mData.isEmpty()) {
            // With a single tab, its title picks the type. An OTC-only cart gives titles ["OTC"]
            // and type 1; medicine plus OTC gives two titles and keeps type 2.
            if(mData.size()!=2){
                if("MEDICINE".equals(mData.get(0))) {
                    fragmentLoadType = 0;
                } else {
                    fragmentLoadType = 1;
                }
            }
            // A new adapter is built on each bind from the activity's support fragment manager,
            // carrying both data lists.
            MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),mData.toArray(new String[mData.size()]),fragmentLoadType);
            myPagerAdapter.setMedicineData(mMedicineData);
            myPagerAdapter.setOtcData(mOtcData);
            mViewPager.setAdapter(myPagerAdapter);
            // Bind the tabs to the ViewPager
            mTabStrip.setShouldExpand(false);
            mTabStrip.setViewPager(mViewPager);
            mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // The position is taken from onPageScrolled rather than onPageSelected, so it
                    // follows the page the pager reports during scrolling.
                    mIntViewPagerPosition = position;
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Set the pager with an adapter
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            // Leaves a 4dp gap between pages, converted to pixels for the current screen density.
            mViewPager.setPageMargin(pageMargin);
            // Always opens on the first tab here; onResume then moves to the saved position.
            mViewPager.setCurrentItem(0);
            // Shows mCartData's cart value after a rupee sign, or nothing after the sign when that
            // value is empty. mCartData was set by validateServerResponse before this bind was
            // posted.
            mTotalAmount.setText("\u20B9 "+(Utils.isNotNullOrEmpty(mCartData.getCartVal())?mCartData.getCartVal():""));
        } else {
            DebLog.log("CartActivity BOTH_MED_OTC_HAVE_NO_DATA_bindDataToViewPager()");
        }
        DebLog.log("CartActivity_bindDataToViewPager()_");
    }

    /** Get Fragment Instance */
    private CartMedicineContainerFragment getCartMedicineContainerFragment(List<DoctorPatientDetails> doctorPatientDetailsList) {
        // Each call builds a new container fragment holding all doctor-patient groups. It is not
        // placed in the cp_id map here.
        CartMedicineContainerFragment mMedicineFragment = CartMedicineContainerFragment.newInstance();
        mMedicineFragment.setAllMedicineData(doctorPatientDetailsList);
        return mMedicineFragment;
    }

    /** Get Fragment Instance */
    private CartOTCFragment getCartOTCFragment(List<Product> otcData) {
        CartOTCFragment mCartOTCFragment = CartOTCFragment.newInstance();
        mCartOTCFragment.setOTCCartProductList(otcData);
        // Stored under the key "OTC" rather than a cp_id. Checkout counts it as the one OTC
        // fragment. Broadcasts reach it only for a product whose CPId equals "OTC".
        mMapFragmentContainer.put("OTC", mCartOTCFragment);
        return mCartOTCFragment;
    }

    private void uploadLocalCartDataToServer(final String productAsJson) {

        // Progress is shown before the user check. When no user is in session, no request is sent
        // and the progress view stays on.
        showProgressStatus(true);

        User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
        if(mUser != null) {
            Map<String, String> map = new HashMap<>();
            map.put("uId", mUser.getUserID());
            // The JSON list is trimmed and sent with the saved coupon code, or an empty one, and a
            // PanIndia flag of "1" or "0" taken from global settings. ApiXMLBinder wraps all of it
            // into the XML request.
            map.put("CartDetails", productAsJson.trim());
            Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
            map.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : "");
            map.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(this)?"1":"0");
            ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.getAddMultipleItemsToCartFromLocalCart(map).trim(), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    final String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    // A non-empty error message means the sync failed. Progress is hidden, and
                    // then on the UI thread either of two specific error codes also clears the
                    // whole local cart before the retry dialog appears.
                    if (Utils.isNotNullOrEmpty(error)) {
                        showProgressStatus(false);
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {

                                if ("3049".equals(JSONParser.getErrorCode(serverResponse)) || "9049".equals(JSONParser.getErrorCode(serverResponse))) {
                                    clearOutOfStockProduct();
                                }
                                onFailureHandler(error);
                            }
                        });
                    } else {
                        // The response is parsed only while the activity is not finishing, because
                        // parsing rewrites the local cart and posts view updates.
                        if (!CartActivity.this.isFinishing()) {
                            validateServerResponse(serverResponse);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // A transport failure shows the generic problem message in the same retry
                    // dialog.
                    showProgressStatus(false);
                    mUIThread.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailureHandler(getString(R.string.prob_txt));
                        }
                    });
                }
            });
        }
    }

    private void onFailureHandler(final String error) {
        // "Try Again" re-uploads the mAllCartProducts snapshot taken before any clearing, so a
        // retry after an error code emptied the local cart still sends the original items. "Go
        // Back" closes the screen.
        alertDialog("Error", error, "Try Again", "Go Back", new OnDialogInteractListener() {
            @Override
            public void onOk() {
                mEmptyCartLayout.setVisibility(View.GONE);
                mClearAllCart.setVisibility(View.GONE);
                if(mAllCartProducts !=null && !mAllCartProducts.isEmpty()) {
                    DebLog.log(" NO OF ITEMS SYNC + "+mAllCartProducts.size());
                    uploadLocalCartDataToServer(JSONParser.parseProductDataToString(mAllCartProducts));
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        }, false);

    }


    /**
     * @param mProduct Product Obj
     * @param showLoader True Shows Loading Dialog Below It
     * @param cartFragment Fragments Instance On Which This Event Will Be Applied
     */
    public void addToCart(final Product mProduct, final boolean showLoader, final CartBaseFragment cartFragment) {
        // Only positive counts are sent; a count of zero or less is ignored. Medicine items, type
        // "M", carry their cp_id and all others an empty cpid. The optional interactive module and
        // health profile id default to empty strings.
        if (mProduct.getCount() > 0) {
            DebLog.log(" addToCart " + mProduct.getProductId());
            if (showLoader)
                showLoaderWithText(getString(R.string.process_txt));
            Map<String, String> map = new HashMap<>();
            map.put("uId", ((SastaSundar) getApplicationContext()).getCurrentUserFromSession().getUserID());
            if (mProduct.getProductType().equals("M")) {
                map.put("cpid", mProduct.getCPId());
            } else {
                map.put("cpid", "");
            }
            map.put("pId", mProduct.getProductId());
            map.put("qty", ""+mProduct.getCount());

            if (Utils.isNotNullOrEmpty(mProduct.getInterActiveModule())) {
                map.put("InteractiveModule", mProduct.getInterActiveModule());
            } else {
                map.put("InteractiveModule", "");
            }
            if (Utils.isNotNullOrEmpty(mProduct.getHealthProfileId())) {
                map.put("InteractiveHealthProfileId", mProduct.getHealthProfileId());
            } else {
                map.put("InteractiveHealthProfileId", "");
            }
            Map<String, String>  savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
            map.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode"))?savedCouponCode.get("couponCode"):"");
            map.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(this)?"1":"0");
            // The empty second argument selects the add request; updateToCart passes "updtqty" to
            // the same builder.
            String xmlData = ApiXMLBinder.getAddItemToCartXMLData(map, "");
            DebLog.log("xmlData:-" + xmlData);
            ApiRequestHandler.onPostRequestWithXml(this, xmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The loader is dismissed on both the success and failure paths, but only if
                    // this call showed it.
                    if (showLoader) {
                        cancelLoaderWithText();
                    }
                    String err_msg = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(err_msg)) {
                        shortToast(err_msg);
                    } else {
                        CartData mCartData = JSONParser.parseCartDetails(serverResponse, mProduct.getProductType());
                        if(mCartData != null) {
                            // The cp_id of the product that was sent is copied onto the parsed
                            // updated product before the fragment, the local provider and the
                            // totals see it.
                            mCartData.getUpdatedProduct().setCPId(mProduct.getCPId());
                            cartFragment.onAddedProductSuccess(mCartData.getUpdatedProduct());
                            updateAmount(mCartData, mCartData.getUpdatedProduct());
                            shortToast(mCartData.getUpdatedProduct().getDisplayName() + " added to cart");
                        }
                    }
                }

                @Override
                public void onFailure() {
                    if (showLoader) {
                        cancelLoaderWithText();
                    }
                }
            });
        }
    }

    /**
     * @param product Product Obj
     * @param showLoader True Shows Loading Dialog Below It
     * @param cartFragment Fragments Instance On Which This Event Will Be Applied
     */
    public void updateToCart(final Product product, final boolean showLoader, final CartBaseFragment cartFragment) {
        // Does nothing when offline or when the count is negative. A positive count sends a
        // quantity update; exactly 0 hands the product to removeFromCart with the same loader and
        // fragment.
        if(Connectivity.isConnected(this)) {
            if (product.getCount() > 0) {
                if (showLoader) {
                    showLoaderWithText(getString(R.string.process_txt));
                }

                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                Map<String, String> mXMLMap = new HashMap<>();
                if (product.getProductType().equals("M")) {
                    mXMLMap.put("cpid", product.getCPId());
                } else {
                    mXMLMap.put("cpid", "");
                }
                mXMLMap.put("pId", product.getProductId());
                mXMLMap.put("qty", ""+product.getCount());
                mXMLMap.put("uId", mUser.getUserID());
                if (Utils.isNotNullOrEmpty(product.getInterActiveModule())) {
                    mXMLMap.put("InteractiveModule", product.getInterActiveModule());
                } else {
                    mXMLMap.put("InteractiveModule", "");
                }
                if (Utils.isNotNullOrEmpty(product.getHealthProfileId())) {
                    mXMLMap.put("InteractiveHealthProfileId", product.getHealthProfileId());
                } else {
                    mXMLMap.put("InteractiveHealthProfileId", "");
                }
                Map<String, String>  savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                mXMLMap.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode"))?savedCouponCode.get("couponCode"):"");
                mXMLMap.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(this)?"1":"0");

                String xmlData = ApiXMLBinder.getAddItemToCartXMLData(mXMLMap, "updtqty");
                DebLog.log("xmlData:-" + xmlData);
                ApiRequestHandler.onPostRequestWithXml(this, xmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        if (showLoader) {
                            cancelLoaderWithText();
                        }
                        String err_msg = JSONParser.getErrorMessageFromResponse(serverResponse);
                        if (Utils.isNotNullOrEmpty(err_msg)) {
                            shortToast(err_msg);
                        } else {
                            // Parsed with an empty product type. When the response holds no
                            // updated product, neither the fragment nor the totals change.
                            CartData mCartData = JSONParser.parseCartDetails(serverResponse, "");
                            if (mCartData != null) {
                                Product mUpdatedProduct = mCartData.getUpdatedProduct();
                                if (mUpdatedProduct != null) {
                                    cartFragment.onUpdateProduct(mUpdatedProduct);
                                    updateAmount(mCartData, mUpdatedProduct);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (showLoader) {
                            cancelLoaderWithText();
                        }
                    }
                });

            } else if (product.getCount() == 0) {
                removeFromCart(product, showLoader, cartFragment);
            }
        }
    }

    /**
     * @param mProduct Product Obj
     * @param showLoader True Shows Loading Dialog Below It
     * @param cartFragment Fragments Instance On Which This Event Will Be Applied
     */
    public void removeFromCart(final Product mProduct, final boolean showLoader, final CartBaseFragment cartFragment) {
        // The request carries the product's current count, which is 0 when reached through
        // updateToCart. Medicine items send their cp_id and others an empty value, as in
        // addToCart.
        DebLog.log(" updateProductItemQuanity " + mProduct.getProductId());
        if (showLoader)
            showLoaderWithText(getString(R.string.process_txt));
        Map<String, String> map = new HashMap<>();
        map.put("uId", ((SastaSundar) getApplicationContext()).getCurrentUserFromSession().getUserID());
        if (mProduct.getProductType().equals("M")) {
            map.put("CpId", mProduct.getCPId());
        } else {
            map.put("CpId", "");
        }
        map.put("pId", mProduct.getProductId());
        map.put("qty", ""+mProduct.getCount());
        if (Utils.isNotNullOrEmpty(mProduct.getInterActiveModule())) {
            map.put("InteractiveModule", mProduct.getInterActiveModule());
        } else {
            map.put("InteractiveModule", "");
        }
        Map<String, String>  savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
        map.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode"))?savedCouponCode.get("couponCode"):"");
        map.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(this)?"1":"0");
        if (Utils.isNotNullOrEmpty(mProduct.getHealthProfileId())) {
            map.put("InteractiveHealthProfileId", mProduct.getHealthProfileId());
        } else {
            map.put("InteractiveHealthProfileId", "");
        }
        String xmlData = ApiXMLBinder.getRemoveItemToCartXMLData(map);
        DebLog.log("xmlData:-" + xmlData);
        ApiRequestHandler.onPostRequestWithXml(this, xmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                if (showLoader)
                    cancelLoaderWithText();
                String err_msg = JSONParser.getErrorMessageFromResponse(serverResponse);
                if (Utils.isNotNullOrEmpty(err_msg)) {
                    shortToast(err_msg);
                } else {
                    // The fragment and the local provider are updated with the product as it was
                    // sent, not a parsed copy. If cartDetails parses to null, updateAmount hides
                    // the totals bar instead of showing an amount.
                    CartData cartDetails = JSONParser.parseCartDetails(serverResponse, mProduct.getProductType());
                    cartFragment.onRemoveProductSuccess(mProduct);
                    updateAmount(cartDetails, mProduct);
                    shortToast(mProduct.getDisplayName() + " removed from cart");
                }
            }

            @Override
            public void onFailure() {
                if (showLoader)
                    cancelLoaderWithText();
            }
        });
    }

    /**
     * Removes All Items From Cart
     */
    public void removeAllFromCart() {
        // The loader is always shown here. It is dismissed on every outcome: success, server
        // error, parse error or transport failure.
        showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
        String xmlData = ApiXMLBinder.getXMLDataToRemoveAllCart(mUser.getUserID()).trim();
        DebLog.log("xmlData:-" + xmlData);
        ApiRequestHandler.onPostRequestWithXml(this, xmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                cancelLoaderWithText();
                try {
                    JSONObject jsonObject = new JSONObject(serverResponse);
                    // Only error_no 0 counts as cleared. Then the empty-cart layout replaces the
                    // pager, analytics gets the removals, and the local cart is emptied, all on
                    // the UI thread.
                    if (jsonObject.getInt("error_no") == 0) {
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                                mPagerContainer.setVisibility(View.GONE);
                                mCartContainer.setVisibility(View.GONE);
                                mClearAllCart.setVisibility(View.GONE);
                                mEmptyCartLayout.setVisibility(View.VISIBLE);
                                try {
                                    // Removals are reported from the list saved at the last sync,
                                    // not from the local provider. The exception guard lets the
                                    // local clear below run even if reporting fails.
                                    if(getCartItemsAfterSync()!=null && !getCartItemsAfterSync().isEmpty()) {
                                        clearcartToStaqu(getCartItemsAfterSync());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The local cart is cleared only after the server confirmed, so a
                                // failed request leaves the local and server carts as they were.
                                mLocalCartProvider.clearCart();

                            }
                        });
                    } else {
                        String err_msg = JSONParser.getErrorMessageFromResponse(serverResponse);
                        // Any other error_no shows the server's message, or the generic problem
                        // text when the message is empty.
                        shortToast(Utils.isNotNullOrEmpty(err_msg) ? err_msg : getString(R.string.prob_txt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    shortToast(getString(R.string.prob_txt));
                }
            }

            @Override
            public void onFailure() {
                cancelLoaderWithText();
            }
        });
    }

    /** Validates Server Response & Cart Having Item, Show Item(s) */
    private void validateServerResponse(String response) {
        JSONObject jsonObject;
        JSONObject jData;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // Only error_no 0 with a "data" object leads to binding. A 0 without data just
                // hides progress.
                if (jsonObject.getInt("error_no") == 0) {
                    jData = null;
                    if (jsonObject.has("data")) {
                        jData = jsonObject.getJSONObject("data");
                    }

                    if (jData != null) {
                        // Reset before parsing so a failed parse cannot leave an old cart in
                        // place. If parseAllCartData returns null, nothing further happens and the
                        // progress view stays shown.
                        mCartData = null;
                        mCartData = JSONParser.parseAllCartData(response);
                        if (mCartData != null) {


                            // The local cart is cleared and then refilled from the server's OTC
                            // list and from every doctor-patient group's products. After each sync
                            // the local store holds what the server returned, not what was
                            // uploaded.
                            mLocalCartProvider.clearCart();
                            final List<Product> mOtcData = mCartData.getOtcProductList();
                            if(mOtcData != null && !mOtcData.isEmpty()){
                                mLocalCartProvider.insertAllAtBulk(mOtcData);
                                DebLog.log("CartActivity OTC_DATA_INSERTED_TO_LOCAL_DB");
                            } else {
                                DebLog.log("NO_OTC_DATA_FOUND_IN_RESPONSE");
                            }

                            final List<DoctorPatientDetails> mMedicineData = mCartData.getDoctorPatientDetailsArrayList();

                            if(mMedicineData != null && !mMedicineData.isEmpty()) {

                                for(DoctorPatientDetails obj : mMedicineData){
                                    List<Product> mMedicines = obj.getCartProducts();
                                    if(mMedicines != null && !mMedicines.isEmpty()){
                                        mLocalCartProvider.insertAllAtBulk(mMedicines);
                                        DebLog.log("CartActivity MEDICINE_DATA_INSERTED_TO_LOCAL_DB");
                                    }
                                }
                            } else {
                                DebLog.log("NO_MEDICINE_DATA_FOUND_IN_RESPONSE");
                            }

                            // Runs before mAllCartProducts is touched again, so the pre-sync
                            // snapshot can be compared with the server's full product list.
                            notifyOutOfStockProductsToUser(mCartData.getAllCartProducts());
                            updateDataToStaqu(mCartData.getAllCartProducts());
                            // Both the progress hide and the bind are posted to the same Handler
                            // and run in order, so the progress view disappears before the pager
                            // is bound.
                            showProgressStatus(false);
                            mUIThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again inside the post, because the user may have
                                    // left between the response and this runnable running.
                                    if(!isFinishing()) {
                                        bindDataToViewPager(mMedicineData, mOtcData);
                                    }
                                }
                            });
                        }
                    } else {
                        showProgressStatus(false);
                    }
                } else if(jsonObject.getInt("error_no") == 9049){
                    showProgressStatus(false);
                    shortToast("No Data In Inventory");
                } else {
                    showProgressStatus(false);
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            // Any parse or runtime failure just hides the progress view, without a dialog.
            e.printStackTrace();
            showProgressStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
            showProgressStatus(false);
        }
    }

    /**
     * Set All Values Related To Total Amount
     *
     * @param cartDetails  Contain All Values
     * @param mProduct Product Obj
     */
    private void updateAmount(final CartData cartDetails, final Product mProduct) {
        DebLog.log("updateAmount");
        // All work runs on the UI thread. The product is re-saved to the local provider by its
        // type, "O" as OTC and "M" as medicine, and any other type is skipped. The total shows the
        // cart value only when isNonZeroNumericValue accepts it, otherwise "0.0". A null
        // cartDetails hides the totals bar instead.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {

                if("O".equals(mProduct.getProductType())) {
                    mLocalCartProvider.addOtcProduct(mProduct);
                } else if ("M".equals(mProduct.getProductType())){
                    mLocalCartProvider.addMedicine(mProduct);
                }

                if (cartDetails != null) {
                    mTotalAmount.setText(" \u20B9 "+(Utils.isNonZeroNumericValue(cartDetails.getCartVal()) ? cartDetails.getCartVal() : "0.0"));
                } else {
                    mCartContainer.setVisibility(View.GONE);
                }
                if(cartDetails != null){
                    updateCartData(cartDetails);
                }
                // After any successful change, the saved SS-currency flag is reset to "no".
                resentSSCurrency();
            }
        });
    }

    private void resentSSCurrency() {
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // Saves "no" under the current user's id, or under an empty id when no user is in session.
        AppGlobalInstance.getInstance().saveSSCurrencyApplied(CartActivity.this, "no", mUser != null ? mUser.getUserID() : "");
    }

    public void updateCartAmount(final CartData cartDetails) {
        // Only the text update is posted. updateCartData below runs at once on the calling thread,
        // so mCartData can change before the new total is drawn.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (cartDetails != null) {
                    mTotalAmount.setText(" \u20B9 "+(Utils.isNonZeroNumericValue(cartDetails.getCartVal()) ? cartDetails.getCartVal() : "0.0"));
                } else {
                    mCartContainer.setVisibility(View.GONE);
                }
            }
        });
        if(cartDetails != null) {
            updateCartData(cartDetails);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Smooth-scrolls to the tab saved before recreation, or stays on 0 for a fresh screen.
        mViewPager.setCurrentItem(mIntViewPagerPosition, true);
        DebLog.log("CartActivity_onResume()");
    }


    /**
     * Adds or updates the broadcast product in the live cart through the fragment mapped to its cp_id
     */
    final BroadcastReceiver mAddToLiveCartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The keyboard is hidden first, since the broadcast can follow editing a quantity.
            Utils.hideKeyBoard(CartActivity.this);
            final String key = intent.getStringExtra("KEY");
            final Product mProduct = (Product) intent.getSerializableExtra("PROD_OBJ");

            // The intent must carry KEY, because equals is called on it. "UPDATE" goes to
            // updateToCart and any other value to addToCart. A product with no registered fragment
            // for its cp_id, or one whose fragment is neither type, is ignored.
            if (key.equals("UPDATE")) {
                if (mProduct != null) {
                    DebLog.log(" CP_ID :-"+mProduct.getCPId());
                    CartBaseFragment mFragment = mMapFragmentContainer.get(mProduct.getCPId());
                    if(mFragment instanceof CartMedicineContentFragment) {
                        updateToCart(mProduct, true, mFragment);
                    } else if(mFragment instanceof CartOTCFragment){
                        updateToCart(mProduct, true, mFragment);
                    }
                }
            } else {
                if (mProduct != null) {
                    DebLog.log(" CP_ID :- "+mProduct.getCPId());
                    CartBaseFragment mFragment = mMapFragmentContainer.get(mProduct.getCPId());
                    if(mFragment instanceof CartMedicineContentFragment) {
                        addToCart(mProduct, true, mFragment);
                    } else if(mFragment instanceof CartOTCFragment){
                        addToCart(mProduct, true, mFragment);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three maps are cleared and nulled only when all three are non-null. The null checks
        // in the prescription callbacks cover a fragment map that was nulled here.
        if(mMapFragmentContainer != null && mDoctorsMap != null && mFamilyMemberMap != null) {
            mDoctorsMap.clear();
            mDoctorsMap = null;
            mFamilyMemberMap.clear();
            mFamilyMemberMap = null;
            mMapFragmentContainer.clear();
            mMapFragmentContainer = null;
        }
        mLocalCartProvider.removeOnCartLoadListener(this);
        mLocalCartProvider.removeOnCartChangeListener(this);
        // The provider is closed only after this activity has removed its listeners from it.
        mLocalCartProvider.closeMiniCartProvider();
        cartDataChangeHandler.removeOnCartChangeListener(this);
        unregisterReceiver(mAddToLiveCartReceiver);
        unregisterReceiver(mCloseCartScreensReceiver);
        // On leaving, the SS-currency flag is saved as "no" and the coupon code as empty for the
        // user, so neither carries into the next cart visit.
        User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
        if(mUser!=null) {
            AppGlobalInstance.getInstance().saveSSCurrencyApplied(getApplicationContext(),"no",mUser.getUserID());
            AppGlobalInstance.getInstance().saveCouponCode(getApplicationContext(),"",mUser.getUserID());
        }
        DebLog.log("CartActivity_onDestroy()");
    }


    private void downloadPatientList() {
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            ApiRequestHandler.onPostRequestWithXml(CartActivity.this, ApiXMLBinder.getFamilyMemberListDataXml(mUser.getUserID()), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // Replaces the map reference with the parsed result, which may be null; the
                    // getter then supplies an empty map. Unlike the setter, the previous map is
                    // not cleared.
                    mFamilyMemberMap = JSONParser.parseFamilyListDataV1(serverResponse);
                    if (mFamilyMemberMap != null && mFamilyMemberMap.size() > 0) {
                        DebLog.log(" doc patient to map & list ");
                    }
                }
                @Override
                public void onFailure() {
                    DebLog.log("********** Failed to load patient list");
                }
            });
        }
    }

    /**
     * Call endpoint to download list of doctors of particular user and save it to local map object.
     */
    private void downloadDoctorsList() {
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            ApiRequestHandler.onPostRequestWithXml(CartActivity.this, ApiXMLBinder.getDoctorList(mUser.getUserID()), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // Same pattern for doctors: the parsed map replaces the field, and a failure
                    // only logs.
                    mDoctorsMap = JSONParser.parseDoctorListDataV1(serverResponse);
                    if (mDoctorsMap != null && mDoctorsMap.size() > 0) {
                        DebLog.log("_DOCTOR_SAVED_");
                    }
                }

                @Override
                public void onFailure() {
                    DebLog.log("********************");
                }
            });
        }
    }

    public void deleteCPIDFromLocalDB(String _cpid){
        // Removes every local product stored under that cp_id and logs only when the provider
        // reports that something was deleted.
        if(mLocalCartProvider.removeProductsByCPID(_cpid)){
            DebLog.log("CPID :- "+_cpid+" deleted from local db");
        }
    }

    /**
     * Builds the save request for one cp_id. The family id and each doctor field become empty
     * strings when member or doctor is null. The reorder days are sent as a decimal string and the
     * file name as FilePath. The loader is shown only when a user is in session.
     */
    public void savePatientInformation(int mReorderDays, String _cpid, String fileName, FamilyMember member, Doctor doctor){
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if(mUser != null) {
            Map<String, String> mMap = new HashMap<>();
            mMap.put("CustUserId", mUser.getUserID());
            if (member != null) {
                mMap.put("MyFamilyId", member.getMyFamilyId());
            } else {
                mMap.put("MyFamilyId", "");
            }
            mMap.put("CPId", _cpid);
            mMap.put("ReorderDays", "" + mReorderDays);
            if (doctor != null) {
                mMap.put("SupervisingDoctor", doctor.getSupervisingDoctor());
                mMap.put("DoctorContactNo", doctor.getDoctorContactNo());
                mMap.put("Addline", doctor.getAddline());
                mMap.put("PinCode", doctor.getPinCode());
                mMap.put("StateId", doctor.getStateId());
                mMap.put("City", doctor.getCity());
            } else {
                mMap.put("SupervisingDoctor", "");
                mMap.put("DoctorContactNo", "");
                mMap.put("Addline", "");
                mMap.put("PinCode", "");
                mMap.put("StateId", "");
                mMap.put("City", "");
            }
            mMap.put("FilePath", fileName);
            showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(CartActivity.this, ApiXMLBinder.getXMLDataToSaveCPID(mMap).trim(), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    // Either the server's error text or a success message is shown as a toast; the
                    // fragment is not told the result.
                    if (Utils.isNotNullOrEmpty(error)) {
                        shortToast(error);
                    } else {
                        shortToast("Information saved successfully");
                    }
                }

                @Override
                public void onFailure() {
                    cancelLoaderWithText();
                }
            });
        }
    }

    @Override
    public void onPrescriptionUpload(String _userID, String _cpID, String _filePath) {

        // Prescription events are forwarded only to the fragment registered under the same cp_id;
        // events for unknown ids are dropped.
        if(mMapFragmentContainer != null && mMapFragmentContainer.containsKey(_cpID)){
            mMapFragmentContainer.get(_cpID).onUploadPrescription(_userID,_cpID,_filePath);
        }

    }

    @Override
    public void onPrescriptionDelete(String _cpID) {
        if(mMapFragmentContainer != null && mMapFragmentContainer.containsKey(_cpID)){
            mMapFragmentContainer.get(_cpID).onPrescriptionDelete(_cpID);
        }
    }

    private void setCartBarInvisible(){
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mCartContainer.setVisibility(View.GONE);
            }
        });

    }

    private void updateCartData(CartData cartData) {
        // Copies only the totals, promotion, address, payment-option and SS-currency fields from a
        // partial response. The product lists from the last full sync stay untouched. mCartData
        // must already be non-null, which holds after a successful sync.
        mCartData.setCartAmount(cartData.getCartAmount());
        mCartData.setCartItemDiscount(cartData.getCartItemDiscount());
        mCartData.setPromoDiscount(cartData.getPromoDiscount());
        mCartData.setCouponDiscount(cartData.getCouponDiscount());
        mCartData.setShippingCharge(cartData.getShippingCharge());
        mCartData.setRoundOfVal(cartData.getRoundOfVal());
        mCartData.setCartVal(cartData.getCartVal());
        mCartData.setOrderPromoID(cartData.getOrderPromoID());
        mCartData.setPromoDesc(cartData.getPromoDesc());
        mCartData.setCouponPromoId(cartData.getCouponPromoId());
        mCartData.setCouponPromoDesc(cartData.getCouponPromoDesc());
        mCartData.setNeedToAttachPrescription(cartData.getNeedToAttachPrescription());
        mCartData.setShippingAddressId(cartData.getShippingAddressId());
        mCartData.setBillingAddressId(cartData.getBillingAddressId());
        mCartData.setAreaId(cartData.getAreaId());
        mCartData.setGroupPromoDiscount(cartData.getGroupPromoDiscount());
        mCartData.setIsRedeemable(cartData.getIsRedeemable());
        mCartData.setCanCOD(cartData.getCanCOD());
        mCartData.setDeliveryDelayedDay(cartData.getDeliveryDelayedDay());
        mCartData.setOTCBillAmount(cartData.getOTCBillAmount());
        mCartData.setSSCurrencyValue(cartData.getSSCurrencyValue());
        mCartData.setCourierCharge(cartData.getCourierCharge());
        mCartData.setIscourierable(cartData.getIscourierable());
        mCartData.setPresc_upload_mandatory(cartData.getPresc_upload_mandatory());
        mCartData.setCustomerEWallet(cartData.getCustomerEWallet());
        mCartData.setHassscurrenctPoints(cartData.getHassscurrenctPoints());
        mCartData.setReedemssCurrencyPoints(cartData.getReedemssCurrencyPoints());
        DebLog.log("updateAmount "+mCartData.getCartVal()+"<>"+mCartData.getReedemssCurrencyPoints()+"<>"+mCartData.getHassscurrenctPoints());
        DebLog.log(" Cart Data Updated ");
    }

    @Override
    public void onCartChange(CartData cartData) {
        // Cart changes reported by CartDataChangeHandler refresh the totals text and mCartData.
        updateCartAmount(cartData);
    }

    private void clearOutOfStockProduct() {
        // Used when the sync fails with either of two error codes; it empties the entire local
        // cart, not only the missing products.
        mLocalCartProvider.clearCart();
    }

    private void notifyOutOfStockProductsToUser(final List<Product> allProductsFromLiveCart){

        // Needs both the server list and the pre-sync snapshot to be non-empty; otherwise no
        // dialog is considered.
        if(allProductsFromLiveCart != null && allProductsFromLiveCart.size() > 0 && mAllCartProducts != null && !mAllCartProducts.isEmpty()){
            final StringBuilder mBuilder = new StringBuilder();
            for(Product oldProduct : mAllCartProducts){

                // Any snapshot product whose id is absent from the server list is listed. For
                // example, local products A, B, C against a server list of A, C add the line "*
                // B".
                if(!productListComparator(oldProduct,allProductsFromLiveCart)){
                    mBuilder.append("\n");
                    mBuilder.append("*"+" "+oldProduct.getDisplayName());
                }
            }

            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog appears only when at least one product was listed. The missing
                    // names sit between the no_items and item_available_txt strings.
                    if(Utils.isNotNullOrEmpty(mBuilder.toString())){
                        alertDialog("", getString(R.string.no_items) + "\n" + mBuilder.toString() + "\n\n" + getString(R.string.item_available_txt), getString(R.string.close_txt), null, true);
                    }
                }
            });
        }
    }


    private boolean productListComparator(Product oldProduct, List<Product> listData){
       // Linear search by product id that returns true at the first match. Ids "A" and "C" against
       // "B" return false. The old product's id must be non-null, since equals is called on it.
       for(Product newProduct : listData){
           if(oldProduct.getProductId().equals(newProduct.getProductId())){
               return true;
           }
       }
        return false;
    }

    private void updateDataToStaqu(final List<Product> mCartProducts) {
        DebLog.log("updateDataToStaqu ");
        // Analytics runs only when the global flag is 1. The list is saved for removeAllFromCart
        // only when it is non-empty, so an empty sync keeps the earlier list.
        if(AppGlobalInstance.STAQUENABLE==1) {
            if (mCartProducts != null && !mCartProducts.isEmpty()) {
                setCartItemsAfterSync(mCartProducts);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mCartProducts != null && !mCartProducts.isEmpty()) {
                        try {
                            for (Product p : mCartProducts) {
                                 // Each product reports its id, a label prefixed "CartActivity:-",
                                 // its offer price parsed as a double and narrowed to float, and
                                 // its count. A parse failure ends the loop, so the products after
                                 // it in the list are not recorded.
                                 VGrepAnalytics.sharedInstance().recordAddToCart(p.getProductId(), "CartActivity:-" + p.getDisplayName(), (float)Double.parseDouble(p.getOfferPrice()), p.getCount());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }

    private void clearcartToStaqu(final List<Product> mCartProducts) {
        DebLog.log("clearcartToStaqu");
        if(AppGlobalInstance.STAQUENABLE==1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mCartProducts != null && !mCartProducts.isEmpty()) {
                        try {
                            for (Product p : mCartProducts) {
                                // Mirrors updateDataToStaqu with removal events. It is called
                                // after the server confirmed a full clear, and a price parse
                                // failure likewise stops the remaining reports.
                                VGrepAnalytics.sharedInstance().recordRemoveFromCart(p.getProductId(), "CartActivity:-" + p.getDisplayName(), (float)Double.parseDouble(p.getOfferPrice()), p.getCount());
                                DebLog.log("clearcartToStaqu Called");
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }
            }).start();
        }
    }

    public void addToCartToStaqu(final Product product) {
        DebLog.log("addToCartToStaqu Called:");
        if(AppGlobalInstance.STAQUENABLE==1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (product != null) {
                        try {
                            if (product.getCount() > 0) {
                                // Records a quantity of 1 regardless of the product's count, and
                                // only when the count is positive. The price is parsed directly as
                                // a float.
                                VGrepAnalytics.sharedInstance().recordAddToCart(product.getProductId(), "CartActivity:-" + product.getDisplayName(), Float.parseFloat(product.getOfferPrice()), 1);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }

    public void removeFromCartToStaqu(final Product product) {
        DebLog.log("removeFromCartToStaqu Called: ");
        if(AppGlobalInstance.STAQUENABLE==1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (product != null) {
                        try {
                            // Always records a quantity of 1, with no count check, and labels the
                            // event with the product name rather than the display name.
                            VGrepAnalytics.sharedInstance().recordRemoveFromCart(product.getProductId(), "CartActivity:-" + product.getProductName(), Float.parseFloat(product.getOfferPrice()), 1);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * FragmentPagerAdapter for the medicine and OTC tabs
     *
     * @see FragmentPagerAdapter
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * 0 builds only the medicine container, 1 only the OTC fragment, and any other value both
         * by position. It is fixed by the constructor.
         */
        private int FRAGMENT_TYPE = 0;
        private boolean doNotifyDataSetChangedOnce = false;
        private List<DoctorPatientDetails> doctorPatientDetailsList;
        private List<Product> otcProductList;

        private String[] TITLES;

        public MyPagerAdapter(FragmentManager fm,String[] items,int type ) {
            super(fm);

            // The title array's length is the page count, so it must match the type: one title for
            // type 0 or 1, two for type 2.
            TITLES = items;
            FRAGMENT_TYPE = type;
            DebLog.log("FRAGMENT_TYPE:-"+FRAGMENT_TYPE);

        }

        public void setMedicineData(List<DoctorPatientDetails> medData) {
            doctorPatientDetailsList = medData;
        }

        public void setOtcData(List<Product> otcData) {
            otcProductList = otcData;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be below TITLES.length, which the pager keeps by asking getCount
            // first.
            return TITLES[position ];
        }

        @Override
        public int getCount() {

            if (doNotifyDataSetChangedOnce) {
                doNotifyDataSetChangedOnce = false;
                notifyDataSetChanged();
            }
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager has no fragment for the
            // position yet, so a new OTC fragment enters the cp_id map only then. With type 2,
            // position 0 gives medicine, 1 gives OTC, and any other position null.
            Fragment mFragment = null;
            if(FRAGMENT_TYPE == 0) {
                mFragment = getCartMedicineContainerFragment(doctorPatientDetailsList);
            } else if( 1 == FRAGMENT_TYPE){
                mFragment = getCartOTCFragment(otcProductList);
            } else {

                if(position == 0){
                    mFragment = getCartMedicineContainerFragment(doctorPatientDetailsList);
                } else if(position == 1){
                    mFragment = getCartOTCFragment(otcProductList);
                }
            }
            return mFragment;
        }
    }
}
