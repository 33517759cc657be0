/*
 * Searches products from typed text and returns the picked product's name and id, or free text
 * with an empty id, to the calling activity through setResult. Each text change restarts a
 * one-second Timer. Once the trimmed query has at least three characters, the timer calls
 * searchForProducts for page 1, and scrolling to the list's end calls loadMoreProductV1 for the
 * next page. Both responses go through validateServerResponseV1 to onDataReceived or noData. The
 * shared flags isSearching and isLoading decide whether results replace or extend mProducts, and
 * mStopLoadMore ends paging. Timer tasks run on the Timer's own thread, so view changes are posted
 * through mHandler to the main thread.
 */
package com.fenbetor.sastasundar.ui.customer_service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.customer_service.adapter.ProductRequestListingAdapter;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lets the user search products to request and returns the chosen product name and id as result.
 */
public class RequestProductSearch extends AppBaseActivity {

    static final String TAG = "RequestProductSearch";

    /**
     * Debounce in milliseconds: a search is sent only once this long has passed without another
     * text change.
     */
    private static final long REQUEST_PROCESS_DELAY = 1000;

    private ImageButton mBackButton;

    private AutoCompleteTextView mSearchET;
    LinearLayout fieldSet;

    private TextView mNoData;
    private TextView belowData;

    private ImageButton mCrossButton;
    private LoadMoreListView mListView;

    private ProgressBar mProgressBar;

    /**
     * Set from the start of a page-1 search until its results are shown or it fails; while true,
     * timer searches are skipped, load-more is refused, and a response replaces the list.
     */
    private boolean isSearching = false;

    /**
     * Set while a next-page request is out; a response received while it is set is appended to
     * mProducts.
     */
    private boolean isLoading = false;

    /**
     * Current results: replaced by each fresh search and extended by each loaded page.
     */
    private List<Product> mProducts;

    private Handler mHandler;

    /**
     * Page sent to the server: reset to 1 per search, increased by one per load-more and decreased
     * again if that request fails.
     */
    private int mCurrentPage = 1;//Starting page

    /**
     * Replaced on each qualifying keystroke because a cancelled Timer cannot schedule new tasks.
     */
    private Timer mDelayTimer = new Timer();

    private ProductRequestListingAdapter mProductListingAdapter;

    /**
     * Last query that reached the timer task; load-more pages are requested for this text, not for
     * whatever is typed now.
     */
    private String mSearchCharacter;

    /**
     * Taken from the launching intent and sent as "ptype" with every request.
     */
    private String PRODUCT_TYPE = "";

    /**
     * Prefilled into the search field by initViews only when non-empty.
     */
    private String SEARCH_QUERY = "";

    /**
     * Set when a page returns fewer items than limit, e.g. 15 items with limit 20; onLoadMore then
     * just closes its footer.
     */
    private boolean mStopLoadMore = false;

