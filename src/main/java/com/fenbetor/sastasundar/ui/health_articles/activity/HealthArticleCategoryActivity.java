/*
 * Shows a paged list of health articles for one category, or for all articles, along with a
 * swipeable strip of categories. onCreate reads the "title" and "permaLink" extras.
 * fetchDataFromServer then puts the parameters and request bodies into one map and sends them
 * together through MultiApiRequestHandler. Each response goes to accumulateAllData, which merges
 * article pages into mOldArticleList and stores the category list, and after all requests are
 * processed bindDataToPage shows the result. mCurrentPage, isLoadingMoreArticle and mStopLoadMore
 * are shared by the scroll-driven load-more path, noData and changeCategory, and view updates are
 * posted to a Handler created in onCreate.
 */
package com.fenbetor.sastasundar.ui.health_articles.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.api_services.MultiApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.health_articles.adapter.HealthArticleFeatureAdapter;
import com.fenbetor.sastasundar.ui.health_articles.adapter.TopCategoryPagerAdapter;
import com.fenbetor.sastasundar.ui.health_articles.model.Category;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticleDataParser;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HealthArticleCategoryActivity extends AppBaseActivity {

	private LoadMoreListView mLoadMoreLV;
	private HealthArticleFeatureAdapter mArticleAdapter;

	private View mHeader;
	private View mFooter;
	private ViewPager mVPCategory;

	private TextView mTVViewCount;
	private LinearLayout mLLArticleFooterContainer;
	private LinearLayout footerList;

	/**
	 * mOldArticleList holds every article page loaded for the current selection: a first-page load
	 * replaces it and a load-more appends to it.
	 */
	private List<HealthArticle> mOldArticleList, mTrendingList, mPopularList;

	private Handler mUIThread;
	/**
	 * isLoadingMoreArticle marks the running request as a load-more, so fetchDataFromServer
	 * advances the page and the response is appended. mStopLoadMore is set once a page returns
	 * fewer than limit articles.
	 */
	private boolean isLoadingMoreArticle = false, mStopLoadMore = false;

	/**
	 * pernamLink is sent as "permaLink" and picks the category; "all-articles" switches to the
	 * all-articles request. mPrefLanguage is passed to the article parser.
	 */
	private String mPrefLanguage, mTitle, pernamLink;
	/**
	 * One-based page number, sent as "pageNo".
	 */
	private int mCurrentPage = 1;
	/**
	 * While this is null or empty, each fetch also asks for the category list; once filled, later
	 * fetches skip that request.
	 */
	private List<Category> categories = null;

	private TextView languageTV;
	private TextView popularTV, trendingTV;

	private TextView noData;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Toolbar mToolbar;
	private boolean isAllCategoriesDataLoad = false;
	/**
	 * Page size, sent as "recordCount" and also used as the threshold for mStopLoadMore.
	 */
	private int limit = 5;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cat_wise_article_activity);

		mUIThread = new Handler();
		mPrefLanguage = AppGlobalInstance.getInstance().getPrefLanguage(this);
		mTitle = getIntent().hasExtra("title")?getIntent().getExtras().getString("title"):"";
		pernamLink = getIntent().hasExtra("permaLink")?getIntent().getExtras().getString("permaLink"):"";
		if(!Utils.isNotNullOrEmpty(pernamLink)){
			finish();
		}
		// The comparison ignores case, so "All-Articles" also selects the all-articles request.
		if("all-articles".equalsIgnoreCase(pernamLink)) {
			isAllCategoriesDataLoad = true;
		}
		// initViews must run before fetchDataFromServer, which uses mLoadMoreLV and
		// swipeRefreshLayout.
		initToolBar();
		initViews();
		fetchDataFromServer();
	}

	private void initToolBar(){
		mToolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title stays blank until a category is picked or the first article page is bound.
		getSupportActionBar().setTitle("");
	}

	private void setCategoryTitle(String mTitle){
		getSupportActionBar().setTitle(mTitle);
	}

	private void initViews() {
		mLoadMoreLV = (LoadMoreListView) findViewById(R.id.listView);
		mVPCategory = (ViewPager) findViewById(R.id.vpCategory);
		mLoadMoreLV.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override public void onLoadMore() {
				DebLog.log("onLoadMore()");
			// Once mStopLoadMore is set, a scroll to the end only closes the load-more state, so
			// the list is not left waiting on a request that was never sent.
			if (!mStopLoadMore) {
					isLoadingMoreArticle = true;
					fetchDataFromServer();
				} else {
				    mLoadMoreLV.onLoadMoreComplete();
				}
			}
		});
		noData = (TextView) findViewById(R.id.noData);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
		// Pull-to-refresh gestures are disabled; the layout serves only as the progress spinner
		// for first-page loads.
		swipeRefreshLayout.setEnabled(false);
	}

	private void intListViewHeader() {
		mHeader = LayoutInflater.from(this).inflate(R.layout.health_article_list_header, null, false);
	}

	private void intListViewFooter() {
		mFooter = LayoutInflater.from(this).inflate(R.layout.health_article_list_footer, null, false);
		mLLArticleFooterContainer = (LinearLayout)mFooter.findViewById(R.id.articleFooterContainer);
		popularTV = (TextView) mFooter.findViewById(R.id.popularTV);
		trendingTV = (TextView) mFooter.findViewById(R.id.trendingTV);
		footerList = (LinearLayout) mFooter.findViewById(R.id.footerList);

		popularTV.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			}
		});

		trendingTV.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			}
		});
	}

	private void fetchDataFromServer() {
		if (Connectivity.isConnected(this)) {
			// The page advances only for a load-more. changeCategory resets it to 1, and noData
			// steps it back after an empty page: page 2 loaded, scroll makes it 3, an empty reply
			// returns it to 2.
			if (isLoadingMoreArticle) {
				mCurrentPage++;
			}
			User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
			String userId = "";
			if(mUser != null){
				userId = mUser.getUserID();
			}
			// The map carries both the request parameters and, under the request-tag keys, the
			// bodies built by ApiXMLBinderCG. accumulateAllData matches reqTag against those same
			// key names.
			ConcurrentHashMap<String, String> dataMap = new ConcurrentHashMap<String, String>(1);
			dataMap.put("DeviceId", Utils.getDeviceID(this));
			dataMap.put("UserId", userId);
			dataMap.put("permaLink", pernamLink);
			dataMap.put("pageNo", mCurrentPage + "");
			dataMap.put("recordCount", limit + "");
			dataMap.put("panindia", AppGlobalInstance.getInstance().checkPanIndiaMode(this)?"1":"0");
			// The binders are called only after every parameter is already in the map they
			// receive.
			if (categories== null || categories.isEmpty()) {
				dataMap.put("CATEGORY_LIST", ApiXMLBinderCG.getAllCategoryList(dataMap));
			}
			if(isAllCategoriesDataLoad){
				dataMap.put("ALL_ARTICLE", ApiXMLBinderCG.getAllArticles(dataMap));
			}else {
				dataMap.put("CATEGORY_WISE_ARTICLE", ApiXMLBinderCG.getArticlesCategoryWise(dataMap));
			}

			// Only a first-page load hides the list and shows the spinner; a load-more relies on
			// LoadMoreListView's own load-more state.
			if (!isLoadingMoreArticle) {
				mLoadMoreLV.setVisibility(View.INVISIBLE);
				// Schemes the refresh layout
				swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#24c6d5"), Color.parseColor("#57dd86"),
						Color.parseColor("#ad7dcf"), Color.parseColor("#ff484d"), Color.parseColor("#fcba59"),
						Color.parseColor("#24c6d5"));
				swipeRefreshLayout.setRefreshing(true);
			}

			MultiApiRequestHandler.getInstance().onMultiGetRequestToServer(this, dataMap, new MultiApiRequestHandler.MultiApiRequestListener() {
				@Override public void onNoInternet() {
					alertDialog("", getString(R.string.no_internet_txt), "Back", new OnDialogInteractListener() {
						@Override public void onOk() {
							finish();
						}

						@Override public void onCancel() {

						}
					}, false);
				}

				@Override public void onConnectionLost() {

				}

				@Override public void onResponseReceived(String reqTag, String response) {
					accumulateAllData(reqTag, response);
				}

				@Override public void onAllRequestProcessed() {
				/*2. BIND THE ACCUMULATED DATA*/
					if (!isFinishing()) {
						bindDataToPage();
					}
				}
			});
		} else {
			// Offline, the page number was never advanced, and the load-more state is closed so a
			// later scroll can try again.
			shortToast(getString(R.string.no_internet_txt));
			isLoadingMoreArticle = false;
			mLoadMoreLV.onLoadMoreComplete();
		}
	}

	private void accumulateAllData(final String reqTag, final String response) {
		DebLog.log("accumulateAllData()_REQ_TAG:-" + reqTag + "# RESP :- " + response);
		// A response counts only when it is non-empty and its message code is "1"; anything else
		// goes to the else branch.
		if (Utils.isNotNullOrEmpty(response) && "1".equals(JSONParser.getMsgCode(response))) {
			if ("CATEGORY_WISE_ARTICLE".equals(reqTag) || "ALL_ARTICLE".equals(reqTag)) {
			/*#mLoadMoreLV ARTICLE LIST*/
				if (mOldArticleList == null) {
					mOldArticleList = new ArrayList<HealthArticle>();
				}
				List<HealthArticle> newArticleList =
						HealthArticleDataParser.getCategorySearchArticleListFromResponse(mPrefLanguage, response);
				if (newArticleList != null && !newArticleList.isEmpty()) {
					// With limit 5, a page of 5 leaves load-more enabled, while a page of 3 sets
					// mStopLoadMore.
					mStopLoadMore = newArticleList.size() < limit;
					if (isLoadingMoreArticle) {
						mOldArticleList.addAll(newArticleList);
						isLoadingMoreArticle = false;
						// List calls made from here are posted through mUIThread rather than
						// called directly.
						mUIThread.post(new Runnable() {
							@Override public void run() {
								mLoadMoreLV.onLoadMoreComplete();
							}
						});
					} else {
						if (mOldArticleList != null && !mOldArticleList.isEmpty()) {
							mOldArticleList.clear();
						}
						// A first-page load replaces the list outright, so a category change does
						// not mix old and new articles.
						mOldArticleList = newArticleList;
					}
				} else {
					// An empty article page keeps mOldArticleList for a load-more, empties it for
					// any other load, and resets the loading flags.
					if (!isLoadingMoreArticle) {
						mOldArticleList = new ArrayList<HealthArticle>();
					}
					noData();
				}
			} else if ("CATEGORY_LIST".equals(reqTag)) {
			/*TOP CATEGORY LIST*/
				categories = HealthArticleDataParser.getCategoryListFromResponse(response);

				// categories is stored before posting, so the next fetch already skips the
				// category request; the runnable reads the field when it runs.
				mUIThread.post(new Runnable() {
					@Override public void run() {
						bindCategoryList(categories);
					}
				});
			}
		} else {
			// Any failed or non-"1" article response ends in noData(). A failed category list
			// leaves the loading flags as they are.
			DebLog.log("DATA_NOT_FOUND_FOR:-" + reqTag);
			if (!"CATEGORY_LIST".equals(reqTag)) {
		 		noData();
			}
		}
	}


	/**
	 * Ends a pending load-more, steps its page number back and clears both flags. Because
	 * mStopLoadMore is cleared, a later scroll can try loading again.
	 */
	private void noData() {
		if (isLoadingMoreArticle) {
			mCurrentPage--;
			mUIThread.post(new Runnable() {
				@Override public void run() {
					mLoadMoreLV.onLoadMoreComplete();
				}
			});
		}
		isLoadingMoreArticle = false;
		mStopLoadMore = false;
	}

	private void bindDataToPage() {
		// This runs after every response is accumulated, so it binds the final list. It also
		// clears the spinner, which was never shown for a load-more.
		mUIThread.post(new Runnable() {
			@Override public void run() {
				setDynamicList(mOldArticleList);
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void setDynamicList(final List<HealthArticle> mArticles) {
		// An empty or null list shows the noData text and hides the list, so the first article is
		// read only when one exists.
		if(mArticles != null && !mArticles.isEmpty()) {
			noData.setVisibility(View.GONE);
			mLoadMoreLV.setVisibility(View.VISIBLE);
			if(!isAllCategoriesDataLoad){
				// For a single category, the title comes from the first article's category name.
				setCategoryTitle(mArticles.get(0).getCategoryName());
			}else{
				setCategoryTitle("All Articles");
			}
			// The adapter and click listener are created once; later binds hand the adapter the
			// new list and refresh it.
			if (mArticleAdapter == null) {
				mArticleAdapter = new HealthArticleFeatureAdapter(this, mArticles);
				mLoadMoreLV.setAdapter(mArticleAdapter);
				mLoadMoreLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						HealthArticle a = (HealthArticle)mLoadMoreLV.getItemAtPosition(position);
						if(a != null) {
							// Articles without a permalink do nothing when tapped; the others open
							// the details screen with the "PermaLink" extra.
							if(Utils.isNotNullOrEmpty(a.getPermalink())) {
								Intent i = new Intent(HealthArticleCategoryActivity.this, HealthArticleDetailsActivity.class);
								i.putExtra("PermaLink", a.getPermalink());
								startActivity(i);
							}
						}
					}
				});
			} else {
				mArticleAdapter.setHealthArticles(mArticles);
				mArticleAdapter.notifyDataSetChanged();
			}
		}else{
			noData.setVisibility(View.VISIBLE);
			mLoadMoreLV.setVisibility(View.INVISIBLE);
		}
	}

	private void bindCategoryList(List<Category> categoryList) {
		// An empty or missing category list hides the pager.
		if(categoryList != null && !categoryList.isEmpty()) {
			mVPCategory.setVisibility(View.VISIBLE);
			mVPCategory.setAdapter(new TopCategoryPagerAdapter(this, categoryList, new TopCategoryPagerAdapter.OnCategoryClick() {
				@Override public void onClick(Category c) {
					changeCategory(c);
				}
			}));
			// The pager height comes from ArticleImageUtils in dp and is converted to pixels.
			mVPCategory.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(ArticleImageUtils.getCategoryVPHeight(this), this)));
		}else{
			mVPCategory.setVisibility(View.GONE);
		}
	}


	private void changeCategory(Category c) {
		if (c != null) {
			DebLog.log("getPermalink "+c.getPermalink());
			// A category picked while a request is in progress is ignored before any category
			// state changes.
			if (swipeRefreshLayout.isRefreshing() || isLoadingMoreArticle) {
				DebLog.log("#ALREADY_PROCESSING#");
				return;
			}
			// Choosing "all-articles" keeps the previous pernamLink and sets the title at once.
			// Other categories set their title at once too, then take it from the first article returned.
			if ("all-articles".equalsIgnoreCase(c.getPermalink())) {
				isAllCategoriesDataLoad = true;
				setCategoryTitle(c.getCategoryName());
			}else{
				isAllCategoriesDataLoad = false;
				pernamLink = c.getPermalink();
				setCategoryTitle(c.getCategoryName());
			}
			// Resetting to page 1 with isLoadingMoreArticle false makes the next response replace
			// mOldArticleList instead of appending to it.
			mCurrentPage = 1;
			mLoadMoreLV.setSelection(0);
			fetchDataFromServer();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ha_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The search item opens SearchArticleActivity, and the toolbar's up arrow closes this
		// screen; both still fall through to the superclass.
		int id = item.getItemId();

		if (id == R.id.action_search) {
			startActivity(new Intent(this, SearchArticleActivity.class));
		}else if(id == android.R.id.home){
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override protected void onResume() {
		super.onResume();
		// DeepLinkHandler is told the title on every resume and is stopped in onDestroy.
		DeepLinkHandler.getDeepLinkHandler().onStart(mTitle);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		DeepLinkHandler.getDeepLinkHandler().onStop();
	}
}
