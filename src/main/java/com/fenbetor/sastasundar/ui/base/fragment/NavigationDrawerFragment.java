/*
 * Runs the app's side navigation drawer: a list header that shows either the signed-in user or a
 * guest login button, plus the chosen city or state, above an expandable menu built from
 * DrawerContentData. Menu taps arrive from NavigationAdapter. Each one closes the drawer and,
 * after a fixed delay, is dispatched by its title string to a fragment added through
 * AppFragmentManager, an activity, a web page or a dialog. The host activity must call setUp with
 * its DrawerLayout and Toolbar before the menu is used, because the click paths close the drawer
 * through that field. The session user is kept on the application object. Login, logout, the
 * last-user restore and AuthService callbacks all refresh the header and switch the menu's last
 * group between "Log Out" and "Login/Sign up". City and state choices are reported back to the
 * host through FragmentDrawerListener.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.AnimatedExpandableListView;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.GroupItem;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.fragment.AddressBookFragment;
import com.fenbetor.sastasundar.ui.account.fragment.ChangePasswordFragment;
import com.fenbetor.sastasundar.ui.account.fragment.EwalletFragment;
import com.fenbetor.sastasundar.ui.account.fragment.FamilyMemberFragment;
import com.fenbetor.sastasundar.ui.account.fragment.MyHealthBuddyFragment;
import com.fenbetor.sastasundar.ui.account.fragment.MyOrdersFragment;
import com.fenbetor.sastasundar.ui.account.fragment.ProfileLandingFragment;
import com.fenbetor.sastasundar.ui.account.fragment.RecentUndeliveredOrdersFragment;
import com.fenbetor.sastasundar.ui.account.fragment.RequestReturnListFragment;
import com.fenbetor.sastasundar.ui.account.fragment.ReturnHistoryListFragment;
import com.fenbetor.sastasundar.ui.account.fragment.SSCurrencyFragment;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.authentication.service.AuthService;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SelectStateActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivity;
import com.fenbetor.sastasundar.ui.base.adapter.NavigationAdapter;
import com.fenbetor.sastasundar.ui.customer_service.fragment.CustomerServiceFeedback;
import com.fenbetor.sastasundar.ui.customer_service.fragment.RequestProduct;
import com.fenbetor.sastasundar.ui.dadima.fragment.DadimaIndexFragment;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DnavitaFaqFragment;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.greetandgift.GiftProductListingActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleLandingActivity;
import com.fenbetor.sastasundar.ui.medicine.fragment.OrderByPrescription;
import com.fenbetor.sastasundar.ui.medicine.fragment.Reorder;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragmentShoByCate;
import com.fenbetor.sastasundar.ui.pill_manager.AssociateMedicineWithFamilyMember;
import com.fenbetor.sastasundar.ui.pill_manager.ComplianceReportActivity;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.product_listing.ZabardastdealNOfferProductListingActivity;
import com.fenbetor.sastasundar.ui.product_listing.fragment.ProductCategoryFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment implements AuthService.OnLoginStatusChangeListener {

    private static final String TAG = "NavigationDrawerFragment";
    /**
     * Set only by setUp and null until then. Each header and menu click handler that closes the
     * drawer dereferences it, so setUp has to run before the drawer can be tapped.
     */
    private DrawerLayout mDrawerLayout;
    private NavigationAdapter mNavigationAdapter;
    private AnimatedExpandableListView mExpandableLV;
    /**
     * Created in onCreate, so it is bound to the main thread's looper. Delayed navigation and the
     * view updates from network and auth callbacks are all posted through it, which keeps view
     * changes on that thread.
     */
    private Handler mUIThread;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Optional host callback. Every use is null-checked, so when none is set the city and state
     * changes are simply not reported.
     */
    private FragmentDrawerListener mDrawerListener;
    private LinearLayout mUserLayout;
    private TextView mUserLetterTV, mTxtCityName, mTxtUserName;
    private Button mLoginBtn;
    /**
     * List header holding the greeting, the initial letter or generic user icon, the login button
     * and the city text. It is inflated in initViews and added to the list before the adapter.
     */
    private View mHeaderView;
    /**
     * Milliseconds between closing the drawer and acting on a tap. The close animation has already
     * begun when the next screen or dialog appears, because closeDrawer is always called before
     * the delayed post.
     */
    private static final long DELAY_ACTION_TRIGGER = 250L;
    private ImageView mUserIconIV;

    /**
     * Callback contract for a click and a long click, each identified by the view and its list
     * position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Stores the host listener that updateCityName and the city dialog notify. Passing null stops
     * those notifications, since every call site checks for null.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.mDrawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built with no arguments uses the looper of the thread that creates it, and
        // onCreate runs on the main thread.
        mUIThread = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to AuthService login and logout events on every resume. Removal happens only
        // in onDestroy, so events can still reach this fragment while it is paused or stopped.
        AuthService.getAuthService().registerAuthService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AuthService.getAuthService().unRegisterAuthService(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container. The list, header and adapter are wired
        // later in onViewCreated, once the view hierarchy exists.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer1, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Binds the expandable list, builds a fresh adapter from DrawerContentData, inflates and wires
     * the header, then fills the header from the session and the stored city. It runs on every
     * view creation, so a recreated view starts from freshly built menu data rather than any
     * earlier titles.
     */
    private void initViews(View mView) {
        mExpandableLV = (AnimatedExpandableListView) mView.findViewById(R.id.drawerList);
        mNavigationAdapter = new NavigationAdapter(getActivity(), new NavigationAdapter.OnNavigationAdapterListener() {
            @Override
            public void onChildClick(final GroupItem.ChildItem mChildItem, final int mGroupPosition, final int mChildPosition) {
                DebLog.log("Child_Title:-" + mChildItem.getChildName());
                // Child taps always close the drawer first. The title string alone then selects
                // the action, so group and child positions play no part in dispatch.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                onNavigationListChildItemClick(mChildItem.getChildName());
            }

            @Override
            public void onGroupClick(final GroupItem mGroupItem, final int mGroupPosition) {
                DebLog.log("Parent_Title:-" + mGroupItem.getGrTitle());
                // A group with at least one child works as an expand or collapse toggle and leaves
                // the drawer open. A group whose child list is null or empty is itself a menu
                // entry: it closes the drawer and is dispatched by its title.
                if (mGroupItem.getChildItems() != null && !mGroupItem.getChildItems().isEmpty()) {
                    if (mExpandableLV.isGroupExpanded(mGroupPosition)) {
                        mExpandableLV.collapseGroupWithAnimation(mGroupPosition);
                    } else {
                        mExpandableLV.expandGroupWithAnimation(mGroupPosition);
                    }
                } else {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    onNavigationListGroupItemClick(mGroupItem.getGrTitle());
                }
            }
        });
        // Initial menu content. resetNavigationAdapter reloads from the same source and then
        // corrects the last group's title for the current session.
        mNavigationAdapter.setNavigationData(DrawerContentData.getDrawerData(getContext()));
        // Inflated with no parent because the list attaches it itself when it is added as a
        // header.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.nav_header_view_v2, null, false);
        mTxtUserName = (TextView) mHeaderView.findViewById(R.id.txtUserName);
        mTxtCityName = (TextView) mHeaderView.findViewById(R.id.txtCity);
        mUserIconIV = (ImageView) mHeaderView.findViewById(R.id.userIconIV);
        mUserLetterTV = (TextView) mHeaderView.findViewById(R.id.userLetterTV);
        mUserLayout = (LinearLayout) mHeaderView.findViewById(R.id.userNameLL);
        mLoginBtn = (Button) mHeaderView.findViewById(R.id.loginBtn);
        // The header is added before setAdapter, which older ListView versions require. It
        // occupies list position 0, so smoothScrollToPosition(0) in updateProfileInformation
        // brings it back into view.
        mExpandableLV.addHeaderView(mHeaderView);
        mExpandableLV.setAdapter(mNavigationAdapter);
        // The name area opens the profile only if a session user exists when the delayed runnable
        // runs. For a guest, the tap just closes the drawer.
        mUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                mUIThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                        if (mUsr != null) {
                            AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                                    ProfileLandingFragment.newInstance(),
                                    "ProfileLandingFragment");
                        }
                    }
                }, DELAY_ACTION_TRIGGER);
            }
        });
        // The login button always opens LoginActivity after the delay. It is only visible while no
        // user is in session, because updateProfileInformation and onLogout toggle its visibility.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                mUIThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }, DELAY_ACTION_TRIGGER);

            }
        });
        // These two calls read the header views bound above, so they must stay after the
        // findViewById lines. When no user is in session, updateProfileInformation also starts the
        // last-login request.
        updateProfileInformation();
        updateCityName();
    }

    /**
     * Dispatches a tap on a childless group by its exact title after the delay. A title that
     * matches none of the branches only closes the drawer, so these strings must stay in step with
     * DrawerContentData and with the titles set by resetNavigationAdapter. getActivity() is read
     * inside the runnable, so the fragment must still be attached when it fires.
     */
    private void onNavigationListGroupItemClick(final String mGroupTitle) {
        mUIThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("Zabardast Deals".equals(mGroupTitle)) {
                    // While pan-India mode is on, deals are refused with an informational dialog.
                    // Otherwise the listing activity receives the menu title as PRODUCT_TYPE_KEY.
                    if (!AppGlobalInstance.getInstance().checkPanIndiaMode(getContext())) {
                        Intent mIntent = new Intent(getActivity(), ZabardastdealNOfferProductListingActivity.class);
                        mIntent.putExtra("PRODUCT_TYPE_KEY", "Zabardast Deals");
                        startActivity(mIntent);
                    } else {
                        ((AppBaseActivity) (getActivity())).alertDialog("", getString(R.string.pan_india_msg), "Ok", null, false);
                    }
                } else if ("Redeemable Product".equals(mGroupTitle)) {
                    // Opens the same listing activity as deals, with no pan-India check, and
                    // differs only in the PRODUCT_TYPE_KEY value it passes. The Offer Products
                    // branch below follows the same pattern.
                    Intent mIntent = new Intent(getActivity(), ZabardastdealNOfferProductListingActivity.class);
                    mIntent.putExtra("PRODUCT_TYPE_KEY", "Redeemable Product");
                    startActivity(mIntent);
                } else if ("Offer Products".equals(mGroupTitle)) {
                    Intent mIntent = new Intent(getActivity(), ZabardastdealNOfferProductListingActivity.class);
                    mIntent.putExtra("PRODUCT_TYPE_KEY", "Offer Products");
                    startActivity(mIntent);
                } else if ("Health Articles".equals(mGroupTitle)) {
                    Intent i = new Intent(getActivity(), HealthArticleLandingActivity.class);
                    startActivity(i);
                } else if ("Feedback".equals(mGroupTitle)) {
                    // Feedback and Request a Product are added as fragments under fixed tags, with
                    // no connectivity or login check.
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), CustomerServiceFeedback.newInstance(),
                            "CustomerServiceFeedback");
                } else if ("Request a Product".equals(mGroupTitle)) {
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), RequestProduct.newInstance(),
                            "RequestProduct");
                } else if ("Rate Us".equals(mGroupTitle)) {
                    // Rate Us and Share In both need a connection. When offline they show the
                    // activity's no-internet dialog instead.
                    if (Connectivity.isConnected(getContext())) {
                        Utils.rateUs(getActivity());
                    } else {
                        ((AppBaseActivity) getActivity()).showNoInternetDialog();
                    }
                } else if ("Pill Organizer".equals(mGroupTitle)) {
                    // Pill Organizer checks connectivity and the session inside
                    // pillOrganiserGuestDataAssociation.
                    pillOrganiserGuestDataAssociation();
                } else if ("Login/Sign up".equals(mGroupTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    // LoginActivity starts only when nobody is in session. If the title is stale
                    // while a user is signed in, the tap does nothing beyond closing the drawer.
                    if (mUsr == null) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Log Out".equals(mGroupTitle)) {
                    // Logout is not immediate; onLogout first asks for confirmation in a dialog.
                    onLogout();
                } else if ("Share In".equals(mGroupTitle)) {
                    if (Connectivity.isConnected(getContext())) {
                        Utils.socialShare(getActivity(), getString(R.string.app_market_link));
                    } else {
                        ((AppBaseActivity) getActivity()).showNoInternetDialog();
                    }
                }
            }
        }, DELAY_ACTION_TRIGGER);
    }

    /**
     * Dispatches a child tap by its exact title after the delay, using the same title-matching
     * rule as group taps. Catalogue entries mostly require a connection, account entries require a
     * session user, and static pages require a stored URL. The two medicine entries pass through
     * the longest chain of checks.
     */
    private void onNavigationListChildItemClick(final String mChildItemTitle) {
        mUIThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("Shop by Category".equals(mChildItemTitle)) {
                    // Shop by Category is the only catalogue child that opens without a
                    // connectivity check.
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), OTCDashBoardFragmentShoByCate.newInstance(null),
                            OTCDashBoardFragmentShoByCate.TAG);
                } else if ("Chef on".equals(mChildItemTitle)) {
                    if (Connectivity.isConnected(getContext())) {
                        // TITLE is display text taken from resources, and KEY is the fixed
                        // identifier handed to ProductCategoryFragment. The Pure & Fresh branch
                        // below builds the same two-entry bundle with its own pair of values.
                        Bundle mBundle = new Bundle();
                        mBundle.putString("TITLE", getString(R.string.chefon_key_txt));
                        mBundle.putString("KEY", "chefon");
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), ProductCategoryFragment.newInstance(mBundle),
                                ProductCategoryFragment.TAG);
                    } else {
                        ((AppBaseActivity) getActivity()).showNoInternetDialog();
                    }
                } else if ("Pure & Fresh".equals(mChildItemTitle)) {
                    if (Connectivity.isConnected(getContext())) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("TITLE", getString(R.string.pnf_key_txt));
                        mBundle.putString("KEY", "purenfresh");
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), ProductCategoryFragment.newInstance(mBundle),
                                ProductCategoryFragment.TAG);
                    } else {
                        ((AppBaseActivity) getActivity()).showNoInternetDialog();
                    }
                } else if ("Dadima".equals(mChildItemTitle)) {
                    if (Connectivity.isConnected(getContext())) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DadimaIndexFragment.newInstance(null),
                                DadimaIndexFragment.TAG);
                    } else {
                        ((AppBaseActivity) getActivity()).showNoInternetDialog();
                    }
                } else if ("DNAVITA".equals(mChildItemTitle)) {
                    if (Connectivity.isConnected(getContext())) {
                        Bundle bundle = new Bundle();
                        // The page URL is read from stored preferences under the DNAVITA key and
                        // passed in the bundle as url. It is not checked for null or empty here
                        // before the fragment is added.
                        bundle.putString("url", AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "DNAVITA"));
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DnavitaFaqFragment.newInstance(bundle), "DnavitaFaqFragment");
                    } else {
                        ((AppBaseActivity) getActivity()).showNoInternetDialog();
                    }
                } else if ("Gift Happy Box".equals(mChildItemTitle)) {
                    if (Connectivity.isConnected(getContext())) {
                        // The gift listing is an activity, not a fragment, so it is started with
                        // an Intent after the connectivity check.
                        Intent i = new Intent(getActivity(), GiftProductListingActivity.class);
                        startActivity(i);
                    } else {
                        ((AppBaseActivity) getActivity()).showNoInternetDialog();
                    }
                } else if ("Address".equals(mChildItemTitle)) {
                    // The account entries from here through My Healthbuddy share one rule. With a
                    // session user, the matching fragment is added under its own tag; otherwise
                    // LoginActivity starts with no extra saying which screen was requested.
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), AddressBookFragment.newInstance(),
                                "AddressBook");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Family Members".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), FamilyMemberFragment.newInstance(),
                                "FamilyMember");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("My Profile".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), ProfileLandingFragment.newInstance(),
                                "ProfileLandingFragment");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Change Password".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), ChangePasswordFragment.newInstance(),
                                "ChangePasswordFragment");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("My SS Currency".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), SSCurrencyFragment.newInstance(),
                                "SSCurrencyFragment");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("My Ewallet".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), EwalletFragment.newInstance(),
                                "Ewallet");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Orders".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), MyOrdersFragment.newInstance(),
                                "MyOrdersFragment");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Track Order".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), RecentUndeliveredOrdersFragment.newInstance(),
                                "RecentUndeliveredOrdersFragment");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Request Return".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), RequestReturnListFragment.newInstance(),
                                "RequestReturnListFragment");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Return History".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), ReturnHistoryListFragment.newInstance(),
                                "ReturnHistoryListFragment");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("My Healthbuddy".equals(mChildItemTitle)) {
                    User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUsr != null) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), MyHealthBuddyFragment.newInstance(),
                                "MyHealthBuddy");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if ("Privacy Policy".equals(mChildItemTitle)) {
                    // Static page entries read a URL saved in preferences under a key that can
                    // differ from the menu title. For example, Terms and Conditions reads the key
                    // Terms & Condition and opens under that title, and Faq opens titled FAQ. A
                    // null or empty URL means the tap only closes the drawer.
                    String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "privacy");
                    if (Utils.isNotNullOrEmpty(mUrl)) {
                        openStaticHtmlContents("Privacy Policy", mUrl);
                    }
                } else if ("Disclaimer".equals(mChildItemTitle)) {
                    String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "Disclaimer");
                    if (Utils.isNotNullOrEmpty(mUrl)) {
                        openStaticHtmlContents("Disclaimer", mUrl);
                    }
                } else if ("Terms and Conditions".equals(mChildItemTitle)) {
                    String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "Terms & Condition");
                    if (Utils.isNotNullOrEmpty(mUrl)) {
                        openStaticHtmlContents("Terms & Condition", mUrl);
                    }
                } else if ("About Us".equals(mChildItemTitle)) {
                    String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "About_us");
                    if (Utils.isNotNullOrEmpty(mUrl)) {
                        openStaticHtmlContents("About Us", mUrl);
                    }
                } else if ("Delivery".equals(mChildItemTitle)) {
                    String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "Delivery");
                    if (Utils.isNotNullOrEmpty(mUrl)) {
                        openStaticHtmlContents("Delivery", mUrl);
                    }
                } else if ("Faq".equals(mChildItemTitle)) {
                    String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "Faq");
                    if (Utils.isNotNullOrEmpty(mUrl)) {
                        openStaticHtmlContents("FAQ", mUrl);
                    }
                } else if ("Reorder Medicine".equals(mChildItemTitle)) {
                    // The gates run in this order. Pan-India mode refuses with a dialog. Then any
                    // GIFT items in the local cart, meaning a count above zero, stop the flow with
                    // a message whose callbacks are both empty. Then a connection is required, and
                    // finally a session user, without which login opens. For example, a cart
                    // holding two gift items shows the message and never reaches the connectivity
                    // check.
                    if (!AppGlobalInstance.getInstance().checkPanIndiaMode(getContext())) {
                        int cartCount = MiniCartProvider.getInstance(getContext()).getLocalCartType("GIFT");
                        if (cartCount > 0) {
                            ((AppBaseActivity) getContext()).alertDialog("", getContext().getString(R.string.clear_gift_items_message),
                                    "Ok", new AppBaseActivity.OnDialogInteractListener() {
                                        @Override
                                        public void onOk() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, false);
                        } else {
                            if (Connectivity.isConnected(getContext())) {
                                User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                                if (mUsr != null) {
                                    // Reorder receives backTag set to the string true in its
                                    // arguments bundle.
                                    Bundle tagForBackButton = new Bundle();
                                    tagForBackButton.putString("backTag", "true");
                                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                                            Reorder.newInstance(tagForBackButton), Reorder.TAG);
                                } else {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            } else {
                                ((AppBaseActivity) getActivity()).showNoInternetDialog();
                            }
                        }
                    } else {
                        ((AppBaseActivity) getActivity()).alertDialog("", getString(R.string.pan_india_msg), "Ok", null, false);
                    }
                } else if ("Order Medicine by Prescription".equals(mChildItemTitle)) {
                    // Uses the same gate order as Reorder Medicine, but the prescription screen is
                    // created with no arguments.
                    if (!AppGlobalInstance.getInstance().checkPanIndiaMode(getContext())) {
                        int cartCount = MiniCartProvider.getInstance(getContext()).getLocalCartType("GIFT");
                        if (cartCount > 0) {
                            ((AppBaseActivity) getContext()).alertDialog("", getContext().getString(R.string.clear_gift_items_message),
                                    "Ok", new AppBaseActivity.OnDialogInteractListener() {
                                        @Override
                                        public void onOk() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, false);
                        } else {
                            if (Connectivity.isConnected(getContext())) {
                                User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                                if (mUsr != null) {
                                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), OrderByPrescription.newInstance(null),
                                            OrderByPrescription.TAG);
                                } else {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            } else {
                                ((AppBaseActivity) getActivity()).showNoInternetDialog();
                            }
                        }
                    } else {
                        ((AppBaseActivity) getActivity()).alertDialog("", getString(R.string.pan_india_msg), "Ok", null, false);
                    }
                }
            }
        }, DELAY_ACTION_TRIGGER);
    }

    /**
     * Reloads the menu from DrawerContentData and names the last group to match the session: Log
     * Out when a user exists, Login/Sign up when not. It relies on the data having at least one
     * group and on the last group being the login slot. Nothing happens before initViews has
     * created the adapter. Otherwise the work is posted, so it runs after the current main-thread
     * message completes.
     */
    public void resetNavigationAdapter() {
        if (mNavigationAdapter != null) {
            mUIThread.post(new Runnable() {
                @Override
                public void run() {
                    mNavigationAdapter.setNavigationData(DrawerContentData.getDrawerData(getContext()));
                    List<GroupItem> mData = mNavigationAdapter.getData();
                    GroupItem gItem = mData.get(mData.size() - 1);
                    User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                    if (mUser != null) {
                        gItem.setGrTitle("Log Out");
                    } else {
                        gItem.setGrTitle("Login/Sign up");
                    }
                    mNavigationAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Must be called by the host with its drawer and toolbar, because it supplies the
     * mDrawerLayout used by every close call. It attaches the toggle that drives the toolbar's
     * drawer icon.
     */
    public void setUp(DrawerLayout mDrawerLayout, final Toolbar mToolbar) {
        this.mDrawerLayout = mDrawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, mToolbar, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilding the options menu on both open and close lets the activity show
                // different menu items for each drawer state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar to half opacity as the drawer opens. slideOffset 0 gives alpha
                // 1, 0.5 gives 0.75, and a fully open drawer at 1 gives 0.5.
                mToolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the layout pass, when the drawer's restored open or
        // closed state is known and the toggle icon can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Fills the header from the session user. It also renames a Login/Sign up last group to Log
     * Out and scrolls to the top. For a guest, it shows the generic icon and login button and then
     * tries to restore the device's last user from the server.
     */
    private void updateProfileInformation() {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            DebLog.log(" updateProfileInformation if part");
            mTxtUserName.setText("Hello, " + mUser.getFirstName());
            mUserLetterTV.setVisibility(View.VISIBLE);
            // Shows the first character of the first name upper-cased. For example, a name
            // starting with r shows R, and this letter takes the place of the generic icon.
            mUserLetterTV.setText(String.valueOf(mUser.getFirstName().charAt(0)).toUpperCase());
            mUserIconIV.setVisibility(View.GONE);
            mLoginBtn.setVisibility(View.GONE);
            if (mNavigationAdapter != null) {
                List<GroupItem> mData = mNavigationAdapter.getData();
                GroupItem gItem = mData.get(mData.size() - 1);
                // Only the Login/Sign up title is swapped; any other last-group title is left
                // unchanged.
                if (gItem.getGrTitle().equals("Login/Sign up")) {
                    gItem.setGrTitle("Log Out");
                }
                mNavigationAdapter.notifyDataSetChanged();
                mExpandableLV.smoothScrollToPosition(0);
            }

        } else {
            mUserLetterTV.setVisibility(View.GONE);
            mUserIconIV.setVisibility(View.VISIBLE);
            mLoginBtn.setVisibility(View.VISIBLE);
            // On a successful response, the request path saves a user and calls back into this
            // method, which then takes the signed-in branch and does not request again.
            setLastLoginUser();

        }
    }

    /**
     * Shows the stored city, or failing that the stored state, in the header, and reports it to
     * the host listener. It also re-binds the city text's click handler on each call.
     */
    public void updateCityName() {
        String mUserSelectedCityId = AppGlobalInstance.getInstance().getSelectedCityId(getContext());
        Map<String, String> mSelectedStateMap = AppGlobalInstance.getInstance().getSelectedState(getContext());
        String mCityName = "";
        // A stored city ID is used only when it is non-empty and numeric. For example, 12 is
        // looked up in the cached city list, while an empty or non-numeric ID falls through to the
        // saved state.
        if (Utils.isNotNullOrEmpty(mUserSelectedCityId) && Utils.isStringNumeric(mUserSelectedCityId)) {
            ArrayList<City> mCityData = AppGlobalInstance.getInstance().getCityData(getContext());
            if (mCityData != null && mCityData.size() > 0) {
                // Stops at the first city whose ID equals the stored one. That city is flagged as
                // selected, written back, displayed and passed to the listener. With no match, the
                // text reads Choose your location and the listener is not called.
                Loop:
                for (City mCity : mCityData) {
                    if (Utils.isNotNullOrEmpty(mUserSelectedCityId) && mCity.getCityID().equals(mUserSelectedCityId)) {
                        mCity.setSelectedByUser(true);
                        AppGlobalInstance.getInstance().updateCityData(getContext(), mCity);
                        mCityName = mCity.getCityName();
                        if (mDrawerListener != null) {
                            mDrawerListener.onCityChangeInDrawer(mCity);
                        }
                        break Loop;
                    }
                }
            }
            mTxtCityName.setText(Utils.isNotNullOrEmpty(mCityName) ? mCityName : "Choose your location");
        } else {
            // The state map is used only when it has exactly two entries, read as
            // selected_state_name and selected_state_id. Any other size, or a null map, leaves the
            // city text as it was and the listener uncalled.
            if (mSelectedStateMap != null && mSelectedStateMap.size() == 2) {
                mTxtCityName.setText(Utils.isNotNullOrEmpty(mSelectedStateMap.get("selected_state_name")) ? mSelectedStateMap.get("selected_state_name") :
                        "Choose your area");
                if (mDrawerListener != null) {
                    mDrawerListener.onStateChange(mSelectedStateMap.get("selected_state_id"));
                }
            }

        }

        // Set again on each call, replacing the previous listener. Tapping the city or state text
        // opens SelectStateActivity once the drawer has started closing.
        mTxtCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                mUIThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getActivity(), SelectStateActivity.class);
                        startActivity(i);
                    }
                }, DELAY_ACTION_TRIGGER);
            }
        });
        DebLog.log("NavigationDrawerFragment App_Pref_Saved_City:-" + mUserSelectedCityId);
    }

    /**
     * Performs the same lookup as updateCityName but reports nothing. It makes no listener calls,
     * sets no click handler, and shows Choose your area when no city matches.
     */
    public void updateCityNameAfterLogin() {
        String mUserSelectedCityId = AppGlobalInstance.getInstance().getSelectedCityId(getContext());
        Map<String, String> mSelectedStateMap = AppGlobalInstance.getInstance().getSelectedState(getContext());
        String mCityName = "";
        if (Utils.isNotNullOrEmpty(mUserSelectedCityId) && Utils.isStringNumeric(mUserSelectedCityId)) {
            ArrayList<City> mCityData = AppGlobalInstance.getInstance().getCityData(getContext());
            if (mCityData != null && mCityData.size() > 0) {
                Loop:
                for (City mCity : mCityData) {
                    if (Utils.isNotNullOrEmpty(mUserSelectedCityId) && mCity.getCityID().equals(mUserSelectedCityId)) {
                        mCity.setSelectedByUser(true);
                        AppGlobalInstance.getInstance().updateCityData(getContext(), mCity);
                        mCityName = mCity.getCityName();
                        break Loop;
                    }
                }
            }
            mTxtCityName.setText(Utils.isNotNullOrEmpty(mCityName) ? mCityName : "Choose your area");
        } else {
            if (mSelectedStateMap != null && mSelectedStateMap.size() == 2) {
                mTxtCityName.setText(Utils.isNotNullOrEmpty(mSelectedStateMap.get("selected_state_name")) ? mSelectedStateMap.get("selected_state_name") :
                        "Choose your area");
            }

        }
        DebLog.log("NavigationDrawerFragment App_Pref_Saved_City:-" + mUserSelectedCityId);
    }

    /**
     * Shows the city picker dialog with the given list. A chosen city is shown in the header,
     * stored, announced with a toast and passed to the host listener. A null selection is ignored
     * once the drawer has closed.
     */
    private void showCityDialog(ArrayList<City> mData) {
        DebLog.log(" showCityDialog " + mData.size());
        ChooseCityDialogFragment mCityDropDownDialog = ChooseCityDialogFragment.newInstance(null);
        mCityDropDownDialog.setCityData(mData);
        mCityDropDownDialog.setCityChangeListener(new ChooseCityDialogFragment.OnCityChangedListener() {
            @Override
            public void onCityChange(final City mSelectedCity) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                mUIThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectedCity != null) {
                            // The saved state name and ID are blanked before the chosen city is
                            // stored.
                            AppGlobalInstance.getInstance().saveSelectedState(getContext(), "", "");
                            mTxtCityName.setText(mSelectedCity.getCityName());
                            AppGlobalInstance.getInstance().updateCityData(getContext(), mSelectedCity);
                            ((AppBaseActivity) getActivity()).longToast("City set to " + mSelectedCity.getCityName());
                            if (mDrawerListener != null) {
                                mDrawerListener.onCityChangeInDrawer(mSelectedCity);
                            }
                        }
                    }
                }, DELAY_ACTION_TRIGGER);
            }
        });
        mCityDropDownDialog.show(getActivity().getSupportFragmentManager(), "ChooseCityDialogFragment");
    }

    /**
     * Host callbacks for location changes made or confirmed in the drawer. onStateChange receives
     * the value stored under selected_state_id.
     */
    public static interface FragmentDrawerListener {
        public void onCityChangeInDrawer(City mCity);

        public void onStateChange(String stateId);
    }

    /**
     * Opens WebViewActivity with the page address under URL and the screen title under TITLE.
     */
    private void openStaticHtmlContents(String title, String url) {
        Intent i = new Intent(getActivity(), WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        startActivity(i);
    }

    // Asks the server for the user last logged in on this device and restores that session.
    private void setLastLoginUser() {
        // No request is made while offline, so the guest header set by updateProfileInformation
        // stays as it is.
        if(Connectivity.isConnected(getActivity())){
            // The request body is built from this device's ID, so the lookup is per device rather
            // than per account.
            ApiRequestHandler.onPostRequestWithXml(getActivity(),ApiXMLBinderCG.LastLoggedUserInfo(Utils.getDeviceID(getActivity())),new ApiRequestHandler.OnApiInteraction(){

                @Override
                public void onDataReceived(String serverResponse) {
                    try {
                        String mErrorCode = JSONParser.getErrorCode(serverResponse);
                        // Error code 0 means a user was found: the parsed user becomes the session
                        // user, and the header and city are refreshed through the handler. Any
                        // other code sets the greeting to Hi Guest and turns a Log Out title back
                        // into Login/Sign up.
                        if (mErrorCode.equals("0")) {
                            User mUser = JSONParser.parseUserData(serverResponse);
                            DebLog.log("#### Logged In With UserId:-" + mUser.getUserID());
                            SastaSundar app = (SastaSundar) getActivity().getApplicationContext();
                            app.saveCurrentUserToSession(mUser);
                            mUIThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProfileInformation();
                                    updateCityName();
                                }
                            });
                        } else {
                            mUIThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtUserName.setText("Hi Guest");
                                    List<GroupItem> mData = mNavigationAdapter.getData();
                                    GroupItem gItem = mData.get(mData.size() - 1);
                                    if (gItem.getGrTitle().equals("Log Out")) {
                                        gItem.setGrTitle("Login/Sign up");
                                    }
                                    mNavigationAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }catch (Exception e){
                        // Parsing and view errors are only printed, leaving the header in the
                        // guest state it already had.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A network failure is only logged, and the guest header is left unchanged.
                    DebLog.log("Error:- setLastLoginUser()");

                }
            });
        }

    }

    /**
     * Shows a YES or NO confirmation. On YES it signs the user out locally and on the server,
     * clears the cart and pill organiser data, resets the header and menu, tells AuthService
     * listeners, and may return the fragment stack to home. NO closes the dialog with no other
     * effect.
     */
    private void onLogout() {
        ((AppBaseActivity) getActivity()).alertDialog("Logout", "Are you sure you want to logout?", "YES", "NO", new AppBaseActivity.OnDialogInteractListener() {
            @Override
            public void onOk() {
                User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                if (mUser != null) {
                    // The server is told only when a user is in session. The local logout below
                    // goes ahead whatever the outcome of that request.
                    notifyLogoutToServer(mUser.getUserID());
                }
                ((SastaSundar) getActivity().getApplicationContext()).saveCurrentUserToSession(null);
                // The session, the mini cart and the pill organiser family list are cleared before
                // the posted UI reset, so they are already empty when notifyLogout runs inside it.
                MiniCartProvider.getInstance(getContext()).clearCart();
                PillOrganiserDataProvider.getInstance().setFamilyMemberList(null);
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mUserLetterTV.setVisibility(View.GONE);
                        mUserIconIV.setVisibility(View.VISIBLE);
                        mTxtUserName.setText("Hi Guest");
                        mLoginBtn.setVisibility(View.VISIBLE);
                        List<GroupItem> mData = mNavigationAdapter.getData();
                        GroupItem gItem = mData.get(mData.size() - 1);
                        if (gItem.getGrTitle().equals("Log Out")) {
                            gItem.setGrTitle("Login/Sign up");
                        }
                        mNavigationAdapter.notifyDataSetChanged();
                        AuthService.getAuthService().notifyLogout();
                    }
                });
                ((MainActivity) getActivity()).shortToast(getResources().getString(R.string.logout_str));

                String TAG;
                // The tag compared against the current fragment depends on pan-India mode. If the
                // current fragment does not match it, the back button is hidden and the stack is
                // popped back to the home fragment.
                if (AppGlobalInstance.getInstance().checkPanIndiaMode(getContext())) {
                    TAG = "HomeFragment";
                } else {
                    TAG = "PANIndiaHomeFragment";
                }
                if (!Utils.getCurrentFragment(getActivity(), TAG)) {
                    ((MainActivity) getActivity()).setUpBackButton(false);
                    AppFragmentManager.removeFragmentTillHome((AppBaseActivity) getActivity());
                }
            }

            @Override
            public void onCancel() {

            }
        }, true);

    }


    /**
     * Sends the logout request with UserId and DeviceID without waiting for it. The response body
     * is ignored and a failure is only logged.
     */
    private void notifyLogoutToServer(String user_id) {
        Map<String, String> map = new HashMap<>();
        map.put("UserId", user_id);
        map.put("DeviceID", Utils.getDeviceID(getContext()));

        // The XML built by the binder is trimmed before it is posted as the request body.
        ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderCG.Logout(map).trim(), new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {

            }

            @Override
            public void onFailure() {
                DebLog.log("#######---LOGOUT FROM SERVER FAILED----######");

            }
        });
    }

    /**
     * Requires a connection. A signed-in user with leftover guest pill data is sent to the screen
     * that links those medicines to a family member. Everyone else, guests included, opens the
     * compliance report.
     */
    private void pillOrganiserGuestDataAssociation() {
        if (Connectivity.isConnected(getContext())) {
            User mUsr = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            if (mUsr != null && PillOrganiserDataProvider.getInstance().checkIfGuestDataExists(getContext())) {
                startActivity(new Intent(getActivity(), AssociateMedicineWithFamilyMember.class));
            } else {
                startActivity(new Intent(getActivity(), ComplianceReportActivity.class));
            }
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Has no body; the header and menu reset for logout is done directly in onLogout.
     */
    @Override
    public void onLogOut() {

    }

    @Override
    public void onUserLoggedIn(final User mUser) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                updateProfileInformation();
            }
        });

    }
}
