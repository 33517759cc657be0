/*
 * Shows the details screen for one product, fetched from the server, and keeps a quantity stepper
 * and a bottom cart bar in step with the shared MiniCartProvider. onCreate reads the product id
 * and other extras, subscribes to cart callbacks, asks the provider to load the cart, then calls
 * loadProductDetailsData. That response passes through validateServerResponse to populateData,
 * which fills the price, rating, description and related-product sections and rebinds the plus and
 * minus buttons to the loaded Product. Tapping any related, similar-composition or strength entry
 * replaces mProductID and repeats the same load cycle on this activity. Cart callbacks write into
 * mCartItems, and all view updates outside click handlers are posted through mHandler.
 */
package com.fenbetor.sastasundar.ui.product_listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.HorizontalListView;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.sastasundar_provider.RecentlyViewedProductProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.GlobalSearchElastic;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.ui.product_listing.fragment.FullScreenImageFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as both cart-change and cart-load listener, so the stepper count and cart bar refresh
 * whenever the provider reports a change; it registers in onCreate and unregisters in onDestroy.
 */
public class ProductDetailsActivity extends AppBaseActivity implements MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener {
    private final static String TAG = "ProductDetailsActivity";
    private FrameLayout mFrameLayout;

    private Toolbar mToolbar;
    /**
     * Id of the product currently displayed. It starts from the intent extra, is overwritten by
     * every related-item tap, and is set again from the server response inside populateData.
     */
    private String mProductID = "";
    private String mTitle = "";
    /**
     * Holds the value of the "GLOBAL_SEARCH" extra; only the exact value "GLOBAL_SEARCH" changes
     * how the search menu item behaves.
     */
    private String mIntentFrom = "";
    /**
     * Product type from the last loaded response, sent along with a product request.
     */
    private String mProductType = "";

    private MiniCartProvider mProvider;
    /**
     * Local copy of cart lines keyed by product id. onCartItemsLoad and onCartItemAdded fill it
     * and the remove callbacks trim it; updateCountView reads the displayed product's quantity
     * from it.
     */
    private Map<String, Product> mCartItems = new HashMap<>();
    private LinearLayout mDetailsContainer;
    private TextView mCount;
    /**
     * Quantity shown between the minus and plus buttons for the displayed product. It is reset to
     * 0 when moving to a different product and replaced by the cart count whenever that product is
     * in mCartItems.
     */
    private int mCurrentProductCount = 0;
    /**
     * Passed through unchanged as the KeyReference parameter of every product detail request.
     */
    private String mKeyReference = "";
    /**
     * Cart View
     */
    private Button mCheckOutBtn;
    private ImageButton mCartButton;
    private TextView mTotalItemCount;
    private TextView mTotalPrice;
    private TextView mTextViewInfo;
    private LinearLayout mCartContainer;
    private LinearLayout mCartLayout;
    /**
     * Created in onCreate, so its posted runnables run on the main thread whichever thread fires a
     * network or cart callback; every view change outside direct click handlers goes through it.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private LinearLayout mRequestLL;
    private Button mRequestProduct;
    private RatingBar mRatingBar;
    private TextView mReviewInfo;
    private TextView mProductTitle;
    private TextView mBrand;
    private TextView mMRP;
    private TextView mSSCurrency;
    private TextView mOfferPrice;
    private ScrollView mScrollView;
    /**Key features Element**/
    private LinearLayout mKeyFeaturesLayout;
    private TextView mTitleKeyFeatures;
    private WebView mKeyFeatures;
    /**
     * Generic Element
     */
    private TextView mServeSoon;
    private LinearLayout mPriceInteractionLayout;
    /**
     * OTC (Over The Counter)
     */
    private LinearLayout mUnitModuleLayout;
    private HorizontalListView mUnitHLV;
    /**
     * Bought Together
     */
    private LinearLayout mBoughtTogetherProductLayout;
    private TextView mBoughtTogetherTitleTV;
    private HorizontalListView mBoughtTogetherHLV;
    /**
     * Similar Product
     */
    private LinearLayout mSimilarProductLayout;
    private TextView mSimilarTitle;
    private HorizontalListView mSimilarHLV;
    /**
     * Staqu Suggestions
     */
    private TextView mStaquTV;
    private LinearLayout mStaquLL;
    private HorizontalListView mStaqUHLV;
    private ImageView mProductImageView;
    private Button mPlus;
    private Button mMinus;
    private ImageView mCartView;
    /**
     * Similar Composition
     * MEDICINE FORMAT
     */
    private LinearLayout mDynamicSimilarCompLayout;
    private LinearLayout mBoughtSimilarComposition;
    private TextView mSimilarTitleTV;
    private TextView mSimilarCompositionTV;
    private TextView mNoOfOrdersTV;
    private TextView mOutOfStock;
    private FrameLayout mImageFrame;
    /**
     * Set synchronously by showProgressStatus while the matching view changes are posted; the
     * search menu item is ignored while it is true.
     */
    private boolean isProgressing = false;
    /**
     * Written by UnitAdapter.getView whenever it binds the strength marked selected.
     */
    private Product.Strength mCurrentStrength;



