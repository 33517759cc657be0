/*
 * Builds and refreshes the shop's home screen: once the view exists it binds widgets, then renders
 * home data already held by the hosting MainActivity or fetches it with an XML POST, and
 * independently starts requests for product suggestions, articles and a user-activity log. Network
 * callbacks route every view change through mUIThread, a Handler created in onCreate, so onCreate
 * has to run before the view-setup path uses it. A banner pager auto-advances through a Timer task
 * that is scheduled once and cancelled in onDestroy. Each home-data render then chains three
 * follow-ups: location selection, a purchase-review prompt and an app-version check. Language
 * changes reported by LanguageChangeHandler rebuild the article strip from home data kept in
 * preferences.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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
import com.fenbetor.sastasundar.customwidgets.HorizontalListView;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.RecentlyViewedProductProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SelectStateActivity;
import com.fenbetor.sastasundar.ui.base.UserProductReviewActivity;
import com.fenbetor.sastasundar.ui.base.adapter.BannerImagePagerAdapter;
import com.fenbetor.sastasundar.ui.base.adapter.HomeTopAdapter;
import com.fenbetor.sastasundar.ui.base.adapter.ProductSuggestionAdapter;
import com.fenbetor.sastasundar.ui.base.adapter.RecentlyViewedAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleDetailsActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleLandingActivity;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticleDataParser;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.ui.medicine.LanguageChangeHandler;
import com.fenbetor.sastasundar.ui.medicine.fragment.MedicineDashBoardFragment;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragment;
import com.fenbetor.sastasundar.ui.pill_manager.AssociateMedicineWithFamilyMember;
import com.fenbetor.sastasundar.ui.pill_manager.ComplianceReportActivity;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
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
 * Implements the language listener so that onLanguageChange can replace the article views; the
 * fragment registers itself with the handler in onCreate.
 */
public class HomeFragment extends Fragment implements LanguageChangeHandler.OnLanguageChangeListener {

    public static final String TAG="HomeFragment";
    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;
    private GridView mGridView;
    private TextView mViewAll;
    private FrameLayout mCardViewpagerContainer;

    private ProgressBar mProgressBar;
    private LinearLayout mMainLayout;
    private LinearLayout mLLTop;
    private LinearLayout mLLMainArticleLayout,mArticleContainer,mRecentContainerLayout;
    private LinearLayout mLLProductSuggestion,mFLProductSuggestion;
    private ProgressBar mPBPS;
    private ImageView mMedicineBanner,mOTCBanner;
    private NestedScrollView mScrollView;
    private HorizontalListView mRecentProductLV;

    /**
     * Created in onCreate on the main thread, so every Runnable posted to it runs on that thread;
     * the network callbacks and the banner timer use it to reach the views.
     */
    private Handler mUIThread;
    /**
     * One Timer per fragment instance, cancelled in onDestroy; a cancelled Timer accepts no
     * further tasks, so auto-scroll ends with the fragment.
     */
    private Timer mTimer;
    /**
     * Single task instance shared by every banner update; a TimerTask can be scheduled only once,
     * which is why setBannerData checks its isTimerRunning flag.
     */
    private AutoScrollHandlerTimerTask mAutoTimer;
    /**
     * Index of the banner page on screen; written by the page listener when the user swipes and by
     * the timer Runnable, both on the main thread.
     */
    private int mCurrentCount = 0;
    /**
     * Used as both the initial delay and the period: the first automatic advance comes 3000 ms
     * after scheduling, then one every 3000 ms.
     */
    private long mSeconds = 3000;
    private LanguageChangeHandler mLanguageChangeHandler;

    /**
     * Set to true as soon as any suggestion response arrives, whatever its error code.
     */
    private boolean mRequestProductSuggestion=false;
    /**
     * Guard against a second suggestion request while one is pending; cleared in both the success
     * and failure callbacks.
     */
    private boolean mIsRequestingSuggestion = false;

