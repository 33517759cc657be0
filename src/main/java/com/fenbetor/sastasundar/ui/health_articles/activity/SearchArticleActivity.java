/*
 * Searches health articles as the user types, and shows the results in a list that fetches further
 * pages when scrolled. Each text change goes to initiateSearch, which waits one second and then
 * calls searchArticles for queries of three or more characters. Scrolling calls loadMoreArticle.
 * Both send a paged request through MultiApiRequestHandler, and the responses go into
 * accumulateAllData, which either replaces or extends mOldArticleList. Then onAllRequestProcessed
 * posts bindArticleListToView to the main thread. The timer thread, the request callbacks and the
 * UI all share the flags isSearchingArticle, isLoadingMoreArticle and mStopLoadMore, plus
 * mCurrentPage, and noData resets all three flags.
 */
package com.fenbetor.sastasundar.ui.health_articles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.api_services.MultiApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.health_articles.adapter.HealthArticleFeatureAdapter;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticleDataParser;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SearchArticleActivity extends AppBaseActivity {
    /**
     * Delay in milliseconds: a search fires only if no further text change arrives within one
     * second.
     */
    private static final long REQUEST_PROCESS_DELAY = 1000;
    /**
     * The query last handed to the timer task; loadMoreArticle sends it as permaLink, so later
     * pages follow this value rather than the current text.
     */
    private String mSearchCharacter;
    private AutoCompleteTextView mSearchET;
    private String mPrefLanguage;
    private LoadMoreListView mLoadMoreLV;
    private ImageButton mBackButton, mCrossButton;
    private ProgressBar mProgressBar;
    private TextView mNoData;
    /**
     * Created in onCreate; timer tasks and request callbacks post their view changes through it.
     */
    private Handler mUIThread;
    private HealthArticleFeatureAdapter mArticleAdapter;
    /**
     * isSearchingArticle stays true from the start of a first-page request until its response is
     * handled, and isLoadingMoreArticle does the same for a next-page request; accumulateAllData
     * uses them to choose between replacing and appending.
     */
    private boolean isSearchingArticle = false, isLoadingMoreArticle = false;
    /**
     * The list handed to bindArticleListToView: a new search replaces it, and a further page is
     * added onto it.
     */
    private List<HealthArticle> mOldArticleList;

    /**
     * Page number sent as pageNo; searchArticles resets it to 1 and loadMoreArticle raises it.
     */
    private int mCurrentPage = 1;
    /**
     * A cancelled Timer cannot be scheduled again, so initiateSearch creates a new one for each
     * query it schedules.
     */
    private Timer mDelayTimer = new Timer();

    /**
     * Set when a page returns fewer than limit articles; while true, scrolling requests no more
     * pages.
     */
    private boolean mStopLoadMore = false;

    /**
     * Page size sent as recordCount and compared with each page's size to detect the last page.
     */
    private int limit = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_search);

        // The language is passed to the parser when turning responses into articles.
        mPrefLanguage = AppGlobalInstance.getInstance().getPrefLanguage(this);
        mUIThread = new Handler();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending delayed search from firing after the activity is destroyed.
        if (mDelayTimer != null)
            mDelayTimer.cancel();
        super.onDestroy();
    }

    /**
     * Initialize views.
     */
    private void initViews() {
        mSearchET = (AutoCompleteTextView) findViewById(R.id.searchET);
        mSearchET.setHint(getString(R.string.search_article_txt));

        mNoData = (TextView) findViewById(R.id.noData);

        mLoadMoreLV = (LoadMoreListView) findViewById(R.id.listView);
        mLoadMoreLV.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                DebLog.log("onLoadMore()");
                // A further page is skipped during a first-page search or after the last page, but
                // onLoadMoreComplete is still called so the list leaves its loading state.
                if (!isSearchingArticle && (!mStopLoadMore)) {
                    loadMoreArticle();
                } else {
                    mLoadMoreLV.onLoadMoreComplete();
                }
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mBackButton = (ImageButton) findViewById(R.id.closeBtn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(SearchArticleActivity.this, mSearchET);
                finish();
            }
        });

        mCrossButton = (ImageButton) findViewById(R.id.cross);
        mCrossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, so initiateSearch runs with an empty
                // query, clears the results and cancels any pending search.
                mCrossButton.setVisibility(View.GONE);
                mSearchET.setText("");
                mNoData.setVisibility(View.GONE);
                if (mArticleAdapter != null)
                    mArticleAdapter.clearAdapter();
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change restarts the one-second wait, including changes made by setText.
                initiateSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * It's check searching is required or not according to the string length.
     */
    private void initiateSearch() {
        final String mSearchQuery = mSearchET.getText().toString().trim();

        // An emptied query removes the results shown for the previous one.
        if (mSearchQuery.length() == 0 && mArticleAdapter != null && mArticleAdapter.getCount() > 0)
            mArticleAdapter.clearAdapter();

        if (mSearchQuery.length() > 0) {
            if (mNoData.getVisibility() == View.VISIBLE)
                mNoData.setVisibility(View.GONE);
            // The cross button is hidden while a first-page search is in flight, matching
            // showProgressStatus.
            if (!isSearchingArticle) {
                mCrossButton.setVisibility(View.VISIBLE);
            } else {
                mCrossButton.setVisibility(View.GONE);
            }
        } else {
            mCrossButton.setVisibility(View.GONE);
        }

        // Cancelling the pending task means only the last change within one second sends a
        // request: typing "abc" and then "d" quickly schedules "abc", cancels it and schedules
        // "abcd" instead.
        if (mDelayTimer != null) {
            mDelayTimer.cancel();
        }

        // A query of one or two characters cancels the pending search but schedules none.
        if (mSearchQuery.length() >= 3) {
            mDelayTimer = new Timer();
            mDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's thread. If a search is still in flight the query is
                    // not sent, yet mSearchCharacter still takes it, so the next page request uses
                    // the newer text.
                    if (!isSearchingArticle)
                        searchArticles(mSearchQuery);
                    mSearchCharacter = mSearchQuery;
                }
            }, REQUEST_PROCESS_DELAY);
        }
    }

    /**
     * It searches the articles.
     */
    private void searchArticles(final String mChar) {
        if (Connectivity.isConnected(this)) {
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            String userId;
            if (mUser != null)
                userId = mUser.getUserID();
            else
                userId = "";

            // Resetting to page 1 and setting the flag before the request makes accumulateAllData
            // replace the list instead of appending.
            mCurrentPage = 1;
            isSearchingArticle = true;
            showProgressStatus(isSearchingArticle);

            // The assembled request is stored under "GET_ARTICLE", the same tag that
            // accumulateAllData checks for.
            ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<>(1);
            mParams.put("DeviceId", Utils.getDeviceID(this));
            mParams.put("UserId", userId);
            try {
                // The query is URL-encoded as UTF-8 before it is sent as permaLink.
                mParams.put("permaLink", URLEncoder.encode(mChar,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mParams.put("pageNo", "" + mCurrentPage);
            mParams.put("recordCount", "" + limit);
            // Sends "1" when the global pan-India mode is on, and "0" otherwise.
            mParams.put("panindia",AppGlobalInstance.getInstance().checkPanIndiaMode(this)?"1":"0");
            // The request is built from the entries put above, so they must be in the map before
            // this call.
            mParams.put("GET_ARTICLE", ApiXMLBinderCG.getArticle(mParams));

            MultiApiRequestHandler.getInstance().
                    onMultiGetRequestToServer(this, mParams, new MultiApiRequestHandler.MultiApiRequestListener() {
                        @Override
                        public void onNoInternet() {
                            // When there is no connection, pressing the dialog button closes the
                            // activity.
                            alertDialog("", getString(R.string.no_internet_txt), "Back", new OnDialogInteractListener() {
                                @Override
                                public void onOk() {
                                    SearchArticleActivity.this.finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, false);
                        }

                        @Override
                        public void onConnectionLost() {

                        }

                        @Override
                        public void onResponseReceived(String reqTag, String response) {
                            accumulateAllData(reqTag, response);
                        }

                        @Override
                        public void onAllRequestProcessed() {
                            // Binding is posted to the main thread and skipped while the activity
                            // is finishing.
                            if (!isFinishing())
                                mUIThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindArticleListToView(mOldArticleList);
                                    }
                                });
                        }
                    });
        } else {
            // When offline only a toast is shown; no flag or page number changes.
            shortToast(getString(R.string.no_internet_txt));
        }
    }

    /**
     * It loads more articles.
     */
    private void loadMoreArticle() {
        if (Connectivity.isConnected(this)) {
            isLoadingMoreArticle = true;
            // The page is raised before the request is sent; noData steps it back when the
            // request returns nothing.
            ++mCurrentPage;

            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            String userId;
            if (mUser != null)
                userId = mUser.getUserID();
            else
                userId = "";

            ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<>(1);
            mParams.put("DeviceId", Utils.getDeviceID(this));
            mParams.put("UserId", userId);
            try {
                // Uses the stored query, not the current field text, so every page belongs to the
                // same search.
                mParams.put("permaLink", URLEncoder.encode(mSearchCharacter,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mParams.put("pageNo", "" + mCurrentPage);
            mParams.put("recordCount", "" + limit);
            mParams.put("panindia",AppGlobalInstance.getInstance().checkPanIndiaMode(this)?"1":"0");
            mParams.put("GET_ARTICLE", ApiXMLBinderCG.getArticle(mParams));

            MultiApiRequestHandler.getInstance().
                    onMultiGetRequestToServer(this, mParams, new MultiApiRequestHandler.MultiApiRequestListener() {
                        @Override
                        public void onNoInternet() {
                            alertDialog("", getString(R.string.no_internet_txt), "Back", new OnDialogInteractListener() {
                                @Override
                                public void onOk() {
                                    SearchArticleActivity.this.finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, false);
                        }

                        @Override
                        public void onConnectionLost() {

                        }

                        @Override
                        public void onResponseReceived(String reqTag, String response) {
                            // A newer search has started, so this page of the previous query is dropped.
                            if (isSearchingArticle) {
                                isLoadingMoreArticle = false;
                                mUIThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadMoreLV.onLoadMoreComplete();
                                    }
                                });
                            } else
                                accumulateAllData(reqTag, response);
                        }

                        @Override
                        public void onAllRequestProcessed() {
                            if (!isFinishing())
                                mUIThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindArticleListToView(mOldArticleList);
                                    }
                                });
                        }
                    });
        } else {
            shortToast(getString(R.string.no_internet_txt));
            // The footer is released; mCurrentPage was not raised, because the increment sits in
            // the connected branch.
            mLoadMoreLV.onLoadMoreComplete();
        }
    }

    /**
     * Collect all info for binding to the view.
     *
     * @param reqTag   its a tag.
     * @param response its a response from the server.
     */
    private void accumulateAllData(String reqTag, String response) {
        // A response counts only when it is non-empty and its message code is "1"; anything else
        // goes to noData.
        if (Utils.isNotNullOrEmpty(response) && "1".equals(JSONParser.getMsgCode(response))) {
            showProgressStatus(false);

            if ("GET_ARTICLE".equals(reqTag)) {
                // Created lazily so the addAll for a further page always has a list to extend.
                if (mOldArticleList == null)
                    mOldArticleList = new ArrayList<>();
                List<HealthArticle> newArticleList = HealthArticleDataParser.getSearchArticleListFromResponse(mPrefLanguage,
                        response);
                if (newArticleList == null || newArticleList.isEmpty()) {
                    noData();
                } else {
                    // With limit 5, a page of 3 sets the flag and ends paging, while a page of
                    // exactly 5 lets the next scroll request another page.
                    mStopLoadMore = (newArticleList.size() < limit);
                    if (isSearchingArticle) {
                        isSearchingArticle = false;
                        // A first-page result takes the place of the old list rather than being
                        // merged with it.
                        if (!mOldArticleList.isEmpty())
                            mOldArticleList.clear();
                        mOldArticleList = newArticleList;
                    } else if (isLoadingMoreArticle) {
                        isLoadingMoreArticle = false;
                        mOldArticleList.addAll(newArticleList);
                        // Posted so the list leaves its loading state on the main thread after the
                        // page is appended.
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadMoreLV.onLoadMoreComplete();
                            }
                        });
                    }
                    DebLog.log(mStopLoadMore+"");
                }
            }
        } else {
            DebLog.log("DATA_NOT_FOUND_FOR:-" + reqTag);
            noData();
        }
    }

    /**
     * It indicates the data not found.
     */
    private void noData() {
        // An empty or failed first-page search shows the no-data message; a failed further page
        // only releases the list's loading state.
        showProgressStatus(false);
        if (isSearchingArticle)
            notifyNoData();
        if (isLoadingMoreArticle) {
            mCurrentPage--;
            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreLV.onLoadMoreComplete();
                }
            });
        }
        // Clearing every flag lets the next scroll or search proceed, and allows paging again
        // after a search with no results.
        isLoadingMoreArticle = false;
        isSearchingArticle = false;
        mStopLoadMore = false;
    }

    /**
     * Notify no data found.
     */
    private void notifyNoData() {
        // Posted through mUIThread so the view changes run on the main thread whichever thread
        // calls noData.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mNoData.setVisibility(View.VISIBLE);
                mLoadMoreLV.setVisibility(View.INVISIBLE);

                if (mArticleAdapter != null && mArticleAdapter.getCount() > 0)
                    mArticleAdapter.clearAdapter();
            }
        });
    }

    /**
     * It bind the article information to the view.
     */
    private void bindArticleListToView(List<HealthArticle> mArticles) {
        // The first non-empty bind creates the adapter and the click listener; later binds give
        // the list to the existing adapter and refresh it.
        if (mArticles != null && !mArticles.isEmpty()) {
            mNoData.setVisibility(View.GONE);
            mLoadMoreLV.setVisibility(View.VISIBLE);

            Utils.hideKeyBoard(this, mSearchET);

            if (mArticleAdapter == null) {
                mArticleAdapter = new HealthArticleFeatureAdapter(SearchArticleActivity.this, mArticles);
                mLoadMoreLV.setAdapter(mArticleAdapter);

                mLoadMoreLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Articles with no permalink are ignored; otherwise the details screen
                        // receives the permalink and a flag that marks the search as its origin.
                        HealthArticle article = (HealthArticle) mLoadMoreLV.getItemAtPosition(position);
                        if (article != null && Utils.isNotNullOrEmpty(article.getPermalink())) {
                            Intent intent = new Intent(SearchArticleActivity.this, HealthArticleDetailsActivity.class);
                            intent.putExtra("PermaLink", article.getPermalink());
                            intent.putExtra("SearchArticleActivity",true);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                mArticleAdapter.setHealthArticles(mArticles);
                mArticleAdapter.notifyDataSetChanged();
            }
        } else {
            // A null or empty list hides the results and shows the no-data message.
            mLoadMoreLV.setVisibility(View.INVISIBLE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * It shows or hides the progress status.
     *
     * @param isShowing its a flag.
     */
    private void showProgressStatus(final boolean isShowing) {
        // Showing progress hides the cross button and the list. Hiding it restores the list, and
        // shows the cross button only if the field has text.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    mCrossButton.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mLoadMoreLV.setVisibility(View.INVISIBLE);
                } else {
                    // The length is taken without trimming, so text that is only spaces still
                    // shows the cross button.
                    if (mSearchET.getText().toString().length() > 0) {
                        mCrossButton.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setVisibility(View.GONE);
                    mLoadMoreLV.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
