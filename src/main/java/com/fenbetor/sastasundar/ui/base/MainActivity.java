/*
 * Hosts the main screen stack and routes navigation into it. Fragment work that comes from
 * broadcasts, drawer location changes and pushes goes through runWhenResumed, which runs it at
 * once while the activity is in front and otherwise queues it for onPostResume. Banners and
 * notifications are turned into a push-style bundle by toPushBundle. handlePushBundle then either
 * opens a hub screen through openPushFragment or passes the bundle on to PushDummyActivity.
 * mHomeKey records the mode and location the current home was built for; it survives recreation
 * through the saved state and is compared with the current selection to decide whether the home is
 * rebuilt.
 */
package com.fenbetor.sastasundar.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.SSNotification;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_interface.OnCartTapListener;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.fragment.BrandListFragment;
import com.fenbetor.sastasundar.ui.base.fragment.HomeFragment;
import com.fenbetor.sastasundar.ui.base.fragment.NavigationDrawerFragment;
import com.fenbetor.sastasundar.ui.base.fragment.NotificationFragment;
import com.fenbetor.sastasundar.ui.base.fragment.PANIndiaHomeFragment;
import com.fenbetor.sastasundar.ui.base.fragment.RateUs;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DnavitaFaqFragment;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.greetandgift.GiftProductListingActivity;
import com.fenbetor.sastasundar.ui.medicine.fragment.MedicineDashBoardFragment;
import com.fenbetor.sastasundar.ui.medicine.fragment.OrderByMedicine;
import com.fenbetor.sastasundar.ui.medicine.fragment.Reorder;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragment;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragmentShoByCate;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCShopByCategoryInnerCategory;
import com.fenbetor.sastasundar.ui.product_listing.fragment.ProductCategoryFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The hub that SplashActivity opens: the toolbar with the notification bell and the cart, the
 * drawer (NavigationDrawerFragment), and the body that holds the home screen (HomeFragment, or
 * PANIndiaHomeFragment in pan-India mode) with the screens opened over it. It takes the
 * LOAD_HOME_SCREEN broadcast (back to the home screen, with the app rating prompt when asked) and
 * LOAD_PUSH_FRAGMENTS (a push that opens one of its screens), and routes banners and notifications
 * the way pushes are routed (their EntryPoint is a push subKey).
 */
public class MainActivity extends AppBaseActivity implements NavigationDrawerFragment.FragmentDrawerListener {

    /**
     * The two cached home payloads are reached through the getters and setters at the end of the
     * class. Both are set to null when the location changes.
     */
    private KCData mHomeScreenData;
    private KCData mPanIndiaHomeScreenData;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private TextView mNotificationCountTV;
    /**
     * Kept so that a count set before the menu is inflated can still be applied in
     * onCreateOptionsMenu.
     */
    private int mNotificationCount = 0;
    private OnCartTapListener mOnCartTapListener;
    /** Which home is showing: the mode and the city or state it was loaded for. */
    private String mHomeKey;
    /**
     * True from onPostResume until onPause; runWhenResumed uses it to choose between running work
     * now and queueing it.
     */
    private boolean mResumed = false;
    /** Work that changes fragments waits until the hub is back in front. */
    private final List<Runnable> mPendingWhileStopped = new ArrayList<>();

