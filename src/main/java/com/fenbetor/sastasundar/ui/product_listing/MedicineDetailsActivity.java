/*
 * Shows one product's details from the server and lets the user change how many of it sit in the
 * local cart. onCreate reads the product ID from the intent, binds the views, registers with
 * MiniCartProvider for cart events, asks it to load the cart, and then sends the details request.
 * A successful response passes through validateServerResponse into populateData, which fills the
 * views and wires the plus and minus buttons to that product. Cart callbacks keep mCartItems,
 * mCurrentProductCount and the bottom cart bar in step with the provider. View changes are posted
 * through mHandler, and a failed load shows a dialog that can retry the same request.
 */
package com.fenbetor.sastasundar.ui.product_listing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.GlobalSearchElastic;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MedicineDetailsActivity extends AppBaseActivity implements MiniCartProvider.OnCartChangeListener
        , MiniCartProvider.OnCartLoadListener {


    private static final String TAG = "MedicineDetailsActivity";
    private ProgressBar mProgressBar;
    private LinearLayout mDetailsContainer;
    private Handler mHandler;
    /**
     * mProductID selects what loadProductDetailsData fetches and which cart entry the count reads;
     * populateData and the similar-composition click replace it, so it follows the product on
     * screen and not only the one passed in the intent.
     */
    private String mProductID = "", mTitle = "", mIntentFrom = "";
    private Toolbar mToolbar;

    //Cart Component
    private Button mCheckOutBtn;
    private TextView mTotalItemCount, mTotalPrice, mTextViewInfo;
    private LinearLayout mCartContainer, mCartLayout;
    private ImageView mCartView;
    /**
     * Cart source for this screen; the activity registers as a change and load listener in
     * onCreate and unregisters in onDestroy.
     */
    private MiniCartProvider mProvider;
    /* Progress info */
    private boolean isProgressing = false;


    /**
     * Quantity shown between minus and plus; the buttons change it locally first, and
     * updateCountView overwrites it from mCartItems whenever the cart holds this product.
     */
    private int mCurrentProductCount = 0;
    /**
     * Cart products keyed by product ID, filled by onCartItemsLoad and onCartItemAdded and emptied
     * by the removal callbacks; updateCountView looks up mProductID here to find this product's
     * quantity.
     */
    private Map<String, Product> mCartItems = new HashMap<>();

    //ScrollView
    private ScrollView mScrollView;


    //General Info
    private LinearLayout mKeyFeaturesLayout, mPriceInteractionLayout, mBoughtSimilarComposition, mDynamicSimilarCompLayout, mRequestLL;
    private TextView mTitleKeyFeatures, mProductTitle, mBrand, mMRP, mSSCurrency, mDeliveryTime,
            mOfferPrice, mCount, mServeSoon, mSimilarTitle, mSimilarCompositionTitleTV;

    private TextView genericNameTV;
    private WebView mKeyFeatures;

    //InteractionView
    private FrameLayout mFrameLayout;
    private Button mMinus, mPlus, mRequestProduct;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_details2);
        Intent mIntent = getIntent();

        // Each extra falls back to an empty string or zero when absent; Product_Count only seeds
        // the count until cart data or a cart callback replaces it.
        mProductID = mIntent.hasExtra("Product_Id") ? mIntent.getStringExtra("Product_Id") : "";
        mTitle = mIntent.hasExtra("Product_Title") ? mIntent.getStringExtra("Product_Title") : "";
        mCurrentProductCount = mIntent.hasExtra("Product_Count") ? mIntent.getIntExtra("Product_Count", 0) : 0;
        // The value stored under the GLOBAL_SEARCH extra is later compared with the literal
        // "GLOBAL_SEARCH" to decide whether the search action closes this screen or opens a new
        // search.
        mIntentFrom = mIntent.hasExtra("GLOBAL_SEARCH") ? mIntent.getStringExtra("GLOBAL_SEARCH") : "";

        // finish() only marks the activity to close; onCreate keeps running, and
        // loadProductDetailsData then skips the request because the ID is empty.
        if (!Utils.isNotNullOrEmpty(mProductID)) {
            DebLog.log("Product ID should not be empty");
            finish();
        }

        DebLog.log("mProductID :->" + mProductID + " mTitle:->" + mTitle + " mCurrentProductCount:->" + mCurrentProductCount);
        // Created before any provider registration, because every cart callback posts its view
        // work through mHandler.
        mHandler = new Handler();

        // Views are bound before the provider is contacted, since the cart callbacks write to
        // mCount and the cart bar views.
        initToolBar(mTitle);
        initViews();
        initCartComponent();


        mProvider = MiniCartProvider.getInstance(MedicineDetailsActivity.this);
        mProvider.addOnCartChangeListener(this);
        mProvider.addOnCartLoadListener(this);
        // Results arrive through onCartItemsLoad, which fills mCartItems and sets up the cart bar.
        mProvider.loadAllCartProduct();


        // Whether cart data arrives before or after the details, updateCountView reads mCartItems
        // at the moment it runs, so the count reflects the cart once both are in.
        loadProductDetailsData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops the provider from calling into this activity after it has
        // been destroyed.
        mProvider.removeOnCartChangeListener(this);
        mProvider.removeOnCartLoadListener(this);
    }

    private void initToolBar(String title) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The intent title is shown only until populateData replaces it with the product's display
        // name from the server.
        getSupportActionBar().setTitle(title);
    }

    private void initViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mDetailsContainer = (LinearLayout) findViewById(R.id.detailsContainer);
        mCartView = (ImageView) findViewById(R.id.cartView);


        mScrollView = (ScrollView) findViewById(R.id.scrollView);


        mKeyFeaturesLayout = (LinearLayout) findViewById(R.id.keyFeaturesLayout);

        mTitleKeyFeatures = (TextView) findViewById(R.id.titleKeyFeatures);

        mPriceInteractionLayout = (LinearLayout) findViewById(R.id.interaction);
        mServeSoon = (TextView) findViewById(R.id.serveSoon);


        mBoughtSimilarComposition = (LinearLayout) findViewById(R.id.boughtSimilarComposition);

        mSimilarCompositionTitleTV = (TextView) findViewById(R.id.similarTitle);
        mDynamicSimilarCompLayout = (LinearLayout) findViewById(R.id.dynamicLayoutSimilarComp);


        mProductTitle = (TextView) findViewById(R.id.productTitle);
        mBrand = (TextView) findViewById(R.id.brand);
        genericNameTV = (TextView) findViewById(R.id.genericNameTV);
        mMRP = (TextView) findViewById(R.id.productPrice);
        mSSCurrency = (TextView) findViewById(R.id.ssCurrencyPoint);
        mDeliveryTime = (TextView) findViewById(R.id.deliveryTime);
        mOfferPrice = (TextView) findViewById(R.id.productOfferPrice);
        mFrameLayout = (FrameLayout) findViewById(R.id.interActionView);
        mCount = (TextView) findViewById(R.id.item_count);
        mKeyFeatures = (WebView) findViewById(R.id.keyFeatures);
        // JavaScript and a WebChromeClient are enabled on the key-features WebView; its HTML is
        // loaded later in populateData.
        mKeyFeatures.getSettings().setJavaScriptEnabled(true);
        mKeyFeatures.setWebChromeClient(new WebChromeClient());
        // mSimilarTitle and mSimilarCompositionTitleTV are both looked up from R.id.similarTitle,
        // so they point at the same view; only mSimilarTitle is written to.
        mSimilarTitle = (TextView) findViewById(R.id.similarTitle);
        mMinus = (Button) findViewById(R.id.minus);
        mPlus = (Button) findViewById(R.id.plus);
        mRequestLL = (LinearLayout) findViewById(R.id.requestLL);
        mRequestProduct = (Button) findViewById(R.id.requestProductBtn);
        // The request button is shown only when a session user exists, and this visibility is
        // decided once, at creation.
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            mRequestProduct.setVisibility(View.VISIBLE);
        } else {
            mRequestProduct.setVisibility(View.GONE);
        }
        mRequestProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only while the button is visible.
                if (mRequestProduct.getVisibility() == View.VISIBLE) {
                    requestProduct();
                }
            }
        });

    }


    /**
     * Binds the bottom cart bar: the info text, the cart icon and the cart layout each open a new
     * LocalCartDialogFragment, and the checkout button routes by login state and cart type.
     */
    private void initCartComponent() {
        mCheckOutBtn = (Button) findViewById(R.id.checkOutBtn);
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
                // Login is re-read at click time; a logged-in user goes to the gift cart when any
                // GIFT items exist, else to the regular cart, and this screen finishes, while a
                // guest is sent to login and this screen stays on the back stack.
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                if (mUser != null) {
                    int giftCount = mProvider.getLocalCartType("GIFT");
                    if (giftCount > 0) {
                        Intent i = new Intent(MedicineDetailsActivity.this, MyGiftCartActivity.class);
                        startActivity(i);
                    } else {
                        startActivity(new Intent(MedicineDetailsActivity.this, CartActivity.class));
                    }
                    finish();
                } else {
                    startActivity(new Intent(MedicineDetailsActivity.this, LoginActivity.class));
                }
            }
        });

    }

    /**
     * Posted so it runs after the current work on the handler's thread; at that point, if
     * mCartItems has an entry for mProductID, its count replaces mCurrentProductCount, otherwise
     * the local value is shown. Example: local 2 with a cart entry of 3 shows 3 and the field
     * becomes 3.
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


    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("MedicineDetailsActivity onCartItemRemoved");
        // The count is reset whichever product was removed; updateCountView then restores it from
        // mCartItems when this product is still there, so removing another item leaves this
        // product's count unchanged on screen.
        mCurrentProductCount = 0;
        if (mCartItems.containsKey(mProduct.getProductId())) {
            mCartItems.remove(mProduct.getProductId());
        }
        updateCountView();
        // quantity and totalPrice are the provider's totals for the whole cart and only drive the
        // cart bar.
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("MedicineDetailsActivity onCartItemAdded");
        // This takes the added product's count only when it is this screen's product, and
        // updateCountView then reads that count from mCartItems.
        if (mProductID.equals(mProduct.getProductId())) {
            mCurrentProductCount = mProduct.getCount();
        }
        // Keyed by product ID, so adding the same product again replaces the earlier entry with
        // the latest count.
        mCartItems.put(mProduct.getProductId(), mProduct);
        updateCountView();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {

        DebLog.log("MedicineDetailsActivity onAllItemsRemoved");
        // Clears both the local count and the map; setVisibilityOfCartComponent shows the shipping
        // message whenever the quantity passed in is zero or less.
        mCurrentProductCount = 0;
        mCartItems.clear();
        updateCountView();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {

        DebLog.log("MedicineDetailsActivity onCartItemsLoad quantity:" + quantity + " totalPrice:- " + totalPrice);
        // Loaded products are merged into the map; a null or empty list leaves it unchanged but
        // still refreshes the count and the cart bar.
        if (products != null && products.size() > 0) {
            for (Product p : products) {
                mCartItems.put(p.getProductId(), p);
            }
        }
        updateCountView();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
    }


    /**
     * A positive count shows the cart container with the item count and price, e.g. 3 and 245.5
     * give "3" and " ₹ 245.5"; zero or less hides it and shows the shipping message instead.
     */
    public void setVisibilityOfCartComponent(final int count, final float price) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    mTextViewInfo.setVisibility(View.GONE);
                    mCartContainer.setVisibility(View.VISIBLE);
                    mTotalItemCount.setText("" + count);
                    mTotalPrice.setText(" ₹ " + price);
                } else {
                    mCartContainer.setVisibility(View.GONE);
                    mTextViewInfo.setVisibility(View.VISIBLE);
                    // Pan-India mode picks PAN_SHIPPING_MESSAGE, otherwise SHIPPING_MESSAGE;
                    // either falls back to empty text when null or empty.
                    if (AppGlobalInstance.getInstance().checkPanIndiaMode(MedicineDetailsActivity.this)) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_search && !isProgressing) {
            if (mIntentFrom.equals("GLOBAL_SEARCH")) {
                finish();
            } else {
                startActivity(new Intent(this, GlobalSearchElastic.class));
            }

        }


        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The progress state is set before the ID check, so with an empty ID the progress bar stays up
     * and no request is sent.
     */
    private void loadProductDetailsData() {
        showProgressStatus(true);
        if (Utils.isNotNullOrEmpty(mProductID)) {
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            String mUserId = "";
            if (mUser != null) {
                mUserId = mUser.getUserID();
            }
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("product_id", mProductID);
            // PanIndia is sent as "1" or "0" from the current mode; UserId is empty without a
            // session and KeyReference is always empty.
            postMap.put("PanIndia", AppGlobalInstance.getInstance().checkPanIndiaMode(MedicineDetailsActivity.this) ? "1" : "0");
            postMap.put("UserId", mUserId);
            postMap.put("DeviceId", Utils.getDeviceID(this));
            postMap.put("KeyReference", "");
            ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.getProductDetails(postMap), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // A non-empty server error message hides the details and cart bar and opens
                    // the retry dialog instead of parsing the response.
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        hideMainView();
                        onFailureHandler(error);
                    } else {
                        // Otherwise the progress bar is hidden and the JSON is checked for
                        // error_no.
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
     * Only error_no 0 with a parsed product leads to populateData, posted to the handler; if the
     * parser returns null nothing further happens. A non-zero error_no opens the retry dialog, and
     * any exception, such as malformed JSON or a missing error_no, shows a toast and the same
     * dialog.
     */
    private void validateServerResponse(String response) {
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
                                // The post may run after the user has left through Go Back or the
                                // back key, so views are not filled once the activity is
                                // finishing.
                                if (!isFinishing()) {
                                    populateData(mProductDetails);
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
     * "Try Again" reruns loadProductDetailsData with the current mProductID, which can fail and
     * bring this dialog back; "Go Back" closes the screen.
     */
    private void onFailureHandler(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog("Error", error, "Try Again", "Go Back", new AppBaseActivity.OnDialogInteractListener() {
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
     * isProgressing changes immediately while the view change is posted; the container is
     * INVISIBLE during loading, so it keeps its space, and VISIBLE afterwards.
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
     * Hides the details and the cart bar with GONE; the progress bar is left untouched.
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
     * Runs on the handler thread after a successful response and is repeated each time another
     * product is loaded into the same views, so every view set here is also reset for the other
     * branch.
     */
    private void populateData(final Product productDetails) {
        ((ScrollView) findViewById(R.id.scrollView)).fullScroll(View.FOCUS_UP);
        ((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0, 0);
        // Server values replace the intent's ID and title; requestProduct and the cart-count
        // lookup use these.
        mProductID = productDetails.getProductId();
        mTitle = productDetails.getDisplayName();

        getSupportActionBar().setTitle(mTitle);


        // In pan-India mode a courierable value of "0" hides the price and quantity controls and
        // shows the serve-soon note; any other value, including null, shows the controls.
        if (AppGlobalInstance.getInstance().checkPanIndiaMode(MedicineDetailsActivity.this) && "0".equals(productDetails.getIsCourierable())) {
            mPriceInteractionLayout.setVisibility(View.INVISIBLE);
            mServeSoon.setVisibility(View.VISIBLE);
        } else {
            mPriceInteractionLayout.setVisibility(View.VISIBLE);
            mServeSoon.setVisibility(View.GONE);
        }

        // The listeners are replaced on every load so they act on the current productDetails; the
        // previous product's listeners are no longer attached.
        mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any gift items in the cart block adding: only an information dialog appears and
                // the count stays as it was.
                int giftCount = mProvider.getLocalCartType("GIFT");
                if (giftCount > 0) {
                    alertDialog("", getString(R.string.clear_gift_items_message), "Ok", new OnDialogInteractListener() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }, false);
                } else {
                    mCurrentProductCount = mCurrentProductCount + 1;
                    // A dosage restriction above zero acts as the maximum quantity; zero or less
                    // means no limit. Example: limit 5 with count 5 goes to 6, exceeds 5, is set
                    // back to 5 and the dialog opens; count 4 becomes 5 and is allowed.
                    if (productDetails.getDosageRestriction() > 0 && mCurrentProductCount > productDetails.getDosageRestriction()) {
                        mCurrentProductCount = mCurrentProductCount - 1;
                        alertDialog("Restriction", "You are not allowed to order more than " + productDetails.getDosageRestriction() + " quantity of " + productDetails.getDisplayName(), "Ok", null, true);
                    } else {
                        // The new count is written onto the product before addOtcProduct, so the
                        // provider receives the updated quantity.
                        updateCountView();
                        productDetails.setCount(mCurrentProductCount);
                        mProvider.addOtcProduct(productDetails);
                    }
                }
            }
        });


        mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count only drops while above zero, but the provider call runs on every tap,
                // including at zero when nothing changed.
                if (mCurrentProductCount > 0) {
                    mCurrentProductCount = mCurrentProductCount - 1;
                    updateCountView();
                    productDetails.setCount(mCurrentProductCount);
                }
                mProvider.addOtcProduct(productDetails);

            }
        });


        mProductTitle.setText(productDetails.getDisplayName());


        // A non-zero numeric MRP shows the price and quantity controls and hides the request
        // layout; otherwise the request layout takes their place.
        if (Utils.isNonZeroNumericValue(productDetails.getMRP())) {
            mRequestLL.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            mMRP.setText("₹ " + productDetails.getMRP()); //Actual Price


            // With a non-zero discount, e.g. MRP 100, offer 90 and discount 10, the MRP reads "₹
            // 100" struck through and the offer reads "₹ 90 (10%)" with the bracketed part grey
            // and bold.
            if (Utils.isNonZeroNumericValue(productDetails.getApplicableDisc())) {
                mOfferPrice.setVisibility(View.VISIBLE);


                SpannableString sb = new SpannableString("(" + productDetails.getApplicableDisc() + "%)");
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#9E9E9E"));
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mOfferPrice.setText(TextUtils.concat(new SpannableString("₹ " + productDetails.getOfferPrice()), " ", sb)); //Offer Price
                mMRP.setPaintFlags(mMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            } else {

                // The strike flag is cleared here because the same TextView may still carry it
                // from the previously shown product.
                mMRP.setPaintFlags(mMRP.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                mOfferPrice.setVisibility(View.GONE);
            }

        } else {
            mRequestLL.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
            mOfferPrice.setVisibility(View.GONE);
        }

        mBrand.setText(productDetails.getMfgGroup());

        if (Utils.isNotNullOrEmpty(productDetails.getSaltName())) {
            genericNameTV.setVisibility(View.VISIBLE);
            genericNameTV.setText("Generic Name - " + productDetails.getSaltName());
        } else {
            genericNameTV.setVisibility(View.GONE);
        }


        // Redeemable products show "Redeemable at" followed by "SS Currency <MRP> points" in blue
        // bold; the points figure is the MRP string.
        if (productDetails.getIsRedeemable().equals("1")) {
            mSSCurrency.setVisibility(View.VISIBLE);

            SpannableString sb = new SpannableString("SS Currency " + productDetails.getMRP() + " points");
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#0c8fdf"));
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mSSCurrency.setText(TextUtils.concat(new SpannableString("Redeemable at"), " ", sb));
        } else {
            mSSCurrency.setVisibility(View.GONE);
        }


        // The whole description section depends on the intake advice being non-empty; when it is
        // empty the section is hidden even if the other fields have text.
        if (Utils.isNotNullOrEmpty(productDetails.getDosageRecomIntakeAdvice())) {
            mKeyFeaturesLayout.setVisibility(View.VISIBLE);

            mTitleKeyFeatures.setText(getString(R.string.desc));

            // Sections follow a fixed order: snapshot, the always-present Usage line, when to use,
            // how to use, risk warnings, precautions, drug interaction and contraindications, each
            // optional one added only when its text is non-empty.
            final StringBuilder mBuilder = new StringBuilder();

            if (Utils.isNotNullOrEmpty(productDetails.getDrugSnapshot())) {
                mBuilder.append(Html.fromHtml("<![CDATA[<font color='#0d70b0'><b>Drug Snapshot:</b></font><br />]]>"));
                mBuilder.append(productDetails.getDrugSnapshot());
            }

            mBuilder.append(Html.fromHtml("<![CDATA[ <br /> <font color='#0d70b0'><b>Usage:</b></font ><br />]]>"));
            mBuilder.append("*Store your medicines as recommended in label");

            if (Utils.isNotNullOrEmpty(productDetails.getDiseaseSymptoms())) {
                mBuilder.append(Html.fromHtml("<![CDATA[<br /><font color='#0d70b0'><b>When to use:</b></font><br />]]>"));
                mBuilder.append(productDetails.getDiseaseSymptoms());
            }

            if (Utils.isNotNullOrEmpty(productDetails.getDosageRecomIntakeAdvice())) {
                mBuilder.append(Html.fromHtml("<![CDATA[<br /><font color='#0d70b0'><b>How to use:</b></font><br />]]>"));
                mBuilder.append(productDetails.getDosageRecomIntakeAdvice());
            }

            if (Utils.isNotNullOrEmpty(productDetails.getAdverseDrugReactions())) {
                mBuilder.append(Html.fromHtml("<![CDATA[<br /><font color='#0d70b0'><b>Risk Warnings:</b></font><br />]]>"));
                mBuilder.append(productDetails.getAdverseDrugReactions());
            }

            if (Utils.isNotNullOrEmpty(productDetails.getPrecautions())) {
                mBuilder.append(Html.fromHtml("<![CDATA[<br/><font color='#0d70b0'><b>Precautions:</b></font><br />]]>"));
                mBuilder.append(productDetails.getPrecautions());
            }

            if (Utils.isNotNullOrEmpty(productDetails.getDrugInteractions())) {
                mBuilder.append(Html.fromHtml("<![CDATA[<br /><font color='#0d70b0'><b>Drug interaction:</b></font><br />]]>"));
                mBuilder.append(productDetails.getDrugInteractions());
            }

            if (Utils.isNotNullOrEmpty(productDetails.getContraindications())) {
                mBuilder.append(Html.fromHtml("<![CDATA[<br /><font color='#0d70b0'><b>Contraindications:</b></font><br />]]>"));
                mBuilder.append(productDetails.getContraindications());
            }




            // The joined string is loaded with a null base URL as UTF-8 HTML, replacing any
            // earlier product's content.
            mKeyFeatures.loadDataWithBaseURL(null, mBuilder.toString(), "text/html", "utf-8", null);
        } else {
            mKeyFeaturesLayout.setVisibility(View.GONE);
        }


        // Done last, once the main fields are filled.
        setSimilarMedicineCompositionProductList(productDetails);

    }


    // Shows similar composition products for medicines (type "M")
    private void setSimilarMedicineCompositionProductList(Product p) {
        // Only medicine products touch this section; for other types it keeps whatever visibility
        // it already had.
        if ("M".equals(p.getProductType())) {
            List<Product> mSimilarCompositionMedicines = p.getSimilarCompositionMedicines();
            if (mSimilarCompositionMedicines != null && !mSimilarCompositionMedicines.isEmpty()) {
                //Set Title
                mSimilarTitle.setText(Utils.isNotNullOrEmpty(p.getSmilarProductTitle()) ? p.getSmilarProductTitle() : "");
                mBoughtSimilarComposition.setVisibility(View.VISIBLE);
                inflateSimilarCompositionMedicine(mSimilarCompositionMedicines);
            } else {
                mBoughtSimilarComposition.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Existing rows are removed first so repeated loads don't stack lists; each row keeps its
     * Product as the view tag for mSimilarCompositionClick, and backgrounds alternate white at
     * even positions and light grey at odd ones, e.g. rows 0, 1, 2 are white, grey, white.
     */
    private void inflateSimilarCompositionMedicine(List<Product> mSimilarComposition) {
        DebLog.log("inflateSimilarCompositionMedicine :-" + mSimilarComposition.size());
        if (mDynamicSimilarCompLayout.getChildCount() > 0) {
            mDynamicSimilarCompLayout.removeAllViews();
        }
        int position = 0;
        for (Product mProduct : mSimilarComposition) {
            View mView = LayoutInflater.from(this).inflate(R.layout.similar_composition, null, false);
            mView.setTag(mProduct);
            TextView mName = (TextView) mView.findViewById(R.id.name);
            TextView mBrand = (TextView) mView.findViewById(R.id.brand);
            TextView mPrice = (TextView) mView.findViewById(R.id.price);
            mName.setText(mProduct.getDisplayName());
            mBrand.setText(mProduct.getMfgGroup());
            mPrice.setText("₹ " + mProduct.getOfferPrice());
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
     * Reads the Product from the tapped row's tag. For a different product the count is reset and
     * a refresh is posted; that post runs after onClick returns, when mProductID already holds the
     * new ID, so it shows the new product's cart count if it is in the cart, else 0. Tapping the
     * current product reloads without the reset.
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
     * Without a connection only the no-internet dialog appears; customer fields are added only
     * when a session user exists, with the user ID encoded by Utils.encodeToBase64V2.
     */
    private void requestProduct() {
        if (Connectivity.isConnected(MedicineDetailsActivity.this)) {
            Map<String, String> postParams = new HashMap<String, String>();
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                postParams.put("CustName", mUser.getFirstName());
                postParams.put("CustEmail", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
                postParams.put("CustMobile", mUser.getMobileNumber());
                postParams.put("CustUserId", Utils.encodeToBase64V2(mUser.getUserID()));
            }


            // ProductName is mTitle, which populateData has already replaced with the server
            // display name; ProductType is always "P" and Comment is empty.
            if (Utils.isNotNullOrEmpty(mProductID)) {
                postParams.put("ProductType", "P");
                postParams.put("ProductName", mTitle);
                postParams.put("ProductId", mProductID);
                postParams.put("Comment", "");
                postParams.put("DeviceId", Utils.getDeviceID(MedicineDetailsActivity.this));
                showLoaderWithText(getString(R.string.process_txt));
                ApiRequestHandler.onPostRequestWithXml(MedicineDetailsActivity.this, ApiXMLBinder.bindXMLProductRequestData(postParams), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        // The loader is dismissed before either outcome; a non-empty error message
                        // is shown as a toast, otherwise the request confirmation is shown.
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
        } else {
            showNoInternetDialog();
        }
    }


}