    /**
     * Shared click handler for the rows built by inflateSimilarCompositionMedicine; each row
     * carries its Product as the view tag. Moving to a different id resets the stepper to 0 before
     * loading, while tapping the product already shown just reloads it and keeps the count.
     */
    final View.OnClickListener mSimilarCompositionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Product p = (Product) v.getTag();
            if (p != null) {
                if (!mProductID.equals(p.getProductId())) {
                    mCurrentProductCount = 0;
                    updateCountView();
                }
                mProductID = p.getProductId();
                loadProductDetailsData();
            }
        }
    };


    /**
     * Reads the launch extras, builds the toolbar, views and cart bar, then wires the cart
     * provider before the first detail request. initViews must run before initCartComponent
     * because initCartComponent attaches a listener to mCartView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details2);

        Intent intent = getIntent();
        // Missing extras default to empty text or 0; Product_Count seeds the stepper before the
        // cart load can replace it from mCartItems.
        mProductID = intent.hasExtra("Product_Id") ? intent.getStringExtra("Product_Id") : "";
        mTitle = intent.hasExtra("Product_Title") ? intent.getStringExtra("Product_Title") : "";
        mCurrentProductCount = intent.hasExtra("Product_Count") ? intent.getIntExtra("Product_Count", 0) : 0;
        mKeyReference = intent.hasExtra("KeyReference") ? intent.getStringExtra("KeyReference") : "";
        mIntentFrom = intent.hasExtra("GLOBAL_SEARCH") ? intent.getStringExtra("GLOBAL_SEARCH") : "";

        // An empty or missing product id ends the activity. finish only schedules closing, so the
        // setup below still runs, and loadProductDetailsData then sends no request because the id
        // is empty.
        if (!Utils.isNotNullOrEmpty(mProductID)) {
            DebLog.log("Product ID should not be empty");
            finish();
        }
        DebLog.log("mProductID :->" + mProductID + " mTitle:->" + mTitle + " mCurrentProductCount:->" + mCurrentProductCount);
        mHandler = new Handler();
        initToolBar(mTitle);
        initViews();
        initCartComponent();
        // Listeners are added before loadAllCartProduct so the load result reaches onCartItemsLoad
        // and seeds mCartItems and the cart bar.
        mProvider = MiniCartProvider.getInstance(this);
        mProvider.addOnCartChangeListener(this);
        mProvider.addOnCartLoadListener(this);
        mProvider.loadAllCartProduct();
        // First detail fetch; later fetches come from related-item taps, the strength list and the
        // retry button of the error dialog.
        loadProductDetailsData();

    }

    /**
     * Deep link start is reported only when a title is known, matching the same check in onStop.
     * populateData later replaces mTitle with the loaded display name.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (Utils.isNotNullOrEmpty(mTitle)) {
            DeepLinkHandler.getDeepLinkHandler().onStart(mTitle);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Utils.isNotNullOrEmpty(mTitle)) {
            DeepLinkHandler.getDeepLinkHandler().onStop();
        }
    }

    /**
     * Shows the launch title until populateData replaces it with the loaded display name; the home
     * button is enabled so onOptionsItemSelected receives android.R.id.home.
     */
    private void initToolBar(String title) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

    }

    /**
     * Posts the refresh, so the cart map is read when the runnable runs, not when this is called.
     * If the displayed product is in mCartItems its stored count wins over mCurrentProductCount;
     * otherwise the current field value is shown, for example 0 after a reset.
     */
    private void updateCountView() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCartItems.containsKey(mProductID)) {
                    mCurrentProductCount = mCartItems.get(mProductID).getCount();
                }
                mCount.setText("" + mCurrentProductCount);
            }
        });
    }

    /**
     * Binds every view used later; it must run before initCartComponent and before any posted
     * update touches these fields.
     */
    private void initViews() {

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mDetailsContainer = (LinearLayout) findViewById(R.id.detailsContainer);
        mCartView = (ImageView) findViewById(R.id.cartView);
        mProductImageView = (ImageView) findViewById(R.id.image);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mPriceInteractionLayout = (LinearLayout) findViewById(R.id.interaction);
        mServeSoon = (TextView) findViewById(R.id.serveSoon);
        mKeyFeaturesLayout = (LinearLayout) findViewById(R.id.keyFeaturesLayout);
        mTitleKeyFeatures = (TextView) findViewById(R.id.titleKeyFeatures);
        /**
         * OTC (Over The Counter)
         */
        mUnitModuleLayout = (LinearLayout) findViewById(R.id.unitModule);
        mUnitHLV = (HorizontalListView) findViewById(R.id.horizontalListViewUnit);
        /**
         * Similar Composition
         * MEDICINE FORMAT
         */
        mBoughtSimilarComposition = (LinearLayout) findViewById(R.id.boughtSimilarComposition);
        mSimilarCompositionTV = (TextView) findViewById(R.id.similarTitle);
        mDynamicSimilarCompLayout = (LinearLayout) findViewById(R.id.dynamicLayoutSimilarComp);
        /**
         * Bought Together
         */
        mBoughtTogetherProductLayout = (LinearLayout) findViewById(R.id.boughtTogetherModule);
        mBoughtTogetherTitleTV = (TextView) findViewById(R.id.boughtTogetherTitle);
        mBoughtTogetherHLV = (HorizontalListView) findViewById(R.id.horizontalListBoughtTogether);
        /**
         * Similar Product
         */
        mSimilarProductLayout = (LinearLayout) findViewById(R.id.boughtSimilar);
        mSimilarTitle = (TextView) findViewById(R.id.similarTitle);
        mSimilarHLV = (HorizontalListView) findViewById(R.id.horizontalListBoughtSimilar);
        /**
         * Staqu Suggestions
         */
        mStaquLL = (LinearLayout) findViewById(R.id.staquLL);
        mStaquTV = (TextView) findViewById(R.id.title);
        mStaqUHLV = (HorizontalListView) findViewById(R.id.staquHLV);

        // The request button fires only while it is visible; setUpRequestLayoutVisibility shows
        // its section when a product has no usable MRP and a user is logged in.
        mRequestLL = (LinearLayout) findViewById(R.id.requestLL);
        mRequestProduct = (Button) findViewById(R.id.requestProductBtn);
        mRequestProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRequestProduct.getVisibility() == View.VISIBLE) {
                    requestProduct();
                }
            }
        });
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mReviewInfo = (TextView) findViewById(R.id.reviewInfo);
        mProductTitle = (TextView) findViewById(R.id.productTitle);
        mBrand = (TextView) findViewById(R.id.brand);
        mMRP = (TextView) findViewById(R.id.productPrice);
        mSSCurrency = (TextView) findViewById(R.id.ssCurrencyPoint);
        mOfferPrice = (TextView) findViewById(R.id.productOfferPrice);
        // Frame holding the price and stepper; populateData hides it when the product has no
        // non-zero MRP.
        mFrameLayout = (FrameLayout) findViewById(R.id.interActionView);
        mCount = (TextView) findViewById(R.id.item_count);

        mNoOfOrdersTV = (TextView) findViewById(R.id.orderCount);
        /**Key Feature element*/
        mKeyFeatures = (WebView) findViewById(R.id.keyFeatures);
        // The key-features panel renders HTML built in populateData: the short description for
        // type "O", or the assembled medicine sections for other types.
        mKeyFeatures.getSettings().setJavaScriptEnabled(true);
        mKeyFeatures.setWebChromeClient(new WebChromeClient());
        /**similar composition title*/
        mSimilarTitle = (TextView) findViewById(R.id.similarTitle);
        mMinus = (Button) findViewById(R.id.minus);
        mPlus = (Button) findViewById(R.id.plus);
        mImageFrame = (FrameLayout) findViewById(R.id.imageFrame);
    }

    /**
     * Shows the rating bar only for a rating above 0, underlines the review text so it reads as a
     * link, and shows either the formatted review count or a prompt. For example, rating 4.2 with
     * "15" shows the bar at 4.2 with the count text, while rating 0 with "0" hides the bar and
     * shows "Write a review".
     */
    private void updateRatingAndReview(float rating, String totalReview) {
        DebLog.log("rating " + rating);
        DebLog.log("totalReview " + totalReview);
        if (rating > 0.0) {
            mRatingBar.setVisibility(View.VISIBLE);
            mRatingBar.setRating(rating);
        } else {
            mRatingBar.setVisibility(View.GONE);
        }
        // The OR keeps existing paint flags; repeated calls set the same bit again without
        // changing anything else.
        mReviewInfo.setPaintFlags(mReviewInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (Utils.isNonZeroNumericValue(totalReview)) {
            mReviewInfo.setText(Utils.numericFormat(totalReview, 0) + Utils.appendS(totalReview, "Review"));
        } else {
            mReviewInfo.setText("Write a review");
        }
    }

    /**
     * Three views open the same local cart dialog, and checkout depends on login state. A
     * logged-in user goes to the gift cart when the provider reports any GIFT lines, otherwise to
     * the regular cart, and this screen closes. A guest is sent to login and this screen stays
     * open.
     */
    private void initCartComponent() {
        mCheckOutBtn = (Button) findViewById(R.id.checkOutBtn);
        mCartButton = (ImageButton) findViewById(R.id.cartIcon);
        mTotalItemCount = (TextView) findViewById(R.id.total_item_count);
        mTotalPrice = (TextView) findViewById(R.id.priceTxt);
        mTextViewInfo = (TextView) findViewById(R.id.chargeInfo);
        mCartContainer = (LinearLayout) findViewById(R.id.cartContainer);
        mCartLayout = (LinearLayout) findViewById(R.id.cartLayout);

        mTextViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(), "LocalCartDialogFragment");
            }
        });

        mCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(), "LocalCartDialogFragment");
            }
        });

        mCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(), "LocalCartDialogFragment");
            }
        });
        mCheckOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                if (mUser != null) {
                    // Any positive count of GIFT lines picks the gift cart; for example, one gift
                    // line plus several other lines still routes there.
                    if (mProvider.getLocalCartType("GIFT") > 0) {
                        Intent i = new Intent(ProductDetailsActivity.this, MyGiftCartActivity.class);
                        startActivity(i);
                    } else {
                        startActivity(new Intent(ProductDetailsActivity.this, CartActivity.class));
                    }
                    finish();
                } else {
                    startActivity(new Intent(ProductDetailsActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Resets the stepper to 0 whichever product was removed, then lets updateCountView restore the
     * displayed product's count from the map. Example: product A is shown with 2 in the cart;
     * removing B sets the field to 0 and deletes B, and the posted refresh reads A's 2 back from
     * mCartItems.
     */
    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("ProductDetailsActivity onCartItemRemoved");
        mCurrentProductCount = 0;
        if (mCartItems.containsKey(mProduct.getProductId())) {
            mCartItems.remove(mProduct.getProductId());
        }
        updateCountView();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    /**
     * Counts for other products are only stored in the map. The field is set directly only for the
     * displayed product, and the posted refresh reads that same value back from the map.
     */
    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("ProductDetailsActivity onCartItemAdded");
        if (mProductID.equals(mProduct.getProductId())) {
            mCurrentProductCount = mProduct.getCount();
        }
        mCartItems.put(mProduct.getProductId(), mProduct);
        updateCountView();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    /**
     * Clearing both the field and the map makes the next refresh show 0.
     */
    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        DebLog.log("ProductDetailsActivity onAllItemsRemoved");
        mCurrentProductCount = 0;
        mCartItems.clear();
        updateCountView();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    /**
     * Seeds the map from the provider's stored cart, keeping entries already present. A null or
     * empty list leaves the map untouched but still refreshes the stepper and cart bar.
     */
    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        DebLog.log("ProductDetailsActivity onCartItemsLoad quantity:" + quantity + " totalPrice:- " + totalPrice);
        if (products != null && products.size() > 0) {
            for (Product p : products) {
                mCartItems.put(p.getProductId(), p);
            }
        }
        updateCountView();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    /**
     * Bulk inserts change neither the map nor the views in this screen.
     */
    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
    }

    /**
     * With a positive item count, the cart bar shows the count and price; for example, 3 and 245.5
     * give "3" and the rupee sign followed by 245.5. With zero, the bar is hidden and the info
     * text shows the pan-India or regular shipping message, or empty text when that message is
     * null or empty.
     */
    private void setVisibilityOfCartComponent(final int count, final float price) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    mTextViewInfo.setVisibility(View.GONE);
                    mCartContainer.setVisibility(View.VISIBLE);
                    mTotalItemCount.setText("" + count);
                    mTotalPrice.setText(" \u20B9 " + price);
                } else {
                    mCartContainer.setVisibility(View.GONE);
                    mTextViewInfo.setVisibility(View.VISIBLE);
                    // Pan-India mode decides which of the two global shipping messages is shown.
                    if (AppGlobalInstance.getInstance().checkPanIndiaMode(ProductDetailsActivity.this)) {
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.PAN_SHIPPING_MESSAGE) ? AppGlobalInstance.PAN_SHIPPING_MESSAGE : "");
                    } else {
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.SHIPPING_MESSAGE) ? AppGlobalInstance.SHIPPING_MESSAGE : "");
                    }
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product_details_menu, menu);
        return true;
    }

    /**
     * Home closes the screen. Search is ignored while a load is in progress; otherwise it either
     * closes this screen to return to the search that launched it, or opens the search screen.
     * Both cases still fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                if (!isProgressing) {
                    if (mIntentFrom.equals("GLOBAL_SEARCH")) {
                        finish();
                    } else {
                        startActivity(new Intent(this, GlobalSearchElastic.class));
                    }
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the spinner, then posts product_id, a pan-India flag, the user id (empty for guests),
     * device id and key reference. A response carrying an error message hides the details and
     * opens the retry dialog; otherwise the body goes to validateServerResponse. A transport
     * failure ends the same way with a generic message. With an empty id no request is made.
     */
    private void loadProductDetailsData() {
        showProgressStatus(true);
        if (Utils.isNotNullOrEmpty(mProductID)) {
            String mUserId = "";
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                mUserId = mUser.getUserID();
            }
            Map<String, String> postMap = new HashMap<>();
            postMap.put("product_id", mProductID);
            // "1" in pan-India mode, else "0"; the same mode also selects the shipping message and
            // the courier check in populateData.
            postMap.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(this) ? "1" : "0");
            postMap.put("UserId", mUserId);
            postMap.put("DeviceId",Utils.getDeviceID(this));
            postMap.put("KeyReference",mKeyReference);
            ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.getProductDetails(postMap),
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            // Error text found by JSONParser is handled here, before the error_no
                            // check in validateServerResponse ever runs.
                            String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                            if (Utils.isNotNullOrEmpty(error)) {
                                hideMainView();
                                onFailureHandler(error);
                            } else {
                                showProgressStatus(false);
                                validateServerResponse(serverResponse);
                            }
                        }

                        @Override
                        public void onFailure() {
                            showProgressStatus(false);
                            hideMainView();
                            onFailureHandler(getString(R.string.prob_txt));
                        }
                    });

        }

    }

    /**
     * Accepts only error_no equal to 0; any other code hides the details and shows the retry
     * dialog. Parsing errors, including a missing error_no key, land in the catch, which adds a
     * short toast before the same dialog. populateData is posted and skipped if the activity is
     * already finishing, so a closing screen's views are left alone.
     */
    private void validateServerResponse(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    final Product mProductDetails = JSONParser.getProductInfoFromResponse(response);
                    if (mProductDetails != null) {
                        showProgressStatus(false);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    populateData(mProductDetails, response);
                                }
                            }
                        });
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    showProgressStatus(false);
                    hideMainView();
                    onFailureHandler(getString(R.string.prob_txt));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            shortToast(getString(R.string.prob_txt));
            hideMainView();
            onFailureHandler(getString(R.string.prob_txt));
        }
    }

    /**
     * Posted so the dialog is built on the main thread. Try Again repeats the whole load with the
     * current mProductID; Go Back closes the screen.
     */
    private void onFailureHandler(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog("Error", error, "Try Again", "Go Back", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        loadProductDetailsData();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }, false);
            }
        });
    }

    /**
     * The flag is updated immediately so the search menu sees it at once, while the visibility
     * swap is posted. INVISIBLE keeps the details container's space in the layout while the
     * spinner shows.
     */
    private void showProgressStatus(final boolean isShowing) {
        isProgressing = isShowing;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mDetailsContainer.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mDetailsContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides both the details and the cart bar behind the error dialog. A successful reload brings
     * the details back through showProgressStatus(false), and the cart bar can return on the next
     * cart callback with a positive count.
     */
    private void hideMainView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDetailsContainer.setVisibility(View.GONE);
                mCartContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on the main thread after each successful load, including reloads of another product on
     * this same screen. For that reason every section sets its visibility in both branches, and
     * click listeners are replaced so they capture the newly loaded Product. The scroll view is
     * first moved to the top so a reload starts at the header.
     */
    private void populateData(final Product productDetails, String response) {
        ((ScrollView) findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
        ((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0, 0);
        // Id, title and type come from the response, so later taps compare against the loaded id
        // and product requests send the loaded name and type.
        mProductID = productDetails.getProductId();
        mTitle = productDetails.getDisplayName();
        mProductType = productDetails.getProductType();
        getSupportActionBar().setTitle(mTitle);
        // Analytics receive the MRP as price when the global flag is not 1, and the offer price
        // when it is 1. Both require a non-empty MRP, and any parse failure is only printed.
        if (Utils.isNotNullOrEmpty(productDetails.getMRP()) && AppGlobalInstance.STAQUENABLE != 1) {
            try {
                VGrepAnalytics.sharedInstance().recordProductDescriptionOpened(productDetails.getProductId(), productDetails.getCategoryName(), Float.parseFloat(productDetails.getMRP()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Utils.isNotNullOrEmpty(productDetails.getMRP()) && AppGlobalInstance.STAQUENABLE == 1) {
            try {
                VGrepAnalytics.sharedInstance().recordProductDescriptionOpened(productDetails.getProductId(), productDetails.getCategoryName(), Float.parseFloat(productDetails.getOfferPrice()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In pan-India mode, a product whose courier flag is "0" keeps its price row's space but
        // hides it and shows the serve-soon note instead.
        if (AppGlobalInstance.getInstance().checkPanIndiaMode(this) && "0".equals(productDetails.getIsCourierable())) {
            mPriceInteractionLayout.setVisibility(View.INVISIBLE);
            mServeSoon.setVisibility(View.VISIBLE);
        } else {
            mPriceInteractionLayout.setVisibility(View.VISIBLE);
            mServeSoon.setVisibility(View.GONE);
        }
        // Stores the raw response under the product id, then notifies listeners of the recently
        // viewed list.
        RecentlyViewedProductProvider p = RecentlyViewedProductProvider.getInstance();
        p.saveRecentlyViewedProduct(this, mProductID, response);
        p.notifyRecentProduct();

        // Giftable flag "1" is blocked while the cart holds M/O lines, and "0" is blocked while it
        // holds GIFT lines, so the two kinds are never added together. Any other flag value makes
        // the button do nothing. Otherwise the count goes up by one and the product is sent to the
        // provider with that count.
        mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productDetails.getIsGiftableProduct().equals("1")) {
                    if (mProvider.getLocalCartType("M/O") > 0) {
                        alertDialog("", getString(R.string.clear_otc_items), "Ok",
                                new OnDialogInteractListener() {
                                    @Override
                                    public void onOk() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }, false);
                    } else {
                        mCurrentProductCount = mCurrentProductCount + 1;
                        // A positive dosage limit caps the quantity. Example: with limit 3 and
                        // count 3, the tap makes 4, which exceeds 3, so the count returns to 3 and
                        // the restriction dialog appears without a provider call. A limit of 0
                        // means no cap.
                        if (productDetails.getDosageRestriction() > 0 && mCurrentProductCount > productDetails.getDosageRestriction()) {
                            mCurrentProductCount = mCurrentProductCount - 1;
                            alertDialog("Restriction", "You are not allowed to order more than " + productDetails.getDosageRestriction()
                                    + " quantity of "
                                    + productDetails.getDisplayName(), "Ok", null, true);
                        } else {
                            updateCountView();
                            productDetails.setCount(mCurrentProductCount);
                            mProvider.addOtcProduct(productDetails);

                        }
                    }
                } else if (productDetails.getIsGiftableProduct().equals("0")) {
                    if (mProvider.getLocalCartType("GIFT") > 0) {
                        alertDialog("", getString(R.string.clear_gift_items_message), "Ok",
                                new OnDialogInteractListener() {
                                    @Override
                                    public void onOk() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }, false);
                    } else {
                        mCurrentProductCount = mCurrentProductCount + 1;
                        if (productDetails.getDosageRestriction() > 0 && mCurrentProductCount > productDetails.getDosageRestriction()) {
                            mCurrentProductCount = mCurrentProductCount - 1;
                            alertDialog("Restriction", "You are not allowed to order more than " + productDetails.getDosageRestriction()
                                    + " quantity of "
                                    + productDetails.getDisplayName(), "Ok", null, true);
                        } else {
                            updateCountView();
                            productDetails.setCount(mCurrentProductCount);
                            mProvider.addOtcProduct(productDetails);

                        }
                    }
                }
            }
        });

        // Decreases only above zero, so the count never goes negative; the product is sent to the
        // provider on every tap, and at zero it carries the count it already had.
        mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentProductCount > 0) {
                    mCurrentProductCount--;
                    updateCountView();
                    productDetails.setCount(mCurrentProductCount);
                }
                mProvider.addOtcProduct(productDetails);
            }
        });

        // Medicines ("M") get no image frame. For other types the frame takes 35 percent of the
        // device height; for example, 1920 pixels gives (int)(1920 * 0.35) = 672. The order-count
        // view hidden here is shown again below when its own check passes.
        if (productDetails.getProductType().equals("M")) {
            mImageFrame.setVisibility(View.GONE);
            mNoOfOrdersTV.setVisibility(View.GONE);
        } else {
            mImageFrame.setVisibility(View.VISIBLE);
            int mDeviceHeight = Utils.getDeviceHeight(this);
            DebLog.log("Device Height:- " + mDeviceHeight);
            mDeviceHeight = (int) (mDeviceHeight * 0.35);
            DebLog.log("30 % DeviceHeight:- " + mDeviceHeight);
            ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDeviceHeight);
            mImageFrame.setLayoutParams(mLayoutParams);
            /**Display Product Image**/
            if (Utils.isNotNullOrEmpty(productDetails.getProductBigImageUrl()) && productDetails.getProductBigImageUrl().startsWith("http")) {
                // Reached only for a non-empty URL beginning with http; anything else falls to the
                // placeholder in the else branch.
                Picasso.with(this).load(productDetails.getProductBigImageUrl()).placeholder(R.drawable.ic_place_holder).into(mProductImageView);
            } else {
                Picasso.with(this).load(R.drawable.ic_place_holder).into(mProductImageView);
            }
            // The full-screen viewer receives the big-image URL even when the frame showed the
            // placeholder.
            mProductImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullScreenImageFragment mFragment = new FullScreenImageFragment();
                    mFragment.setSourceType(FullScreenImageFragment.FROM_URL);
                    mFragment.setImageFromUrl(productDetails.getProductBigImageUrl());
                    mFragment.show(getSupportFragmentManager(), "FullScreenImageFragment");
                }
            });
        }

        mProductTitle.setText(productDetails.getDisplayName());

        double mOrderCount;
        // The order count is parsed only when the flag is exactly "Y". A positive count such as
        // 1250 shows the formatted number followed by the Utils.appendS text for "Order", while 0
        // hides the view.
        if (Utils.isNotNullOrEmpty(productDetails.getIsOrderCountShow()) && "Y".equals(productDetails.getIsOrderCountShow()) && (mOrderCount = Double.parseDouble(productDetails.getTotalOrderCount())) > 0) {
            mNoOfOrdersTV.setVisibility(View.VISIBLE);
            mNoOfOrdersTV.setText(Utils.numericFormat(mOrderCount, 0) + Utils.appendS((int) mOrderCount, "Order"));
        } else {
            mNoOfOrdersTV.setVisibility(View.GONE);
        }

        // A missing or non-numeric average rating falls back to 0, which hides the rating bar but
        // still shows the review text.
        try {
            updateRatingAndReview(Float.parseFloat(productDetails.getAvgRating()), productDetails.getTotalRating());
        } catch (NumberFormatException e) {
            updateRatingAndReview(0.0F, productDetails.getTotalRating());
        }

        // Passes both the id and the whole Product to the review screen; the receiver below
        // updates these views on a "RatingAndReviewReceiver" broadcast.
        mReviewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProductDetailsActivity.this, ReviewRatingActivity.class);
                i.putExtra("ProductId", mProductID);
                i.putExtra("Product", productDetails);
                startActivity(i);
            }
        });

        // A non-zero MRP shows the price block and hides the request section. A non-zero discount
        // adds the offer price with a bold percentage and strikes through the MRP; the percentage
        // is truncated, so "12.75" becomes "(12%)". The strike flag is cleared in the other branch
        // because the same TextView is reused across reloads.
        if (Utils.isNonZeroNumericValue(productDetails.getMRP())) {
            mRequestLL.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            mMRP.setText("\u20B9 " + productDetails.getMRP());
            if (Utils.isNonZeroNumericValue(productDetails.getApplicableDisc())) {
                mOfferPrice.setVisibility(View.VISIBLE);
                SpannableString sb = new SpannableString("(" + (int) Double.parseDouble(productDetails.getApplicableDisc()) + "%)");
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#9E9E9E"));
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                sb.setSpan(fcs, 0, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, 0, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The offer text joins the rupee sign and offer price, a space, and the styled
                // percentage, keeping each part's spans.
                mOfferPrice.setText(TextUtils.concat(new SpannableString("\u20B9 " + productDetails.getOfferPrice()), " ", sb));
                mMRP.setPaintFlags(mMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mOfferPrice.setVisibility(View.GONE);
                mMRP.setPaintFlags(mMRP.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

        } else {
            // Without a non-zero MRP, the price and stepper frame is hidden and the request
            // section is offered instead, only to logged-in users.
            mFrameLayout.setVisibility(View.GONE);
            mOfferPrice.setVisibility(View.GONE);
            setUpRequestLayoutVisibility();
        }
        mBrand.setText(productDetails.getMfgGroup());

        // The redeemable line needs flag "1" and a non-empty points value; for example, points
        // "50" reads "Redeemable at SS Currency 50 points", with the points part bold and colored.
        if (productDetails.getIsRedeemable().equals("1") && Utils.isNotNullOrEmpty(productDetails.getSSPointsValue())) {
            SpannableString sb = new SpannableString("SS Currency " + productDetails.getSSPointsValue() + " points");
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#0c8fdf"));
            StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
            sb.setSpan(fcs, 0, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(bss, 0, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mSSCurrency.setText(TextUtils.concat(new SpannableString("Redeemable at"), " ", sb));
            mSSCurrency.setVisibility(View.VISIBLE);
        } else {
            mSSCurrency.setVisibility(View.GONE);
        }
        // Type "O" uses the short description and shows the strength, bought-together, similar and
        // suggestion rows, each hiding itself when its list is empty. Every other type hides those
        // four rows and builds a medicine description instead.
        if ("O".equals(productDetails.getProductType())) {
            mBoughtSimilarComposition.setVisibility(View.GONE);
            if (Utils.isNotNullOrEmpty(productDetails.getProductShortDescription())) {
                mKeyFeaturesLayout.setVisibility(View.VISIBLE);
                mTitleKeyFeatures.setText(getString(R.string.desc));
                mKeyFeatures.loadData(productDetails.getProductShortDescription(), "text/html", "utf-8");
            } else {
                mKeyFeaturesLayout.setVisibility(View.GONE);
            }
            /**
             * Display OTC data
             */
            setUnitListForOTCProductList(productDetails);
            setBoughtTogetherProductList(productDetails);
            setSimilarProductList(productDetails);
            setStaquSuggestionProductList(productDetails);
        } else {
            mStaquLL.setVisibility(View.GONE);
            mUnitModuleLayout.setVisibility(View.GONE);
            mBoughtTogetherProductLayout.setVisibility(View.GONE);
            mSimilarProductLayout.setVisibility(View.GONE);
            // The medicine panel appears only when intake advice is present. Sections are appended
            // in a fixed order, each heading only when its text is non-empty, and the usage line
            // is always included.
            if (Utils.isNotNullOrEmpty(productDetails.getDosageRecomIntakeAdvice())) {
                mKeyFeaturesLayout.setVisibility(View.VISIBLE);
                mTitleKeyFeatures.setText(getString(R.string.desc));
                StringBuilder mBuilder = new StringBuilder();
                if (Utils.isNotNullOrEmpty(productDetails.getDrugSnapshot())) {
                    mBuilder.append("<font color='#0d70b0'><b>Drug Snapshot:</b></font><br />");
                    mBuilder.append(productDetails.getDrugSnapshot());
                }

                mBuilder.append(" <br /> <font color='#0d70b0'><b>Usage:</b></font ><br />");
                mBuilder.append("*Store your medicines as recommended in label");

                if (Utils.isNotNullOrEmpty(productDetails.getDiseaseSymptoms())) {
                    mBuilder.append("<br /><font color='#0d70b0'><b>When to use:</b></font><br />");
                    mBuilder.append(productDetails.getDiseaseSymptoms());
                }
                if (Utils.isNotNullOrEmpty(productDetails.getDosageRecomIntakeAdvice())) {
                    mBuilder.append("<br /><font color='#0d70b0'><b>How to use:</b></font><br />");
                    mBuilder.append(productDetails.getDosageRecomIntakeAdvice());
                }
                if (Utils.isNotNullOrEmpty(productDetails.getAdverseDrugReactions())) {
                    mBuilder.append("<br /><font color='#0d70b0'><b>Risk Warnings:</b></font><br />");
                    mBuilder.append(productDetails.getAdverseDrugReactions());
                }
                if (Utils.isNotNullOrEmpty(productDetails.getPrecautions())) {
                    mBuilder.append("<br/><font color='#0d70b0'><b>Precautions:</b></font><br />");
                    mBuilder.append(productDetails.getPrecautions());
                }
                if (Utils.isNotNullOrEmpty(productDetails.getDrugInteractions())) {
                    mBuilder.append("<br /><font color='#0d70b0'><b>Drug interaction:</b></font><br />");
                    mBuilder.append(productDetails.getDrugInteractions());
                }
                if (Utils.isNotNullOrEmpty(productDetails.getContraindications())) {
                    mBuilder.append("<br /><font color='#0d70b0'><b>Contraindications:</b></font><br />");
                    mBuilder.append(productDetails.getContraindications());
                }

                // Loads the built HTML with a null base URL and no history URL.
                mKeyFeatures.loadDataWithBaseURL(null, mBuilder.toString(), "text/html", "utf-8", null);
            } else {
                mKeyFeaturesLayout.setVisibility(View.GONE);
            }
            setSimilarMedicineCompositionProductList(productDetails);
        }
    }

    /**
     * Acts only for type "M". It shows the composition list with its title, or an empty title when
     * none is given, and hides the section when the list is null or empty.
     */
    private void setSimilarMedicineCompositionProductList(Product p) {
        if ("M".equals(p.getProductType())) {
            List<Product> mSimilarCompositionMedicines = p.getSimilarCompositionMedicines();
            if (mSimilarCompositionMedicines != null && !mSimilarCompositionMedicines.isEmpty()) {
                mSimilarTitle.setText(Utils.isNotNullOrEmpty(p.getSmilarProductTitle()) ? p.getSmilarProductTitle() : "");
                mBoughtSimilarComposition.setVisibility(View.VISIBLE);
                inflateSimilarCompositionMedicine(mSimilarCompositionMedicines);
            } else {
                mBoughtSimilarComposition.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the strength buttons. Taps on position 0 are ignored; any other position reloads the
     * screen with that strength's product id, resetting the stepper first when the id changes.
     */
    private void setUnitListForOTCProductList(final Product p) {
        List<Product.Strength> mStrengthList = p.getStrengths();
        if (mStrengthList != null && !mStrengthList.isEmpty()) {
            mUnitModuleLayout.setVisibility(View.VISIBLE);
            mUnitHLV.setAdapter(new UnitAdapter(mStrengthList));
            mUnitHLV.setFocusable(false);

            mUnitHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product.Strength mStrength = (Product.Strength) mUnitHLV.getItemAtPosition(position);
                    if (mStrength != null && position > 0) {
                        if (!mProductID.equals(mStrength.getProductId())) {
                            mCurrentProductCount = 0;
                            updateCountView();
                        }
                        mProductID = mStrength.getProductId();
                        loadProductDetailsData();
                    }
                }
            });
        } else {
            mUnitModuleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when the bought-together list is null or empty. Otherwise a tap on an item reloads
     * this screen with its id, resetting the stepper to 0 when the id differs from the one shown.
     */
    private void setBoughtTogetherProductList(Product p) {
        List<Product> mBoughtTogether = p.getBoughtTogetherProducts();
        if (mBoughtTogether != null && !mBoughtTogether.isEmpty()) {
            mBoughtTogetherProductLayout.setVisibility(View.VISIBLE);
            mBoughtTogetherTitleTV.setText(Utils.isNotNullOrEmpty(p.getBoughtProductTitle()) ? p.getBoughtProductTitle() : "");
            mBoughtTogetherHLV.setAdapter(new BoughtTogetherAdapter(mBoughtTogether));
            mBoughtTogetherHLV.setFocusable(false);
            mBoughtTogetherHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product p = (Product) mBoughtTogetherHLV.getItemAtPosition(position);
                    if (p != null) {
                        if (!mProductID.equals(p.getProductId())) {
                            mCurrentProductCount = 0;
                            updateCountView();
                        }
                        mProductID = p.getProductId();
                        loadProductDetailsData();
                    }
                }
            });
        } else {
            mBoughtTogetherProductLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for similar products; the row's title comes from the similar-product title, or
     * is empty when none is given.
     */
    private void setSimilarProductList(Product p) {
        List<Product> mSimilarProducts = p.getSimilarProducts();
        if (mSimilarProducts != null && mSimilarProducts.size() > 0) {
            mSimilarProductLayout.setVisibility(View.VISIBLE);
            mSimilarTitle.setText(Utils.isNotNullOrEmpty(p.getSmilarProductTitle()) ? p.getSmilarProductTitle() : "");
            mSimilarHLV.setAdapter(new SimilarProductsAdapter(mSimilarProducts));
            mSimilarHLV.setFocusable(false);
            mSimilarHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product p = (Product) mSimilarHLV.getItemAtPosition(position);
                    if (p != null) {
                        if (!mProductID.equals(p.getProductId())) {
                            mCurrentProductCount = 0;
                            updateCountView();
                        }
                        mProductID = p.getProductId();
                        loadProductDetailsData();
                    }
                }
            });
        } else {
            mSimilarProductLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for the suggestion row, titled from the product's suggestion title or left
     * empty.
     */
    private void setStaquSuggestionProductList(Product p) {
        List<Product> mStaquSuggestion = p.getStaquProductList();
        if (mStaquSuggestion != null && !mStaquSuggestion.isEmpty()) {
            mStaquLL.setVisibility(View.VISIBLE);
            mStaquTV.setText(Utils.isNotNullOrEmpty(p.getStaquItemTitle()) ? p.getStaquItemTitle() : "");
            mStaqUHLV.setAdapter(new StaquProductListAdapter(mStaquSuggestion));
            mStaqUHLV.setFocusable(false);
            mStaqUHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product p = (Product) mStaqUHLV.getItemAtPosition(position);
                    if (p != null) {
                        if (!mProductID.equals(p.getProductId())) {
                            mCurrentProductCount = 0;
                            updateCountView();
                        }
                        mProductID = p.getProductId();
                        loadProductDetailsData();
                    }
                }
            });
        } else {
            mStaquLL.setVisibility(View.GONE);
        }
    }

    /**
     * Removes old rows first so a reload does not add a second copy, then inflates one row per
     * product with alternating backgrounds: index 0 is white, 1 light grey, 2 white. Each row's
     * tag holds its Product for mSimilarCompositionClick.
     */
    private void inflateSimilarCompositionMedicine(List<Product> mSimilarComposition) {
        DebLog.log("inflateSimilarCompositionMedicine :-" + mSimilarComposition.size());
        int position = 0;
        if (mDynamicSimilarCompLayout.getChildCount() > 0) {
            mDynamicSimilarCompLayout.removeAllViews();
        }
        for (Product mProduct : mSimilarComposition) {
            View mView = LayoutInflater.from(this).inflate(R.layout.similar_composition, null, false);
            mView.setTag(mProduct);
            TextView mName = (TextView) mView.findViewById(R.id.name);
            TextView mBrand = (TextView) mView.findViewById(R.id.brand);
            TextView mPrice = (TextView) mView.findViewById(R.id.price);
            mName.setText(mProduct.getDisplayName());
            mBrand.setText(mProduct.getMfgGroup());
            mPrice.setText("\u20B9 " + mProduct.getOfferPrice());
            if (position % 2 == 0) {
                mView.setBackgroundResource(R.color.color_white);
            } else {
                mView.setBackgroundResource(R.color.lightGrey);
            }
            mView.setOnClickListener(mSimilarCompositionClick);
            mDynamicSimilarCompLayout.addView(mView);
            position = position + 1;
        }

    }

    /**
     * Needs a connection, a logged-in user and a non-empty product id. Without a connection a
     * dialog appears; without a user or id nothing happens. Name, email (empty when missing),
     * mobile, the user id passed through Utils.encodeToBase64V2, product type, name, id and device
     * id are posted with an empty comment. The loader is cancelled on both outcomes, and the toast
     * shows the server's error or a confirmation.
     */
    private void requestProduct() {
        if (Connectivity.isConnected(this)) {
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                if (Utils.isNotNullOrEmpty(mProductID)) {
                    Map<String, String> postParams = new HashMap<>();
                    postParams.put("CustName", mUser.getFirstName());
                    postParams.put("CustEmail", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
                    postParams.put("CustMobile", mUser.getMobileNumber());
                    postParams.put("CustUserId", Utils.encodeToBase64V2(mUser.getUserID()));
                    postParams.put("ProductType", mProductType);
                    postParams.put("ProductName", mTitle);
                    postParams.put("ProductId", mProductID);
                    postParams.put("Comment", "");
                    postParams.put("DeviceId", Utils.getDeviceID(this));
                    showLoaderWithText(getString(R.string.process_txt));
                    ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.bindXMLProductRequestData(postParams),
                            new ApiRequestHandler.OnApiInteraction() {
                                @Override
                                public void onDataReceived(String serverResponse) {
                                    cancelLoaderWithText();
                                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                                    if (Utils.isNotNullOrEmpty(error)) {
                                        longToast(error);
                                    } else {
                                        longToast(getString(R.string.product_req_msg));
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    cancelLoaderWithText();
                                    longToast(getString(R.string.err_msg));
                                }
                            });
                }
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Registers the rating receiver for the "RatingAndReviewReceiver" action each time the screen
     * resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mRatingAndReviewReceiver, new IntentFilter(
                "RatingAndReviewReceiver"));
    }

    /**
     * Detaches from the provider so it stops calling back into a destroyed screen, then
     * unregisters the receiver. The catch covers the IllegalArgumentException the framework throws
     * for a receiver that is not registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProvider.removeOnCartChangeListener(this);
        mProvider.removeOnCartLoadListener(this);
        try {
            unregisterReceiver(mRatingAndReviewReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request section is shown only to logged-in users, since requestProduct sends the user's
     * details.
     */
    private void setUpRequestLayoutVisibility() {
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            mRequestLL.setVisibility(View.VISIBLE);
        } else {
            mRequestLL.setVisibility(View.GONE);
        }
    }

    /**
     * Updates rating and reviews when both extras are non-empty; a non-numeric rating falls back
     * to 0 with the given review count.
     */
    private BroadcastReceiver mRatingAndReviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebLog.log("--onReceive--");
            try {
                if (Utils.isNotNullOrEmpty(intent.getStringExtra("AVG_RATING"))
                        && Utils.isNotNullOrEmpty(intent.getStringExtra("NO_OF_REVIEWS")))
                    updateRatingAndReview(Float.parseFloat(intent.getStringExtra("AVG_RATING")),
                            intent.getStringExtra("NO_OF_REVIEWS"));
            } catch (NumberFormatException e) {
                updateRatingAndReview(0.0F, intent.getStringExtra("NO_OF_REVIEWS"));
            }

        }
    };

    /**
     * Adapter for the strength buttons. It reuses rows through UnitViewHolder and styles the entry
     * whose isSelected is true, recording that entry in mCurrentStrength.
     */
    class UnitAdapter extends BaseAdapter {
        List<Product.Strength> mStrengths;

        public UnitAdapter(List<Product.Strength> data) {
            mStrengths = data;
        }

        @Override
        public int getCount() {
            return mStrengths.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            UnitViewHolder mHolder;
            // Rows are inflated once and the holder is kept in the tag, so recycled rows skip
            // findViewById.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.unit_button, null, false);
                mHolder = new UnitViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (UnitViewHolder) view.getTag();
            }

            // Every bind of the selected entry overwrites mCurrentStrength, so it holds the
            // selected strength drawn most recently.
            Product.Strength mStrength = getItem(position);
            if (mStrength.isSelected()) {
                mHolder.mUnitButton.setBackgroundResource(R.drawable.selected_unit_button);
                mHolder.mUnitButton.setTextColor(Color.parseColor("#0c8fdf"));
                mHolder.mUnitButton.setText(mStrength.getStrength());
                mCurrentStrength = mStrength;
            } else {
                mHolder.mUnitButton.setBackgroundResource(R.drawable.unselected_unit_button);
                mHolder.mUnitButton.setTextColor(Color.parseColor("#9e9e9e"));
                mHolder.mUnitButton.setText(mStrength.getStrength());
            }

            return view;
        }

        @Override
        public Product.Strength getItem(int position) {
            return mStrengths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; click handlers look items up by position.
            return 0;
        }
    }

    /**
     * Shows the image and offer price for each product, sharing SimilarProductViewHolder with the
     * other two product adapters.
     */
    class BoughtTogetherAdapter extends BaseAdapter {
        List<Product> mProducts;

        public BoughtTogetherAdapter(List<Product> data) {
            mProducts = data;
        }

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SimilarProductViewHolder mHolder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.similar_products, null, false);
                mHolder = new SimilarProductViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (SimilarProductViewHolder) view.getTag();
            }
            Product mProduct = getItem(position);
            if (Utils.isNotNullOrEmpty(mProduct.getProductImageUrl())) {
                Picasso.with(ProductDetailsActivity.this).load(mProduct.getProductImageUrl()).placeholder(R.drawable.ic_place_holder).into(mHolder.mSimilar);
            } else {
                // Cancelling first stops a load started for the row's earlier product from
                // replacing the placeholder on a recycled view.
                Picasso.with(ProductDetailsActivity.this).cancelRequest(mHolder.mSimilar);
                mHolder.mSimilar.setImageResource(R.drawable.ic_place_holder);
            }
            mHolder.mPrice.setText("\u20B9 " + mProduct.getOfferPrice());
            return view;
        }

        @Override
        public Product getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Same binding as BoughtTogetherAdapter, used for the similar-products row.
     */
    class SimilarProductsAdapter extends BaseAdapter {
        List<Product> mSimilarProducts;

        public SimilarProductsAdapter(List<Product> data) {
            mSimilarProducts = data;
        }

        @Override
        public int getCount() {
            return mSimilarProducts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SimilarProductViewHolder mHolder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.similar_products, null, false);
                mHolder = new SimilarProductViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (SimilarProductViewHolder) view.getTag();
            }
            Product mProduct = getItem(position);
            if (Utils.isNotNullOrEmpty(mProduct.getProductImageUrl())) {
                Picasso.with(ProductDetailsActivity.this).load(mProduct.getProductImageUrl()).placeholder(R.drawable.ic_place_holder).into(mHolder.mSimilar);
            } else {
                Picasso.with(ProductDetailsActivity.this).cancelRequest(mHolder.mSimilar);
                mHolder.mSimilar.setImageResource(R.drawable.ic_place_holder);
            }
            mHolder.mPrice.setText("\u20B9 " + mProduct.getOfferPrice());
            return view;
        }

        @Override
        public Product getItem(int position) {
            return mSimilarProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Same binding again, used for the suggestion row.
     */
    class StaquProductListAdapter extends BaseAdapter {
        List<Product> mProducts;

        public StaquProductListAdapter(List<Product> data) {
            mProducts = data;
        }

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SimilarProductViewHolder mHolder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.similar_products, null, false);
                mHolder = new SimilarProductViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (SimilarProductViewHolder) view.getTag();
            }
            Product mProduct = getItem(position);
            if (Utils.isNotNullOrEmpty(mProduct.getProductImageUrl())) {
                Picasso.with(ProductDetailsActivity.this).load(mProduct.getProductImageUrl()).placeholder(R.drawable.ic_place_holder).into(mHolder.mSimilar);
            } else {
                Picasso.with(ProductDetailsActivity.this).cancelRequest(mHolder.mSimilar);
                mHolder.mSimilar.setImageResource(R.drawable.ic_place_holder);
            }
            mHolder.mPrice.setText("\u20B9 " + mProduct.getOfferPrice());
            return view;
        }

        @Override
        public Product getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Holds the image and price views of the shared product row layout; it is static, so it keeps
     * no reference to the activity.
     */
    static class SimilarProductViewHolder {
        ImageView mSimilar;
        TextView mPrice;

        public SimilarProductViewHolder(View itemView) {
            mSimilar = (ImageView) itemView.findViewById(R.id.productImage);
            mPrice = (TextView) itemView.findViewById(R.id.price);
        }
    }

    /**
     * Holds the single text view used as a strength button.
     */
    static class UnitViewHolder {
        TextView mUnitButton;

        public UnitViewHolder(View itemView) {
            mUnitButton = (TextView) itemView.findViewById(R.id.unitBtn);

        }
    }
}
