/*
 * Shows one health article and related content, loaded from the permalink passed in the launching
 * Intent. loadArticleDetails starts several GET requests at once through MultiApiRequestHandler,
 * and each response is routed by its tag into bindDataToPage, which parses the data and posts the
 * view work to mUIThread. The article can come in several language versions held in
 * mArticleDetailMap; showArticleDetailByLanguage picks one and then switchView or disableSlideView
 * chooses between a swipeable slide pager and a full vertical story. Tapping a similar, popular or
 * trending row reloads this same screen with that row's permalink instead of opening a new one.
 */
package com.fenbetor.sastasundar.ui.health_articles.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.api_services.MultiApiRequestHandler;
import com.fenbetor.sastasundar.api_services.SSFileDownloadManager;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.WrapViewpager;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.health_articles.adapter.CategoryPagerAdapter;
import com.fenbetor.sastasundar.ui.health_articles.adapter.HealthArticleDetailsPagerAdapter;
import com.fenbetor.sastasundar.ui.health_articles.model.Category;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticleDataParser;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * alertDialog, centeredToast and showNoInternetDialog are not defined here, so they come from the
 * AppBaseActivity superclass chain.
 */
public class HealthArticleDetailsActivity extends AppBaseActivity {

    static final String TAG = HealthArticleDetailsActivity.class.getSimpleName();

    //Toolbar
    private Toolbar mToolbar;

    /**
     * Created in onCreate, so it is bound to the main thread; request callbacks reach the views
     * only through runnables posted here.
     */
    private Handler mUIThread;

    /**
     * Used only as a loading spinner: initViews disables the pull gesture, so only setRefreshing
     * turns it on and off.
     */
    private SwipeRefreshLayout mSRProgress;
    private NestedScrollView mNSV;
    private TextView mTVLanguageSelection, mTVArticleCount;
    private WrapViewpager mVPArticle;
    private LinearLayout mLLArticleDetail, mLLYouMayLike, mLLPagerArticle, mLLSimilarArticle, mLLFooter,mLLTrendingOrPopular;
    private TextView mTVDownload, mTVReadFullStory,mTVTrending,mTVPopular;
    private ImageView mIVPrev, mIVNext;

    /**
     * Keyed by language name ("English", "Hindi" and "Bengali" are the names this code checks
     * for). Replaced by each successful ARTICLE_DETAIL response, it feeds both the language picker
     * and the version shown.
     */
    private Map<String, HealthArticle> mArticleDetailMap;

    /**
     * Read once in onCreate and passed to the parsers for the similar, trending and popular lists.
     * The article language picked in the dialog does not change it.
     */
    private String mPreferedLanguage;

    /**
     * The two description lists are copied from the chosen language version and read by the two
     * view modes. The trending and popular lists survive article reloads, because
     * loadArticleDetails requests them only while they are empty.
     */
    private List<HealthArticle> mArticleSlideDesc, mArticleDetailsDesc, mTrendingArticles, mPopularArticles;

    /**
     * mPDFLink and mTitle must both be non-empty for the download button to act. mShareLink is
     * what the share menu item sends.
     */
    private String mPermaLink, mTitle, mPDFLink, mShareLink;

    /**
     * Current slide index, shared by the page listener and both arrow buttons. It is reset to 0 on
     * every pager bind.
     */
    private int mPagerPosition = 0;

    /**
     * Language code from the Intent. Only "hnd" and "bng" are recognised, compared
     * case-insensitively, and any other value falls back to English or the first version.
     */
    private String mLanguagePref;

    private ViewPager mVPCategory;
    /**
     * Reflects only the most recent similar-articles bind: true when that list was non-empty.
     */
    private boolean isSimilarArticlePresent = false;

    /**
     * Read from the Intent and trimmed, defaulting to the view_slide_show string.
     */
    private String mDetailViewType;