    /**
     * The broadcast can arrive while the hub is stopped. Fragment transactions committed after the
     * state is saved throw, so the work is deferred through runWhenResumed.
     */
    private final BroadcastReceiver mHomeScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    loadHomeScreen(intent);
                }
            });
        }
    };

    private final BroadcastReceiver mPushFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the bundle is ignored.
            final Bundle pushBundle = intent.getBundleExtra("PUSH_FRAGMENT_BUNDLE");
            if (pushBundle != null) {
                runWhenResumed(new Runnable() {
                    @Override
                    public void run() {
                        // checked is true here because the bundle was relayed by
                        // PushDummyActivity, so MEDICINE_REORDER may open.
                        openPushFragment(pushBundle, true);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(R.string.app_name);
        // A push opened while the hub is alive goes through PushDummyActivity.
        AppGlobalInstance.setAppIsRunning(this, "TRUE");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // After recreation the fragment manager restores the drawer itself, so the tag lookup
        // avoids adding a second one. commitNow attaches a new drawer synchronously, before setUp
        // is called on it.
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentByTag("NavigationDrawerFragment");
        if (drawer == null) {
            drawer = new NavigationDrawerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.navigation_drawer_container, drawer, "NavigationDrawerFragment").commitNow();
        }
        drawer.setUp(mDrawerLayout, mToolbar);
        drawer.setDrawerListener(this);
        mNavigationInstance = drawer;

        // This listener only hides the back arrow; showing it is left to callers of
        // setUpBackButton(true).
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Back on the home screen: the drawer toggle comes back.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    setUpBackButton(false);
                }
            }
        });

        // Registered in onCreate and unregistered in onDestroy, so broadcasts are still received
        // while the activity is stopped; runWhenResumed holds their work until it resumes.
        registerReceiver(mHomeScreenReceiver, new IntentFilter("LOAD_HOME_SCREEN"));
        registerReceiver(mPushFragmentReceiver, new IntentFilter("LOAD_PUSH_FRAGMENTS"));

        // Only on a fresh start. After recreation the fragment manager restores the stack, so
        // adding the home again would duplicate it; only mHomeKey has to be restored.
        if (savedInstanceState == null) {
            showHome();
            // Opened from a push while the app was not running (GcmIntentServiceV1).
            Bundle pushBundle = getIntent().getBundleExtra("pushBundle");
            if (pushBundle != null) {
                // Runs after showHome so that a hub screen opened by the push sits above the home.
                // checked is false on this path, so MEDICINE_REORDER goes to PushDummyActivity.
                handlePushBundle(pushBundle);
            }
        } else {
            mHomeKey = savedInstanceState.getString("mHomeKey");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mHomeKey", mHomeKey);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mResumed = true;
        // The queue is copied and cleared before it is walked, so each task runs exactly once, in
        // the order it was queued, and the list is not changed during the loop.
        List<Runnable> pending = new ArrayList<>(mPendingWhileStopped);
        mPendingWhileStopped.clear();
        for (Runnable r : pending) {
            r.run();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so any work requested from then on is queued.
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHomeScreenReceiver);
        unregisterReceiver(mPushFragmentReceiver);
        // The static reference is cleared only while it still points at this activity's drawer, so
        // a drawer set by a newer hub is kept.
        if (mNavigationInstance != null && mNavigationInstance.getActivity() == this) {
            mNavigationInstance = null;
        }
        AppGlobalInstance.setAppIsRunning(this, "FALSE");
        super.onDestroy();
    }

    /**
     * Queued tasks run in arrival order. Example: LOAD_HOME_SCREEN followed by LOAD_PUSH_FRAGMENTS
     * while stopped first returns to the home, then opens the push screen above it.
     */
    private void runWhenResumed(Runnable r) {
        if (mResumed) {
            r.run();
        } else {
            mPendingWhileStopped.add(r);
        }
    }

    /** The home of the current mode: pan-India when a state (or the "Others" city) is chosen. */
    private void showHome() {
        boolean panIndia = AppGlobalInstance.getInstance().checkPanIndiaMode(this);
        // The key is recorded when the home is added, so a later location change can be compared
        // against it.
        mHomeKey = homeKey();
        if (panIndia) {
            AppFragmentManager.addFragment(this, PANIndiaHomeFragment.newInstance(), "PANIndiaHomeFragment");
        } else {
            AppFragmentManager.addFragment(this, HomeFragment.newInstance(), HomeFragment.TAG);
        }
    }

    /**
     * Joins the mode, the city id and the state id with slashes. Example: city 12 with no stored
     * state gives "false/12/", and pan-India mode with selected_state_id "5" gives "true/12/5". A
     * state map without that key appends "null".
     */
    private String homeKey() {
        Map<String, String> state = AppGlobalInstance.getInstance().getSelectedState(this);
        return AppGlobalInstance.getInstance().checkPanIndiaMode(this) + "/"
                + AppGlobalInstance.getInstance().getSelectedCityId(this) + "/"
                + (state != null ? state.get("selected_state_id") : "");
    }

    /** A new city or state in the drawer: the home is loaded again for it. */
    private void reloadHomeIfLocationChanged() {
        // The key is rebuilt now, so choosing the same city or state again does nothing. Only the
        // rebuild itself waits for resume.
        if (!homeKey().equals(mHomeKey)) {
            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    // Both cached payloads are dropped before the stack is cleared and the home
                    // for the new location is added.
                    mHomeScreenData = null;
                    mPanIndiaHomeScreenData = null;
                    AppFragmentManager.removeAllFragment(MainActivity.this);
                    showHome();
                }
            });
        }
    }

    @Override
    public void onCityChangeInDrawer(City mCity) {
        reloadHomeIfLocationChanged();
    }

    @Override
    public void onStateChange(String stateId) {
        reloadHomeIfLocationChanged();
    }

    /**
     * LOAD_HOME_SCREEN (cart "start shopping", order placed): back to the home screen; with
     * SS_APP_RATING a logged-in user is asked to rate the app.
     */
    private void loadHomeScreen(Intent intent) {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        // Pops everything above the home, then restores the drawer toggle, because the back-stack
        // listener may not run before the next frame.
        AppFragmentManager.removeFragmentTillHome(this);
        setUpBackButton(false);
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // The prompt needs the extra, a session user and no RateUs dialog already showing; the tag
        // lookup stops a repeated broadcast from stacking a second prompt.
        if (intent.hasExtra("SS_APP_RATING") && mUser != null
                && getSupportFragmentManager().findFragmentByTag(RateUs.TAG) == null) {
            RateUs.newInstance().show(getSupportFragmentManager(), RateUs.TAG);
        }
    }

    /** A push routed here: the screens of the hub open here, the others through PushDummyActivity. */
    private void handlePushBundle(Bundle pushBundle) {
        // Called with checked false, so MEDICINE_REORDER and any null or unknown subKey go to
        // PushDummyActivity, which can relay them back over LOAD_PUSH_FRAGMENTS.
        if (!openPushFragment(pushBundle, false)) {
            Intent i = new Intent(this, PushDummyActivity.class);
            i.putExtra("pushBundle", pushBundle);
            startActivity(i);
        }
    }

    /**
     * Opens the screen of the hub that a push subKey names (PushDummyActivity relays these with
     * LOAD_PUSH_FRAGMENTS). MEDICINE_REORDER opens only once PushDummyActivity has checked the
     * session and the gift cart. Returns false for a subKey that is no screen of the hub.
     */
    private boolean openPushFragment(Bundle b, boolean checked) {
        String subKey = b.getString("subKey");
        if (subKey == null) {
            return false;
        }
        // Matched case-insensitively; toUpperCase uses the default locale.
        switch (subKey.toUpperCase()) {
            case "MED_LAND":
                AppFragmentManager.addFragment(this, MedicineDashBoardFragment.newInstance(), MedicineDashBoardFragment.TAG);
                return true;
            case "MED_LIST":
                AppFragmentManager.addFragment(this, OrderByMedicine.newInstance(null), OrderByMedicine.TAG);
                return true;
            case "SHOP_BY_CATE":
                AppFragmentManager.addFragment(this, OTCDashBoardFragmentShoByCate.newInstance(null), OTCDashBoardFragmentShoByCate.TAG);
                return true;
            case "OTC_LAND":
                AppFragmentManager.addFragment(this, OTCDashBoardFragment.newInstance(), OTCDashBoardFragment.TAG);
                return true;
            case "OTC_INTERACTION_MODULE":
                // The push category id and title are copied under KEY and TITLE into the arguments
                // of the category screen.
                Bundle category = new Bundle();
                category.putString("KEY", b.getString("productCategoryId"));
                category.putString("TITLE", b.getString("productTitle"));
                AppFragmentManager.addFragment(this, ProductCategoryFragment.newInstance(category), ProductCategoryFragment.TAG);
                return true;
            case "OTC_LAND_CATEGORY":
                // The category id and title are passed through setData instead of the arguments
                // bundle.
                OTCShopByCategoryInnerCategory inner = OTCShopByCategoryInnerCategory.newInstance(null);
                inner.setData(b.getString("productCategoryId"), b.getString("productTitle"));
                AppFragmentManager.addFragment(this, inner, OTCShopByCategoryInnerCategory.TAG);
                return true;
            case "ALL_BRAND_LIST":
                AppFragmentManager.addFragment(this, BrandListFragment.newInstance(null), BrandListFragment.TAG);
                return true;
            case "DNAVITA":
                Bundle dnavita = new Bundle();
                // The page address comes from the static URL stored in preferences under DNAVITA.
                dnavita.putString("url", AppGlobalInstance.getInstance().getStaticUrlFromPref(this, "DNAVITA"));
                AppFragmentManager.addFragment(this, DnavitaFaqFragment.newInstance(dnavita), DnavitaFaqFragment.TAG);
                return true;
            case "GREET_GIFT_CATE_LISTING":
                // Opens a separate activity rather than a fragment, and still counts as handled,
                // so PushDummyActivity is not started as well.
                startActivity(new Intent(this, GiftProductListingActivity.class));
                return true;
            case "MEDICINE_REORDER":
                // On the direct path the reorder screen is refused, so the bundle goes to
                // PushDummyActivity for its checks first.
                if (!checked) {
                    return false;
                }
                Bundle reorder = new Bundle();
                reorder.putString("backTag", "true");
                reorder.putString("EntryPoint", "MEDICINE_REORDER");
                reorder.putString("FamilyMemberId", b.getString("FamilyMemberId"));
                AppFragmentManager.addFragment(this, Reorder.newInstance(reorder), Reorder.TAG);
                return true;
            default:
                return false;
        }
    }

    /** The fields of a banner or a notification in the push payload's names. */
    private Bundle toPushBundle(String entryPoint, String subCat, String innerCat, String categoryId, String title) {
        Bundle b = new Bundle();
        // Each value is written under every name that any target might read, so one bundle serves
        // every subKey. Example: categoryId goes to both productCategoryId and PRODUCT_ID, and
        // title to productTitle, PRODUCT_TITLE and KnowledgeInfoTitle.
        b.putString("mainKey", "ENTRY_FROM_PUSH");
        // A knowledge page (KP_DATA) is the article whose permalink is in Sub_Cat.
        b.putString("subKey", "KP_DATA".equalsIgnoreCase(entryPoint) ? "KNOWLEDGE_INFO" : entryPoint);
        // System.nanoTime orders values only within this process; it is not a wall-clock time.
        b.putString("messageTime", String.valueOf(System.nanoTime()));
        b.putString("productCategoryId", categoryId);
        b.putString("productTitle", title);
        b.putString("PRODUCT_ID", categoryId);
        b.putString("PRODUCT_TITLE", title);
        b.putString("KnowledgeInfoUrl", subCat);
        b.putString("KnowledgeInfoTitle", title);
        b.putString("SEARCH_QUERY", subCat);
        b.putString("PRODUCT_TYPE", innerCat);
        b.putString("FamilyMemberId", innerCat);
        return b;
    }

    public void handleNavigationForBanner(KCData.Banner mBanner) {
        // A banner without an entry point does nothing. Notifications have no such check, so a
        // null EntryPoint gives a null subKey and goes to PushDummyActivity.
        if (Utils.isNotNullOrEmpty(mBanner.getEntry_Point())) {
            handlePushBundle(toPushBundle(mBanner.getEntry_Point(), mBanner.getSub_Cat(), mBanner.getInner_Cat(),
                    mBanner.getCategory_Id(), mBanner.getCategory_Title()));
        }
    }

    public void handleNavigationForSSNotification(SSNotification mNotification) {
        handlePushBundle(toPushBundle(mNotification.getEntryPoint(), mNotification.getSub_Cat(), mNotification.getInner_Cat(),
                mNotification.getCategory_Id(), mNotification.getTitle()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The bell is a custom action view, and taps on such a view do not reach
        // onOptionsItemSelected, so it gets its own click listener.
        View bell = menu.findItem(R.id.action_notification).getActionView();
        mNotificationCountTV = (TextView) bell.findViewById(R.id.notificationCountTV);
        bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        // Applies a count that arrived before the menu existed.
        setVisibilityNotificationCount(mNotificationCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            openCartActivity();
            return true;
        } else if (item.getItemId() == R.id.action_notification) {
            openNotifications();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openNotifications() {
        // The list is added only when Utils.getCurrentFragment returns false for its tag.
        if (!Utils.getCurrentFragment(this, "NotificationFragment")) {
            AppFragmentManager.addFragment(this, NotificationFragment.newInstance(), "NotificationFragment");
        }
    }

    /** The unread count on the bell; 0 hides it. */
    public void setVisibilityNotificationCount(int count) {
        mNotificationCount = count;
        if (mNotificationCountTV != null) {
            mNotificationCountTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // The text is updated even while hidden, so a later count above 0 only needs the
            // visibility change.
            mNotificationCountTV.setText(String.valueOf(count));
        }
    }

    public void setOnOnCartTapListener(OnCartTapListener listener) {
        mOnCartTapListener = listener;
    }

    public void openCartActivity() {
        // The listener fires once and is then dropped, so a screen must register again to hear the
        // next tap. The cart opens either way.
        if (mOnCartTapListener != null) {
            mOnCartTapListener.onCartTap();
            mOnCartTapListener = null;
        }
        startActivity(new Intent(this, CartActivity.class));
    }

    /** A screen that wants back presses first; OrderTrackDialogFragment clears it when it closes. */
    private OnBackPressListener mBackPressListener;

    public interface OnBackPressListener {
        void onBackPress();
    }

    public void setBackPressListener(OnBackPressListener listener) {
        mBackPressListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Order matters. A registered listener takes the press even when the drawer is open;
        // otherwise an open drawer closes, screens above the home are popped one at a time, and
        // with only the home left (count 1 or less) the activity finishes.
        if (mBackPressListener != null) {
            mBackPressListener.onBackPress();
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            AppFragmentManager.removeCurrentFragment(this);
        } else {
            finish();
        }
    }

    /** A screen over the home shows a back arrow; the home shows the drawer toggle again. */
    public void setUpBackButton(boolean show) {
        // Calling the drawer's setUp again brings the toggle back, but only for this activity's
        // own drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
        if (show) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (mNavigationInstance != null && mNavigationInstance.getActivity() == this) {
            mNavigationInstance.setUp(mDrawerLayout, mToolbar);
        }
    }

    public KCData getHomeScreenData() {
        return mHomeScreenData;
    }

    public void setHomeScreenData(KCData mHomeScreenData) {
        this.mHomeScreenData = mHomeScreenData;
    }

    public KCData getPanIndiaHomeScreenData() {
        return mPanIndiaHomeScreenData;
    }

    public void setPanIndiaHomeScreenData(KCData mPanIndiaHomeScreenData) {
        this.mPanIndiaHomeScreenData = mPanIndiaHomeScreenData;
    }
}
