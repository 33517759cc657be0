/*
 * Builds a health-article landing screen from five server lists fetched in one batch. onCreate
 * wires the views and starts the batch. Each successful response is parsed into its own field by
 * accumulateAllData. When every request has been processed, bindDataToPage fills each section on
 * the main thread: the slide pager, the category pager, the featured rows and the popular/trending
 * footer. A section whose list is null or empty is hidden. Clicks on articles and categories start
 * the detail, category or search screens with extras built from the clicked item's permalink.
 */
package com.fenbetor.sastasundar.ui.health_articles.activity;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.api_services.MultiApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.WrapViewpager;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.health_articles.adapter.HealthArticleLandingPagerAdapter;
import com.fenbetor.sastasundar.ui.health_articles.adapter.TopCategoryPagerAdapter;
import com.fenbetor.sastasundar.ui.health_articles.model.Category;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticleDataParser;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class HealthArticleLandingActivity extends AppBaseActivity {

    /**
     * Log tag built from the class's simple name; the logging calls shown here do not use it.
     */
    final static String TAG = HealthArticleLandingActivity.class.getSimpleName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toolbar mToolbar;
    private TextView mTVArticleTitle, mTVPopular, mTVTrending, mFeaturedTVTitle,mTVViewCount;
    private WrapViewpager mWVPSlideArticle;
    private NestedScrollView mNSV;
    private LinearLayout mLLSliderArticle, mLLPagerArticle, mLLFeatured, mLLFeaturedArticle,
            mLLTrendinOrPopular, mLLArticleFooterContainer;
    private ImageView mIVPrev, mIVNext;
    /**
     * Language key handed to every article parser; it is set once in onCreate and never changes
     * afterwards.
     */
    private String mPrefLanguage;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper.
     */
    private Handler mUIThread;
    /**
     * Index of the page shown in the slide pager, kept in step by the page listener and moved by
     * the prev and next arrows.
     */
    private int mPagerPosition;
    /**
     * Each of these result fields stays null until a matching successful response is parsed, and a
     * null field makes its section hidden.
     */
    private HealthArticle mSlideArticle;
    private List<HealthArticle> mfeaturedArticles;
    private ViewPager mVPCategory;
    private List<Category> mTopCategoryList;
    private List<HealthArticle> mPopularList;
    private List<HealthArticle> mTrendingList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the Handler and the views must exist before
        // fetchArticleDataFromServer, which uses the swipe layout and scroll view and ends by
        // posting to mUIThread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_health_article_activity);

        mPrefLanguage = "English";
        mUIThread = new Handler();
        setUpActionBar("Health Article");

        initViews();
        fetchArticleDataFromServer();


    }

    private void setUpActionBar(String mTitle) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    private void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        // The pull gesture is turned off; the layout serves only as a loading spinner driven by
        // setRefreshing.
        mSwipeRefreshLayout.setEnabled(false);
        mVPCategory = (ViewPager) findViewById(R.id.vpCategory);
        mNSV = (NestedScrollView) findViewById(R.id.nsv);
        mLLSliderArticle = (LinearLayout) findViewById(R.id.llSlide);
        mLLPagerArticle = (LinearLayout) findViewById(R.id.llPagerArticle);
        mTVArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        mWVPSlideArticle = (WrapViewpager) findViewById(R.id.vp);
        mIVPrev = (ImageView) findViewById(R.id.ivPrev);
        mIVNext = (ImageView) findViewById(R.id.ivNext);
        mTVViewCount = findViewById(R.id.tvViewCount);
        mFeaturedTVTitle = (TextView) findViewById(R.id.tvSimilar);
        mFeaturedTVTitle.setText(getString(R.string.featured_article));
        mLLFeatured = (LinearLayout) findViewById(R.id.llYouMayLike);
        mLLFeaturedArticle = (LinearLayout) findViewById(R.id.llSimilarArticles);
        mLLArticleFooterContainer = (LinearLayout) findViewById(R.id.articleFooterContainer);
        mTVPopular = (TextView) findViewById(R.id.popularTV);
        mTVTrending = (TextView) findViewById(R.id.trendingTV);
        // Both tab labels rebuild the same footer container from their own list. The current list
        // field is read at click time, so a tap shows whatever the batch has stored so far.
        mLLTrendinOrPopular = (LinearLayout) findViewById(R.id.footerList);
        // type 0 = popular, 1 = trending
        mTVPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HealthArticleLandingActivity.this.bindPopularOrTrendingData(mPopularList, 0);
            }
        });
        mTVTrending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HealthArticleLandingActivity.this.bindPopularOrTrendingData(mTrendingList, 1);

            }
        });
    }

    private void fetchArticleDataFromServer() {
        String userId;
        // With no user in the session, the request is sent with an empty user id.
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();

        if (mUser != null)
            userId = mUser.getUserID();
        else
            userId = "";

        // The map holds the shared request parameters and also one entry per request. The request
        // keys are the same strings that accumulateAllData compares against reqTag.
        ConcurrentHashMap<String, String> dataMap = new ConcurrentHashMap<>(5);
        dataMap.put("DeviceId", Utils.getDeviceID(this));
        dataMap.put("UserId", userId);
        dataMap.put("panindia", AppGlobalInstance.getInstance().checkPanIndiaMode(this) ? "1" : "0");
        // Each binder receives the map holding every entry put before it, which is why the device,
        // user and panindia parameters are put first.
        dataMap.put("SLIDING_ARTICLE", ApiXMLBinderCG.getSlidingArticleList(dataMap));
        dataMap.put("CATEGORY_LIST", ApiXMLBinderCG.getAllCategoryList(dataMap));
        dataMap.put("FEATURED_LIST", ApiXMLBinderCG.getFeaturedArticleList(dataMap));
        dataMap.put("POPULAR_LIST", ApiXMLBinderCG.getPopularArticleList(dataMap));
        dataMap.put("TRENDING_LIST", ApiXMLBinderCG.getTrendingArticleList(dataMap));

        // The scroll content stays hidden, with the spinner running, until bindDataToPage shows
        // it.
        mNSV.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#24c6d5"),
                Color.parseColor("#57dd86"), Color.parseColor("#ad7dcf"),
                Color.parseColor("#ff484d"), Color.parseColor("#fcba59"),
                Color.parseColor("#24c6d5"));
        mSwipeRefreshLayout.setRefreshing(true);
        MultiApiRequestHandler.getInstance().onMultiGetRequestToServer(this, dataMap, new MultiApiRequestHandler.MultiApiRequestListener() {
            @Override
            public void onNoInternet() {
                // With no connection, the only way out of the dialog closes the screen.
                alertDialog("", getString(R.string.no_internet_txt), "Back", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        HealthArticleLandingActivity.this.finish();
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
                // This runs once per request tag and only stores parsed data; nothing is drawn
                // until onAllRequestProcessed.
                HealthArticleLandingActivity.this.accumulateAllData(reqTag, response);

            }

            @Override
            public void onAllRequestProcessed() {
                // Binding is skipped when the activity is already finishing, for example after
                // Back was chosen in the no-internet dialog.
                if (!HealthArticleLandingActivity.this.isFinishing()) {
                    HealthArticleLandingActivity.this.bindDataToPage();
                }
            }
        });

    }

    private void accumulateAllData(String reqTag, String response) {
        // A response is used only when it is non-empty and its message code is "1". Otherwise the
        // matching field keeps its previous value, null on this first load, and that section is
        // hidden later.
        if (Utils.isNotNullOrEmpty(response) && "1".equals(JSONParser.getMsgCode(response))) {

            if ("SLIDING_ARTICLE".equals(reqTag)) {
                mSlideArticle = HealthArticleDataParser.getSlideArticleFromResponse(mPrefLanguage, response);
            }

            if ("CATEGORY_LIST".equals(reqTag)) {

                mTopCategoryList = HealthArticleDataParser.getCategoryListFromResponse(response);
            }
            if ("FEATURED_LIST".equals(reqTag)) {
                mfeaturedArticles = HealthArticleDataParser.getFeaturedArticleListFromResponse(mPrefLanguage, response);
            }
            if ("POPULAR_LIST".equals(reqTag)) {
                mPopularList = HealthArticleDataParser.getPopularArticleListFromResponse(mPrefLanguage, response);
            }
            if ("TRENDING_LIST".equals(reqTag)) {
                mTrendingList = HealthArticleDataParser.getTrendingArticleListFromResponse(mPrefLanguage, response);
            }

        } else {
            DebLog.log("DATA_NOT_FOUND_FOR:-" + reqTag);
        }
    }

    private void bindDataToPage() {


        // Posting moves all view work onto the main looper, whichever thread delivered the last
        // callback.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                // The slide article's description list feeds the pager. With no slide article,
                // null is passed and the slider block is hidden.
                bindHealthArticleToViewPager(mSlideArticle != null ? mSlideArticle.getDescription() : null);
                mTVArticleTitle.setText(mSlideArticle != null ? mSlideArticle.getTitle() : "");
                mTVViewCount.setText(mSlideArticle != null ? mSlideArticle.getViewCount() : "");

                bindTopCategoryList(mTopCategoryList);
                setFeaturedListAdapter(mfeaturedArticles);
                // The popular tab is the initial selection. Example: if popular failed but
                // trending returned rows, the footer is shown with popular highlighted and no rows
                // until the trending label is tapped.
                bindPopularOrTrendingData(mPopularList, 0);
                mNSV.scrollBy(0, 0);
                mNSV.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });

    }


    /**
     * One listener serves both the featured rows and the footer rows. It reads the HealthArticle
     * stored as each row's tag and ignores rows whose article has no permalink.
     */
    final View.OnClickListener mArticleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HealthArticle a = (HealthArticle) v.getTag();
            if (a != null && Utils.isNotNullOrEmpty(a.getPermalink())) {
                // An empty view type is passed, unlike the slide pager, which passes the
                // read-full-story string.
                openArticleDetails(a.getPermalink(), "");
            }

        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ha_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {

            // Both handled items still fall through to the superclass call, whose result is
            // returned.
            startActivity(new Intent(this, SearchArticleActivity.class));
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The list is final so the page listener can read its size when it sets up the arrows.
     */
    private void bindHealthArticleToViewPager(final List<HealthArticle> list) {
        if (list != null && !list.isEmpty()) {
            mLLSliderArticle.setVisibility(View.VISIBLE);
            mLLPagerArticle.setVisibility(View.VISIBLE);
            // The position is reset and the arrows set up before the adapter is attached, so they
            // match page 0 from the start.
            mPagerPosition = 0;
            setUpArrows(mPagerPosition, list.size());


            HealthArticleLandingPagerAdapter adapter = new HealthArticleLandingPagerAdapter(this, list);
            adapter.setOnItemClickListener(new HealthArticleLandingPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HealthArticle a) {

                    // The clicked page's article is not used. Every page opens the parent slide
                    // article's permalink, with the read-full-story string as the view type.
                    if (mSlideArticle != null && Utils.isNotNullOrEmpty(mSlideArticle.getPermalink())) {
                        openArticleDetails(mSlideArticle.getPermalink(),getString(R.string.read_full_story));
                    }


                }
            });

            mWVPSlideArticle.setAdapter(adapter);
            mWVPSlideArticle.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting a page by swipe or by arrow rewrites mPagerPosition, so the arrows
                    // always step from the page actually shown.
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

                    // The arrow only moves the pager. Arrow visibility is then updated through
                    // onPageSelected.
                    mPagerPosition--;
                    mWVPSlideArticle.setCurrentItem(mPagerPosition, true);

                }
            });
            mIVNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPagerPosition++;
                    mWVPSlideArticle.setCurrentItem(mPagerPosition, true);
                }
            });

        } else {
            // Only the outer slider block is hidden; the inner pager block keeps whatever
            // visibility it had.
            mLLSliderArticle.setVisibility(View.GONE);
        }
    }


    /**
     * INVISIBLE keeps each arrow's space so the layout does not shift. Example with 3 pages:
     * position 0 hides prev and shows next, position 2 shows prev and hides next. With 1 page,
     * both are hidden.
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

    private void setFeaturedListAdapter(final List<HealthArticle> list) {
        if (list != null && !list.isEmpty()) {
            mLLFeatured.setVisibility(View.VISIBLE);
            // Every thumbnail gets this same computed height, so the rows line up whatever the
            // image sizes are.
            int mCustomHeight = (int) ArticleImageUtils.getMeasuredHeightThumbNail(this);
            // Old rows are removed first so a second bind replaces the list instead of appending
            // to it.
            if (mLLFeaturedArticle.getChildCount() > 0)
                mLLFeaturedArticle.removeAllViewsInLayout();
            int i = 0;
            for (HealthArticle a : list) {
                View v = LayoutInflater.from(this).inflate(R.layout.layout_similar_health_article, null, false);

                ImageView ivArticleImage = (ImageView) v.findViewById(R.id.image);
                TextView tvArticleTitle = (TextView) v.findViewById(R.id.title);
                TextView tvArticleContent = (TextView) v.findViewById(R.id.description);
                TextView tvViewCount = (TextView) v.findViewById(R.id.tvViewCount);
                View divider = v.findViewById(R.id.fakeDivider);

                // With no thumbnail URL, the placeholder is set directly and Picasso is not
                // called.
                if (Utils.isNotNullOrEmpty(a.getThumbnail())) {
                    ivArticleImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(a.getThumbnail()).placeholder(SSUiUtils.getPlaceholder()).into(ivArticleImage);
                } else {
                    ivArticleImage.setImageDrawable(SSUiUtils.getPlaceholder());
                }
                ivArticleImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCustomHeight));
                if (Utils.isNotNullOrEmpty(a.getTitle())) {
                    tvArticleTitle.setVisibility(View.VISIBLE);
                    tvArticleTitle.setText(Utils.fromHtml(a.getTitle()));
                } else {
                    tvArticleTitle.setVisibility(View.GONE);
                }
                // The raw view count is turned into a readable label with the "View" unit before
                // display.
                tvViewCount.setText(Utils.convertToHumanReadableNumber(a.getViewCount(),"View"));
                if (Utils.isNotNullOrEmpty(a.getShortDescription())) {
                    tvArticleContent.setVisibility(View.VISIBLE);
                    tvArticleContent.setText(Utils.fromHtml(a.getShortDescription()));
                } else {
                    tvArticleContent.setVisibility(View.GONE);
                }

                // no divider after the last item
                if (i < list.size() - 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
                // The tag is what mArticleOnClickListener reads to find the article to open.
                v.setTag(a);
                v.setOnClickListener(mArticleOnClickListener);


                mLLFeaturedArticle.addView(v);
                i++;
            }
        } else {
            mLLFeatured.setVisibility(View.GONE);

        }
    }

    /**
     * Rebuilds the footer rows for one tab (type 0 popular, 1 trending) and colours the selected
     * tab. mData is one of the two lists; when it is null or empty the tab shows no rows. The whole
     * footer, including both tab labels, is hidden only when neither list has articles.
     */
    private void bindPopularOrTrendingData(List<HealthArticle> mData, int type) {
        if ((mPopularList != null && !mPopularList.isEmpty())
                || (mTrendingList != null && !mTrendingList.isEmpty())) {
            mLLArticleFooterContainer.setVisibility(View.VISIBLE);
            // Clearing first means switching tabs swaps the rows instead of stacking both lists.
            if (mLLTrendinOrPopular.getChildCount() > 0)
                mLLTrendinOrPopular.removeAllViews();

            // A null list becomes an empty one, so the loop adds no rows while the tab colours
            // still update.
            for (HealthArticle a : mData != null ? mData : Collections.<HealthArticle>emptyList()) {
                View v = LayoutInflater.from(this).inflate(R.layout.adapter_article_footer, null, false);
                TextView tvTitle = (TextView) v.findViewById(R.id.title);
                TextView tcDesc = (TextView) v.findViewById(R.id.description);
                tvTitle.setText(a.getTitle());
                tcDesc.setText(Utils.fromHtml(a.getShortDescription()));
                v.setTag(a);
                v.setOnClickListener(mArticleOnClickListener);

                mLLTrendinOrPopular.addView(v);
            }
            // Only the tab matching type gets the primary colour; the other is dimmed. Any type
            // besides 0 and 1 would dim both.
            mTVPopular.setTextColor(type == 0 ? getResources().getColor(R.color.colorPrimary) :
                    getResources().getColor(R.color.color_dim_gray));
            mTVTrending.setTextColor(1 == type ? getResources().getColor(R.color.colorPrimary) :
                    getResources().getColor(R.color.color_dim_gray));
            DebLog.log("HealthArticleLandingActivity#bindPopularOrTrendingData()");
        } else {
            mLLArticleFooterContainer.setVisibility(View.GONE);

        }
    }

    private void bindTopCategoryList(final List<Category> topCategoryList) {
        if (topCategoryList != null && !topCategoryList.isEmpty()) {
            mVPCategory.setVisibility(View.VISIBLE);
            // A category tap opens the category screen with its name under "title" and its
            // permalink under "permaLink". A null category is ignored.
            mVPCategory.setAdapter(new TopCategoryPagerAdapter(this, topCategoryList, new TopCategoryPagerAdapter.OnCategoryClick() {
                @Override
                public void onClick(Category c) {
                    if (c != null) {
                        Intent intent = new Intent(HealthArticleLandingActivity.this, HealthArticleCategoryActivity.class);
                        intent.putExtra("title", c.getCategoryName());
                        intent.putExtra("permaLink", c.getPermalink());
                        startActivity(intent);
                    }
                }
            }));
            // The pager's height is computed in dp and converted to pixels, and its width fills
            // the parent.
            mVPCategory.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(ArticleImageUtils.getCategoryVPHeight(this), this)));


        } else {
            mVPCategory.setVisibility(View.GONE);

        }
    }



    /**
     * The detail screen reads these keys. Footer and featured rows pass an empty view type, while
     * the slide pager passes the read-full-story string.
     */
    private void openArticleDetails(String permaLink,String viewType) {
        Intent i = new Intent(HealthArticleLandingActivity.this, HealthArticleDetailsActivity.class);
        i.putExtra("PermaLink", permaLink);
        i.putExtra("DetailViewType",viewType);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, while the matching onStop call comes only when the activity is
        // destroyed.
        DeepLinkHandler.getDeepLinkHandler().onStart("Health Related  Articles");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

}
