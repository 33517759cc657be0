/*
 * Lets the user search over-the-counter products by typed text, show paged results marked with
 * current cart quantities, and send a chosen product out in a broadcast before the screen closes.
 * Each text change goes to initiateSearch, which waits one second on a Timer and then calls
 * searchForProducts for page one; the list's load-more callback calls loadMoreProduct for later
 * pages. Both responses pass through validateServerResponse into onDataReceived or noData, which
 * use the isSearching and isLoading flags to decide whether to replace or append mProducts before
 * populateData shows them on the handler's thread. MiniCartProvider callbacks keep
 * mProductsCartMap in step with the cart, and saved search words from Sastasundar_Provider feed
 * the dropdown suggestions.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.fenbetor.sastasundar.ui.cart.adapter.AddOTCProductToCartAdapter;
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

public class AddOTCFromCartActivity extends AppBaseActivity implements MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener{
    private final String TAG = AddOTCFromCartActivity.class.getSimpleName();
    /**
     * Debounce delay in milliseconds between the last keystroke and the search request.
     */
    private static final long REQUEST_PROCESS_DELAY = 1000;
    private AutoCompleteTextView mSearchET;
    /**
     * True from the start of a first-page request until its results are posted. While set,
     * load-more is refused and a new search is put off.
     */
    private boolean isSearching = false;
    private boolean isLoading = false;
    /**
     * Reset to 1 by each new search and raised by each load-more. A failed load-more lowers it
     * again so the same page is requested on the next try.
     */
    private int mCurrentPage = 1;
    /**
     * Replaced rather than reused after each cancel, because a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    private Timer mDelayTimer = new Timer();
    private List<Product> mProducts;
    private ProgressBar mProgressBar;
    private ImageButton mBackButton, mCrossButton;
    private LoadMoreListView mListView;
    private Handler mHandler;
    private AddOTCProductToCartAdapter mAddOTCProductToCartAdapter;
    private Sastasundar_Provider mProvider;
    private TextView mNoData;
    private String mSearchCharacter;
    /**
     * Product id to quantity in the cart. It is filled by the cart callbacks and copied onto
     * result rows so each row shows how many are already in the cart.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<String, Integer>();
    private QuerySearchAdapter mAdapter;
    private MiniCartProvider mCartProvider;
    /**
     * Sent as the "ptype" request parameter on both first-page and load-more requests.
     */
    private String PRODUCT_TYPE = "O";
    /**
     * Set once a page comes back empty or shorter than limit, so the load-more callback ends the
     * footer at once instead of requesting again.
     */
    private boolean mStopLoadMore = false;
    /**
     * Page size last requested. It is kept equal to the "size" parameter so onDataReceived can
     * tell whether a full page came back.
     */
    private int limit = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_otc_from_cart);
        mHandler = new Handler();
        // Views are bound before the providers start, because the suggestion callback and the cart
        // callbacks touch mSearchET and the list.
        initViews();

        mProvider = new Sastasundar_Provider(getApplicationContext());
        mCartProvider = MiniCartProvider.getInstance(AddOTCFromCartActivity.this);
        mCartProvider.addOnCartChangeListener(this);
        mCartProvider.addOnCartLoadListener(this);
        // The load reports through onCartItemsLoad, which fills mProductsCartMap before any search
        // result needs the counts.
        mCartProvider.loadAllCartProduct();

        // An empty key asks for the stored search texts. They become the suggestion dropdown only
        // if at least one comes back.
        mProvider.retrieveContent("", new Sastasundar_Provider.OnRetrieveContent(){

            @Override
            public void onError() {}

            @Override
            public void onContentLoad(final ArrayList<String> mData) {
                DebLog.log("SIZE:-"+mData.size()+" DATA:-"+mData.toString());
                populateSuggestionView(mData);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending debounced search so its TimerTask cannot start a request after the
        // activity is gone.
        if (mDelayTimer != null) mDelayTimer.cancel();
        // Removes the two listeners added in onCreate so the cart provider stops calling back into
        // this destroyed activity.
        mCartProvider.removeOnCartChangeListener(this);
        mCartProvider.removeOnCartLoadListener(this);
    }

    @Override
    public void onCartItemAdded(final Product mProduct, float totalPrice, int quantity) {
        // Records the new count, then copies the map's counts onto the rows on screen and redraws
        // them.
        mProductsCartMap.put(mProduct.getProductId(), mProduct.getCount());
        if (mAddOTCProductToCartAdapter != null){
            refreshProductQuantity(mAddOTCProductToCartAdapter.getOTCProductList());
            mAddOTCProductToCartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCartItemRemoved(final Product mProduct, float totalPrice, int quantity) {
        // Drops the product from the map. refreshProductQuantity only writes counts for ids still
        // in the map, so rows not in it keep the count they already hold.
        if (mProductsCartMap.containsKey(mProduct.getProductId())){
            mProductsCartMap.remove(mProduct.getProductId());
        }
        if (mAddOTCProductToCartAdapter != null) {
            refreshProductQuantity(mAddOTCProductToCartAdapter.getOTCProductList());
            mAddOTCProductToCartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        // Every row on screen is set to zero on the handler's thread, and only when the adapter
        // has rows and the activity is not finishing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && mAddOTCProductToCartAdapter != null && mAddOTCProductToCartAdapter.getCount() > 0){
                    List<Product> products = mAddOTCProductToCartAdapter.getOTCProductList();
                    if (products != null && products.size() > 0){
                        for (Product product : products) {
                            product.setCount(0);
                        }
                        mAddOTCProductToCartAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The map is emptied at once rather than inside the posted task, so results that arrive
        // later show no stale counts.
        if (mProductsCartMap != null && mProductsCartMap.size() > 0) mProductsCartMap.clear();
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        // Seeds the map from the full cart. Rows already on screen are not redrawn here; the
        // counts are applied when results arrive.
        if (!isFinishing() && products != null && products.size() > 0){
            for (Product p: products) {
                mProductsCartMap.put(p.getProductId(), p.getCount());
            }
        }
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
        //DO NOTHING
    }

    private void populateSuggestionView(final ArrayList<String> mData){
        // With no stored queries, no suggestion adapter or dropdown listeners are set and the
        // field works as plain text input.
        if (mData != null && mData.size() > 0) {
            mAdapter = new QuerySearchAdapter(this, 0, mData, new QuerySearchAdapter.OnQuerySearchAdapterListener() {
                @Override
                public void onDelete(String txt) {
                    // Deletes the suggestion from storage and from the list backing the adapter,
                    // so the dropdown drops it at once.
                    mProvider.deleteContent(txt);
                    mData.remove(txt);
                    mAdapter.notifyDataSetChanged();
                }
            });

            mSearchET.setAdapter(mAdapter);
            // Opening the dropdown on focus and on touch shows all stored suggestions before
            // anything is typed. Returning false lets the touch reach the field as usual.
            mSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        mSearchET.showDropDown();
                    }
                }
            });
            mSearchET.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mSearchET.showDropDown();
                    return false;
                }
            });
            mSearchET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen suggestion is put into the field by the AutoCompleteTextView,
                    // which fires the text watcher and so initiateSearch. Here only the no-data
                    // view and cross button are updated.
                    String mQuery = (String)parent.getItemAtPosition(position);
                    if (mQuery.length() > 0){
                        if (mNoData.getVisibility() == View.VISIBLE) mNoData.setVisibility(View.GONE);
                        if (!isSearching) mCrossButton.setVisibility(View.VISIBLE);
                        else mCrossButton.setVisibility(View.GONE);
                    } else mCrossButton.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initViews(){
        mSearchET = findViewById(R.id.searchET);
        mNoData = findViewById(R.id.noData);
        mListView = findViewById(R.id.listView);
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                DebLog.log("onLoadMore()");
                // While a first-page search is in flight, or after a short page, the footer is
                // closed straight away so no page request overlaps the search.
                if (isSearching || mStopLoadMore) mListView.onLoadMoreComplete();
                else loadMoreProduct();
            }
        });
        mProgressBar = findViewById(R.id.progressBar);

        mBackButton = findViewById(R.id.closeBtn);
        mBackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(AddOTCFromCartActivity.this, mSearchET);
                finish();
            }
        });
        mCrossButton = findViewById(R.id.cross);
        // Clearing the text fires the watcher, so initiateSearch also runs with an empty query and
        // cancels any pending search.
        mCrossButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCrossButton.setVisibility(View.GONE);
                mSearchET.setText("");
                mNoData.setVisibility(View.GONE);
                if (mAddOTCProductToCartAdapter != null) mAddOTCProductToCartAdapter.clearAdapter();
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including the one made by the cross button, runs the debounce logic.
                initiateSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchET.requestFocus();
    }

    private void initiateSearch(){
        // The trimmed text is used for length checks, filtering and the request, so "  para " is
        // searched as "para".
        final String mSearchQuery = mSearchET.getText().toString().trim();
        // An empty field clears any shown results and hides the list.
        if (mSearchQuery.length() == 0){
            if (mAddOTCProductToCartAdapter != null && mAddOTCProductToCartAdapter.getCount() > 0){
                mAddOTCProductToCartAdapter.clearAdapter();
                mListView.setVisibility(View.INVISIBLE);
            }
        }

        try{
            // Narrows the stored suggestions to those that match the current text.
            if (mAdapter != null) mAdapter.getFilter().filter(mSearchQuery.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
        // The cross button shows only when there is text and no search is in flight; during a
        // search the progress bar is shown instead.
        if (mSearchQuery.length() > 0){
            if (mNoData.getVisibility() == View.VISIBLE) mNoData.setVisibility(View.GONE);
            if (!isSearching) mCrossButton.setVisibility(View.VISIBLE);
            else mCrossButton.setVisibility(View.GONE);
        } else mCrossButton.setVisibility(View.GONE);

        // Restart the delay so the search runs only once typing pauses
        if (mDelayTimer != null) mDelayTimer.cancel();
        // Shorter queries only cancel the timer. Example: "pa" starts nothing; "par" schedules a
        // search in 1000 ms; typing "para" within that second cancels it and schedules "para".
        if (mSearchQuery.length() >= 3){
            mDelayTimer = new Timer();
            mDelayTimer.schedule(new TimerTask(){
                @Override
                public void run() {
                    // Runs on the Timer's own thread. If a search is still running, initiateSearch
                    // is repeated on the handler's thread, which reads the field again and waits
                    // another second, so the new query waits for the old one to finish.
                    if (!isSearching){
                        searchForProducts(mSearchQuery);
                        // Stored only when a search starts. loadMoreProduct pages with
                        // this value, so it must match the query that produced the current list.
                        mSearchCharacter = mSearchQuery;
                    } else mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (!isFinishing()) initiateSearch();
                        }
                    });
                }
            }, REQUEST_PROCESS_DELAY);
        }
    }

    private void notifyNoData(){
        // Posted because it may be reached from a request callback; the view changes then run on
        // the thread that created mHandler in onCreate.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                if (mAddOTCProductToCartAdapter != null && mAddOTCProductToCartAdapter.getCount() > 0) mAddOTCProductToCartAdapter.clearAdapter();
                mNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Changes the given products in place and returns the same list. Products whose ids are not in
     * the map keep their current count.
     */
    private List<Product> refreshProductQuantity(List<Product> mData){
        for (Product p : mData) {
            if (mProductsCartMap != null && mProductsCartMap.size() > 0 && mProductsCartMap.containsKey(p.getProductId())){
                p.setCount(mProductsCartMap.get(p.getProductId()));
            }
        }
        return mData;
    }

    private void saveSearchQuery(List<Product> mData){
        // Stores the first word of the first result's display name, not the typed text. Example: a
        // first result named "Para Tablet 500" saves "Para". Callers only get here with a
        // non-empty list.
        String[] arr = mData.get(0).getDisplayName().split(" ");
        if (arr != null){
            mProvider.saveContent(arr[0]);
        }
        if (mSearchET.isPopupShowing()) mSearchET.dismissDropDown();
    }

    /**
     * The posted task applies cart counts, saves a suggestion, hides the keyboard and shows the
     * list before binding the data.
     */
    private void populateData(final List<Product> mOTCProductList){
        DebLog.log("####---SIZE---####"+mOTCProductList.size());
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                refreshProductQuantity(mOTCProductList);
                saveSearchQuery(mOTCProductList);
                Utils.hideKeyBoard(AddOTCFromCartActivity.this, mSearchET);
                mListView.setVisibility(View.VISIBLE);
                // The first result set creates the adapter and shows the instruction toast; later
                // sets only swap the adapter's list.
                if (mAddOTCProductToCartAdapter == null){
                    shortToast(getString(R.string.add_to_inst));
                    mAddOTCProductToCartAdapter = new AddOTCProductToCartAdapter(AddOTCFromCartActivity.this, mOTCProductList, new AddOTCProductToCartAdapter.OnProductAdded(){
                        @Override
                        public void onProductSelected(Product p){
                            Intent i = new Intent("ADD_TO_LIVE_CART");
                            // Sends "UPDATE" when the product is already in the cart map and "ADD"
                            // otherwise. The product is tagged "OTC" and the screen closes after
                            // the broadcast.
                            if (mProductsCartMap.containsKey(p.getProductId())) i.putExtra("KEY", "UPDATE");
                            else i.putExtra("KEY", "ADD");
                            p.setCPId("OTC");
                            i.putExtra("PROD_OBJ", p);
                            sendBroadcast(i);
                            Utils.hideKeyBoard(AddOTCFromCartActivity.this, mSearchET);
                            finish();
                        }
                    });
                    mListView.setAdapter(mAddOTCProductToCartAdapter);
                } else{
                    mAddOTCProductToCartAdapter.setOTCProductList(mOTCProductList);
                    mAddOTCProductToCartAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Posted so it can be called from the Timer thread or request callbacks. True hides the cross
     * and list and shows the spinner; false restores them, with the cross only when text is
     * present.
     */
    private void showProgressStatus(final boolean isShowing){
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                if (isShowing){
                    mCrossButton.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                } else{
                    if (mSearchET.getText().toString().length() > 0) mCrossButton.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void searchForProducts(String mChar){
        // With no connection only a toast is shown; isSearching stays false, so the next debounce
        // can try again.
        if (Connectivity.isConnected(this)){
            mCurrentPage = 1;
            isSearching = true;
            showProgressStatus(isSearching);
            Map<String, String> mParams = new HashMap<>();
            mParams.put("ptype", PRODUCT_TYPE);
            String mEncodedQuery = mChar;
            try {
                // The query is URL-encoded as UTF-8, so "para 500" is sent as "para+500". If the
                // encoding is unsupported the raw trimmed text is left in place.
                mEncodedQuery = URLEncoder.encode(mEncodedQuery.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mParams.put("q", mEncodedQuery);
            mParams.put("page", ""+mCurrentPage);
            // A fast connection asks for 100 results per page, otherwise 20. limit is updated to
            // match for the short-page test in onDataReceived.
            if (Connectivity.isConnectedFast(this)){
                limit = 100;
                mParams.put("size", "100");
            } else{
                limit = 20;
                mParams.put("size", "20");
            }
            DebLog.log("mEncodedQuery"+mEncodedQuery);
            DebLog.log("URL:"+mParams.toString());
            ApiRequestHandler.onGetRequestToServer(this, mParams, new ApiRequestHandler.OnApiInteraction(){
                @Override
                public void onDataReceived(String serverResponse){
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure(){
                    // Clearing the flag lets the next debounced search run instead of being put
                    // off again.
                    isSearching = false;
                    showProgressStatus(isSearching);
                }
            });
        } else shortToast(getString(R.string.no_internet_txt));
    }

    private void loadMoreProduct(){
        if (Connectivity.isConnected(this)){
            // Setting isLoading tells onDataReceived to append the page rather than replace the
            // list.
            isLoading = true;
            ++mCurrentPage;
            Map<String, String> mParams = new HashMap<>();
            mParams.put("ptype", PRODUCT_TYPE);
            // Pages with the query stored when the last search started, not the current field
            // text.
            String mEncodedQuery = mSearchCharacter;
            try {
                mEncodedQuery = URLEncoder.encode(mEncodedQuery.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mParams.put("q", mEncodedQuery);
            mParams.put("page", ""+mCurrentPage);
            mParams.put("includeGiftable", "0");
            if (Connectivity.isConnectedFast(this)){
                limit = 100;
                mParams.put("size", "100");
            } else{
                limit = 20;
                mParams.put("size", "20");
            }
            DebLog.log("mEncodedQuery"+mEncodedQuery);
            DebLog.log("URL:"+mParams.toString());

            ApiRequestHandler.onGetRequestToServer(this, mParams, new ApiRequestHandler.OnApiInteraction(){
                @Override
                public void onDataReceived(String serverResponse){
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure(){
                    // Rolls back the page number and clears all flags so a later scroll
                    // re-requests the same page. The footer is closed on the handler's thread.
                    --mCurrentPage;
                    isSearching = false;
                    isLoading = false;
                    mStopLoadMore = false;
                    showProgressStatus(isSearching);
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            mListView.onLoadMoreComplete();
                        }
                    });
                }
            });
        } else {
            shortToast(getString(R.string.no_internet_txt));
            // The footer is closed at once so the list can ask again on a later scroll.
            mListView.onLoadMoreComplete();
        }
    }

    /**
     * A first-page search with no results shows the no-data view. An empty load-more only ends the
     * footer spinner. Flags are reset so later searches can start; load-more stays stopped until new results arrive.
     */
    private void noData(){
        if (isSearching) notifyNoData();
        if (isLoading) mHandler.post(new Runnable(){
            @Override
            public void run() {
                mListView.onLoadMoreComplete();
            }
        });
        isLoading = false;
        isSearching = false;
        mStopLoadMore = true;
    }

    private void onDataReceived(final List<Product> mData){
        // A short page means the last page. Example: with limit 20, a page of 20 leaves load-more
        // on, while a page of 12 stops it.
        mStopLoadMore = (mData.size() < limit);
        DebLog.log("mStopLoadMore:- "+mStopLoadMore);
        // Cart counts are applied before the data is shown, so each row shows its quantity already
        // in the cart.
        if (mProductsCartMap.size() > 0){
            for (Product p : mData) {
                if (mProductsCartMap.containsKey(p.getProductId())) p.setCount(mProductsCartMap.get(p.getProductId()));
            }
        }
        // A first-page result replaces mProducts. isSearching is cleared only inside the posted
        // task, so load-more stays blocked until the list is bound.
        if (isSearching){
            mProducts = mData;
            mHandler.post(new Runnable(){
                @Override
                public void run() {
                    populateData(mProducts);
                    isSearching = false;
                }
            });
        } else{
            // A load-more page is appended to the existing list, which is then handed back to the
            // adapter whole, and the footer is closed.
            if (isLoading){
                mProducts.addAll(mData);
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        populateData(mProducts);
                        if (isLoading) mListView.onLoadMoreComplete();
                        isLoading = false;
                    }
                });
            } else{
                // With neither flag set no request is waiting, so the data is dropped and the
                // flags are reset.
                isLoading = false;
                isSearching = false;
                mStopLoadMore = false;
            }
        }
    }

    private void validateServerResponse(String response){
        try{
            // A null or empty parse result goes to noData; any non-empty list goes to
            // onDataReceived.
            List<Product> mData = JSONParser.parseProductSearchListingV1(response);
            if (mData != null && mData.size() > 0) onDataReceived(mData);
            else noData();
            // The spinner is hidden after either path so the list or the no-data view becomes
            // visible.
            showProgressStatus(false);
        } catch (Exception e){
            // Any failure in parsing or handling shows an error toast and resets all three flags
            // so both search and load-more can run again.
            e.printStackTrace();
            longToast(getString(R.string.prob_txt));
            isSearching = false;
            isLoading = false;
            mStopLoadMore = false;
            showProgressStatus(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and finishes directly instead of calling the superclass method.
        Utils.hideKeyBoard(this, mSearchET);
        finish();
    }
}
