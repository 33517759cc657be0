/*
 * Builds a home screen as a fragment. Once its views exist, it fills the main sections from KCData
 * that MainActivity already holds, or else from a server request. It also starts separate requests
 * for product suggestion rows, health articles and a user activity log. Server results reach the
 * views only through Runnables posted to the mUIThread Handler. A Timer task pages the top banner
 * and shares mBannerPosition with that pager's own listener. Each updateUI call also asks the
 * server for a purchased product to review and checks the app version, and a language change
 * rebuilds the article rows from stored data.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.api_services.MultiApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.CircularViewPagerHandler;
import com.fenbetor.sastasundar.customwidgets.HorizontalListView;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.RecentlyViewedProductProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.UserProductReviewActivity;
import com.fenbetor.sastasundar.ui.base.adapter.BannerCircularViewPagerAdapter;
import com.fenbetor.sastasundar.ui.base.adapter.BannerImagePagerAdapter;
import com.fenbetor.sastasundar.ui.base.adapter.HomeScreenBrandListAdapter;
import com.fenbetor.sastasundar.ui.base.adapter.ProductSuggestionAdapter;
import com.fenbetor.sastasundar.ui.base.adapter.RecentlyViewedAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleDetailsActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleLandingActivity;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticleDataParser;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.ui.medicine.LanguageChangeHandler;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragment;
import com.fenbetor.sastasundar.ui.product_listing.PanIndiaProductListingActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with LanguageChangeHandler in onCreate, so onLanguageChange receives the
 * language code whenever the handler reports a change.
 */
public class PANIndiaHomeFragment extends Fragment implements LanguageChangeHandler.OnLanguageChangeListener {
    /**
     * Used as the screen name in the onResume tracking calls and as the fragment's tag.
     */
    public static final String TAG = "PANIndiaHomeFragment";
    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;
    private ViewPager mWellnessViewPager;
    /**
     * Created in onCreate and cancelled in onDestroy. Its only task is mAutoTimer.
     */
    private Timer mTimer;
    private AutoScrollHandlerTimerTask mAutoTimer;
    /**
     * Created in onCreate with no Looper given, so it binds to the thread running onCreate. Every
     * Runnable posted to it changes views on that thread.
     */
    private Handler mUIThread;
    /**
     * Written both by the banner pager's onPageSelected and by the auto-scroll task, so each tick
     * moves on from whichever page was last selected.
     */
    private int mBannerPosition = 0;
    /**
     * Used both as the first delay and as the period of the auto-scroll schedule, in milliseconds:
     * the first page change comes after 3 s and then every 3 s.
     */
    private long mSeconds = 3000;
    private LinearLayout mBrandContainer, mRecentContainerLayout, mWellnessContainer;
    private GridView mBrandGridView;
    private HorizontalListView mRecentProductLV;
    private TextView mShowMoreLessTV, mHighLightHeaderTitle, mHighLightFooterCaption,mViewAll;
    private NestedScrollView mScrollView;
    private ProgressBar mProgressBar;
    /**
     * Read once in onCreate. When no user is in session it stays null, and the requests that use
     * it send an empty user id or are skipped.
     */
    private User mUser;
    private LinearLayout mLLArticleLayout, mArticleContainer, mMedicineImageContainer, mFLProductSuggestion;
    private FrameLayout mCardViewpagerContainer;
    private ImageView mZabardastDealIV, mMedicineIV;
    private ProgressBar mPBPS;
    private LinearLayout mLLProductSuggestion;
    private boolean mRequestProductSuggestion = false;
    /**
     * Stays true while a suggestion request is in flight, so fetchProductSuggestions cannot start
     * a second one. Both callbacks clear it.
     */
    private boolean mIsRequestingSuggestion = false;
    private LanguageChangeHandler mLanguageChangeHandler;
    /**
     * Takes no arguments. Every value the fragment needs is read from the host activity, the
     * application and the stored preferences.
     */
    public static PANIndiaHomeFragment newInstance() {
        return new PANIndiaHomeFragment();
    }