    /**
     * Shared by the similar-article rows and the footer rows, whose tag holds the HealthArticle.
     * It scrolls back to the top and reloads this activity in place with the tapped permalink.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            HealthArticle h = (HealthArticle) view.getTag();
            if (h != null && Utils.isNotNullOrEmpty(h.getPermalink())) {
                DebLog.log("Permalink_" + h.getPermalink());
                mNSV.scrollTo(0, 0);
                loadArticleDetails(h.getPermalink());
            }
        }
    };

    /**
     * Returns the map's keys in its iteration order as a new list, or null when nothing is loaded,
     * in which case showLanguageDialog shows nothing.
     */
    private List<String> getAvailableLanguages() {
        if (mArticleDetailMap != null && !mArticleDetailMap.isEmpty())
            return new ArrayList<>(mArticleDetailMap.keySet());
        else
            return null;
    }

    /**
     * Outer footer container. It is hidden whenever a trending or popular bind receives an empty
     * list.
     */
    private LinearLayout mLLMainTrendingOrPopular;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra is read only if present; a missing PermaLink becomes "" and a missing
        // DetailViewType becomes the view_slide_show string.
        Intent i = getIntent();
        mPermaLink = (i.hasExtra("PermaLink") ? i.getStringExtra("PermaLink") : "").trim();
        mDetailViewType = (i.hasExtra("DetailViewType") ? i.getStringExtra("DetailViewType") : getString(R.string.view_slide_show)).trim();
        mLanguagePref = i.hasExtra("LanguagePref") ? i.getStringExtra("LanguagePref") : "";

        mPreferedLanguage = AppGlobalInstance.getInstance().getPrefLanguage(this);
        setContentView(R.layout.act_health_article_details);
        // Must exist before loadArticleDetails runs, because every response callback posts through
        // it.
        mUIThread = new Handler();


        if (!Utils.isNotNullOrEmpty(mPermaLink)) {
            finish();
        }

        // The title stays blank until an article arrives and setArticleTitle replaces it.
        setUpActionBar("");