    /**
     * Takes no arguments; everything the fragment shows comes from the host activity, preferences
     * or the network once its view is created.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler made with no Looper argument binds to the creating thread's Looper, which here
        // is the main thread.
        mUIThread = new Handler();
        // Timer and task are made here rather than when banners arrive, so repeated updateUI calls
        // meet the same task and the schedule guard can hold.
        mTimer = new Timer();
        mAutoTimer = new AutoScrollHandlerTimerTask();
        // Registers this fragment as the listener on the shared LanguageChangeHandler instance.
        mLanguageChangeHandler = LanguageChangeHandler.getInstance(getActivity());
        mLanguageChangeHandler.setOnLanguageChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home_v1, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // All view lookups and data loading wait until the view hierarchy exists.
        intViews(v);
    }

    /**
     * After the lookups, chooses between cached and fetched home data, installs click listeners,
     * then starts the other loads; those loads do not wait for the home data.
     */
    private void intViews(View v) {
        mScrollView = (NestedScrollView) v.findViewById(R.id.mainScroll);
        //It will show the Progress Wheel and when server will return expected data it will
        //set it to GONE this case will execute only first homeScreen Api
        mMainLayout = (LinearLayout) v.findViewById(R.id.mainContainer);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        mLLTop=(LinearLayout) v.findViewById(R.id.llTop);
        mGridView=(GridView) v.findViewById(R.id.gvItems);
        mCardViewpagerContainer=(FrameLayout)v.findViewById(R.id.viewpagerContainer);
        mCircleIndicator=(CircleIndicator)v.findViewById(R.id.indicator);
        mViewPager=(ViewPager)v.findViewById(R.id.viewPager);
        mMedicineBanner=(ImageView) v.findViewById(R.id.medicineIV);
        mOTCBanner=(ImageView) v.findViewById(R.id.otcIV);
        mFLProductSuggestion=(LinearLayout) v.findViewById(R.id.flProductSuggestion);
        mPBPS=(ProgressBar) v.findViewById(R.id.pbPS);
        mLLProductSuggestion=(LinearLayout)v.findViewById(R.id.llProductSuggestion);

        //Layout to show Created Article dynamically
        mLLMainArticleLayout=(LinearLayout) v.findViewById(R.id.llArticleLayout);
        mArticleContainer=(LinearLayout)  v.findViewById(R.id.articleContainer);
        mViewAll=(TextView)v.findViewById(R.id.viewAll);

        mRecentContainerLayout= (LinearLayout) v.findViewById(R.id.recentContainer);
        mRecentProductLV = (HorizontalListView) v.findViewById(R.id.recentList);

        // The host must be a MainActivity, or this cast throws ClassCastException; a non-null
        // result skips the network fetch entirely.
        KCData mKCData = ((MainActivity) getActivity()).getHomeScreenData();
        if (mKCData != null) {
            // Posting defers updateUI to a later main-thread message, so it runs after
            // onViewCreated has returned.
            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    updateUI(mKCData);
                }
            });
        } else {
            // No cached data: the fetch hides the main layout and shows the progress bar until a
            // response or failure arrives.
            fetchHomeScreenData();
        }

        mViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HealthArticleLandingActivity.class);
                startActivity(i);
            }
        });

        mMedicineBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFragmentManager.addFragment((AppBaseActivity) getActivity(), MedicineDashBoardFragment.newInstance(), MedicineDashBoardFragment.TAG);
            }
        });

        mOTCBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFragmentManager.addFragment((AppBaseActivity) getActivity(), OTCDashBoardFragment.newInstance(), OTCDashBoardFragment.TAG);
            }
        });


        // Resets the navigation adapter only when the host activity has created its navigation
        // instance.
        if(((AppBaseActivity)getActivity()).mNavigationInstance != null){
            ((AppBaseActivity)getActivity()).mNavigationInstance.resetNavigationAdapter();
        }
        // The calls from here down run on both branches above; the recently-viewed listener is
        // registered before any later notification can arrive.
        setQuickActionAdapter();
        initRecentlyViewedProduct();
        fetchProductSuggestions();
        fetchArticles();
        updateUserActivityToServer();
    }

    /**
     * Offline, shows the host's no-internet dialog. Online, a logged-in user with stored guest
     * pill data is sent to the association screen, and every other case, including any guest, goes
     * to the compliance report.
     */
    private void pillOrganiserGuestDataAssociation() {
        if(Connectivity.isConnected(getContext())){
            User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null && PillOrganiserDataProvider.getInstance().checkIfGuestDataExists(getContext())) {
                startActivity(new Intent(getActivity(), AssociateMedicineWithFamilyMember.class));
            } else {
                startActivity(new Intent(getActivity(), ComplianceReportActivity.class));
            }
        }else {
            ((AppBaseActivity)getActivity()).showNoInternetDialog();

        }
    }

    /**
     * Grid items are routed by exact label text; a label other than the four tested here triggers
     * nothing.
     */
    private void setQuickActionAdapter() {
        HomeTopAdapter quickActionAdapter = new HomeTopAdapter(getContext(),new HomeTopAdapter.OnGridChangeListener() {
            @Override
            public void onItemClick(String item) {
                if("Medicines".equals(item))
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), MedicineDashBoardFragment.newInstance(), MedicineDashBoardFragment.TAG);
                else if("OTC".equals(item))
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), OTCDashBoardFragment.newInstance(), OTCDashBoardFragment.TAG);
                else if("Pill Organizer".equals(item))
                    pillOrganiserGuestDataAssociation();
                else if("Know Health".equals(item))
                    startActivity(new Intent(getActivity(),HealthArticleLandingActivity.class));
            }
        });
        mGridView.setAdapter(quickActionAdapter);
    }
    /**
     * Shows the banner pager at a quarter of the device height, e.g. 1920 px gives 480 px, and
     * starts auto-scroll once; a null or empty list hides the banner container instead.
     */
    private void setBannerData(ArrayList<KCData.Banner> mBannerData) {

        DebLog.log("setBannerData");
        // The cast truncates, so 0.25 × 1281 = 320.25 becomes 320 px.
        int mCustomHeight= (int) (Utils.getDeviceHeight(getContext())*0.25);

        if(mBannerData != null && mBannerData.size() >0) {
            DebLog.log("0.25 % DeviceHeight:-"+mCustomHeight);

            mCardViewpagerContainer.setVisibility(View.VISIBLE);
            // The pager gets FrameLayout params because its parent is the FrameLayout container.
            mViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mCustomHeight));

            //Simulate the Banner Clicking from Mainactivity so thst Navigation can be handled by Mainactivity
            BannerImagePagerAdapter mBannerImageAdapter = new BannerImagePagerAdapter(getActivity(), mBannerData,
                    new BannerImagePagerAdapter.OnBannerClick() {
                        @Override
                        public void onBannerClick(KCData.Banner mBanner) {
                            // Clicks are handed to MainActivity, which owns banner navigation; a
                            // null banner is ignored.
                            if (mBanner != null)
                                ((MainActivity) getActivity()).handleNavigationForBanner(mBanner);
                        }
                    });

            mViewPager.setAdapter(mBannerImageAdapter);

            // Keeps mCurrentCount equal to the page the user lands on, so the next timer tick
            // continues from there instead of jumping back.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentCount = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The indicator is bound after the adapter is set so it can read the page count.
            mCircleIndicator.setViewPager(mViewPager);

            // The container gets the same computed height so it matches the pager inside it.
            mCardViewpagerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mCustomHeight));

            // A TimerTask can be scheduled only once and a cancelled Timer cannot be reused;
            // isTimerRunning turns true as soon as the task is scheduled.
            if (mTimer != null && !mAutoTimer.isTimerRunning) {
                // The page count is taken only here, when the task is first scheduled; later calls
                // with a differently sized list leave it as it was.
                mAutoTimer.setCount(mBannerData.size());
                // Fixed-rate scheduling: first tick after mSeconds, then one every mSeconds.
                mTimer.scheduleAtFixedRate(mAutoTimer, mSeconds, mSeconds);
                // The flag is set at once so that another setBannerData call before the first tick
                // does not try to schedule the same task again.
                mAutoTimer.isTimerRunning = true;
            }
        }else{
            // Null or empty banner data removes the banner area from layout.
            mCardViewpagerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by every article image; each image carries its article (a HealthArticle, or a KCData
     * after a language change) in its tag, and a click with an empty permalink does nothing.
     */
    final View.OnClickListener mArticleImageOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The tag's type decides where the permalink comes from; any other tag, or no tag,
            // gives null and the click does nothing.
            String permalink = v.getTag() instanceof HealthArticle ? ((HealthArticle) v.getTag()).getPermalink()
                    : v.getTag() instanceof KCData ? ((KCData) v.getTag()).getPermalink() : null;
            if(Utils.isNotNullOrEmpty(permalink))
                openArticleActivity(permalink);
        }
    };

    /**
     * Rebuilds the article strip from KCData items, at most three: five items give three views,
     * two give two. A null or empty list hides the whole article section.
     */
    private void setArticleListAdapter(ArrayList<KCData> mArticleData) {

        if(mArticleData != null){
            int maxCount = mArticleData.size();
            if(maxCount>0) {
                // Image height is a quarter of the device height, computed the same way as the
                // banner height.
                int mCustomHeight = (int) (Utils.getDeviceHeight(getContext()) *0.25);
                if (maxCount >= 3)
                    maxCount = 3;
                mLLMainArticleLayout.setVisibility(View.VISIBLE);
                // Existing rows are removed first, so repeated language changes replace the strip
                // rather than append to it.
                mArticleContainer.removeAllViews();

                for (int i = 0; i < maxCount; i++) {
                    View mView;
                    TextView mViewCountTV;
                    ImageView mArticleImage;
                    getActivity().getLayoutInflater();
                    LayoutInflater inflate;
                    inflate = LayoutInflater.from(getContext());
                    // Inflating with a null parent means the root's layout_* attributes from XML
                    // are not applied; the image height is set explicitly below.
                    mView = inflate.inflate(R.layout.home_screen_item_layout_v3, null, false);
                    mArticleContainer.addView(mView);

                    mViewCountTV = (TextView) mView.findViewById(R.id.viewCountTV);
                    mArticleImage = (ImageView) mView.findViewById(R.id.image);
                    // A missing icon link shows the placeholder directly; otherwise Picasso shows
                    // the placeholder until the image loads.
                    if (Utils.isNotNullOrEmpty(mArticleData.get(i).getImageIconLink())) {
                        Picasso.with(getContext()).load(mArticleData.get(i).getImageIconLink()).placeholder(Utils.getPlaceHolder()).into(mArticleImage);
                    } else
                        mArticleImage.setImageDrawable(Utils.getPlaceHolder());
                    mArticleImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mCustomHeight));
                    mViewCountTV.setText(mArticleData.get(i).getTotalview());
                    // The count is shown only when the flag string is exactly "1"; any other
                    // value, null included, hides it.
                    if ("1".equals(mArticleData.get(i).getShowViewCount())) {
                        mViewCountTV.setVisibility(View.VISIBLE);
                        mViewCountTV.setText(mArticleData.get(i).getTotalview());
                    } else
                        mViewCountTV.setVisibility(View.GONE);


                    // The KCData item is stored in the tag so the shared click listener can read
                    // its permalink.
                    mArticleImage.setTag(mArticleData.get(i));
                    mArticleImage.setOnClickListener(mArticleImageOnClickListener);
                }
                // Returning here skips the hide below, which is reached only for null or empty
                // data.
                return;
            }
        }
        mLLMainArticleLayout.setVisibility(View.GONE);
    }

    /**
     * Registers a callback on the provider singleton; a notification rebinds the list only while
     * this fragment is visible.
     */
    private void initRecentlyViewedProduct() {
        RecentlyViewedProductProvider provider = RecentlyViewedProductProvider.getInstance();
        provider.setOnNotifyRecentlyViewedProduct(new RecentlyViewedProductProvider.OnNotifyRecentlyViewedProduct() {
            @Override
            public void notifyRecentProduct() {
                if(isVisible())
                    bindRecentlyViewedProduct();
            }
        });
    }

    /**
     * Reads the current list from the provider on every call; runs from updateUI and from provider
     * notifications. An empty or null list hides the section.
     */
    private void bindRecentlyViewedProduct() {

        final List<Product> mRecentProductList = RecentlyViewedProductProvider.getInstance().getRecentlyViewedProduct(getContext());
        if(mRecentProductList != null && !mRecentProductList.isEmpty()) {
            mRecentContainerLayout.setVisibility(View.VISIBLE);
            RecentlyViewedAdapter adapter = new RecentlyViewedAdapter(getContext(), mRecentProductList);
            mRecentProductLV.setAdapter(adapter);
            // The click handler uses the list captured at bind time, so a position always maps
            // into that snapshot.
            mRecentProductLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product mProduct = mRecentProductList.get(position);
                    if(mProduct != null)
                        openProductDetails(mProduct.getProductId(), mProduct.getDisplayName(), "");
                }
            });

            // After binding, the stored ids are sent to the server so that products the user has
            // since ordered can be dropped from the local store.
            clearPurchasedRecentlyViewedProduct();//Removes all the recently ordered product id from db
        }else{
            mRecentContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for a logged-in user while connected. On error code "0" the ordered products
     * returned are deleted from the provider; any other code or a failure leaves the store
     * unchanged. The adapter already bound keeps its list until the next bind.
     */
    private void clearPurchasedRecentlyViewedProduct() {
        User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
        if(mUser != null && Connectivity.isConnected(getContext())) {
            String mProductIdXML = RecentlyViewedProductProvider.getInstance().getRecentlyViewedProductIds(getContext());
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.bindXMLGetProductForRecentView(mUser.getUserID(), mProductIdXML), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        RecentlyViewedProductProvider.getInstance().deleteRecentlyViewedProduct(getContext(), JSONParser.getOrderedProductFromResponse(serverResponse));
                    }
                }
                @Override
                public void onFailure() {}
            });
        }
    }

    /**
     * Product_Count is 0 for every call; KeyReference is empty for recent items and the category
     * key for suggestions.
     */
    private void openProductDetails(String productId, String title, String KeyReference) {
        Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
        i.putExtra("Product_Id", productId);
        i.putExtra("Product_Title", title);
        i.putExtra("Product_Count",0);
        i.putExtra("KeyReference",KeyReference);
        startActivity(i);
    }

    /**
     * Hides the main layout with INVISIBLE, which keeps its space, and shows the progress bar; the
     * user id is Base64-encoded, and a guest sends an empty value.
     */
    private void fetchHomeScreenData() {

        mMainLayout.setVisibility(View.INVISIBLE);
        progressBarStatus(View.VISIBLE);
        User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
        HashMap<String,String> mXMLMap = new HashMap<>();
        mXMLMap.put("MobileResolution", Utils.getDeviceDensity(getContext()));
        mXMLMap.put("CustUserId", mUser!= null ? Utils.encodeToBase64(mUser.getUserID()) : "");
        mXMLMap.put("DeviceId", Utils.getDeviceID(getContext()));

        ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.bindXMLKnowledgeCapsuleV1(mXMLMap), new ApiRequestHandler.OnApiInteraction() {

            @Override
            public void onDataReceived(String serverResponse) {
                // The progress bar is hidden on both outcomes before the response is processed.
                progressBarStatus(View.GONE);
                validateServerResponse(serverResponse);
            }

            @Override
            public void onFailure() {
                progressBarStatus(View.GONE);
                onFailureHandler();
            }
        });
    }

    /**
     * Success requires error code "0" and a non-null parse. The data is then saved to preferences
     * and to the activity, and the UI update is posted. Every other outcome falls through to
     * onFailureHandler, which only reveals the main layout.
     */
    private void validateServerResponse(String response) {


        if(JSONParser.getErrorCode(response).equals("0")) {

            final KCData mHomeScreenData =JSONParser.parseHomeScreenData(response);

            if(mHomeScreenData!=null) {
                // The activity can be null if the fragment was detached before the response
                // arrived; the saves are skipped then, and the posted update is still gated by
                // isVisible.
                final MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    // Saving to preferences here is what lets onLanguageChange rebuild articles
                    // later without a new request.
                    AppGlobalInstance.getInstance().saveHomeScreenData(activity, mHomeScreenData);
                    //Here SAve the PrefLanguage
                    AppGlobalInstance.getInstance().savePreferedLanguage(activity,mHomeScreenData.getPrefLanguage());
                    //Save the Immediate Copy to Mainactivity HomeData
                    activity.setHomeScreenData(mHomeScreenData);
                }
                DebLog.log("HomeFragmentSaved_Language_Pref_Home:-"+mHomeScreenData.getPrefLanguage());
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips view work once the fragment is no longer shown.
                        if(isVisible())
                            updateUI(mHomeScreenData);
                    }
                });
                return;
            }
        }
        onFailureHandler();
    }

    /**
     * Reveals content and binds banners and recent products, scrolls to the top, then runs the
     * three follow-ups. Each follow-up may open another screen or start a network call, so they
     * come after the content is visible.
     */
    private void updateUI(KCData mHomeScreenData) {

        mMainLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        setBannerData(mHomeScreenData.getBannerList());
        bindRecentlyViewedProduct();
        // fullScroll jumps to the top at once; the smooth scroll to (0, 0) follows from that
        // position.
        mScrollView.fullScroll(NestedScrollView.FOCUS_UP);
        mScrollView.smoothScrollTo(0, 0);

        handleLocationSelection();
        handlePurchaseReviewRating();
        handleAppVersionUpgrade();
    }

    /**
     * Posting makes the visibility change run on mUIThread's thread, whichever thread the caller
     * is on.
     */
    private void progressBarStatus(final int status) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(status);
            }
        });
    }

    /**
     * Cancelling the Timer discards its scheduled task, ending banner auto-scroll for this
     * fragment instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null)
            mTimer.cancel();
    }

    /*
     * If no city/location is set for the user then redirect to location selection screen
     * */
    private void handleLocationSelection() {

        // Stops at the first city marked as selected by the user; an empty city list leaves the
        // flag false and opens state selection.
        boolean citySelected = false;
        ArrayList<City> mCityData = AppGlobalInstance.getInstance().getCityData(getContext());
        for (City city : mCityData) {
            if (city.isSelectedByUser()) {
                citySelected = true;
                break;
            }
        }

        if (!citySelected) {
            openStateSelectionActivity();
        }
    }

    /**
     * An IllegalStateException from startActivity is printed and swallowed, so the home screen
     * stays put when the fragment cannot start the activity.
     */
    private void openStateSelectionActivity() {
        try {
            Intent i = new Intent(getActivity(), SelectStateActivity.class);
            startActivity(i);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * run() is called on the Timer's background thread, so it only posts work to mUIThread; the
     * ViewPager is touched on the main thread.
     */
    private class AutoScrollHandlerTimerTask extends TimerTask {

        /**
         * Number of banner pages, set once by setCount before scheduling.
         */
        int mCount;
        /**
         * Read and set by setBannerData when scheduling, and set again on every tick.
         */
        public boolean isTimerRunning = false;

        public void setCount(int mCount) {
            this.mCount = mCount;
        }
        @Override
        public void run() {
            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    isTimerRunning = true;
                    // The index wraps to 0 after the last page of the banner count set through setCount,
                    // so with 3 banners the timer moves through pages 0, 1 and 2 and then returns
                    // to 0.
                    if (mCurrentCount >= mCount - 1) {
                        mCurrentCount = 0;
                        mViewPager.setCurrentItem(mCurrentCount);
                    } else {
                        // Pre-increment updates the field before the page change: with
                        // mCurrentCount 1 and 3 banners the pager moves to page 2. A count of 0 or
                        // 1 makes the bound 0, so every tick resets to page 0.
                        mViewPager.setCurrentItem(++mCurrentCount);
                    }
                }
            });
        }
    }
    /**
     * Each resume records a screen view and an entry event; the extra view tracking runs only when
     * STAQUENABLE is 1, and any exception it throws is printed, not rethrown.
     */
    @Override
    public void onResume() {
        super.onResume();
        ////Track Screen
        SastaSundar.getInstance().trackScreenView("HomeFragment");

        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_HomeFragment_Entered", Utils.eventvalue("HomeFragment"));

        if (AppGlobalInstance.STAQUENABLE == 1) {
            try {
                VGrepAnalytics.sharedInstance().trackView("HomeFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * On failure the main layout is shown without fresh data; the progress bar has already been
     * hidden by the caller or the request callback.
     */
    private void onFailureHandler() {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fire-and-forget activity log for a logged-in, connected user; both callbacks ignore the
     * outcome. The user id is sent unencoded here, unlike the Base64 value in fetchHomeScreenData.
     */
    private void updateUserActivityToServer() {
        User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
        if(mUser != null && Connectivity.isConnected(getContext())) {
            Map<String, String> xmlMap = new HashMap<String, String>();
            xmlMap.put("UserId", mUser.getUserID());
            xmlMap.put("DeviceId", Utils.getDeviceID(getContext()));
            ApiRequestHandler.onPostRequestWithXml(getActivity(), ApiXMLBinder.getPostXMLUserActivityLog(xmlMap), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                }
                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Runs on every updateUI for a logged-in, connected user, asking the server for a purchased
     * product to rate; the user id is Base64-encoded.
     */
    private void handlePurchaseReviewRating() {
        User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();

        if(mUser != null && Connectivity.isConnected(getContext())) {
            Map<String,String> stringMap=new HashMap<>();
            stringMap.put("userId", Utils.encodeToBase64(mUser.getUserID()));
            String mXmlData=ApiXMLBinderCG.RateRandomPurchasedProduct(stringMap);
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
     * Opens the review screen only when the code is "0" and the parsed bundle has non-empty
     * ProductId and UserId; the whole bundle becomes the intent's extras. The server message is
     * logged whatever the outcome.
     */
    private void validateServerResponseForReview(String response) {


        if(JSONParser.getErrorCode(response).equals("0")) {

            Bundle mDataBundle = JSONParser.parseShowProductForReviewData(response);
            if(mDataBundle != null && mDataBundle.containsKey("ProductId") && Utils.isNotNullOrEmpty(mDataBundle.getString("ProductId")) && Utils.isNotNullOrEmpty(mDataBundle.getString("UserId"))) {
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        DebLog.log("Data_Bundle:-"+mDataBundle.toString());
                        // The launch happens later on the main thread, so visibility, attachment
                        // and the activity's finishing state are checked at that moment rather
                        // than when the response came in.
                        if (isVisible() && !isDetached() && !getActivity().isFinishing()) {
                            try {
                                Intent i = new Intent(getActivity(), UserProductReviewActivity.class);
                                i.putExtras(mDataBundle);
                                startActivity(i);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        DebLog.log("Error_Msg:-"+JSONParser.getMessageFromResponse(response));
    }

    /**
     * Skipped while offline; a failed request is only logged.
     */
    private void handleAppVersionUpgrade() {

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
     * Versions are compared for string equality, not order, so any difference triggers the prompt.
     * A missing server version becomes "0" and a missing local one becomes "", so those two always
     * differ. The dialog is shown when no earlier display time is saved, or when
     * Utils.showUpgradeDialogToUser allows it for the hour interval and the saved time.
     */
    private void validateVersionResponse(String serverResponse) {

        try {
            if (JSONParser.getErrorCode(serverResponse).equals("0")) {

                String mCurrentAppVersion = AppVersionHandler.getAppCurrentVersion();

                JSONObject jsonObject = new JSONObject(serverResponse);
                // A response without a data object ends the check with no dialog.
                JSONObject jData = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;
                if (jData != null) {

                    String mGooglePlayVersion = jData.optString("Appversion");
                    String mUpdateMessage = jData.optString("Message");
                    // Defaults to "12" both when the key is absent and when optString finds no
                    // usable value.
                    String hoursDiff = jData.has("AppVersionHours") ? jData.optString("AppVersionHours", "12") : "12"; //Hours Interval

                    //Get the hourInterval value
                    long mHourInterval = Long.parseLong(hoursDiff);

                    DebLog.log("GooglePlayVersion :-"+mGooglePlayVersion);
                    DebLog.log("UpdateMessage     :-"+mUpdateMessage);
                    DebLog.log("HourInterval      :-"+mHourInterval);

                    mGooglePlayVersion = Utils.isNotNullOrEmpty(mGooglePlayVersion) ? mGooglePlayVersion : "0";
                    mCurrentAppVersion = Utils.isNotNullOrEmpty(mCurrentAppVersion) ? mCurrentAppVersion : "";

                    if (!mGooglePlayVersion.equals(mCurrentAppVersion)) {
                        String mSavedTime = AppGlobalInstance.getInstance().getLastUpdateSeenDialogTime(getContext());
                        DebLog.log("SavedTime "+mSavedTime);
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
     * Posted to the main thread and skipped when the activity is gone or finishing. The display
     * time is saved only after show() returns, so the hour interval counts from this display; an
     * IllegalStateException from show() is printed and no time is saved.
     */
    private void showAppVersionDialog(final String message, final String installMessage) {

        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        AppNewVersionDialogFragment fragment = new AppNewVersionDialogFragment();
                        fragment.setMessage(message);
                        fragment.setInstallMessage(installMessage);

                        fragment.show(getActivity().getSupportFragmentManager(), "AppNewVersionDialogFragment");
                        AppGlobalInstance.getInstance().saveLastUpdateSeenDialogTime(getContext(), Utils.getCurrentDateForAtom());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses home data from preferences, not the activity's copy. The list is chosen by code,
     * case-insensitive (ENG, BNG or HND), and any other code falls back to the ENG list. A null or
     * empty list leaves the current article views unchanged.
     */
    @Override
    public void onLanguageChange(String language){

        DebLog.log("HomeFragmentonLanguageChange"+language);
        KCData mPrefData =AppGlobalInstance.getInstance().getHomeDataFromPref(getContext());
        ArrayList<KCData> mKCDataList=null;
        if(mPrefData!= null ){
            if("ENG".equalsIgnoreCase(language)){
                 mKCDataList =mPrefData.getKcDataList();
            } else if("BNG".equalsIgnoreCase(language)){
                 mKCDataList =mPrefData.getBNGkcDataList();
            } else if("HND".equalsIgnoreCase(language)){
                 mKCDataList =mPrefData.getHNDkcDataList();
            } else {
                 mKCDataList =mPrefData.getKcDataList();
            }
            if((mKCDataList!=null)&&(mKCDataList.size()>0)) {
                setArticleListAdapter(mKCDataList);
            }
        }
    }

    /**
     * Sends one tagged request through the multi-request handler; only the "getHomePageArticle"
     * tag with message code "1" binds articles. No-internet, lost-connection and completion
     * callbacks do nothing.
     */
    private void fetchArticles() {
        ConcurrentHashMap<String, String> reqMap = new ConcurrentHashMap<>();
        reqMap.put("getHomePageArticle", "https://www.shop.example/index.php/shop/getHomePageArticle");
        Map<String, String> postMap = new HashMap<>();
        postMap.put("apptype", "A");
        postMap.put("deviceid", Utils.getDeviceID(getContext()));
        postMap.put("appversion", AppVersionHandler.getAppCurrentVersion());
        final User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        postMap.put("customerid", mUser != null ? mUser.getUserID() : "");
        // The stored language preference selects which language the server returns articles in.
        postMap.put("langpref", AppGlobalInstance.getInstance().getPrefLanguage(getContext()));
        // Concatenating with "" turns the int into the string "1" or "0".
        postMap.put("panindia", AppGlobalInstance.getInstance().checkPanIndiaMode(getContext()) ? 1 + "" : 0 + "");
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
                if(Utils.isNotNullOrEmpty(response) && "1".equals(JSONParser.getMsgCode(response))){
                    if("getHomePageArticle".equals(tag)) {
                        final List<HealthArticle> list = HealthArticleDataParser.getHomePageArticleListFromResponse(response);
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
     * Same three-item cap and shared click listener as setArticleListAdapter, with image height
     * from ArticleImageUtils. This method toggles mArticleContainer rather than the outer article
     * layout. Both methods rebuild mArticleContainer, so whichever runs last decides the articles
     * shown.
     */
    private void bindArticleToPage(List<HealthArticle> articles) {
        if (articles != null) {
            int maxCount = articles.size();
            if (maxCount > 0) {
                int mCustomHeight = (int) ArticleImageUtils.getMeasuredHeightThumbNail(getContext());
                if (maxCount >= 3)
                    maxCount = 3;
                mArticleContainer.setVisibility(View.VISIBLE);
                mArticleContainer.removeAllViews();
                for (int i = 0; i < maxCount; i++) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.home_screen_item_layout_v3, null, false);
                    mArticleContainer.addView(v);

                    TextView mViewCountTV = (TextView) v.findViewById(R.id.viewCountTV);
                    ImageView mArticleImage = (ImageView) v.findViewById(R.id.image);
                    if (Utils.isNotNullOrEmpty(articles.get(i).getThumbnail())) {
                        Picasso.with(getContext()).load(articles.get(i).getThumbnail()).placeholder(Utils.getPlaceHolder()).into(mArticleImage);
                    } else
                        mArticleImage.setImageDrawable(Utils.getPlaceHolder());
                    mArticleImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mCustomHeight));

                    // The view count is converted to a readable label; a null or empty label hides
                    // the count.
                    String vc = Utils.convertToHumanReadableNumber(articles.get(i).getViewCount(), "View");
                    if(Utils.isNotNullOrEmpty(vc)) {
                        mViewCountTV.setVisibility(View.VISIBLE);
                        mViewCountTV.setText(vc);
                    }else
                        mViewCountTV.setVisibility(View.GONE);

                    // The HealthArticle goes in the tag for the shared click listener.
                    mArticleImage.setTag(articles.get(i));
                    mArticleImage.setOnClickListener(mArticleImageOnClickListener);
                }
                return;
            }
        }
        mArticleContainer.setVisibility(View.GONE);
    }

    /**
     * Opens article details by permalink with an empty detail view type.
     */
    private void openArticleActivity(String permaLink) {

        Intent i = new Intent(getActivity(), HealthArticleDetailsActivity.class);
        i.putExtra("PermaLink", permaLink);
        i.putExtra("DetailViewType", "");
        startActivity(i);
    }

    /**
     * Skipped while offline or while a request is pending. The suggestion frame is made visible
     * before the request and hidden again on any error. PanIndia is fixed to "0" here, whereas
     * fetchArticles reads the setting.
     */
    private void fetchProductSuggestions() {

        if(Connectivity.isConnected(getContext()) && !mIsRequestingSuggestion) {
            mIsRequestingSuggestion = true;
            mFLProductSuggestion.setVisibility(View.VISIBLE);
            Map<String, String> xmlMap = new HashMap<>();
            final User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            xmlMap.put("CustUserid", mUser != null ? mUser.getUserID() : "");
            xmlMap.put("DeviceId", Utils.getDeviceID(getContext()));
            xmlMap.put("PanIndia", "0");
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderCG.getHomeFooterSection(xmlMap), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // Set before the error code is checked, so it marks any response received.
                    mRequestProductSuggestion=true;
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        final List<Product> list = JSONParserCG.parseHomeFooterData(serverResponse);
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                bindProductSuggestionVP(list);
                            }
                        });
                    }else{
                        errorWhileLoadingProductSuggestion();
                    }
                    // Cleared after the bind has been posted, which lets a later call start a new
                    // request.
                    mIsRequestingSuggestion = false;
                }

                @Override
                public void onFailure() {
                    mIsRequestingSuggestion = false;
                    errorWhileLoadingProductSuggestion();
                }
            });
        }
    }

    /**
     * Posted so the frame is hidden on the main thread whichever thread reports the error.
     */
    private void errorWhileLoadingProductSuggestion(){
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mFLProductSuggestion.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Builds one section per category, but adds it only when the title is non-empty and the
     * product list is non-empty. Earlier sections are removed first. A null or empty category list
     * hides both the frame and the list.
     */
    private void bindProductSuggestionVP(List<Product> categories) {

        if(categories!=null && !categories.isEmpty()) {
            if (mLLProductSuggestion.getChildCount() > 0)
                mLLProductSuggestion.removeAllViewsInLayout();

            mPBPS.setVisibility(View.GONE);
            View v;
            TextView tvPSTitle;
            ViewPager vpPS;
            String title;
            for (final Product productCat : categories) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_suggestion, null, false);
                tvPSTitle = (TextView) v.findViewById(R.id.tvPSTitle);
                vpPS = (ViewPager) v.findViewById(R.id.vpPS);

                title = productCat.getTitle();
                final List<Product> products = productCat.getHomeFooterProductList();
                if (Utils.isNotNullOrEmpty(title) && products != null && !products.isEmpty()) {
                    tvPSTitle.setText(title);
                    // Product clicks pass the category key so the details screen knows which
                    // suggestion group the product came from.
                    vpPS.setAdapter(new ProductSuggestionAdapter(getContext(), products, new ProductSuggestionAdapter.OnProductClick() {
                        @Override
                        public void onClick(Product p) {
                            if (p != null)
                                openProductDetails(p.getProductId(), p.getDisplayName(), productCat.getKey());
                        }
                    }));

                    mLLProductSuggestion.addView(v);


                    // Every page change in a category's pager reports a swipe with that category's
                    // key.
                    vpPS.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            swipe(productCat.getKey());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }
                // Each section is 260 dp tall after conversion to pixels; params are set on every
                // inflated view, but only the sections added above appear.
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(260, getContext())));
                mLLProductSuggestion.setVisibility(View.VISIBLE);
            }
        }else{
            mFLProductSuggestion.setVisibility(View.GONE);
            mLLProductSuggestion.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a swipe for the given category key while connected; Productid is sent empty and the
     * response is ignored.
     */
    private void swipe(String keyReference) {

        if(Connectivity.isConnected(getContext())){

            Map<String, String> mXMLMap = new HashMap<>();

            final User mUser = ((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();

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

    /**
     * Animates mLLTop's height linearly from the start to the end height: with a start of 0 and an
     * end of 200, interpolated time 0.5 gives 100 px.
     */
    private class ExpandCollapseAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;
        public ExpandCollapseAnimation(int startHeight, int endHeight) {
            mStartHeight = startHeight;
            // Only the difference is stored; it is negative when the animation collapses.
            mDeltaHeight = endHeight - startHeight;
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams lp = mLLTop.getLayoutParams();
            // The result is truncated to an int and applied on each frame through setLayoutParams,
            // which triggers a new layout.
            lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            mLLTop.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that this animation changes the view's bounds.
            return true;
        }
    }

}
