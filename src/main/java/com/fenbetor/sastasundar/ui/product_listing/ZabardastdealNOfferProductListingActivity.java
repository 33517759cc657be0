/*
 * Shows one of three product lists, chosen by the "PRODUCT_TYPE_KEY" intent extra, and keeps the
 * quantities shown on each row in step with a shared cart. onCreate reads the key, builds the
 * views, starts the first page request and registers with MiniCartProvider for cart events. Each
 * server reply is parsed and added to mData. populateData then rebuilds the adapter, and scrolling
 * to the end requests the next page. Cart callbacks write quantities into mProductsCartMap, and
 * refreshQuantity copies them onto the loaded products so every row shows what the cart holds.
 */
package com.fenbetor.sastasundar.ui.product_listing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.GlobalSearchElastic;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.ui.product_listing.adapter.ProductListingAdapterMJ;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//list for showing zabardast deals, offer products and redeemable products with MJ implementation
public class ZabardastdealNOfferProductListingActivity extends AppBaseActivity implements MiniCartProvider.OnCartChangeListener,
        MiniCartProvider.OnCartLoadListener {
    private static final String TAG = "ZabardastdealNOfferProductListingActivity";
    private ListView mListView;
    private TextView mNoDataTV;
    /**
     * Set at once by showProgressStatus, before the progress bar changes. It blocks a second page
     * request from the scroll listener and blocks opening search while a page is loading.
     */
    private boolean isProgressing = false;
    private ImageView mCartView;
    /**
     * Created in onCreate on the main thread, so every Runnable posted through it touches views on
     * the UI thread. It must exist before initViews, because loadListingData posts through it
     * straight away.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;
    /**
     * Every page loaded so far, in arrival order. It stays null until the first non-empty page,
     * and the adapter and the cart callbacks both read it.
     */
    private List<Product> mData;
    private ProductListingAdapterMJ productAdapter;
    private MiniCartProvider mCartHandler;
    private LinearLayout mCartContainer;
    private ImageButton mCartButton;
    private TextView mTotalItemCount, mTotalPrice;
    private Button mCheckOutBtn;
    private TextView mTextViewInfo;
    /**
     * Product id mapped to the quantity held in the cart. It is filled on cart load and add, and
     * set to zero on removal and cleared when the cart is emptied.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<>();
    /**
     * Sent as the first argument of each listing request. It starts at 1 and rises by one only
     * after a reply with error_no "0" that holds at least one product, so an empty or failed reply
     * repeats the same value next time.
     */
    int pageCounter = 1;
    /**
     * Holds the list type and is also used as the toolbar title, the deep link and analytics name,
     * and the parser argument. It is compared with the exact strings "Offer Products", "Zabardast
     * Deals" and "Redeemable Product".
     */
    private String mKEY = "";
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zabardast_offer_product_listing);
        // With no usable key nothing is set up, so mHandler, the views and mCartHandler stay null
        // and the activity finishes.
        mKEY = getIntent().getStringExtra("PRODUCT_TYPE_KEY");
        if (Utils.isNotNullOrEmpty(mKEY)) {
            mHandler = new Handler();
            initToolBar(mKEY);
            initViews();
            initCartComponent();
            // The cart listeners are added only after the first page request has started in
            // initViews. Cart quantities may therefore come in before or after the first page;
            // refreshQuantity applies them in either case.
            mCartHandler = MiniCartProvider.getInstance(this);
            mCartHandler.addOnCartChangeListener(this);
            mCartHandler.addOnCartLoadListener(this);
            mCartHandler.loadAllCartProduct();
        } else {
            DebLog.log("<--- NO PRODUCT KEY FOUND  ACTIVITY FINISHED --->");
            finish();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // The deep link handler gets the list key each time the screen becomes visible and is told
        // on onStop when it goes away.
        DeepLinkHandler.getDeepLinkHandler().onStart(mKEY);
    }

    @Override
    public void onStop() {
        super.onStop();
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

    private void initToolBar(String mTitle) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    private void initViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mCartView = (ImageView) findViewById(R.id.cartView);
        mListView = (ListView) findViewById(R.id.listView);
        mNoDataTV = (TextView) findViewById(R.id.noDataTV);
        loadListingData(pageCounter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zabardast_offer_product_list_menu, menu);
        return true;
    }

    /**
     * Home closes the screen. Search opens the global search only while no page is loading. Every
     * selection still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_search) {
            if (!isProgressing) {
                Intent intent = new Intent(this, GlobalSearchElastic.class);
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * isProgressing changes right away on the calling thread, while the visibility change is
     * posted to run later on the main thread.
     */
    private void showProgressStatus(final boolean isShowing) {
        this.isProgressing = isShowing;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only products whose id is in the map get a new count, and others keep theirs. For example, a
     * map of {"A": 2} sets product A to 2 and leaves B alone. With an empty map nothing changes
     * and the adapter is not notified.
     */
    private void refreshQuantity() {
        if (mData != null && mData.size() > 0) {
            if (mProductsCartMap.size() > 0) {
                for (Product p : mData) {
                    if (mProductsCartMap.containsKey(p.getProductId())) {
                        p.setCount(mProductsCartMap.get(p.getProductId()));
                    }
                }
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Each call makes a new adapter over the whole of mData and sets it again, so the listeners
     * below are set again too. Cart quantities are applied first, but only when there is data.
     */
    private void populateData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mData != null && mData.size() > 0) {
                    mNoDataTV.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    refreshQuantity();// apply the locally maintained cart quantities
                }
                productAdapter = new ProductListingAdapterMJ(ZabardastdealNOfferProductListingActivity.this, mData, R.layout.adapter_product_list_item);
                productAdapter.setOnProductInterActionListener(new ProductListingAdapterMJ.OnProductInterActionListener() {
                    @Override
                    public void onAdd(Product p) {
                        // While the cart holds any gift items, only a notice is shown and nothing
                        // is added.
                        if (mCartHandler.getLocalCartType("GIFT") > 0) {
                            alertDialog("", getString(R.string.clear_gift_items_message), "Ok", new OnDialogInteractListener() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }, false);
                        } else {
                            // The row's count is raised by one and the whole product goes to the
                            // cart provider, which is expected to report back through
                            // onCartItemAdded.
                            int count = p.getCount();
                            count++;
                            p.setCount(count);
                            mCartHandler.addOtcProduct(p);
                            productAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRemove(Product p) {
                        // Nothing happens at zero. Otherwise the lowered count is sent through the
                        // same addOtcProduct call used for adding.
                        int count = p.getCount();
                        if (count > 0) {
                            count--;
                            p.setCount(count);
                            mCartHandler.addOtcProduct(p);
                            productAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // The first visible row and its top offset are saved before the adapter is
                // replaced and put back afterwards. For example, row 120 sitting 35 px above the
                // top stays there once a new page is added, so the list does not jump to the
                // start.
                int firstPos = mListView.getFirstVisiblePosition();
                View firstRow = mListView.getChildAt(0);
                int firstTop = firstRow == null ? 0 : firstRow.getTop();
                mListView.setAdapter(productAdapter);
                mListView.setSelectionFromTop(firstPos, firstTop);
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        int threshold = 1;
                        int count = mListView.getCount();
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // With a threshold of 1 this fires once the last row is visible when
                            // scrolling stops and no page is loading. For example, with 250 rows it
                            // fires when the last visible position reaches 249.
                            if (!isProgressing && mListView.getLastVisiblePosition() >= count - threshold) {
                                loadListingData(pageCounter);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row's Product comes from the adapter. Its id, display name and
                        // current cart count are passed on to the details screen.
                        Product mProduct = (Product) mListView.getItemAtPosition(position);
                        if (mProduct != null) {
                            Intent i = new Intent(ZabardastdealNOfferProductListingActivity.this, ProductDetailsActivity.class);
                            i.putExtra("Product_Id", mProduct.getProductId());
                            i.putExtra("Product_Title", mProduct.getDisplayName());
                            i.putExtra("Product_Count",mProduct.getCount());

                            startActivity(i);
                        }
                    }
                });
            }
        });
    }


    /**
     * The page size is always sent as "250". Only the redeemable request gets the pan India flag
     * as a string; the other two pick a different XML builder for each mode. For any other key the
     * request is still sent with an empty body.
     */
    private void loadListingData(final int startLimit) {
        this.showProgressStatus(true);
        String mXmlData = "";
        String panValue;

        if (AppGlobalInstance.getInstance().checkPanIndiaMode(this)) {
            panValue = "1";
        } else {
            panValue = "0";
        }
        if (mKEY.equals("Offer Products")) {
            if (panValue != null && panValue.equals("0")) {
                mXmlData = ApiXMLBinderMJ.getOfferProductListingXML("" + startLimit, "250", this);
            } else {
                mXmlData = ApiXMLBinderMJ.getPanIndiaOfferProductListingXML("" + startLimit, "250", this);
            }

            DebLog.log("XML" + mXmlData);


        } else if (mKEY.equals("Zabardast Deals")) {
            if (panValue != null && panValue.equals("0")) {
                mXmlData = ApiXMLBinderMJ.getZabardastProductListingXML("" + startLimit, "250", this);
            } else {
                mXmlData = ApiXMLBinderMJ.getPanIndiaZabardastProductListingXML("" + startLimit, "250", this);
            }

            DebLog.log("XML Zabardast Deals" + mXmlData);


        } else if(mKEY.equals("Redeemable Product")) {

            mXmlData = ApiXMLBinderMJ.getRedeemableProductListingXML(""+startLimit, "250",panValue);

            DebLog.log("XML Redeemable Product"+ mXmlData);

        }



        ApiRequestHandler.onPostRequestWithXml(ZabardastdealNOfferProductListingActivity.this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(final String serverResponse) {
                // The success callback is moved onto the main thread so that clearing the progress
                // state and parsing happen there. The failure path instead posts its own UI work
                // through showProgressStatus and alertUser.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DebLog.log(mKEY + " Response:- " + serverResponse);
                        showProgressStatus(false);
                        validateServerResponse(serverResponse);
                    }
                });

            }

            @Override
            public void onFailure() {
                showProgressStatus(false);
                alertUser(getString(R.string.err_msg));
            }
        });
    }

    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // Only "0" adds rows. An empty parsed page, 3018, 9052 and 9069 all end in the
                // same "No more products" toast, and any other code is ignored. A missing
                // "error_no" makes getString throw JSONException, which shows an error alert.
                if (jsonObject.getString("error_no").equalsIgnoreCase("0")) {
                    // New rows are added to the end of mData. The page counter moves forward only
                    // when rows were added, before populateData redraws the list.
                    ArrayList<Product> mFreshData =
                            JSONParserMJ.parseZabardastOfferProductListingData(response,mKEY);
                    DebLog.log("Offer Products/ZD Response:->" + response);
                    if (mFreshData != null && mFreshData.size() > 0) {
                        if (mData == null) {
                            mData = new ArrayList<>();
                        }
                        mData.addAll(mFreshData);
                        pageCounter++;
                        populateData();
                    } else {
                        longToast("No more products");
                    }
                } else if (jsonObject.getString("error_no").equalsIgnoreCase("3018")) {
                    DebLog.log("Offer Products Not Found:->" + response);
                    longToast("No more products");
                }else if(jsonObject.getString("error_no").equalsIgnoreCase("9052")){
                    DebLog.log("ZabarDast Deals Products Not Found:->" + response);
                    longToast("No more products");
                }else if(jsonObject.getString("error_no").equalsIgnoreCase("9069")){
                    DebLog.log("Reedmable Products Products Not Found:->" + response);
                    longToast("No more products");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            alertUser(getString(R.string.err_msg));
        } catch (Exception e) {
            // Any other exception, for example from the parser, is only printed, and the user sees
            // no message.
            e.printStackTrace();
        }
    }

    /**
     * The dialog is posted to the main looper so the method can be called from any thread.
     */
    private void alertUser(final String message) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                alertDialog("Error", message, "Ok", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
            }
        };

        new Handler(getMainLooper()).post(r);
    }

    /*  <--- Some OVERRIDEN Methods --->   */
    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("ZabardastdealNOfferProductListingActivity onCartItemAdded");
        setVisibilityOfCartComponent(quantity, totalPrice);
        // update quantity
        mProductsCartMap.put(mProduct.getProductId(), mProduct.getCount());
        refreshQuantity();
    }

    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("ZabardastdealNOfferProductListingActivity onCartItemRemoved");
        setVisibilityOfCartComponent(quantity, totalPrice);
        // update quantity
        mProductsCartMap.put(mProduct.getProductId(), 0);
        refreshQuantity();
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        // The map is cleared first, so later cart loads start over. Loaded rows are then set to
        // zero directly, because refreshQuantity does nothing when the map is empty.
        mProductsCartMap.clear();
        // If no page has loaded yet, only the cart map is cleared; the cart bar is not updated.
        if (mData != null && !(mData.isEmpty())) {
            DebLog.log("ZabardastdealNOfferProductListingActivity onAllItemsRemoved");
            setVisibilityOfCartComponent(quantity, totalPrice);
            for (Product product : mData) {
                product.setCount(0);
            }
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            DebLog.log("ZabardastdealNOfferProductListingActivity ALL SET TO ZERO");
        }
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {

        // do nothing
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        // The quantities are only recorded here and not pushed to the rows. They are applied the
        // next time populateData or a cart change calls refreshQuantity.
        setVisibilityOfCartComponent(quantity, totalPrice);
        // update quantity
        if (products != null && !(products.isEmpty())) {
            for (Product p : products) {
                mProductsCartMap.put(p.getProductId(), p.getCount());
            }
        }
    }

    /*  <--- Some OVERRIDEN Methods --->   */

    private void initCartComponent() {
        mCartContainer = (LinearLayout) findViewById(R.id.cartContainer);
        mCartView = (ImageView) findViewById(R.id.cartView);
        mCartButton = (ImageButton) findViewById(R.id.cartIcon);
        mTotalItemCount = (TextView) findViewById(R.id.total_item_count);
        mTotalPrice = (TextView) findViewById(R.id.priceTxt);
        mTextViewInfo = (TextView) findViewById(R.id.chargeInfo);
        mCheckOutBtn = (Button) findViewById(R.id.checkOutBtn);
        // Both the charge info text and the cart image open the same local cart dialog.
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
        mCheckOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //proceed with checkout
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();

                if (mUser != null) {
                    if (mCartHandler.getLocalCartType("GIFT") > 0) {
                        Intent i = new Intent(ZabardastdealNOfferProductListingActivity.this, MyGiftCartActivity.class);
                        startActivity(i);
                    } else {
                        startActivity(new Intent(ZabardastdealNOfferProductListingActivity.this, CartActivity.class));
                    }
                    finish();
                } else {
                    startActivity(new Intent(ZabardastdealNOfferProductListingActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * With a count above zero, the cart bar shows the count and price, for example 3 and 120.5
     * become "3" and " ₹ 120.5". At zero the bar is hidden and the shipping message for the
     * current pan India mode is shown, or empty text when that message is unset.
     */
    private void setVisibilityOfCartComponent(final int count, final float price) {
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
                    if (AppGlobalInstance.getInstance().checkPanIndiaMode(ZabardastdealNOfferProductListingActivity.this)) {
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.PAN_SHIPPING_MESSAGE) ? AppGlobalInstance.PAN_SHIPPING_MESSAGE : "");
                    } else {
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.SHIPPING_MESSAGE) ? AppGlobalInstance.SHIPPING_MESSAGE : "");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the cart handler is not set when the activity finished early for a missing key
        if (mCartHandler != null) {
            mCartHandler.removeOnCartChangeListener(this);
            mCartHandler.removeOnCartLoadListener(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each list type is tracked under its own name. For example "Offer Products" gives the
        // event "SS_Offer Products_Entered". TAG is used when there is no key.
        if(mKEY!=null && !mKEY.equalsIgnoreCase("")){
            SastaSundar.getInstance().trackScreenView(mKEY);
            AppsFlyerLib.getInstance().trackEvent(getApplication(),"SS_"+mKEY+"_Entered", Utils.eventvalue(mKEY));
        }else{
            SastaSundar.getInstance().trackScreenView(TAG);
        }


    }
}