        // initViews must come first: loadArticleDetails immediately touches mNSV, mLLFooter and
        // mSRProgress.
        initViews();
        loadArticleDetails(mPermaLink);

    }


    /**
     * The parameter shadows the field mTitle, so only the action bar title is set and the field is
     * left as it was.
     */
    private void setUpActionBar(String mTitle) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    private void initViews() {
        mSRProgress = (SwipeRefreshLayout) findViewById(R.id.srl);
        mSRProgress.setEnabled(false);

        mNSV = (NestedScrollView) findViewById(R.id.sv);
        mTVLanguageSelection = (TextView) findViewById(R.id.tvLanguageSelection);

        mLLPagerArticle = (LinearLayout) findViewById(R.id.llPagerArticle);
        mTVArticleCount = (TextView) findViewById(R.id.tvViewCount);

        mVPArticle = (WrapViewpager) findViewById(R.id.vp);
        mIVNext = (ImageView) findViewById(R.id.ivNext);
        mIVPrev = (ImageView) findViewById(R.id.ivPrev);

        mTVLanguageSelection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });
        mLLArticleDetail = (LinearLayout) findViewById(R.id.llArticleDetails);
        mLLYouMayLike = (LinearLayout) findViewById(R.id.llYouMayLike);
        mLLSimilarArticle = (LinearLayout) findViewById(R.id.llSimilarArticles);
        mVPCategory = (ViewPager) findViewById(R.id.vpCategory);

        mLLMainTrendingOrPopular=(LinearLayout) findViewById(R.id.articleFooterContainer);
        mLLTrendingOrPopular=(LinearLayout) findViewById(R.id.footerList);
        mTVPopular=(TextView) findViewById(R.id.popularTV);
        mTVTrending=(TextView) findViewById(R.id.trendingTV);



        // Rebinds the cached popular list as type 0. When that list is empty the tap does nothing,
        // with no toast.
        mTVPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopularArticles!=null && !mPopularArticles.isEmpty())
                    bindTrendingOrPopularArticles(mPopularArticles,0);
            }
        });
        // Rebinds the cached trending list as type 1. This list is only ever filled by the
        // TRENDING_ARTICLE response and is never bound automatically.
        mTVTrending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTrendingArticles!=null && !mTrendingArticles.isEmpty())
                    bindTrendingOrPopularArticles(mTrendingArticles,1);
                else
                {
                    centeredToast(" No Trending Articles ");
                }
            }
        });

        mLLFooter = (LinearLayout) findViewById(R.id.llFooter);
        mTVDownload = (TextView) findViewById(R.id.tvDownload);
        mTVDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is needed both for the download label and for the file name, which is
                // the title with special characters stripped plus ".pdf".
                if (Utils.isNotNullOrEmpty(mPDFLink) && Utils.isNotNullOrEmpty(mTitle)) {
                    SSFileDownloadManager.getDownloadManager().download(HealthArticleDetailsActivity.this, mTitle, "", mPDFLink,
                            Utils.removeAllSpecialCharacterFromString(mTitle) + ".pdf");
                }
            }
        });
        mTVReadFullStory = (TextView) findViewById(R.id.tvReadFullStory);
        mTVReadFullStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label doubles as the mode state, so switchView reads it to
                // decide which mode to switch to.
                switchView(mTVReadFullStory.getText().toString().trim());
            }
        });
        mNSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with mVPCategory at y=500, scrollY=400 gives 450, which is not past
                // 500, so the footer shows (while scrollY is below mNSV's bottom); scrollY=460
                // gives 510, so it hides.
                DebLog.log("ScrollView_Y" + scrollY);
                // Footer stays visible until the category pager is scrolled into reach
                if (!(scrollY + 50 > mVPCategory.getY()) && scrollY < mNSV.getBottom()) {
                    // Visibility is changed only when it differs. The footer is toggled between
                    // INVISIBLE and VISIBLE, never GONE, so its space stays reserved.
                    if (View.INVISIBLE == mLLFooter.getVisibility()) {
                        mLLFooter.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mLLFooter.getVisibility() == View.VISIBLE) {
                        mLLFooter.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.hideKeyBoard(this);
    }

    /**
     * Sends one batch of requests for the given permalink. The user id is "" when no user is in
     * the session.
     */
    private void loadArticleDetails(String permaLink) {
        String mUserId = "";
        final User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            mUserId = mUser.getUserID();
        }

        // Sent as "1" or "0" in every URL and also stored as a plain entry in the map.
        final String panIndiaParam = AppGlobalInstance.getInstance().checkPanIndiaMode(this)? "1": "0";

        // URL entries are keyed by the tag that comes back as reqTag in onResponseReceived.
        // DeviceId, UserId and panindia are plain parameter entries in the same map.
        ConcurrentHashMap<String, String> requestMap = new ConcurrentHashMap<String, String>(5);
        requestMap.put("ARTICLE_DETAIL", "http://articles.example:85/healtharticle/getArticle/" + permaLink + "?deviceid=" +
                Utils.getDeviceID(this) + "&apptype=A&uid=" + mUserId + "&token=&panindia=" + panIndiaParam);
        requestMap.put("SIMILAR_ARTICLE", "http://articles.example:85/healtharticle/getRelatedArticle/" + permaLink + "?deviceid=" +
                Utils.getDeviceID(this) + "&apptype=A&uid=" + mUserId + "&token=&panindia=" + panIndiaParam);
        requestMap.put("DeviceId", Utils.getDeviceID(this));
        requestMap.put("UserId", mUserId);
        requestMap.put("panindia", panIndiaParam);
        // getAllCategoryList receives the map only after DeviceId, UserId and panindia are in it,
        // so those puts must stay above this line.
        requestMap.put("ARTICLE_CATEGORY", ApiXMLBinderCG.getAllCategoryList(requestMap));


        // Popular and trending lists are fetched only while their cache is empty. When another
        // article is opened through mOnClickListener, the earlier lists are kept and not
        // refetched.
        if (mPopularArticles == null || mPopularArticles.isEmpty()) {
            requestMap.put("POPULAR_ARTICLE", "http://articles.example:85/healtharticle/getPopularArticles?deviceid=" +
                    Utils.getDeviceID(this) + "&apptype=A&uid=" + mUserId + "&token=&panindia=" + panIndiaParam);
        }
        if (mTrendingArticles == null || mTrendingArticles.isEmpty()) {
            requestMap.put("TRENDING_ARTICLE", "http://articles.example:85/healtharticle/getTrendingArticles?deviceid=" +
                    Utils.getDeviceID(this) + "&apptype=A&uid=" + mUserId + "&token=&panindia=" + panIndiaParam);
        }

        // Content and footer stay hidden until an ARTICLE_DETAIL response makes them visible
        // again. If that response fails, they stay hidden and only a toast appears.
        mNSV.setVisibility(View.INVISIBLE);
        mLLFooter.setVisibility(View.INVISIBLE);
        mSRProgress.setColorSchemeColors(Color.parseColor("#24c6d5"),
                Color.parseColor("#57dd86"),
                Color.parseColor("#ad7dcf"),
                Color.parseColor("#ff484d"),
                Color.parseColor("#fcba59"),
                Color.parseColor("#24c6d5"));

        // Stopped either in onNoInternet or once every request has finished in
        // onAllRequestProcessed.
        mSRProgress.setRefreshing(true);
        MultiApiRequestHandler.getInstance().onMultiGetRequestToServer(this, requestMap,
                new MultiApiRequestHandler.MultiApiRequestListener() {
                    @Override
                    public void onNoInternet() {
                        mSRProgress.setRefreshing(false);

                        // The only choice offered is "Back", which closes the screen, because the
                        // article cannot load without a connection.
                        alertDialog("", getString(R.string.no_internet_txt), "Back", new OnDialogInteractListener() {

                            @Override
                            public void onOk() {
                                finish();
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
                        DebLog.log("REQ_TAG:-" + reqTag + "::RESPONSE:-" + response);
                        // Called straight from the callback. bindDataToPage posts its own view
                        // changes to mUIThread, so parsing runs here and only the view work moves.
                        bindDataToPage(reqTag, response);
                    }

                    @Override
                    public void onAllRequestProcessed() {
                        DebLog.log("_onAllRequestProcessed_");
                        // The spinner is a view, so it is also stopped through the main-thread
                        // handler.
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mSRProgress.setRefreshing(false);
                            }
                        });
                    }
                });
    }

    /**
     * Dispatches by reqTag and parses only responses whose message code is "1". A failed
     * ARTICLE_DETAIL shows a toast; failures of the other tags leave their sections as they were.
     */
    private void bindDataToPage(final String reqTag, String response) {
        if (Utils.isNotNullOrEmpty(response) && "1".equals(JSONParser.getMsgCode(response))) {
            if ("ARTICLE_DETAIL".equals(reqTag)) {
                // Assigned before the post, so the runnable and any later language switch read
                // this map.
                mArticleDetailMap = HealthArticleDataParser.getHealthArticleDetailsFromResponseV1(response);
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mNSV.setVisibility(View.VISIBLE);
                        mLLFooter.setVisibility(View.VISIBLE);

                        // Example: mLanguagePref "bng" with keys {English, Bengali} shows Bengali;
                        // "" with keys {Hindi} shows Hindi as the first key; keys {English, Hindi}
                        // show English. If the map is null, the English call returns early.
                        if ("hnd".equalsIgnoreCase(mLanguagePref) && mArticleDetailMap != null && mArticleDetailMap.containsKey("Hindi")) {
                            showArticleDetailByLanguage("Hindi");
                        } else if ("bng".equalsIgnoreCase(mLanguagePref) && mArticleDetailMap != null && mArticleDetailMap.containsKey("Bengali")) {
                            showArticleDetailByLanguage("Bengali");
                        } else if (mArticleDetailMap != null && !mArticleDetailMap.isEmpty() && !mArticleDetailMap.containsKey("English")) {
                            showArticleDetailByLanguage(mArticleDetailMap.keySet().iterator().next());
                        } else {
                            showArticleDetailByLanguage("English");
                        }
                    }
                });


            } else if ("SIMILAR_ARTICLE".equals(reqTag)) {
                final List<HealthArticle> mSimilarArticles = HealthArticleDataParser.getSimilarArticleListFromResponse(mPreferedLanguage, response);
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        bindYouMayLikeHealthArticleDetailedViewToUI(mSimilarArticles);
                    }
                });

            } else if ("ARTICLE_CATEGORY".equals(reqTag)) {
                final List<Category> categories = HealthArticleDataParser.getCategoryListFromResponse(response);
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        bindCategoryList(categories);
                    }
                });
            } else if ("TRENDING_ARTICLE".equals(reqTag)) {
                // Only cached here; it is shown once the user taps the Trending tab.
                mTrendingArticles = HealthArticleDataParser.getTrendingArticleListFromResponse(mPreferedLanguage,response);
            } else if ("POPULAR_ARTICLE".equals(reqTag)) {
                // The popular list is bound as the default footer tab (type 0) as soon as it
                // arrives.
                mPopularArticles=HealthArticleDataParser.getPopularArticleListFromResponse(mPreferedLanguage, response);
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                bindTrendingOrPopularArticles(mPopularArticles,0);
                            }
                        });
                    }
                });
            }
        } else if ("ARTICLE_DETAIL".equals(reqTag)) {
            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    centeredToast(" Unable to load article ");
                }
            });
        }
    }

    /**
     * An unknown language or an empty map changes nothing. The language selector appears only when
     * more than one version exists, and "Y" in getSliderView starts in slideshow mode; otherwise
     * only the full story is shown.
     */
    private void showArticleDetailByLanguage(String language) {
        if (mArticleDetailMap != null && !mArticleDetailMap.isEmpty() && Utils.isNotNullOrEmpty(language)) {
            HealthArticle chosenArticle = mArticleDetailMap.get(language);
            if (chosenArticle != null) {
                if (mArticleDetailMap.size() > 1) {
                    mTVLanguageSelection.setVisibility(View.VISIBLE);
                    mTVLanguageSelection.setText(language);
                } else {
                    mTVLanguageSelection.setVisibility(View.GONE);
                }
                setArticleTitle(Utils.isNotNullOrEmpty(chosenArticle.getTitle()) ? chosenArticle.getTitle() : "");

                // View count text is built by Utils.convertToHumanReadableNumber with the unit
                // word "View".
                mTVArticleCount.setText(Utils.convertToHumanReadableNumber(chosenArticle.getViewCount(), "View"));
                mPDFLink = chosenArticle.getPDF();
                mShareLink = chosenArticle.getShareUrl();
                mArticleDetailsDesc = chosenArticle.getDescription();
                mArticleSlideDesc = chosenArticle.getArticleList();

                if ("Y".equalsIgnoreCase(chosenArticle.getSliderView())) {
                    switchView(getString(R.string.view_slide_show));
                } else {
                    disableSlideView();
                }
            }
        }
    }

    /**
     * txt is the button's current label. If it reads read_full_story, the full story is shown and
     * the label flips to view_slide_show; any other text shows the pager and flips the label to
     * read_full_story. The first call with view_slide_show therefore opens the pager.
     */
    private void switchView(String txt) {
        mTVReadFullStory.setVisibility(View.VISIBLE);
        if (txt.equals(getString(R.string.read_full_story))) {
            mTVReadFullStory.setText(getString(R.string.view_slide_show));
            mTVReadFullStory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_view_carousel_small, 0);
            mLLPagerArticle.setVisibility(View.GONE);
            bindHealthArticleDetailedViewToUI(mArticleDetailsDesc);
        } else {
            mTVReadFullStory.setText(getString(R.string.read_full_story));
            mTVReadFullStory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_view_list_small, 0);
            mLLArticleDetail.setVisibility(View.GONE);
            bindHealthArticleToViewPager(mArticleSlideDesc);
        }
    }

    /**
     * Used for articles without slider mode: the pager and its toggle button are hidden, so only
     * the full story can be seen.
     */
    private void disableSlideView() {
        mLLPagerArticle.setVisibility(View.GONE);
        mTVReadFullStory.setVisibility(View.GONE);
        bindHealthArticleDetailedViewToUI(mArticleDetailsDesc);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_details, menu);
        return true;
    }

    /**
     * Home closes the screen. Search closes this screen when it was opened with the
     * SearchArticleActivity flag set to true, and otherwise starts a new SearchArticleActivity.
     * The result of super is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_share) {
            // Sharing is attempted only with a connection; without one, the no-internet dialog is
            // shown instead.
            if (Connectivity.isConnected(this)) {
                if (Utils.isNotNullOrEmpty(mShareLink)) {
                    Utils.socialShare(this, mShareLink);
                } else {
                    Utils.socialShare(this, mShareLink);
                }
            } else {
                showNoInternetDialog();
            }
        } else if (id == R.id.action_search) {
            Intent i = getIntent();
            if (i.hasExtra("SearchArticleActivity") && i.getBooleanExtra("SearchArticleActivity", false)) {
                finish();
            } else {
                startActivity(new Intent(this, SearchArticleActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Also stores mTitle, which the PDF download needs, and reports the title to
     * DeepLinkHandler.onStart. It runs on every language switch and every reload, while onStop
     * runs once, in onDestroy.
     */
    private void setArticleTitle(String title) {
        getSupportActionBar().setTitle(title);
        mTitle = title;
        DeepLinkHandler.getDeepLinkHandler().onStart(mTitle);
    }

    /**
     * Each call builds a new adapter and reinstalls the listeners, so switching language or view
     * mode starts again from slide 0. Tapping a slide calls switchView with the current label,
     * which opens the full story.
     */
    private void bindHealthArticleToViewPager(final List<HealthArticle> list) {
        if (list != null && !list.isEmpty()) {
            mLLPagerArticle.setVisibility(View.VISIBLE);
            mPagerPosition = 0;
            setUpArrows(mPagerPosition, list.size());
            HealthArticleDetailsPagerAdapter adapter = new HealthArticleDetailsPagerAdapter(this, list);
            adapter.setOnItemClickListener(new HealthArticleDetailsPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HealthArticle a) {
                    switchView(mTVReadFullStory.getText().toString().trim());
                }
            });
            mVPArticle.setAdapter(adapter);
            // Without clearing, every rebind would add another page listener, each updating the
            // arrows and mPagerPosition.
            mVPArticle.clearOnPageChangeListeners();
            mVPArticle.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Example: with 4 slides, selecting position 3 hides next and shows prev.
                    setUpArrows(position, list.size());
                    mPagerPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mIVPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrows and the page listener share mPagerPosition. setUpArrows hides
                    // each arrow at its end, so the index is not moved past 0 or the last slide by
                    // tapping.
                    mPagerPosition--;
                    mVPArticle.setCurrentItem(mPagerPosition, true);
                }
            });
            mIVNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPagerPosition++;
                    mVPArticle.setCurrentItem(mPagerPosition, true);
                }
            });
        } else {
            mTVLanguageSelection.setVisibility(View.GONE);
            mLLPagerArticle.setVisibility(View.GONE);
        }

    }

    /**
     * Example with 3 slides: position 0 hides prev and shows next, position 1 shows both, and
     * position 2 hides next. With a single slide both arrows are hidden, since 0 is also size-1.
     */
    private void setUpArrows(int position, int arraySize) {
        if (position == 0) {
            mIVPrev.setVisibility(View.INVISIBLE);
        } else {
            mIVPrev.setVisibility(View.VISIBLE);
        }
        if (position == arraySize - 1) {
            mIVNext.setVisibility(View.INVISIBLE);
        } else {
            mIVNext.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the full-story list from scratch, one inflated row per entry. An empty or null list
     * hides both the story block and the language selector.
     */
    private void bindHealthArticleDetailedViewToUI(List<HealthArticle> list) {
        if (list != null && !list.isEmpty()) {
            mLLArticleDetail.setVisibility(View.VISIBLE);
            mLLArticleDetail.removeAllViewsInLayout();
            // Computed once per bind and applied to every image row.
            int mMeasuredHeight = (int) ArticleImageUtils.getMeasuredHeightDetails(HealthArticleDetailsActivity.this);
            DebLog.log("MeasuredHeight:-" + mMeasuredHeight);
            for (HealthArticle a : list) {
                View v = LayoutInflater.from(this).inflate(R.layout.adapter_health_details_item, null, false);
                ImageView ivArticleImage = (ImageView) v.findViewById(R.id.image);
                TextView tvArticleContent = (TextView) v.findViewById(R.id.description);

                if (Utils.isNotNullOrEmpty(a.getImage())) {
                    ivArticleImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(a.getImage()).placeholder(SSUiUtils.getPlaceholder()).into(ivArticleImage);
                    // Fixed height, full width, so each row has its final size before Picasso
                    // delivers the image.
                    ivArticleImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMeasuredHeight));
                } else {
                    ivArticleImage.setVisibility(View.GONE);
                }
                if (Utils.isNotNullOrEmpty(a.getContent())) {
                    tvArticleContent.setVisibility(View.VISIBLE);
                    // Content is HTML and goes through Utils.fromHtmlNew, while the similar and
                    // footer rows use Utils.fromHtml.
                    tvArticleContent.setText(Utils.fromHtmlNew(a.getContent()));
                } else {
                    tvArticleContent.setVisibility(View.GONE);
                }

                mLLArticleDetail.addView(v);

            }
        } else {
            mTVLanguageSelection.setVisibility(View.GONE);
            mLLArticleDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the "you may like" rows. Each row carries its article as its tag and uses
     * mOnClickListener, so tapping one reloads this screen with that article.
     */
    private void bindYouMayLikeHealthArticleDetailedViewToUI(List<HealthArticle> list) {
        if (list != null && !list.isEmpty()) {
            mLLYouMayLike.setVisibility(View.VISIBLE);

            int mCustomHeight = (int) ArticleImageUtils.getMeasuredHeightThumbNail(HealthArticleDetailsActivity.this);

            if (mLLSimilarArticle.getChildCount() > 0) {
                mLLSimilarArticle.removeAllViewsInLayout();
            }

            int i = 0;
            for (HealthArticle a : list) {
                View v = LayoutInflater.from(this).inflate(R.layout.layout_similar_health_article, null, false);
                ImageView ivArticleImage = (ImageView) v.findViewById(R.id.image);
                TextView tvArticleTitle = (TextView) v.findViewById(R.id.title);
                TextView tvArticleContent = (TextView) v.findViewById(R.id.description);
                TextView tvViewCount = (TextView) v.findViewById(R.id.tvViewCount);
                View divider = v.findViewById(R.id.fakeDivider);

                if (Utils.isNotNullOrEmpty(a.getThumbnail())) {
                    ivArticleImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(a.getThumbnail()).placeholder(SSUiUtils.getPlaceholder()).into(ivArticleImage);
                    ivArticleImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mCustomHeight));
                } else {
                    ivArticleImage.setVisibility(View.GONE);
                }

                if (Utils.isNotNullOrEmpty(a.getTitle())) {
                    tvArticleTitle.setVisibility(View.VISIBLE);
                    tvArticleTitle.setText(Utils.fromHtml(a.getTitle()));
                } else {
                    tvArticleTitle.setVisibility(View.GONE);
                }

                if (Utils.isNotNullOrEmpty(a.getShortDescription())) {
                    tvArticleContent.setVisibility(View.VISIBLE);
                    tvArticleContent.setText(Utils.fromHtml(a.getShortDescription()));
                } else {
                    tvArticleContent.setVisibility(View.GONE);
                }
                tvViewCount.setText(Utils.convertToHumanReadableNumber(a.getViewCount(), "View"));
                // Every row except the last gets a divider; with 3 rows, rows 0 and 1 show it and
                // row 2 does not.
                if (i < list.size() - 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
                v.setTag(a);
                v.setOnClickListener(mOnClickListener);
                mLLSimilarArticle.addView(v);
                i++;

            }
            isSimilarArticlePresent = true;
        } else {
            mLLYouMayLike.setVisibility(View.GONE);
            isSimilarArticlePresent = false;
        }
    }

    /**
     * Category pages open HealthArticleCategoryActivity with the extras "title" and "permaLink".
     * The pager height comes from ArticleImageUtils.getCategoryVPHeight in dp, converted to pixels
     * by Utils.dpToPx.
     */
    private void bindCategoryList(final List<Category> categoryList) {


        if (categoryList != null && !categoryList.isEmpty()) {
            mVPCategory.setVisibility(View.VISIBLE);
            mVPCategory.setAdapter(new CategoryPagerAdapter(this, categoryList, new CategoryPagerAdapter.OnCategoryClick() {
                @Override
                public void onClick(Category c) {

                    if (c != null) {
                        Intent intent = new Intent(HealthArticleDetailsActivity.this, HealthArticleCategoryActivity.class);
                        intent.putExtra("title", c.getCategoryName());
                        intent.putExtra("permaLink", c.getPermalink());
                        HealthArticleDetailsActivity.this.startActivity(intent);
                    }
                }
            }));

            mVPCategory.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(
                    ArticleImageUtils.getCategoryVPHeight(this), this)));
        } else {
            mVPCategory.setVisibility(View.GONE);
        }
    }

    private void openCategory() {

    }

    /**
     * type 0 marks Popular and type 1 marks Trending: the active tab gets colorPrimary and the
     * other dim gray. Rows reuse mOnClickListener, so tapping one reloads this screen.
     */
    private void bindTrendingOrPopularArticles(final List<HealthArticle> articles, int type) {

        if (articles != null && !articles.isEmpty()) {
            mLLMainTrendingOrPopular.setVisibility(View.VISIBLE);

            // Old rows are cleared so switching tabs replaces the list instead of appending to it.
            if (mLLTrendingOrPopular.getChildCount() > 0) {
                mLLTrendingOrPopular.removeAllViewsInLayout();
            }

            for (HealthArticle a : articles) {
                View v = LayoutInflater.from(this).inflate(R.layout.adapter_article_footer, null, false);
                TextView tvTitle = (TextView) v.findViewById(R.id.title);
                TextView tvDesc = (TextView) v.findViewById(R.id.description);

                tvTitle.setText(Utils.fromHtml(a.getTitle()));
                tvDesc.setText(Utils.fromHtml(a.getShortDescription()));

                v.setTag(a);
                v.setOnClickListener(mOnClickListener);
                mLLTrendingOrPopular.addView(v);

            }

            mTVPopular.setTextColor(type==0?getResources().getColor(R.color.colorPrimary):getResources().getColor(R.color.color_dim_gray));
            mTVTrending.setTextColor(1==type?getResources().getColor(R.color.colorPrimary):getResources().getColor(R.color.color_dim_gray));
            DebLog.log("HealthArticleDetailsActivity#bindPopularOrTrendingData()");
        } else {
            mLLMainTrendingOrPopular.setVisibility(View.GONE);
        }
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the deep link session that setArticleTitle started with onStart.
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

    /**
     * Reuses the quanity_listview layout with its cancel button hidden, listing the loaded
     * language keys in map order. Nothing opens when no article has loaded.
     */
    private void showLanguageDialog() {
        final List<String> languageArray = getAvailableLanguages();
        if (languageArray != null && !languageArray.isEmpty()) {
            final Dialog dialog = new Dialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.quanity_listview, null, false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            TextView mTitle = (TextView) v.findViewById(R.id.textView);
            TextView mCancel = (TextView) v.findViewById(R.id.cancel);
            mCancel.setVisibility(View.GONE);

            mTitle.setText("Choose language");
            ListView lv = (ListView) v.findViewById(R.id.listView);

            ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, languageArray);
            lv.setAdapter(languageAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // Rebinds the whole article (title, counts, links and view mode) for the
                    // chosen language.
                    showArticleDetailByLanguage(languageArray.get(position));
                }
            });

            dialog.show();
        }

    }
}
