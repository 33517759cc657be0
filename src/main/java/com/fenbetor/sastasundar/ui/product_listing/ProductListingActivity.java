/*
 * Shows the products of one category, passed in the launching intent, as swipeable tabs, with a
 * cart summary bar along the bottom. onCreate registers with the shared mini-cart provider and
 * starts the category load. The load's callbacks switch between the progress bar and the content,
 * then build the pager and its tab strip. A broadcast receiver, held from the first onResume to
 * onDestroy, takes a chosen filter and reloads the tabs from the local database, or reloads the
 * full data set. Every view change is posted through one Handler made in onCreate, so callbacks
 * can report from any thread.
 */
package com.fenbetor.sastasundar.ui.product_listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.customwidgets.PagerSlidingTabStrip;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.sastasundarservices.SastasundarOTCUpdateHandler;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.GlobalSearchElastic;
import com.fenbetor.sastasundar.ui.base.adapter.ViewPagerProductsPagerAdapter;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductListingActivity extends AppBaseActivity implements MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener{

    private Toolbar mToolbar;
    private SastasundarDataBaseAdapter mDbAdapter;
    private SastasundarOTCUpdateHandler mSastasundarOTCUpdateHandler;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Product types currently shown, one pager tab each; replaced by the full load or by a filter
     * result.
     */
    private ArrayList<ProductType> mMainDataSource;
    private static final String TAG="GiftProductListingActivity";
    private ViewPagerProductsPagerAdapter mViewPagerProductsPagerAdapter;
    private ProgressBar mProgressBar;
    /**
     * True while a load is in progress; set at once in showProgressStatus, before the posted view
     * change, so the filter and search menu actions are blocked right away.
     */
    private boolean isProgressing=false;
    private String mCategoryID="";
    private LinearLayout mTabsLinearLayout;
    private LinearLayout mMainContainer;
    /**
     * Created in onCreate, so it is bound to the main thread's looper; every Runnable posted to it
     * touches views there.
     */
    private Handler mHandler;
    /**
     * Last filter selection; starts empty, may be replaced by the loader's filter data or by a
     * FILTER broadcast, and is what the filter screen is opened with.
     */
    private FilterData mFilterData;
    private String mTitle;
    private MiniCartProvider mProvider;
    private Button mCheckOutBtn;
    private ImageView mCartView;
    private LinearLayout mCartContainer;
    private LinearLayout mCartLayout;
    private ImageButton mCartButton;
    private TextView mTotalItemCount;
    private TextView mTotalPrice;
    private TextView mTextViewInfo;
    /**
     * Guards registerReceiver so repeated onResume calls register mReceiver once, and onDestroy
     * unregisters only what was registered.
     */
    private boolean mReceiverRegistered=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing1);
        // Both extras come from the launching intent; the category id keys both the full load and
        // the local filter query.
        mCategoryID = getIntent().getStringExtra("PRODUCT_CATEGORY_ID");
        mTitle = getIntent().getStringExtra("PRODUCT_TITLE");
        if (Utils.isNotNullOrEmpty(mCategoryID)){
        }else {
            DebLog.log("Category id is null");
            finish();
        }
        mSastasundarOTCUpdateHandler=SastasundarOTCUpdateHandler.getInstance();
        mDbAdapter=new SastasundarDataBaseAdapter(this.getApplicationContext());
        mProvider=MiniCartProvider.getInstance(this);
        // Both listeners are removed again in onDestroy, so the shared provider stops calling into
        // this activity once it is destroyed.
        mProvider.addOnCartChangeListener(this);
         mProvider.addOnCartLoadListener(this);
         mHandler=new Handler();
        initToolBar(mTitle);
        // initViews also starts the category load, so the listener and the request go out before
        // the cart bar is wired.
        initViews();
        initCartComponent();
        mFilterData=new FilterData();
        // Asks the provider for the current cart; its onCartItemsLoad callback fills the cart bar
        // on first display.
        mProvider.loadAllCartProduct();
    }

    private void initToolBar(String mTitle) {
        mToolbar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    private void initViews() {
        mProgressBar=(ProgressBar)findViewById(R.id.progressBar);
        mTabStrip=(PagerSlidingTabStrip)findViewById(R.id.tabs);
        mViewPager=(ViewPager)findViewById(R.id.viewPager);
        mMainContainer=(LinearLayout)findViewById(R.id.mainContainer);
        handleOtcDataFetch();
    }

    private void initCartComponent() {
        mCheckOutBtn=(Button)findViewById(R.id.checkOutBtn);
        mCartView=(ImageView)findViewById(R.id.cartView);
        mCartContainer=(LinearLayout)findViewById(R.id.cartContainer);
        mCartLayout=(LinearLayout)findViewById(R.id.cartLayout);
        mCartButton=(ImageButton)findViewById(R.id.cartIcon);
        mTotalItemCount=(TextView)findViewById(R.id.total_item_count);
        mTotalPrice=(TextView)findViewById(R.id.priceTxt);
        mTextViewInfo=(TextView)findViewById(R.id.chargeInfo);
        // The info text, cart image and cart layout all open the same local cart dialog under one
        // fragment tag.
        mTextViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment=new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(),"LocalCartDialogFragment");
            }
        });
        mCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment=new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(),"LocalCartDialogFragment");
            }
        });
        mCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment=new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(),"LocalCartDialogFragment");
            }
        });
        // Checkout goes to login when no user is in the session; otherwise to the gift cart if the
        // provider reports any GIFT items, else to the regular cart, closing this screen in either
        // case.
        mCheckOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                if ( mUser != null) {
                    if (mProvider.getLocalCartType("GIFT") > 0){
                        Intent i = new Intent(ProductListingActivity.this,MyGiftCartActivity.class);
                        startActivity(i);
                    }else {
                        startActivity(new Intent(ProductListingActivity.this,CartActivity.class));
                    }
                    finish();
                }else {
                    startActivity(new Intent(ProductListingActivity.this,LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        DebLog.log("GiftProductListingActivity onCartItemsLoad");
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("GiftProductListingActivity onCartItemAdded");
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        DebLog.log("GiftProductListingActivity onAllItemsRemoved");
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {

    }

    /**
     * With a count above zero the info text is hidden and the cart bar shows the count and total;
     * for example count 3 and price 249.5 give "3" and " ₹ 249.5". With zero or less the bar hides
     * and the info text shows the pan-India or regular shipping message, depending on the app's
     * mode, or an empty string when that message is null or empty.
     */
    public void setVisibilityOfCartComponent(final int count, final float price) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0){
                    mTextViewInfo.setVisibility(View.GONE);
                    mCartContainer.setVisibility(View.VISIBLE);
                    mTotalItemCount.setText(""+count);
                    mTotalPrice.setText(" ₹ "+price);
                }else {
                    mCartContainer.setVisibility(View.GONE);
                    mTextViewInfo.setVisibility(View.VISIBLE);
                    if (AppGlobalInstance.getInstance().checkPanIndiaMode(ProductListingActivity.this)){
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.PAN_SHIPPING_MESSAGE) ? AppGlobalInstance.PAN_SHIPPING_MESSAGE : "");
                    }else {
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.SHIPPING_MESSAGE) ? AppGlobalInstance.SHIPPING_MESSAGE : "");
                    }
                }
            }
        });

    }


    //Fetch OTC Data
    private void handleOtcDataFetch() {
        // Each call replaces the handler's load listener with one bound to this activity and then
        // requests the category; the receiver and the filter failure path call this again to
        // reload unfiltered data.
        mSastasundarOTCUpdateHandler.setOnOTCLoadListener(new SastasundarOTCUpdateHandler.OnOTCLoadListener() {
            @Override
            public void onLoadStarted() {
                showProgressStatus(true);
            }

            @Override
            public void onFailure(String message) {
                showProgressStatus(false);
            }

            @Override
            public void onFilterDataLoad(FilterData filterData) {
                // A null filter result keeps the current mFilterData.
                if (filterData != null){
                    mFilterData=filterData;
                    DebLog.log("Filter Data Loaded From DB");
                }
            }

            @Override
            public void onOtcDataLoad(ArrayList<ProductType> mData, String categoryID) {
                DebLog.log(" CategoryID:-"+categoryID);
                // Results that arrive after the activity has begun finishing are dropped, so the
                // pager is not rebuilt on a closing screen.
                if (!isFinishing()){
                    showProgressStatus(false);
                    mMainDataSource=mData;
                    populateViewpagerWithProductsData();
                }
            }

            @Override
            public void noData() {
                // No products: content and progress are hidden and a dialog offers only going
                // back, whose OK finishes the activity.
                hideViews();
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertDialog("", "Products will be available soon in this category", "Go Back", new OnDialogInteractListener() {
                            @Override
                            public void onOk() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        },false);
                    }
                });
            }
        });
        mSastasundarOTCUpdateHandler.loadOTCData(this,mCategoryID);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }else if (id == R.id.action_filter){
            // Filter and search are ignored while a load is running.
            if (!isProgressing){
                initFilterActivity(mFilterData);
            }
        }else if (id == R.id.action_search){
            if (!isProgressing){
                startActivity(new Intent(this,GlobalSearchElastic.class));
            }
        }
        // Every item, handled or not, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void showProgressStatus(final boolean isShowing) {
        isProgressing=isShowing;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (isShowing){
                    mProgressBar.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the content's layout space while the
                    // progress bar shows.
                    mMainContainer.setVisibility(View.INVISIBLE);
                }else {
                    mProgressBar.setVisibility(View.GONE);
                    mMainContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Builds a fresh adapter from mMainDataSource on each call; a null or empty list leaves the
     * pager as it was. The tab strip is bound to the pager before setUpPagerTabStrip, because that
     * method reads the strip's first child as the container of tab TextViews.
     */
    private void populateViewpagerWithProductsData() {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    if ((mMainDataSource != null) && (mMainDataSource.size() > 0)){
                        mViewPagerProductsPagerAdapter=null;
                        mViewPagerProductsPagerAdapter=new ViewPagerProductsPagerAdapter(getSupportFragmentManager());
                        mViewPagerProductsPagerAdapter.setPagerData(mMainDataSource);
                        mViewPager.setAdapter(mViewPagerProductsPagerAdapter);
                        mTabStrip.setTextColor(getResources().getColor(android.R.color.white));
                        mTabStrip.setIndicatorHeight(8);
                        mTabStrip.setIndicatorColor(getResources().getColor(android.R.color.white));
                        mTabStrip.setDividerColor(getResources().getColor(android.R.color.white));
                        mTabStrip.setAllCaps(false);
                        mTabStrip.setShouldExpand(false);
                        mTabStrip.setViewPager(mViewPager);
                        // setUpPagerTabStrip stores mTabsLinearLayout, which the page listener
                        // below reads, so it must run before any page change.
                        setUpPagerTabStrip();
                        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Recolors every tab on each selection: the selected position in
                                // white, all others in the dimmed color.
                                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                                    TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);

                                    // Highlight the selected tab, dim the rest
                                    if (i == position) {
                                        tv.setTextColor(getResources().getColor(R.color.color_white));

                                    }else {
                                        tv.setTextColor(Color.parseColor("#BBDEFB"));
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                    }
                } catch(IllegalStateException e ) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setUpPagerTabStrip(){
        // Assumes the strip's first child is a LinearLayout whose children are all TextViews, one
        // per tab.
        mTabsLinearLayout=(LinearLayout)mTabStrip.getChildAt(0);
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);

            // Highlight the first tab, dim the rest
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.color_white));

            }else {
                tv.setTextColor(Color.parseColor("#BBDEFB"));
            }
        }
    }

    /**
     * Used when the category has no data: neither the progress bar nor the content stays visible.
     */
    private void hideViews(){
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressBar.setVisibility(View.GONE);
                mMainContainer.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void initFilterActivity(FilterData mFilterData) {
        Intent mIntent=new Intent(this,ProductFilterActivity.class);
        // FilterData is passed as an intent extra; the chosen filter comes back through the FILTER
        // broadcast handled by mReceiver.
        mIntent.putExtra("FilterData_Object", mFilterData);
        startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver stays registered from the first resume until onDestroy, so it still gets
        // broadcasts while the filter screen covers this one.
        if (!mReceiverRegistered){
            registerReceiver(mReceiver, new IntentFilter("FILTER"));
            mReceiverRegistered=true;
        }
        // A non-empty title names the screen-view and the analytics event, for example a title of
        // Baby Care gives the event "SS_Baby Care_Entered"; without a title a fixed screen name is
        // tracked.
        if (mTitle!=null && !mTitle.equalsIgnoreCase("")){
            SastaSundar.getInstance().trackScreenView(mTitle);
            AppsFlyerLib.getInstance().trackEvent(getApplication(), "SS_"+mTitle+"_Entered", Utils.eventvalue(mTitle));
        }else {
            SastaSundar.getInstance().trackScreenView("GiftProductListingActivity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiverRegistered){
            unregisterReceiver(mReceiver);
            mReceiverRegistered=false;
        }
        mProvider.removeOnCartLoadListener(this);
        mProvider.removeOnCartChangeListener(this);
    }

    /**
     * A FILTER_TYPE of "FILTER" carrying a FilterData applies that filter from the local database;
     * an extra of another type is ignored. Any other or missing FILTER_TYPE reloads the full
     * category through handleOtcDataFetch.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FILTER".equals(intent.getStringExtra("FILTER_TYPE"))){
                Object extra=intent.getSerializableExtra("FilterData_Object");
                if (extra instanceof FilterData){
                    FilterData filterData=(FilterData)extra;
                    mFilterData=filterData;
                    DebLog.log("Filter Data Received");
                    loadFilterDataFromLoCalDB(mFilterData);
                }
            }else {
                handleOtcDataFetch();
            }
        }

    };

    /**
     * Shows progress, then queries the local database for the category under the filter. Failure
     * toasts that there are no products and reloads the unfiltered category. Success replaces the
     * tabs, but only when the result is non-empty; an empty result just clears the progress bar.
     */
    private void loadFilterDataFromLoCalDB(FilterData filterData) {
        if (mDbAdapter != null){
            showProgressStatus(true);
            mDbAdapter.onFilterOTCData(filterData, mCategoryID, new SastasundarDataBaseAdapter.OnOtcDataFetchListener() {
                @Override
                public void onFailure(String message) {
                    showProgressStatus(false);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            longToast(getString(R.string.no_products));
                            handleOtcDataFetch();
                        }
                    });
                }

                @Override
                public void onFilterDataLoad(FilterData mFilterData) {

                }

                @Override
                public void onOtcDataLoad(final ArrayList<ProductType> mFilteredData) {
                    showProgressStatus(false);
                    DebLog.log("Filter Data Size :-"+mFilteredData.size());
                    if (mFilteredData != null && mFilteredData.size()>0){
                        // The pager's list changes on the main thread, where the pager reads it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Empties the old list and notifies the existing adapter so its
                                // pages drop before the new list is installed;
                                // populateViewpagerWithProductsData then builds a new adapter.
                                if (mMainDataSource != null && mMainDataSource.size() > 0){
                                    mMainDataSource.clear();
                                    if (mViewPagerProductsPagerAdapter != null){
                                        mViewPagerProductsPagerAdapter.notifyDataSetChanged();
                            }
                        }
                        // From here on the filtered list is the data source, so a later pager
                        // rebuild shows the filtered tabs.
                        mMainDataSource=mFilteredData;
                        logAfterFilter(mMainDataSource);
                        populateViewpagerWithProductsData();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Logs the id and MRP of each product in the first product type only; its one caller passes a
     * non-empty list, so get(0) has an element.
     */
    private void logAfterFilter(ArrayList<ProductType> mFilteredData) {
        for (Product p:mFilteredData.get(0).getProducts()){
            DebLog.log("Product ID:-"+p.getProductId());
            DebLog.log("Product MRP:-"+p.getMRP());
        }
    }
}
