/*
 * Runs a product search screen. Text typed into the search field, once trimmed to at least three
 * characters and left unchanged for one second, is sent as a paged GET request through
 * ApiRequestHandler. The parsed products fill a LoadMoreListView through ProductListingAdapter,
 * and further pages are fetched when the list asks to load more. Saved past queries from
 * Sastasundar_Provider feed the field's suggestion dropdown. The activity also listens to
 * MiniCartProvider, keeping a product-id-to-count map that sets the quantities shown in results
 * and the cart badge. The flags isSearching, isLoading and mStopLoadMore, with mCurrentPage and
 * mSearchCharacter, are shared by the search, load-more and response paths and reset on failure or
 * empty results.
 */
package com.fenbetor.sastasundar.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.sastasundar_provider.Sastasundar_Provider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.adapter.QuerySearchAdapter;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.product_listing.MedicineDetailsActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.ui.product_listing.adapter.ProductListingAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalSearchElastic extends AppBaseActivity implements MiniCartProvider.OnCartChangeListener,
        MiniCartProvider.OnCartLoadListener {

    /**
     * Pause in milliseconds (1000) between the last keystroke and the request. Each new keystroke
     * cancels the pending timer, so a request fires only after one second without typing.
     */
    private static final long REQUEST_PROCESS_DELAY = 1 * 1000;

    static final String TAG = "GlobalSearchElastic";

    /**
     * True from the moment a fresh search request starts until its results are posted or it fails.
     * While it is set, timer tasks and load-more requests do not start another request.
     */
    private boolean isSearching = false;
    /**
     * True while a next-page request is pending, so onDataReceived appends its results instead of
     * replacing the list.
     */
    private boolean isLoading = false;

    /**
     * Page number sent to the server. A new search resets it to 1, load more increments it, and a
     * failed load-more request decrements it back.
     */
    private int mCurrentPage = 1;

    private AutoCompleteTextView mSearchET;

    private Handler mUIHandler;
    /**
     * A cancelled Timer cannot schedule further tasks, so initiateSearch creates a new one for
     * each qualifying keystroke. Its tasks run on the timer's background thread, which is why view
     * work elsewhere goes through mUIHandler.
     */
    private Timer mDelayTimer = new Timer();

    /**
     * Results of the current query. A new search replaces it and each further page is appended to
     * it before the whole list is passed to populateData.
     */
    private List<Product> mProducts;
    private ProductListingAdapter mProductListingAdapter;

    private TextView mNoData;
    private ImageButton mCrossButton;
    private ImageButton mBackButton;

    /**
     * Last query that reached the delay timer. Load more pages with it, and searchPendingQuery
     * compares it with the query just answered to spot text typed while a search was running.
     */
    private String mSearchCharacter;

    private TextView mTotalProductCount;
    private FrameLayout mCartFrame;
    private MiniCartProvider mCartProvider;
    /**
     * Product id mapped to its cart quantity. Cart load and add callbacks fill it, and removal
     * callbacks empty it. Fetched lists take their displayed counts from it.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<>();
    private QuerySearchAdapter mAdapter;
    private Sastasundar_Provider mProvider;

    /**
     * When this is "HIDE" in any case, the cart badge stays hidden and tapping a result opens no
     * details screen.
     */
    private String CART_STATUS = "";
    /**
     * Sent as the ptype request parameter on every page request.
     */
    private String PRODUCT_TYPE = "";

    private String SEARCH_QUERY = "";
    /**
     * Set when a page returns fewer products than limit. Load-more requests then finish at once
     * without calling the server.
     */
    private boolean mStopLoadMore = false;

    /**
     * Page size asked of the server: 100 on a fast connection, otherwise 20. Example: with limit
     * 20, a page of 20 keeps paging on, while a page of 13 stops it.
     */
    private int limit = 100;
    private ProgressBar mProgressBar;
    private LoadMoreListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);

        Intent intent = getIntent();
        // Extras that are absent default to empty strings, so the later equalsIgnoreCase and
        // emptiness checks have a value to test.
        CART_STATUS = intent.hasExtra("LOCAL_CART_STATUS") ? intent.getStringExtra("LOCAL_CART_STATUS") : "";
        PRODUCT_TYPE = intent.hasExtra("PRODUCT_TYPE") ? intent.getStringExtra("PRODUCT_TYPE") : "";
        SEARCH_QUERY = intent.hasExtra("SEARCH_QUERY") ? intent.getStringExtra("SEARCH_QUERY") : "";

        // The handler is created on the thread running onCreate, the main thread. Runnables posted
        // from timer tasks and network callbacks therefore touch views there.
        mUIHandler = new Handler();
        // initViews may put SEARCH_QUERY into the field, which fires the text watcher. The
        // suggestion adapter is still null at that point, so only the delayed search is scheduled.
        initViews();

        mProvider = new Sastasundar_Provider(getApplicationContext());

        mCartProvider = MiniCartProvider.getInstance(this);
        // Listeners are registered before loadAllCartProduct so that onCartItemsLoad reaches this
        // activity and seeds mProductsCartMap.
        mCartProvider.addOnCartChangeListener(this);
        mCartProvider.addOnCartLoadListener(this);
        mCartProvider.loadAllCartProduct();

        // Loads saved queries to build the suggestion dropdown. A load error leaves the field
        // without suggestions.
        mProvider.retrieveContent("", new Sastasundar_Provider.OnRetrieveContent() {
            @Override
            public void onError() {

            }

            @Override
            public void onContentLoad(final ArrayList<String> mData) {
                DebLog.log("SIZE:-" + mData.size() + " DATA:-" + mData.toString());
                populateSuggestionView(mData);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cart provider is a shared instance, so this activity must unregister itself. The
        // timer is also cancelled so a pending search does not run after destruction.
        mCartProvider.removeOnCartChangeListener(this);
        mCartProvider.removeOnCartLoadListener(this);
        if (mDelayTimer != null) {
            mDelayTimer.cancel();
        }
    }

    @Override
    public void onCartItemAdded(Product mProduct, float mTotalPrice, int mTotalItems) {
        if (!isFinishing()) {
            showCart(mTotalItems);
        }

        /***
         Add product to the cart list map so that the listed quantities
         can be refreshed from it
         ***/
        mProductsCartMap.put(mProduct.getProductId(), mProduct.getCount());
        if (mProductListingAdapter != null) {
            refreshProductQuantity(mProductListingAdapter.getProductList());
            mProductListingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCartItemRemoved(Product mProduct, float mTotalPrice, int mTotalItems) {
        if (!isFinishing()) {
            showCart(mTotalItems);
        }

        /***
         Remove product from the cart list map so that the listed quantities
         can be refreshed from it
         ***/
        if (mProductsCartMap.containsKey(mProduct.getProductId())) {
            mProductsCartMap.remove(mProduct.getProductId());
        }

        // refreshProductQuantity only changes products whose id is still in the map. The removed
        // product's listed count must therefore be zeroed here, or its old quantity would stay on
        // screen.
        if (mProductListingAdapter != null) {
            for (Product p : mProductListingAdapter.getProductList()) {
                // The null check on the removed product's id keeps equals from being called on
                // null.
                if (mProduct.getProductId() != null && mProduct.getProductId().equals(p.getProductId())) {
                    p.setCount(0);
                }
            }
            refreshProductQuantity(mProductListingAdapter.getProductList());
            mProductListingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAllItemsRemoved(float mTotalPrice, final int mTotalItems) {

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (mProductListingAdapter != null && mProductListingAdapter.getCount() > 0) {
                        List<Product> tempProducts = mProductListingAdapter.getProductList();
                        if (tempProducts != null && tempProducts.size() > 0) {
                            for (Product p : tempProducts) {
                                p.setCount(0);
                            }
                            mProductListingAdapter.notifyDataSetChanged();
                        }
                    }
                    showCart(mTotalItems);
                }
            }
        });

        /***
         Clear all products from the cart list map
         ***/
        if (mProductsCartMap != null && mProductsCartMap.size() > 0) {
            mProductsCartMap.clear();
        }
    }

    /**
     * Bulk inserts are ignored, so the count map and badge are not updated from them.
     */
    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float mTotalPrice, int mTotalItems) {
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> mProducts, int mTotalItems, float mTotalPrice) {
        if (!isFinishing()) {
            if (mProducts != null && mProducts.size() > 0) {
                for (Product p : mProducts) {
                    mProductsCartMap.put(p.getProductId(), p.getCount());
                }
            }
            showCart(mTotalItems);
        }
    }

    /**
     * Posted to the main thread. Example: 3 items with CART_STATUS "" shows the badge reading "3",
     * while 3 items with "hide" or 0 items hides it.
     */
    private void showCart(final int mTotalItems) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!CART_STATUS.equalsIgnoreCase("HIDE")) {
                    if (mTotalItems > 0) {
                        mCartFrame.setVisibility(View.VISIBLE);
                        mTotalProductCount.setText("" + mTotalItems);
                    } else {
                        mCartFrame.setVisibility(View.GONE);
                    }
                } else {
                    mCartFrame.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With a null or empty list nothing is attached, so the field gets no adapter and no dropdown
     * listeners.
     */
    private void populateSuggestionView(final ArrayList<String> mData) {
        if (mData != null && mData.size() > 0) {

            // Deleting a suggestion removes it from storage and from the backing list, then
            // redraws the dropdown.
            mAdapter = new QuerySearchAdapter(this, 0, mData, new QuerySearchAdapter.OnQuerySearchAdapterListener() {
                @Override
                public void onDelete(String txt) {
                    mProvider.deleteContent(txt);
                    mData.remove(txt);
                    mAdapter.notifyDataSetChanged();
                }
            });
            mSearchET.setAdapter(mAdapter);

            // The dropdown opens whenever the field gains focus or is touched.
            mSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mSearchET.showDropDown();
                    }
                }
            });

            mSearchET.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mSearchET.showDropDown();
                    // Returning false lets the field still handle the touch, so cursor placement
                    // and the keyboard work as usual.
                    return false;
                }
            });

            // The view itself puts the chosen suggestion into the field, which fires the text
            // watcher and its search. This listener only updates the empty message and the clear
            // button.
            mSearchET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String mQuery = (String) parent.getItemAtPosition(position);
                    if (mQuery.length() > 0) {
                        if (mNoData.getVisibility() == View.VISIBLE) {
                            mNoData.setVisibility(View.GONE);
                        }

                        // The clear button is shown only while no search request is running, since
                        // the progress state hides it.
                        if (!isSearching) {
                            mCrossButton.setVisibility(View.VISIBLE);
                        } else {
                            mCrossButton.setVisibility(View.GONE);
                        }
                    } else {
                        mCrossButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Method for initializing the views
     */
    private void initViews() {
        mSearchET = (AutoCompleteTextView) findViewById(R.id.searchET);

        // In pan-India mode the field shows a different hint text.
        if (AppGlobalInstance.getInstance().checkPanIndiaMode(this)) {
            mSearchET.setHint(getString(R.string.pan_prod_search_txt));
        }
        mNoData = (TextView) findViewById(R.id.noData);
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        // Every path here ends with onLoadMoreComplete, immediately or after a response, otherwise
        // the list would stay in its loading state. The call finishes at once during a running
        // search or after the last page.
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                DebLog.log("onLoadMore()");
                if (!isSearching && !mStopLoadMore) {
                    loadMoreProductV1();
                } else {
                    mListView.onLoadMoreComplete();
                }
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mBackButton = (ImageButton) findViewById(R.id.closeBtn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                Utils.hideKeyBoard(GlobalSearchElastic.this, mSearchET);
                finish();
            }
        });

        mCrossButton = (ImageButton) findViewById(R.id.cross);
        mCrossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the text watcher with an empty query, which cancels any
                // pending timer. The listed results are cleared here directly.
                mCrossButton.setVisibility(View.GONE);
                mSearchET.setText("");
                mNoData.setVisibility(View.GONE);

                if (mProductListingAdapter != null) {
                    mProductListingAdapter.clearAdapter();
                }
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /**
                 * Logic for Auto Searching as the user type 3 or more character
                 * in the EditText
                 */
                initiateSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCartFrame = (FrameLayout) findViewById(R.id.cartFrame);
        mTotalProductCount = (TextView) findViewById(R.id.total_item_count);
        mCartFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(), "LocalCartDialogFragment");
            }
        });

        // A passed-in query is placed in the field, which starts its search after the delay if it
        // has at least three characters. The keyboard is hidden since the user did not type it.
        // Otherwise the field takes focus for typing.
        if (Utils.isNotNullOrEmpty(SEARCH_QUERY)) {
            mSearchET.setText(SEARCH_QUERY);
            Utils.setEditTextCursor(mSearchET);
            Utils.hideKeyBoard(this, mSearchET);
        } else {
            mSearchET.requestFocus();
        }
    }

    /**
     * Called for each text change. It clears results on empty input, filters suggestions, sets the
     * clear button, and restarts the delay timer.
     */
    private void initiateSearch() {
        final String mSearchQuery = mSearchET.getText().toString().trim();

        /**
         * Show delete button when text length is not zero || empty
         *
         * @see ImageButton#setVisibility(int)
         * @see View#GONE
         * @see View#VISIBLE
         */
        if (mSearchQuery.length() == 0 && mProductListingAdapter != null && mProductListingAdapter.getCount() > 0) {
            mProductListingAdapter.clearAdapter();
        }

        // Filtering errors are caught and printed so they cannot stop the search from being
        // scheduled.
        try {
            if (mAdapter != null) {
                mAdapter.getFilter().filter(mSearchQuery.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mSearchQuery.length() > 0) {
            if (mNoData.getVisibility() == View.VISIBLE) {
                mNoData.setVisibility(View.GONE);
            }

            if (!isSearching) {
                mCrossButton.setVisibility(View.VISIBLE);
            } else {
                mCrossButton.setVisibility(View.GONE);
            }
        } else {
            mCrossButton.setVisibility(View.GONE);
        }

        /**
         * Cancel the refresh timer before creating new one thus providing the
         * delay between the request, If any timer exists
         *
         * @see Timer#cancel()
         */
        if (mDelayTimer != null) {
            // The previous timer is cancelled even when the new query is too short. Deleting down
            // to two characters therefore drops a search that was still waiting.
            mDelayTimer.cancel();
        }

        /**
         * Create a new refresh timer and schedule it to execute after specific
         * delay
         *
         * @see Timer#Timer()
         * @see Timer#schedule(TimerTask, long)
         * @see TimerTask#run()
         */
        if (mSearchQuery.length() >= 3) {
            mDelayTimer = new Timer();
            mDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // mSearchCharacter is stored even when a search is running. Example: "par" is
                    // being searched when the timer for "para" fires. It only records "para", and
                    // when the "par" response arrives, searchPendingQuery sees the difference and
                    // searches "para".
                    mSearchCharacter = mSearchQuery;
                    if (!isSearching) {
                        searchForProducts(mSearchQuery);
                    }
                }
            }, REQUEST_PROCESS_DELAY);
        }
    }

    /**
     * Shows the empty message, hides the list, and clears any results, all on the main thread.
     */
    private void notifyNoData() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                if (mProductListingAdapter != null && mProductListingAdapter.getCount() > 0) {
                    mProductListingAdapter.clearAdapter();
                }
            }
        });
    }

    /**
     * Method for Refresh product added to cart
     *
     * @param mData
     */
    private List<Product> refreshProductQuantity(List<Product> mData) {
        for (Product p : mData) {
            if (mProductsCartMap != null && mProductsCartMap.size() > 0) {
                if (mProductsCartMap.containsKey(p.getProductId())) {
                    p.setCount(mProductsCartMap.get(p.getProductId()));
                }
            }
        }
        return mData;
    }

    /**
     * Saves the first word of the first result's display name, not the typed text. Example:
     * "Paracetamol 500mg Tablet" saves "Paracetamol". It needs a non-empty list, which
     * onDataReceived guarantees because it is reached only when results exist.
     */
    private void saveSearchQuery(List<Product> mData) {
        String[] arr = mData.get(0).getDisplayName().split(" ");

        if (arr != null) {
            mProvider.saveContent(arr[0]);
        }

        // Closes the suggestion dropdown so it does not cover the new results.
        if (mSearchET.isPopupShowing()) {
            mSearchET.dismissDropDown();
        }
    }

    /**
     * On the first results it creates the adapter and its listeners. Later calls swap the data
     * into the existing adapter.
     */
    private void populateData(final List<Product> mData) {
        DebLog.log("####---SIZE---####" + mData.size());

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshProductQuantity(mData);
                saveSearchQuery(mData);

                if (mProductListingAdapter == null) {
                    mProductListingAdapter = new ProductListingAdapter(GlobalSearchElastic.this, mData, R.layout.adapter_product_list_item);
                    mListView.setAdapter(mProductListingAdapter);

                    mProductListingAdapter.setOnProductInterActionListener(new ProductListingAdapter.OnProductInterActionListener() {
                        @Override
                        public void onAdd(Product p) {
                            onProductAdd(p);
                        }

                        @Override
                        public void onRemove(Product p) {
                            onProductRemove(p);
                        }
                    });
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Product clickedObj = (Product) mListView.getItemAtPosition(position);

                            if (clickedObj != null) {

                                // Product type "M" opens MedicineDetailsActivity and any other
                                // type opens ProductDetailsActivity, both with the same extras.
                                // Nothing opens when CART_STATUS is "HIDE".
                                if (!CART_STATUS.equalsIgnoreCase("HIDE")) {
                                    Intent i;
                                    if (clickedObj.getProductType().equals("M")) {

                                        i = new Intent(GlobalSearchElastic.this, MedicineDetailsActivity.class);
                                        i.putExtra("Product_Id", clickedObj.getProductId());
                                        i.putExtra("Product_Title", clickedObj.getDisplayName());
                                        i.putExtra("Product_Count", clickedObj.getCount());
                                        i.putExtra("GLOBAL_SEARCH", "GLOBAL_SEARCH");
                                    } else {
                                        i = new Intent(GlobalSearchElastic.this, ProductDetailsActivity.class);
                                        i.putExtra("Product_Id", clickedObj.getProductId());
                                        i.putExtra("Product_Title", clickedObj.getDisplayName());
                                        i.putExtra("Product_Count", clickedObj.getCount());
                                        i.putExtra("GLOBAL_SEARCH", "GLOBAL_SEARCH");
                                    }
                                    startActivity(i);
                                }
                            }
                        }
                    });
                } else {
                    mProductListingAdapter.setData(mData);
                    mProductListingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Only a count above zero is decremented. The product with its new count goes to the cart
     * method for its type "O" or "M". For other types only the displayed count changes.
     */
    private void onProductRemove(final Product p) {
        if (mProductListingAdapter != null) {
            int count = p.getCount();
            if (count > 0) {
                --count;
                p.setCount(count);
                mProductListingAdapter.notifyDataSetChanged();
                if (p.getProductType().equals("O")) {
                    mCartProvider.addOtcProduct(p);
                } else if (p.getProductType().equals("M")) {
                    mCartProvider.addMedicine(p);
                }
            }
        }
    }

    /**
     * Giftable ("1") products are refused while the cart holds "M/O" items, and regular ("0") ones
     * while it holds "GIFT" items. Other flag values do nothing.
     */
    private void onProductAdd(final Product p) {
        if (mProductListingAdapter != null) {
            if (p.getIsGiftableProduct().equals("1")) {

                if (mCartProvider.getLocalCartType("M/O") > 0) {
                    alertDialog("", getString(R.string.clear_otc_items), "Ok", null, false);
                } else {
                    int count = p.getCount();
                    count++;

                    // A restriction of 0 means no limit. Example: restriction 5 and count 5 gives
                    // 6 > 5, so the alert shows and the count stays at 5.
                    if ((p.getDosageRestriction() > 0) && (count > p.getDosageRestriction())) {
                        alertDialog("Restriction", "You are not allowed to order more than " + p.getDosageRestriction() + " quantity of " + p.getDisplayName(), "Ok", null, true);
                    } else {
                        p.setCount(count);
                        mProductListingAdapter.notifyDataSetChanged();
                        if (p.getProductType().equals("O")) {
                            mCartProvider.addOtcProduct(p);
                        } else if (p.getProductType().equals("M")) {
                            mCartProvider.addMedicine(p);
                        }
                    }
                }
            } else if (p.getIsGiftableProduct().equals("0")) {

                if (mCartProvider.getLocalCartType("GIFT") > 0) {
                    alertDialog("", getString(R.string.clear_gift_items_message), "Ok", null, false);
                } else {
                    int count = p.getCount();
                    count++;

                    if ((p.getDosageRestriction() > 0) && (count > p.getDosageRestriction())) {
                        alertDialog("Restriction", "You are not allowed to order more than " + p.getDosageRestriction() + " quantity of " + p.getDisplayName(), "Ok", null, true);
                    } else {
                        p.setCount(count);
                        mProductListingAdapter.notifyDataSetChanged();
                        if (p.getProductType().equals("O")) {
                            mCartProvider.addOtcProduct(p);
                        } else if (p.getProductType().equals("M")) {
                            mCartProvider.addMedicine(p);
                        }
                    }
                }
            }
        }
    }

    /**
     * While busy, the spinner shows and the list and clear button are hidden. Afterwards the list
     * returns, and the clear button returns only if the field has text.
     */
    private void showProgressStatus(final boolean isShowing) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {

                if (isShowing) {
                    mCrossButton.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                } else {
                    if (mSearchET.getText().toString().length() > 0) {
                        mCrossButton.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Starts a first-page search. Offline it only shows a toast and leaves isSearching unchanged.
     */
    private void searchForProducts(final String mChar) {
        if (Connectivity.isConnected(GlobalSearchElastic.this)) {
            mCurrentPage = 1;
            isSearching = true;
            showProgressStatus(isSearching);

            final Map<String, String> mParams = new HashMap<>();
            mParams.put("ptype", PRODUCT_TYPE);
            String mEncodedQuery = mChar;
            try {
                // The query is URL-encoded as UTF-8, so "para cet" becomes "para+cet". If encoding
                // fails, the raw text is sent instead.
                mEncodedQuery = URLEncoder.encode(mEncodedQuery.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mEncodedQuery = mChar;
            }
            mParams.put("q", mEncodedQuery);
            mParams.put("page", "" + mCurrentPage);

            // Every page request sends includeGiftable.
            mParams.put("includeGiftable", "1");

            // limit is kept in step with the requested size so onDataReceived can tell a short,
            // final page.
            if (Connectivity.isConnectedFast(GlobalSearchElastic.this)) {
                limit = 100;
                mParams.put("size", "100");
            } else {
                limit = 20;
                mParams.put("size", "20");
            }

            DebLog.log("mEncodedQuery" + mEncodedQuery);
            DebLog.log("URL:" + mParams.toString());

            ApiRequestHandler.onGetRequestToServer(GlobalSearchElastic.this, mParams, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseV1(serverResponse);
                    // After the response, a query typed in the meantime is searched.
                    searchPendingQuery(mChar);
                }

                @Override
                public void onFailure() {
                    isSearching = false;
                    showProgressStatus(false);
                    searchPendingQuery(mChar);
                }
            });
        } else {
            shortToast(getString(R.string.no_internet_txt));
        }
    }

    /**
     * Posted to the main thread, so it runs after the runnable onDataReceived posted to clear
     * isSearching. By then a newer mSearchCharacter can start its own search.
     */
    private void searchPendingQuery(final String mSearched) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isSearching && mSearchCharacter != null && !mSearchCharacter.equals(mSearched)) {
                    searchForProducts(mSearchCharacter);
                }
            }
        });
    }

    /**
     * Asks for the next page of mSearchCharacter, the query behind the listed results.
     */
    private void loadMoreProductV1() {
        if (Connectivity.isConnected(GlobalSearchElastic.this)) {
            isLoading = true;
            mCurrentPage++;

            final Map<String, String> mParams = new HashMap<>();
            mParams.put("ptype", PRODUCT_TYPE);
            String mEncodedQuery = mSearchCharacter;
            try {
                mEncodedQuery = URLEncoder.encode(mEncodedQuery.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mEncodedQuery = mSearchCharacter;
            }
            mParams.put("q", mEncodedQuery);
            mParams.put("page", "" + mCurrentPage);
            mParams.put("includeGiftable", "1");

            if (Connectivity.isConnectedFast(GlobalSearchElastic.this)) {
                limit = 100;
                mParams.put("size", "100");
            } else {
                limit = 20;
                mParams.put("size", "20");
            }

            DebLog.log("mEncodedQuery" + mEncodedQuery);
            DebLog.log("URL:" + mParams.toString());

            ApiRequestHandler.onGetRequestToServer(GlobalSearchElastic.this, mParams, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseV1(serverResponse);
                }

                @Override
                public void onFailure() {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onLoadMoreComplete();
                        }
                    });
                    // The page number is restored so the next load-more retries the same page.
                    mCurrentPage--;
                    isSearching = false;
                    isLoading = false;
                    mStopLoadMore = false;
                    showProgressStatus(false);
                }
            });
        } else {
            shortToast(getString(R.string.no_internet_txt));
            mListView.onLoadMoreComplete();
        }
    }

    /**
     * An empty search shows the empty message. An empty next page only ends the load-more
     * indicator, so the results already listed stay.
     */
    private void noData() {
        if (isSearching) {
            notifyNoData();
        }

        if (isLoading) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onLoadMoreComplete();
                }
            });
        }

        isLoading = false;
        isSearching = false;
        mStopLoadMore = false;
    }

    /**
     * Example: with limit 100, a page of 37 products stops further paging.
     */
    private void onDataReceived(final List<Product> mData) {
        /***
         * Stop loading more pages when the response holds fewer objects than the limit
         ***/
        mStopLoadMore = mData.size() < limit;

        DebLog.log("mStopLoadMore:- " + mStopLoadMore);

        /**
         * If already product items are added to cart from other section then the
         * product added list retrieved now
         *
         * @see MiniCartProvider#loadAllCartProduct()
         * <p/>
         * This step is to mark the added flag to the product list for the
         * items added from other section to cart
         */

        if (mProductsCartMap.size() > 0) {
            for (Product p : mData) {
                if (mProductsCartMap.containsKey(p.getProductId())) {
                    p.setCount(mProductsCartMap.get(p.getProductId()));
                }
            }
        }

        if (isSearching) {
            // A fresh search replaces the results. isSearching is cleared only inside the posted
            // runnable, after populateData has been queued.
            mProducts = mData;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    populateData(mProducts);
                    isSearching = false;
                }
            });
        } else if (isLoading) {
            // A further page is appended, and the whole accumulated list is shown again.
            mProducts.addAll(mData);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    populateData(mProducts);
                    if (isLoading) {
                        mListView.onLoadMoreComplete();
                    }
                    isLoading = false;
                }
            });
        } else {
            // A response arriving with neither flag set is not shown, and the flags are reset.
            isLoading = false;
            isSearching = false;
            mStopLoadMore = false;
        }
    }

    /**
     * Parses the response and sends it to onDataReceived or noData, then hides progress. A parse
     * exception shows a toast, ends any load-more indicator and resets all flags.
     */
    private void validateServerResponseV1(String response) {
        try {
            final List<Product> mData = JSONParser.parseProductSearchListingV1(response);
            if (mData != null && mData.size() > 0) {

                onDataReceived(mData);
            } else {
                noData();
            }
            showProgressStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
            longToast(getString(R.string.prob_txt));
            if (isLoading) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onLoadMoreComplete();
                    }
                });
            }
            isSearching = false;
            isLoading = false;
            mStopLoadMore = false;
            showProgressStatus(false);
        }
    }

    @Override
    public void onBackPressed() {
        Utils.hideKeyBoard(this, mSearchET);
        finish();
    }
}