    /**
     * Page size requested, 100 on a fast connection and 20 otherwise; onDataReceived compares each
     * response size with it.
     */
    private int limit = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_product_search);
        Intent intent = getIntent();
        // Falls back to an empty type when the extra is absent.
        PRODUCT_TYPE = intent.hasExtra("PRODUCT_TYPE") ? intent.getStringExtra("PRODUCT_TYPE") : "";
        mHandler = new Handler();
        initViews();
    }

    private void initViews() {
        mSearchET = (AutoCompleteTextView) findViewById(R.id.searchET);

        mNoData = (TextView) findViewById(R.id.noData);
        belowData = (TextView) findViewById(R.id.belowData);
        fieldSet = (LinearLayout) findViewById(R.id.fieldSet);
        mNoData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Lets the user submit typed text that matched nothing; PRODUCT_ID is returned
                // empty in that case.
                if (Utils.isNotNullOrEmpty(mSearchET.getText().toString())) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("PRODUCT_NAME", mSearchET.getText().toString());
                    resultIntent.putExtra("PRODUCT_ID", "");
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    shortToast("Please type your product name");
                }
            }
        });

        mListView = (LoadMoreListView) findViewById(R.id.listView);

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                DebLog.log("onLoadMore()");
                // Refuses paging during a fresh search or after a short page, but still calls
                // onLoadMoreComplete so the list's footer resets.
                if (!isSearching && !mStopLoadMore)
                    loadMoreProductV1();
                else
                    mListView.onLoadMoreComplete();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBackButton = (ImageButton) findViewById(R.id.closeBtn);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(RequestProductSearch.this, mSearchET);
                finish();
            }
        });

        mCrossButton = (ImageButton) findViewById(R.id.cross);
        mCrossButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCrossButton.setVisibility(View.GONE);
                mSearchET.setText("");
                mNoData.setVisibility(View.GONE);
                belowData.setVisibility(View.GONE);
                fieldSet.setVisibility(View.GONE);
                // The adapter exists only after the first non-empty result set, hence the null
                // check.
                if (mProductListingAdapter != null)
                    mProductListingAdapter.clearAdapter();
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit restarts the debounce through initiateSearch.
                initiateSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mSearchET.requestFocus();
        if (Utils.isNotNullOrEmpty(SEARCH_QUERY)) {
            mSearchET.setText(SEARCH_QUERY);
            Utils.setEditTextCursor(mSearchET);
        }
    }

    private void initiateSearch() {
        final String mSearchQuery = mSearchET.getText().toString().trim();
        // The cross button shows only when there is text and no search in flight.
        if (mSearchQuery.length() > 0) {
            if (mNoData.getVisibility() == View.VISIBLE)
                mNoData.setVisibility(View.GONE);
            belowData.setVisibility(View.GONE);
            fieldSet.setVisibility(View.GONE);
            mListView.setVisibility(View.INVISIBLE);
            if (!isSearching)
                mCrossButton.setVisibility(View.VISIBLE);
            else{
                mCrossButton.setVisibility(View.GONE);
            }
        } else {
            mCrossButton.setVisibility(View.GONE);
        }
        // Cancelling the pending task means only the last edit within the delay is sent: typing
        // "cro" then "croc" within one second queries only "croc".
        if (mDelayTimer != null)
            mDelayTimer.cancel();
        // Queries shorter than three trimmed characters still update the views but never reach the
        // server.
        if (mSearchQuery.length() >= 3) {

            mDelayTimer = new Timer();
            mDelayTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // A query that arrives while a search is running is not sent, yet is still
                    // recorded in mSearchCharacter, so later pages use it.
                    if (!isSearching) {
                        // Init search server request
                        searchForProducts(mSearchQuery);
                    }
                    mSearchCharacter = mSearchQuery;//Assign latest character for search
                }
            }, REQUEST_PROCESS_DELAY);
        }
    }

    private void notifyNoData() {
        // Posted because callers may run off the main thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                if (mProductListingAdapter != null)
                    mProductListingAdapter.clearAdapter();
            }
        });
    }

    /**
     * First call creates the adapter and the row click handler; later calls only swap in the new
     * list and refresh.
     */
    private void populateData(final List<Product> mData) {
        DebLog.log("####---SIZE---####" + mData.size());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                //Hide from user focus
                Utils.hideKeyBoard(RequestProductSearch.this, mSearchET);

                if (mProductListingAdapter == null) {
                    mProductListingAdapter = new ProductRequestListingAdapter(RequestProductSearch.this, mData, R.layout.adapter_product_list_item);
                    mListView.setAdapter(mProductListingAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tapped product returns its display name and product id as the
                            // result and closes the screen.
                            Product clickedObj = (Product) mListView.getItemAtPosition(position);
                            if (clickedObj != null) {
                                mSearchET.setText(clickedObj.getDisplayName());
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("PRODUCT_NAME", clickedObj.getDisplayName());
                                resultIntent.putExtra("PRODUCT_ID", clickedObj.getProductId());
                                setResult(RESULT_OK, resultIntent);
                                finish();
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
     * Toggles between the spinner and the list; when hiding the spinner, the cross button is shown
     * again only if the field has text.
     */
    private void showProgressStatus(final boolean isShowing) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isShowing) {
                    mCrossButton.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                } else {
                    if (mSearchET.getText().toString().length() > 0)
                        mCrossButton.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 1.Set current page to 1
     * 2.Search for products
     *
     * @param mChar search text
     */
    private void searchForProducts(String mChar) {
        // Offline: only a toast is shown, and no flags change.
        if (Connectivity.isConnected(this)) {

            //Restart from the first page
            mCurrentPage = 1;

            // Set before the request so the timer and load-more paths see the search as in flight.
            isSearching = true;

            showProgressStatus(isSearching);

            Map<String, String> mParams = new HashMap<>();

            mParams.put("ptype", PRODUCT_TYPE);

            String mEncodedQuery = mChar;
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run; if it did, the unencoded text would be sent.
                mEncodedQuery = URLEncoder.encode(mEncodedQuery.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            mParams.put("q", mEncodedQuery);

            mParams.put("page", "" + mCurrentPage);

            // Connection speed picks the page size, and limit records it for the short-page check
            // in onDataReceived.
            if (Connectivity.isConnectedFast(this)) {
                limit = 100;
                mParams.put("size", "100");
            } else {
                limit = 20;
                mParams.put("size", "20");
            }

            DebLog.log("mEncodedQuery" + mEncodedQuery);

            DebLog.log("URL:" + mParams.toString());

            ApiRequestHandler.networkRequestHandlerGetProductRequest(this, mParams,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            validateServerResponseV1(serverResponse);
                        }

                        @Override
                        public void onFailure() {
                            // On failure only the flag and spinner are reset; the previous list
                            // stays.
                            isSearching = false;
                            showProgressStatus(isSearching);
                        }
                    });
        } else {
            shortToast(getString(R.string.no_internet_txt));
        }
    }

    /**
     * 1.Load more pages
     * 2.Fetch data from server
     */
    private void loadMoreProductV1() {
        if (Connectivity.isConnected(this)) {

            isLoading = true;
            //Move to the next page
            mCurrentPage = (mCurrentPage + 1);

            Map<String, String> mParams = new HashMap<>();

            mParams.put("ptype", PRODUCT_TYPE);

            // Uses the last query the timer recorded, so every page belongs to the same search.
            String mEncodedQuery = mSearchCharacter;
            try {
                mEncodedQuery = URLEncoder.encode(mEncodedQuery.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            mParams.put("q", mEncodedQuery);

            mParams.put("page", "" + mCurrentPage);

            if (Connectivity.isConnectedFast(this)) {
                limit = 100;
                mParams.put("size", "100");
            } else {
                limit = 20;
                mParams.put("size", "20");
            }

            DebLog.log("mEncodedQuery" + mEncodedQuery);

            DebLog.log("URL:" + mParams.toString());

            ApiRequestHandler.onGetRequestToServer(this, mParams, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseV1(serverResponse);
                }

                @Override
                public void onFailure() {
                    // Rolling the page back makes the next scroll ask again for the failed page:
                    // if page 3 fails, mCurrentPage returns to 2 and the retry requests 3.
                    isSearching = false;
                    isLoading = false;
                    mStopLoadMore = false;
                    mCurrentPage = (mCurrentPage - 1);
                    showProgressStatus(isSearching);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onLoadMoreComplete();
                        }
                    });
                }
            });
        } else {
            shortToast(getString(R.string.no_internet_txt));
            mListView.onLoadMoreComplete();
        }
    }

    /**
     * An empty response: a fresh search shows the no-data label and clears the list, while a
     * load-more just closes its footer; all flags are then cleared.
     */
    private void noData() {
        if (isSearching) {
            notifyNoData();
        }
        if (isLoading) {
            mHandler.post(new Runnable() {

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

    private void onDataReceived(List<Product> mData) {
        // A full page keeps paging going: with limit 100, 100 items allow another page, while 37
        // items stop it.
        mStopLoadMore = mData.size() < limit;
        DebLog.log("mStopLoadMore:- " + mStopLoadMore);
        if (isSearching) {
            // The received list becomes mProducts itself, so later pages are appended to it.
            this.mProducts = mData;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // populateData posts again, so the list renders one main-loop turn after this
                    // runnable, and isSearching is cleared only once this runnable runs.
                    populateData(mProducts);
                    isSearching = false;
                }
            });
        } else if (isLoading) {
            // Appends the new page, then the whole combined list is handed to populateData.
            this.mProducts.addAll(mData);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    populateData(mProducts);
                    if (isLoading)
                        mListView.onLoadMoreComplete();
                    isLoading = false;
                }
            });
        } else {
            // Neither flag set: the response arrived after its request was settled, so the data is
            // dropped and the flags are reset.
            isLoading = false;
            isSearching = false;
            mStopLoadMore = false;
        }
    }

    /**
     * Parses the response. A non-empty result shows the below-data label, the field set and the
     * free-text option, then goes to onDataReceived; an empty one hides them and goes to noData.
     * The spinner is hidden either way. A parse error shows a toast, closes any load-more footer
     * and clears every flag.
     */
    private void validateServerResponseV1(String response) {
        try {
            List<Product> mData = JSONParserMJ.requestProductProductSearchListingFor(response);
            if (mData != null && mData.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        belowData.setVisibility(View.VISIBLE);
                        fieldSet.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.VISIBLE);
                    }
                });
                onDataReceived(mData);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        belowData.setVisibility(View.GONE);
                        fieldSet.setVisibility(View.GONE);
                    }
                });
                noData();
            }
            showProgressStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
            longToast(getString(R.string.prob_txt));
            if (isLoading) {
                mHandler.post(new Runnable() {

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
    protected void onDestroy() {
        // Cancels any pending debounce so no search starts after the activity is destroyed.
        if (mDelayTimer != null)
            mDelayTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before closing, without setting a result.
        Utils.hideKeyBoard(this, mSearchET);
        finish();
    }
}