    /**
     * The Timer and its single task are made here, once per fragment instance. setBannerData may
     * run again on a rebind, and it only schedules the task if isTimerRunning is not yet set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIThread = new Handler();
        mTimer = new Timer();
        mAutoTimer = new AutoScrollHandlerTimerTask();
        // Requires the application object to be SastaSundar. The result may be null when no one is
        // signed in.
        mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
        mLanguageChangeHandler = LanguageChangeHandler.getInstance(getActivity());
        // Registers this fragment as the listener, so onLanguageChange can rebuild the article
        // rows later.
        mLanguageChangeHandler.setOnLanguageChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_pan_india, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intViews(view);
    }

    /**
     * All view lookups run before any data is bound, because updateUI and the fetch methods write
     * to these fields. After that it starts loading each section.
     */
    private void intViews(View mRootView) {
        mScrollView = (NestedScrollView) mRootView.findViewById(R.id.mainScroll);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mCardViewpagerContainer = (FrameLayout) mRootView.findViewById(R.id.viewpagerContainer);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        mCircleIndicator = (CircleIndicator) mRootView.findViewById(R.id.indicator);
        mMedicineImageContainer = (LinearLayout) mRootView.findViewById(R.id.medicineImageContainer);
        mMedicineIV = (ImageView) mRootView.findViewById(R.id.medicineIV);
        mBrandContainer = (LinearLayout) mRootView.findViewById(R.id.brandContainer);
        mBrandGridView = (GridView) mRootView.findViewById(R.id.brandGridView);
        mShowMoreLessTV = (TextView) mRootView.findViewById(R.id.showMoreLessTV);
        mHighLightHeaderTitle = (TextView) mRootView.findViewById(R.id.Title);
        mWellnessContainer = (LinearLayout) mRootView.findViewById(R.id.wellnessContainer);
        mWellnessViewPager = (ViewPager) mRootView.findViewById(R.id.wellnessViewPager);
        mHighLightFooterCaption = (TextView) mRootView.findViewById(R.id.conditionedProducts);
        mFLProductSuggestion = (LinearLayout) mRootView.findViewById(R.id.flProductSuggestion);
        mPBPS = (ProgressBar) mRootView.findViewById(R.id.pbPS);
        mLLProductSuggestion = (LinearLayout) mRootView.findViewById(R.id.llProductSuggestion);
        mLLArticleLayout = (LinearLayout) mRootView.findViewById(R.id.llArticleLayout);
        mArticleContainer = (LinearLayout) mRootView.findViewById(R.id.articleContainer);
        mViewAll=(TextView) mRootView.findViewById(R.id.viewAll);
        mRecentContainerLayout = (LinearLayout) mRootView.findViewById(R.id.recentContainer);
        mRecentProductLV = (HorizontalListView) mRootView.findViewById(R.id.recentList);
        mZabardastDealIV = (ImageView) mRootView.findViewById(R.id.zabardastDealIV);
        // The navigation instance is a static on AppBaseActivity and may be absent, so the reset
        // only runs when it exists.
        if (AppBaseActivity.mNavigationInstance != null) {
            AppBaseActivity.mNavigationInstance.resetNavigationAdapter();
        }
        mViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HealthArticleLandingActivity.class);
                startActivity(i);
            }
        });
        // Registers the recently viewed callback before updateUI binds that row, so later changes
        // from the provider also reach the screen.
        initRecentlyViewedProduct();
        // Requires the host activity to be MainActivity. If the activity already holds home data,
        // it is bound at once with no request. Otherwise fetchHomeScreenData loads it and stores
        // it back into the activity.
        KCData kcData = ((MainActivity) getActivity()).getPanIndiaHomeScreenData();
        if (kcData != null) {
            updateUI(kcData);
        } else {
            fetchHomeScreenData();
        }
        // These three requests run whether or not the home data came from the cache. Each fills or
        // logs its own section, independent of the others.
        fetchProductSuggestions();
        fetchArticles();
        updateUserActivityToServer();
    }

    private void fetchHomeScreenData() {
        // The scroll view stays hidden behind the progress bar until updateUI, or onFailureHandler
        // on failure, shows it again.
        mScrollView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> mXMLMap = new HashMap<>();
        mXMLMap.put("MobileResolution", Utils.getDeviceDensity(getContext()));
        // A guest sends an empty customer id rather than leaving the key out.
        mXMLMap.put("CustUserId", mUser != null ? mUser.getUserID() : "");
        mXMLMap.put("DeviceId", Utils.getDeviceID(getContext()));
        ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getKnowledgeCapsuleForPanindia(mXMLMap), new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                validateServerResponse(serverResponse);
            }

            @Override
            public void onFailure() {
                onFailureHandler();
            }
        });
    }

    private void validateServerResponse(String response) {
        // An error code of "0" means success for these XML API calls. Any other code, or a null
        // parse result, goes to onFailureHandler.
        if (JSONParser.getErrorCode(response).equals("0")) {
            final KCData mHomeScreenData = JSONParser.parsePanIndiaHomeScreenData(response);
            if (mHomeScreenData != null) {
                final MainActivity activity = (MainActivity) getActivity();
                // The activity is null once the fragment is detached. In that case caching is
                // skipped, but the UI post below is still queued.
                if (activity != null) {
                    // Saves the data and the preferred language to stored preferences, and also
                    // sets it on the activity. onLanguageChange reads it back from preferences,
                    // and the next onViewCreated reuses the activity copy without a request.
                    AppGlobalInstance.getInstance().savePanIndiaHomeScreenData(activity, mHomeScreenData);
                    AppGlobalInstance.getInstance().savePreferedLanguage(activity, mHomeScreenData.getPrefLanguage());
                    activity.setPanIndiaHomeScreenData(mHomeScreenData);
                }
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response can arrive after the fragment has been hidden or detached.
                        // Binding only while it is visible and has a context keeps views that are
                        // gone from being touched.
                        if (isVisible() && getContext() != null) {
                            updateUI(mHomeScreenData);
                        }
                    }
                });
            } else {
                onFailureHandler();
            }
        } else {
            onFailureHandler();
        }
    }

    /**
     * Shows the content before binding, so each section's own visibility choice takes effect. The
     * two requests at the end are sent on every call, for cached and fetched data alike.
     */
    private void updateUI(KCData mHomeScreenData) {
        mProgressBar.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        setBannerData(mHomeScreenData.getBannerList());
        setMedicineBannerImage(mHomeScreenData.getMedicineImage());
        setBrandList(mHomeScreenData.getBrandList());
        setHighLightHeaderFooterText(mHomeScreenData.getHighlightsHeaderText(), mHomeScreenData.getHighlightsFooterText());
        setWellnessBannerAdapter(mHomeScreenData.getWellnessBanner());
        bindRecentlyViewedProduct();
        setZabasrdastDealBannerImage(mHomeScreenData.getZabardastDealImage());
        // fullScroll with FOCUS_UP followed by smoothScrollTo(0, 0) brings the newly bound content
        // back to the top.
        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.smoothScrollTo(0, 0);
        getPurchasedProductForReview();
        checkAppVersion();
    }

    /**
     * Shows the top banner pager only when the list has items. A null or empty list hides the
     * whole card container.
     */
    private void setBannerData(ArrayList<KCData.Banner> mBannerData) {
        DebLog.log("PANIndiaHomeFragment--setBannerData()--");
        if (mBannerData != null && mBannerData.size() > 0) {
            // The banner height is a quarter of the device height. For example, a 1920 px tall
            // device gives 0.25 × 1920 = 480 px, the same height given to the container below.
            int mCustomHeight = (int) (Utils.getDeviceHeight(getContext()) * 0.25);
            DebLog.log("0.25 % DeviceHeight:-" + mCustomHeight);
            mCardViewpagerContainer.setVisibility(View.VISIBLE);
            mViewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCustomHeight));
            BannerImagePagerAdapter mBannerImageAdapter = new BannerImagePagerAdapter(getActivity(), mBannerData, new BannerImagePagerAdapter.OnBannerClick() {
                @Override
                public void onBannerClick(KCData.Banner mBanner) {
                    if (mBanner != null) {
                        ((MainActivity) getActivity()).handleNavigationForBanner(mBanner);
                    }
                }
            });
            mViewPager.setAdapter(mBannerImageAdapter);
            // Recording the selected page lets the auto-scroll task continue from a page the user
            // swiped to, rather than from its own last value.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mBannerPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The indicator is attached after setAdapter, so it reads the page count of this
            // adapter.
            mCircleIndicator.setViewPager(mViewPager);
            mCardViewpagerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCustomHeight));
            // A java.util.TimerTask can be scheduled only once, and a second schedule throws
            // IllegalStateException. The flag keeps a second call from rescheduling, and it also
            // means the page count is the one from the first scheduling.
            if (mTimer != null && !mAutoTimer.isTimerRunning) {
                mAutoTimer.setCount(mBannerData.size());
                // The banner count is given to the task before scheduling because the task wraps
                // back to the first page based on it.
                mTimer.scheduleAtFixedRate(mAutoTimer, mSeconds, mSeconds);
                mAutoTimer.isTimerRunning = true;
            }
        } else {
            mCardViewpagerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty URL shows the medicine image at a quarter of the device height, and a tap adds
     * the OTC dashboard fragment. A null or empty URL hides the container.
     */
    private void setMedicineBannerImage(String mUrl) {
        if (Utils.isNotNullOrEmpty(mUrl)) {
            mMedicineImageContainer.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(mUrl).placeholder(SSUiUtils.getPlaceholder()).into(mMedicineIV);
            int mCustomHeight = (int) (Utils.getDeviceHeight(getContext()) * 0.25);
            mMedicineIV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCustomHeight));
            mMedicineIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), OTCDashBoardFragment.newInstance(), OTCDashBoardFragment.TAG);
                }
            });
        } else {
            mMedicineImageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most six brands. The "show more" link, which opens the full brand list fragment,
     * appears only when there are more than six. For example, nine brands show the first six plus
     * the link, while exactly six show all of them with no link.
     */
    private void setBrandList(final ArrayList<KCData.Brand> mBrandListData) {
        if (mBrandListData != null) {
            int mMaxCount = mBrandListData.size();
            if (mMaxCount > 0) {
                mBrandContainer.setVisibility(View.VISIBLE);
                if (mMaxCount <= 6) {
                    mShowMoreLessTV.setVisibility(View.GONE);
                } else {
                    mShowMoreLessTV.setVisibility(View.VISIBLE);
                }
                // Clamps the count to 6, so subList(0, 6) below never goes past the first six
                // entries.
                mMaxCount = mMaxCount >= 6 ? 6 : mMaxCount;
                // subList gives a view of the same list, so grid positions 0 to 5 match the
                // indexes used in the item click below.
                setBrandAdapter(mBrandListData.subList(0, mMaxCount));
                mShowMoreLessTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The brand list fragment is created with null arguments, so it starts
                        // with no preset brand.
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), BrandListFragment.newInstance(null), "BrandListFragment");
                    }
                });
                mBrandGridView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Let the parent intercept touch events again once the finger is lifted.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the grid still handles
                        // its own scrolling and item clicks.
                        return false;
                    }
                });
                mBrandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The index is into the full list, and it matches the grid because the
                        // adapter holds its first maxCount entries in the same order.
                        KCData.Brand brand = mBrandListData.get(position);
                        if (brand != null) {
                            // The brand name is passed both as the listing filter and as the
                            // screen title.
                            openBrandListing(brand.getBrand(), brand.getBrand());
                        }
                    }
                });
            } else {
                mBrandContainer.setVisibility(View.GONE);
            }
        } else {
            mBrandContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter on each call, which replaces whatever the grid showed before.
     */
    private void setBrandAdapter(List<KCData.Brand> mBrandListData) {
        mBrandGridView.setAdapter(new HomeScreenBrandListAdapter(getActivity(), mBrandListData));
    }

    private void setHighLightHeaderFooterText(String headerTxt, String footerText) {
    }

    /**
     * Shows the wellness banners in a pager driven by CircularViewPagerHandler. A null or empty
     * list hides the container.
     */
    private void setWellnessBannerAdapter(ArrayList<KCData.Banner> mWellnessBanner) {
        if (mWellnessBanner != null) {
            int maxCount = mWellnessBanner.size();
            if (maxCount > 0) {
                mWellnessContainer.setVisibility(View.VISIBLE);
                BannerCircularViewPagerAdapter mAdapter = new BannerCircularViewPagerAdapter(getContext(), getChildFragmentManager(), mWellnessBanner);
                mWellnessViewPager.setAdapter(mAdapter);
                // The handler is registered below as the pager's page change listener, and the
                // listener given to it here has empty methods.
                CircularViewPagerHandler mCircularViewPagerHandler = new CircularViewPagerHandler(mWellnessViewPager);
                mCircularViewPagerHandler.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                mWellnessViewPager.addOnPageChangeListener(mCircularViewPagerHandler);
                // 16 dp converted to pixels with the display metrics. For example, at a density of
                // 3.0 it becomes 48 px.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                DebLog.log("margin:-" + margin);
                // Side padding combined with setClipToPadding(false) lets parts of the
                // neighbouring pages show at both edges of the pager.
                mWellnessViewPager.setPadding(margin, 0, margin, 0);
                mWellnessViewPager.setClipToPadding(false);
                mWellnessViewPager.setPageMargin(2);
                // The pager starts on item 1 instead of item 0.
                mWellnessViewPager.setCurrentItem(1);
                // The height is a quarter of the device height plus 38 dp in pixels. For example,
                // a 1920 px tall screen gives 480 px plus the converted 38 dp.
                mWellnessViewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((Utils.getDeviceHeight(getContext()) * 0.25) + Utils.dpToPx(38, getContext()))));
            } else {
                mWellnessContainer.setVisibility(View.GONE);
            }
        } else {
            mWellnessContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The provider is a singleton. Its callback rebinds the recently viewed row only while this
     * fragment is visible.
     */
    private void initRecentlyViewedProduct() {
        RecentlyViewedProductProvider mRecentlyViewedProvider = RecentlyViewedProductProvider.getInstance();
        mRecentlyViewedProvider.setOnNotifyRecentlyViewedProduct(new RecentlyViewedProductProvider.OnNotifyRecentlyViewedProduct() {
            @Override
            public void notifyRecentProduct() {
                if (isVisible()) {
                    bindRecentlyViewedProduct();
                }
            }
        });
    }

    /**
     * Re-reads the list from the provider on every call and builds a new adapter. A null or empty
     * list hides the row.
     */
    private void bindRecentlyViewedProduct() {
        final List<Product> mRecentProductList = RecentlyViewedProductProvider.getInstance().getRecentlyViewedProduct(getContext());
        if (mRecentProductList != null && !mRecentProductList.isEmpty()) {
            mRecentContainerLayout.setVisibility(View.VISIBLE);
            RecentlyViewedAdapter adapter = new RecentlyViewedAdapter(getContext(), mRecentProductList);
            mRecentProductLV.setAdapter(adapter);
            mRecentProductLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click uses the same list object the adapter was built from, so positions
                    // line up with the rows shown.
                    Product mProduct = mRecentProductList.get(position);
                    if (mProduct != null) {
                        // Recently viewed items have no key reference, so an empty string is
                        // passed on.
                        openProductDetails(mProduct.getProductId(), mProduct.getDisplayName(), "");
                    }
                }
            });
        } else {
            mRecentContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches end up with the large placeholder when there is no image to load. The height
     * is then fixed at 180 px, since LayoutParams sizes are in pixels.
     */
    private void setZabasrdastDealBannerImage(String mUrl) {
        if (Utils.isNotNullOrEmpty(mUrl)) {
            Picasso.with(getContext()).load(mUrl).placeholder(R.drawable.ic_place_holder_large).into(mZabardastDealIV);
        } else {
            mZabardastDealIV.setImageResource(R.drawable.ic_place_holder_large);
        }
        mZabardastDealIV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
    }

    /**
     * Shared by every article thumbnail. It reads the article from the view tag that
     * bindArticleToPage sets to a HealthArticle, or a KCData after a language change. A tap does
     * nothing when the tag has no permalink.
     */
    final View.OnClickListener mArticleImageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Any other tag type, or no tag at all, yields null, which the check below turns into
            // a no-op.
            String permalink = tag instanceof HealthArticle ? ((HealthArticle) tag).getPermalink()
                    : tag instanceof KCData ? ((KCData) tag).getPermalink() : null;
            if (Utils.isNotNullOrEmpty(permalink)) {
                openArticleActivity(permalink);
            }
        }
    };

    /**
     * Called from onLanguageChange with KCData items. Clearing the container first lets repeated
     * calls replace the rows instead of stacking them. Only the first three items are shown: for
     * example, five items give three rows.
     */
    private void setArticleListAdapter(ArrayList<KCData> mArticleData) {
        if (mArticleData != null) {
            int maxCount = mArticleData.size();
            if (maxCount > 0) {
                int mCustomHeight = (int) (Utils.getDeviceHeight(getContext()) * 0.25);
                // Caps the loop at three rows, whatever the list size.
                maxCount = maxCount >= 3 ? 3 : maxCount;
                mLLArticleLayout.setVisibility(View.VISIBLE);
                // The same container is filled by bindArticleToPage, so whichever of the two
                // methods runs last decides what is shown.
                mArticleContainer.removeAllViews();
                for (int i = 0; i < maxCount; i++) {
                    getActivity().getLayoutInflater();
                    View mView = LayoutInflater.from(getContext()).inflate(R.layout.home_screen_item_layout_v3, null, false);
                    mArticleContainer.addView(mView);
                    TextView mViewCountTV = (TextView) mView.findViewById(R.id.viewCountTV);
                    ImageView mArticleImage = (ImageView) mView.findViewById(R.id.image);
                    if (Utils.isNotNullOrEmpty(mArticleData.get(i).getImageIconLink())) {
                        Picasso.with(getContext()).load(mArticleData.get(i).getImageIconLink()).placeholder(SSUiUtils.getPlaceholder()).into(mArticleImage);
                    } else {
                        mArticleImage.setImageDrawable(SSUiUtils.getPlaceholder());
                    }
                    // The image height is a quarter of the device height, the same rule used for
                    // the banners.
                    mArticleImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCustomHeight));
                    mViewCountTV.setText(mArticleData.get(i).getTotalview());
                    // The view count is shown only when the item's flag equals "1". Any other
                    // value hides it.
                    if (mArticleData.get(i).getShowViewCount().equals("1")) {
                        mViewCountTV.setVisibility(View.VISIBLE);
                        mViewCountTV.setText(mArticleData.get(i).getTotalview());
                    } else {
                        mViewCountTV.setVisibility(View.GONE);
                    }
                    // The tag carries the KCData item that mArticleImageOnClickListener reads its
                    // permalink from.
                    mArticleImage.setTag(mArticleData.get(i));
                    mArticleImage.setOnClickListener(mArticleImageOnClickListener);
                }
            } else {
                mLLArticleLayout.setVisibility(View.GONE);
            }
        } else {
            mLLArticleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every caller passes its own key reference. Product_Count is always sent as 0.
     */
    private void openProductDetails(String productId, String title, String keyReference) {
        Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
        i.putExtra("Product_Id", productId);
        i.putExtra("Product_Title", title);
        i.putExtra("Product_Count", 0);
        i.putExtra("KeyReference", keyReference);
        startActivity(i);
    }

    /**
     * Opens the product listing of a brand
     */
    private void openBrandListing(String brandName, String title) {
        Intent i = new Intent(getActivity(), PanIndiaProductListingActivity.class);
        i.putExtra("PRODUCT_BRAND_NAME", brandName);
        i.putExtra("PRODUCT_TITLE", title);
        startActivity(i);
    }

    /**
     * Cancelling stops all future auto-scroll ticks. A cancelled Timer cannot be scheduled again,
     * which is why a new one is made in each onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Shows the city picker only when no city in the stored list is marked as chosen by the user.
     * An empty list counts as no choice, so the dialog opens with no cities.
     */
    private void handleCitySelection() {
        ArrayList<City> mCityData = AppGlobalInstance.getInstance().getCityData(getContext());
        boolean citySelected = false;
        for (City city : mCityData) {
            if (city.isSelectedByUser()) {
                citySelected = true;
                break;
            }
        }
        if (!citySelected) {
            showCityDialog(mCityData);
        }
    }

    /**
     * On a pick, the city data and the chosen city id are both saved, and then the navigation's
     * city name is refreshed. A null city changes nothing.
     */
    private void showCityDialog(ArrayList<City> mData) {
        DebLog.log(" showCityDialog " + mData.size());
        ChooseCityDialogFragment mCityDropDownDialog = ChooseCityDialogFragment.newInstance(null);
        mCityDropDownDialog.setCityData(mData);
        mCityDropDownDialog.setCityChangeListener(new ChooseCityDialogFragment.OnCityChangedListener() {
            @Override
            public void onCityChange(City mCity) {
                if (mCity != null) {
                    //UpdateCityData to local and SP
                    AppGlobalInstance.getInstance().updateCityData(getContext(), mCity);
                    //Save Selected CityId to SP
                    AppGlobalInstance.getInstance().saveSelectedCityId(getContext(), mCity.getCityID());
                    if (AppBaseActivity.mNavigationInstance != null) {
                        AppBaseActivity.mNavigationInstance.updateCityName();
                    }
                }
            }
        });
        // Uses the activity's fragment manager, so the dialog is not tied to this fragment's child
        // fragments.
        mCityDropDownDialog.show(getActivity().getSupportFragmentManager(), "ChooseCityDialogFragment");
    }

    /**
     * Tracking runs on every resume, not only on the first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        SastaSundar.getInstance().trackScreenView(TAG);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_HomeFragment_Entered", Utils.eventvalue(TAG));
        // The extra analytics call runs only when the global flag is 1. Any exception it throws is
        // caught and printed, so the rest of resume is not affected.
        if (AppGlobalInstance.STAQUENABLE == 1) {
            try {
                VGrepAnalytics.sharedInstance().trackView(TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the progress bar and shows the scroll view, so the separately fetched sections still
     * appear after a failed fetchHomeScreenData.
     */
    private void onFailureHandler() {
        // Posting keeps the view changes on mUIThread's thread, because this is also reached from
        // the request callbacks.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * java.util.Timer runs run() on its own background thread, so the page change is posted to
     * mUIThread before the pager is touched.
     */
    private class AutoScrollHandlerTimerTask extends TimerTask {
        /**
         * Set from the banner list size before scheduling. With a count of 1, the check below is
         * true on every tick, so the pager stays on page 0.
         */
        int mCount;
        /**
         * Read by setBannerData to decide whether the task still needs scheduling.
         */
        public boolean isTimerRunning = false;

        public void setCount(int count) {
            this.mCount = count;
        }

        @Override
        public void run() {
            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    // isTimerRunning is already set when the task is scheduled.
                    isTimerRunning = true;
                    // Wraps once the position reaches the last banner. With 3 banners the value
                    // climbs 0, 1, 2 and is then reset to 0. onPageSelected in setBannerData
                    // also writes mBannerPosition, so a page change, whether swiped or set here,
                    // decides where the next tick starts from.
                    if (mBannerPosition >= mCount - 1) {
                        mBannerPosition = 0;
                        mViewPager.setCurrentItem(mBannerPosition);
                    } else {
                        // The pager receives the value after the increment, which the field
                        // also holds.
                        mViewPager.setCurrentItem(++mBannerPosition);
                    }
                }
            });
        }
    }

    /**
     * Sends a user activity log only for a signed-in user with a network connection. The result is
     * only logged and does not change the UI.
     */
    private void updateUserActivityToServer() {
        if (mUser != null) {
            if (Connectivity.isConnected(getActivity())) {
                Map<String, String> mXmlPostItems = new HashMap<>();
                mXmlPostItems.put("UserId", mUser.getUserID());
                mXmlPostItems.put("DeviceId", Utils.getDeviceID(getContext()));
                ApiRequestHandler.onPostRequestWithXml(getActivity(), ApiXMLBinder.getPostXMLUserActivityLog(mXmlPostItems), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        if (JSONParser.getErrorCode(serverResponse).equals("0")) {
                            DebLog.log("---###USER ACTIVITY LOGGED SUCCESS --- FOR USER ID:-" + mUser.getUserID());
                        } else {
                            DebLog.log("---***ERROR USER ACTIVITY LOGGED FAILED --- FOR USER ID:-" + mUser.getUserID());
                        }
                    }

                    @Override
                    public void onFailure() {
                        DebLog.log("--- ***ERROR USER ACTIVITY LOGGED FAILED DUE TO NETWORK ISSUE ---");
                    }
                });
            } else {
                DebLog.log("---NO INTERNET---");
            }
        } else {
            DebLog.log("---USER NOT LOGGED IN---");
        }
    }

    /**
     * Runs only for a signed-in user. The user id is passed through Utils.encodeToBase64 before it
     * goes into the request, and a failed request is ignored.
     */
    private void getPurchasedProductForReview() {
        if (mUser != null) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("userId", Utils.encodeToBase64(mUser.getUserID()));
            String mXmlData = ApiXMLBinderCG.RateRandomPurchasedProduct(stringMap);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseForReview(serverResponse);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Opens the review screen only when the error code is "0", the bundle has both a non-empty
     * ProductId and a non-empty UserId, and the fragment is still shown. The message line at the
     * end is logged whatever the outcome.
     */
    private void validateServerResponseForReview(String response) {
        if (JSONParser.getErrorCode(response).equals("0")) {
            final Bundle mDataBundle = JSONParser.parseShowProductForReviewData(response);
            if (mDataBundle != null && mDataBundle.containsKey("ProductId")) {
                if (Utils.isNotNullOrEmpty(mDataBundle.getString("ProductId")) && Utils.isNotNullOrEmpty(mDataBundle.getString("UserId"))) {
                    mUIThread.post(new Runnable() {
                        @Override
                        public void run() {
                            DebLog.log("DataBundle:-" + mDataBundle.toString());
                            // The response may arrive after the user has left, so the screen is
                            // launched only while the fragment is visible and attached and its
                            // activity is not finishing.
                            if (isVisible() && !isDetached() && !getActivity().isFinishing()) {
                                Intent i = new Intent(getActivity(), UserProductReviewActivity.class);
                                // The parsed bundle is passed through whole as the intent's
                                // extras.
                                i.putExtras(mDataBundle);
                                startActivity(i);
                            }
                        }
                    });
                }
            }
        }
        DebLog.log("Error_Msg:-" + JSONParser.getMessageFromResponse(response));
    }

    /**
     * Skips the check when there is no connection. A failed request is only logged.
     */
    private void checkAppVersion() {
        if (Connectivity.isConnected(getActivity())) {
            ApiRequestHandler.onPostRequestWithXml(getActivity(), ApiXMLBinderCG.getCurrentAppVersion(), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateVersionResponse(serverResponse);
                }

                @Override
                public void onFailure() {
                    DebLog.log("VERSION XML ERROR");
                }
            });
        }
    }

    /**
     * Compares the server's version with the installed one by string equality, not by order. Any
     * difference, higher or lower, can lead to the dialog.
     */
    private void validateVersionResponse(String serverResponse) {
        try {
            if (JSONParser.getErrorCode(serverResponse).equals("0")) {
                String mCurrentAppVersion = AppVersionHandler.getAppCurrentVersion();
                JSONObject jsonObject = new JSONObject(serverResponse);
                JSONObject jData = null;
                if (jsonObject.has("data")) {
                    jData = jsonObject.getJSONObject("data");
                }
                if (jData != null) {
                    String mGooglePlayVersion = jData.optString("Appversion");
                    String mUpdateMessage = jData.optString("Message");
                    // The interval defaults to 12 hours when the key is missing.
                    String mUpdateTime = jData.has("AppVersionHours") ? jData.optString("AppVersionHours", "12") : "12";
                    long mHourInterval = Long.parseLong(mUpdateTime);
                    DebLog.log("GooglePlayVersion :-" + mGooglePlayVersion);
                    DebLog.log("UpdateMessage     :-" + mUpdateMessage);
                    DebLog.log("HourInterval      :-" + mHourInterval);
                    // A missing server version becomes "0" and a missing installed version becomes
                    // "", so the two never match and the check goes on to the time test.
                    if (!Utils.isNotNullOrEmpty(mGooglePlayVersion)) {
                        mGooglePlayVersion = "0";
                    }
                    if (!Utils.isNotNullOrEmpty(mCurrentAppVersion)) {
                        mCurrentAppVersion = "";
                    }
                    if (!mGooglePlayVersion.equals(mCurrentAppVersion)) {
                        String mSavedTime = AppGlobalInstance.getInstance().getLastUpdateSeenDialogTime(getContext());
                        DebLog.log("SavedTime " + mSavedTime);
                        // With no saved time, as on the first run, the dialog shows at once.
                        // Otherwise it shows only when Utils.showUpgradeDialogToUser returns true
                        // for the hour interval and the saved time.
                        if (Utils.isNotNullOrEmpty(mSavedTime)) {
                            if (Utils.showUpgradeDialogToUser(mHourInterval, mSavedTime)) {
                                showAppVersionDialog(mUpdateMessage, getString(R.string.update_google_txt));
                            }
                        } else {
                            showAppVersionDialog(mUpdateMessage, getString(R.string.update_google_txt));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted so the dialog is shown on mUIThread's thread. It is skipped when the activity is gone
     * or finishing.
     */
    private void showAppVersionDialog(final String message, final String installMessage) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AppNewVersionDialogFragment fragment = new AppNewVersionDialogFragment();
                    fragment.setMessage(message);
                    fragment.setInstallMessage(installMessage);
                    fragment.show(getActivity().getSupportFragmentManager(), "AppNewVersionDialogFragment");
                    // Saving the time the dialog was shown lets validateVersionResponse space out
                    // later prompts by the hour interval.
                    AppGlobalInstance.getInstance().saveLastUpdateSeenDialogTime(getContext(), Utils.getCurrentDateForAtom());
                }
            }
        });
    }
    /**
     * Rebuilds the article rows from the home data in stored preferences. "ENG", "BNG" and "HND"
     * are matched ignoring case, and any other code falls back to the English list. With no stored
     * data, or an empty list, the current rows stay as they are.
     */
    @Override
    public void onLanguageChange(String language) {
        DebLog.log("PANIndiaHomeFragmentonLanguageChange" + language);
        ArrayList<KCData> mKCDataList;
        KCData mPrefData = AppGlobalInstance.getInstance().getPanIndiaHomeDataFromPref(getContext());
        if (mPrefData != null) {
            if("ENG".equalsIgnoreCase(language)) {
                mKCDataList = mPrefData.getKcDataList();
            }else if("BNG".equalsIgnoreCase(language)) {
                mKCDataList = mPrefData.getBNGkcDataList();
            }else if("HND".equalsIgnoreCase(language)) {
                mKCDataList = mPrefData.getHNDkcDataList();
            }else{
                mKCDataList = mPrefData.getKcDataList();
            }
            if (mKCDataList != null && mKCDataList.size() > 0) {
                setArticleListAdapter(mKCDataList);
            }
        }
    }
    /**
     * Sends one tagged request through MultiApiRequestHandler. The map key is the tag that
     * onResponseReceived checks for. Unlike the XML calls, success here is a message code of "1".
     */
    private void fetchArticles() {

        ConcurrentHashMap<String, String> reqMap = new ConcurrentHashMap<>();
        reqMap.put("getHomePageArticle", "https://www.pharmacy.example/index.php/api/getHomePageArticle");

        Map<String, String> postMap = new HashMap<>();
        postMap.put("apptype", "A");
        postMap.put("deviceid", Utils.getDeviceID(getContext()));
        postMap.put("appversion", AppVersionHandler.getAppCurrentVersion());
        postMap.put("customerid", mUser != null ? mUser.getUserID() : "");
        postMap.put("langpref", AppGlobalInstance.getInstance().getPrefLanguage(getContext()));
        // The pan-India flag is sent as "1" or "0", depending on the stored mode.
        postMap.put("panindia", AppGlobalInstance.getInstance().checkPanIndiaMode(getContext()) ? "1" : "0");
        postMap.put("token", "");

        MultiApiRequestHandler.getInstance().onMultiPostRequestToServer(getContext(), reqMap, postMap, new MultiApiRequestHandler.MultiApiRequestListener() {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onConnectionLost() {

            }

            @Override
            public void onResponseReceived(String tag, String response) {
                if (Utils.isNotNullOrEmpty(response)) {
                    // Both the message code and the tag must match. Any other response is dropped,
                    // and the current article rows stay.
                    if ("1".equals(JSONParser.getMsgCode(response)) && "getHomePageArticle".equals(tag)) {
                        final List<HealthArticle> list = HealthArticleDataParser.getHomePageArticleListFromResponse(response);
                        // The list is parsed before posting, and only the binding runs on
                        // mUIThread's thread.
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                bindArticleToPage(list);
                            }
                        });
                    }
                }
            }

            @Override
            public void onAllRequestProcessed() {

            }
        });
    }

    /**
     * Shows up to three HealthArticle rows with the thumbnail height from ArticleImageUtils. A
     * null or empty list hides the article container.
     */
    private void bindArticleToPage(List<HealthArticle> articles) {
        if (articles != null) {
            int maxCount = articles.size();
            if (maxCount > 0) {
                int mCustomHeight = (int) ArticleImageUtils.getMeasuredHeightThumbNail(getContext());
                // Caps the loop at three rows, whatever the list size.
                maxCount = maxCount >= 3 ? 3 : maxCount;
                mArticleContainer.setVisibility(View.VISIBLE);
                mArticleContainer.removeAllViews();
                for (int i = 0; i < maxCount; i++) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.home_screen_item_layout_v3, null, false);
                    mArticleContainer.addView(v);
                    TextView mViewCountTV = (TextView) v.findViewById(R.id.viewCountTV);
                    ImageView mArticleImage = (ImageView) v.findViewById(R.id.image);
                    if (Utils.isNotNullOrEmpty(articles.get(i).getThumbnail())) {
                        Picasso.with(getContext()).load(articles.get(i).getThumbnail()).placeholder(Utils.getPlaceHolder()).into(mArticleImage);
                    } else {
                        mArticleImage.setImageDrawable(Utils.getPlaceHolder());
                    }
                    mArticleImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCustomHeight));
                    // The count is formatted with "View" as the label. When the result is empty,
                    // the count is hidden instead of showing blank text.
                    String vc = Utils.convertToHumanReadableNumber(articles.get(i).getViewCount(), "View");
                    if (Utils.isNotNullOrEmpty(vc)) {
                        mViewCountTV.setVisibility(View.VISIBLE);
                        mViewCountTV.setText(vc);
                    } else {
                        mViewCountTV.setVisibility(View.GONE);
                    }
                    // The tag carries the HealthArticle whose permalink the shared click listener
                    // reads.
                    mArticleImage.setTag(articles.get(i));
                    mArticleImage.setOnClickListener(mArticleImageOnClickListener);
                }
            } else {
                mArticleContainer.setVisibility(View.GONE);
            }
        } else {
            mArticleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the article details screen with its permalink, and with an empty view type.
     */
    private void openArticleActivity(String permaLink) {
        Intent i = new Intent(getActivity(), HealthArticleDetailsActivity.class);
        i.putExtra("PermaLink", permaLink);
        i.putExtra("DetailViewType", "");
        startActivity(i);
    }
    /**
     * Runs only when connected and when no suggestion request is already in flight. The session
     * user is read fresh here, not taken from mUser.
     */
    private void fetchProductSuggestions() {
        if (Connectivity.isConnected(getContext()) && !mIsRequestingSuggestion) {
            mIsRequestingSuggestion = true;
            mFLProductSuggestion.setVisibility(View.VISIBLE);
            Map<String, String> xmlMap = new HashMap<>();
            User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
            xmlMap.put("CustUserid", mUser != null ? mUser.getUserID() : "");
            xmlMap.put("DeviceId", Utils.getDeviceID(getContext()));
            xmlMap.put("PanIndia", "1");
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderCG.getHomeFooterSection(xmlMap), new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    // The flag is cleared only after this callback's work, so a second request
                    // cannot start while this response is still being handled.
                    mRequestProductSuggestion = true;
                    // Only a "0" error code leads to binding. Any other code hides the whole
                    // suggestion section.
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        final List<Product> list = JSONParserCG.parseHomeFooterData(serverResponse);
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                bindProductSuggestionVP(list);
                            }
                        });
                    } else {
                        errorWhileLoadingProductSuggestion();
                    }
                    mIsRequestingSuggestion = false;
                }

                @Override
                public void onFailure() {
                    // Clearing the flag on failure lets a later call try again.
                    mIsRequestingSuggestion = false;
                    errorWhileLoadingProductSuggestion();
                }
            });
        }
    }

    /**
     * Posted so the section is hidden on mUIThread's thread, since this is also called from the
     * request callbacks.
     */
    private void errorWhileLoadingProductSuggestion() {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mFLProductSuggestion.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the suggestion rows from scratch. A category is added only when it has both a title
     * and a non-empty product list, and the others are inflated but never added. A null or empty
     * list hides the whole section.
     */
    private void bindProductSuggestionVP(List<Product> categories) {
        if (categories != null && !categories.isEmpty()) {
            // Clears the earlier rows so that a repeated bind does not stack duplicate categories.
            if (mLLProductSuggestion.getChildCount() > 0) {
                mLLProductSuggestion.removeAllViewsInLayout();
            }
            mPBPS.setVisibility(View.GONE);
            View v;
            for (final Product productCat : categories) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_suggestion, null, false);
                TextView tvPSTitle = (TextView) v.findViewById(R.id.tvPSTitle);
                ViewPager vpPS = (ViewPager) v.findViewById(R.id.vpPS);
                String title = productCat.getTitle();
                List<Product> products = productCat.getHomeFooterProductList();
                // A category that fails this check still gets the 260 dp height below, but it
                // never appears because it is not added.
                if (Utils.isNotNullOrEmpty(title) && products != null && !products.isEmpty()) {
                    tvPSTitle.setText(title);
                    vpPS.setAdapter(new ProductSuggestionAdapter(getContext(), products, new ProductSuggestionAdapter.OnProductClick() {
                        @Override
                        public void onClick(Product p) {
                            if (p != null) {
                                openProductDetails(p.getProductId(), p.getDisplayName(), productCat.getKey());
                            }
                        }
                    }));
                    mLLProductSuggestion.addView(v);
                    vpPS.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Every page change in a row reports that row's category key to the
                            // server through swipe.
                            swipe(productCat.getKey());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(260, getContext())));
                mLLProductSuggestion.setVisibility(View.VISIBLE);
            }
        } else {
            mFLProductSuggestion.setVisibility(View.GONE);
            mLLProductSuggestion.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the row's key reference, with an empty product id, only when connected. Both callbacks
     * are empty, so the response and any failure are ignored.
     */
    private void swipe(String keyReference) {
        if (Connectivity.isConnected(getContext())) {
            Map<String, String> mXMLMap = new HashMap<>();
            User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
            mXMLMap.put("CustUserid", mUser != null ? mUser.getUserID() : "");
            mXMLMap.put("DeviceId", Utils.getDeviceID(getContext()));
            mXMLMap.put("Productid", "");
            mXMLMap.put("KeyReference", keyReference);
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderCG.getSwipeProductList(mXMLMap), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }
}
