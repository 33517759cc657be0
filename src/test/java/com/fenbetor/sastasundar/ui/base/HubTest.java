/*
 * Drives the main hub activity under Robolectric against the test server from AppTest, covering
 * the city and pan-India homes, banner and push routing, drawer links and log out, notifications,
 * app ratings, product review prompts and capsule language changes. Before each test, launch runs
 * the splash flow and keeps the application context. Most tests then build a MainActivity with a
 * saved city or state, wait until its home data has loaded, and read fragment views by tag after
 * idling the main looper. Assertions compare what the screens show with the served JSON and with
 * what the server stored. The upgrade test changes the shared served data, so it restores that
 * data in a finally block.
 */
package com.fenbetor.sastasundar.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.adapter.NavigationAdapter;
import com.fenbetor.sastasundar.ui.base.fragment.BrandListFragment;
import com.fenbetor.sastasundar.ui.base.fragment.NotificationFragment;
import com.fenbetor.sastasundar.ui.base.fragment.RateUs;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleDetailsActivity;
import com.fenbetor.sastasundar.ui.medicine.fragment.KnowledgeCapsuleListingFragment;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Utils;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.AuthOps;
import server.CartOps;
import server.CatalogOps;
import server.HomeOps;

/** The hub: home screens, drawer, notifications, ratings and reviews. */
public class HubTest extends AppTest {

    /**
     * Application context, set in launch and used for saved preferences, the device ID and string
     * resources.
     */
    private Context app;

    @Before
    public void launch() {
        // Starting from the launcher first runs the splash, which saves the city and state data
        // that the hub reads.
        SplashActivity splash = startFromLauncher();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs main-looper work posted up to 400 ms ahead, such as pending fragment commits and
     * delayed handlers, so views are in place before a test reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Saving city "1" selects the city home, not the pan-India one; the wait keeps callers from
     * reading home views before getHomeScreenData is filled.
     */
    private MainActivity cityHub() {
        AppGlobalInstance.getInstance().saveSelectedCityId(app, "1");
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> hub.getHomeScreenData() != null);
        return hub;
    }

    /**
     * Idles first so that pending transactions have committed; a tag with no fragment fails here
     * with a NullPointerException rather than an assertion.
     */
    private static View fragmentView(MainActivity hub, String tag) {
        idle();
        return hub.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The served "home" object, used to compare the counts on screen with the source data.
     */
    private static Map<String, Object> home() {
        return server.data().object("home");
    }

    @Test
    public void cityHomeShowsTheServedSectionsAndItsBannersOpenWhatTheyName() {
        MainActivity hub = cityHub();
        // leaving the home and coming back before the banners' first turn rebuilds its view once more
        android.support.v4.app.Fragment first = hub.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // The view is built once before the detach, so the detach and attach, which commitNow runs
        // at once, force a second build that the next call reads.
        fragmentView(hub, "HomeFragment");
        hub.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        hub.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        View home = fragmentView(hub, "HomeFragment");
        ViewPager banners = home.findViewById(R.id.viewPager);
        LinearLayout suggestions = home.findViewById(R.id.llProductSuggestion);
        LinearLayout articles = home.findViewById(R.id.articleContainer);
        // Three suggestion rows and three articles are what the served city home fills in; reading
        // them earlier would race the loaders.
        waitFor(() -> suggestions.getChildCount() == 3 && articles.getChildCount() == 3);
        // Unlike the wellness ring on the pan-India home, the city banner adapter holds exactly
        // the served banners, with no repeated ends.
        assertEquals(((List<?>) home().get("banners")).size(), banners.getAdapter().getCount());
        assertEquals("Baby care picks", ((TextView) suggestions.getChildAt(0).findViewById(R.id.tvPSTitle)).getText().toString());

        // the second banner is a knowledge page (KP_DATA): the push router opens the article
        hub.handleNavigationForBanner(hub.getHomeScreenData().getBannerList().get(1));
        // The banner handler does not open the article itself; it starts PushDummyActivity, and
        // building that activity with the same intent makes it start the article screen with the
        // banner's permalink.
        Intent push = shadowOf(hub).getNextStartedActivity();
        assertEquals(PushDummyActivity.class.getName(), push.getComponent().getClassName());
        PushDummyActivity router = Robolectric.buildActivity(PushDummyActivity.class, push).setup().get();
        Intent article = shadowOf(router).getNextStartedActivity();
        assertEquals(HealthArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("managing-blood-sugar", article.getStringExtra("PermaLink"));
    }

    @Test
    public void theUpgradePromptOpensOnlyForANewerStoreVersion() {
        // the app knows its version (the manifest's versionName) from its start: device auth carries it
        assertEquals("1.0", ((Map<?, ?>) server.store().map("devices").get(Utils.getDeviceID(app))).get("Version"));
        // the store has the same version: no prompt
        MainActivity same = cityHub();
        // Waiting for the articles and then idling gives any version check time to show its
        // dialog, so the absence asserted next is meaningful.
        LinearLayout articles = fragmentView(same, "HomeFragment").findViewById(R.id.articleContainer);
        waitFor(() -> articles.getChildCount() == 3);
        idle();
        assertNull(same.getSupportFragmentManager().findFragmentByTag("AppNewVersionDialogFragment"));

        // Edits the live served JSON tree; addProperty replaces the existing value, and the
        // finally block puts "1.0" back so later tests see an equal version again.
        JsonObject store = server.data().root().getAsJsonObject("home").getAsJsonObject("appVersion");
        store.addProperty("Appversion", "1.1");
        try {
            MainActivity newer = cityHub();
            // With the store at 1.1 and the app at 1.0, the hub shows the upgrade dialog under
            // this tag.
            waitFor(() -> newer.getSupportFragmentManager().findFragmentByTag("AppNewVersionDialogFragment") != null);
        } finally {
            store.addProperty("Appversion", "1.0");
        }
    }

    @Test
    public void panIndiaHomeShowsBrandsWellnessAndThePanIndiaSuggestions() {
        // Saving a state instead of a city selects the pan-India home, which fills
        // getPanIndiaHomeScreenData instead of getHomeScreenData.
        AppGlobalInstance.getInstance().saveSelectedState(app, "35", "West Bengal");
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> hub.getPanIndiaHomeScreenData() != null);
        View home = fragmentView(hub, "PANIndiaHomeFragment");
        LinearLayout suggestions = home.findViewById(R.id.llProductSuggestion);
        LinearLayout articles = home.findViewById(R.id.articleContainer);
        // The pan-India home serves two suggestion rows, not the city home's three.
        waitFor(() -> suggestions.getChildCount() == 2 && articles.getChildCount() == 3);
        // eight brands sell across India: the home shows six and offers the rest
        assertEquals(6, ((GridView) home.findViewById(R.id.brandGridView)).getAdapter().getCount());
        // The show-more control appears because the brand list is longer than the six cells shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.showMoreLessTV).getVisibility());
        // the ring of wellness banners repeats one at each end
        assertEquals(((List<?>) home().get("wellnessBanners")).size() + 2,
                ((ViewPager) home.findViewById(R.id.wellnessViewPager)).getAdapter().getCount());

        // a push for the brand list reaches the hub, which opens it with every brand
        Bundle push = new Bundle();
        // The hub listens for the LOAD_PUSH_FRAGMENTS action; the bundle goes in the
        // PUSH_FRAGMENT_BUNDLE extra, and its subKey chooses the fragment to open.
        push.putString("subKey", "ALL_BRAND_LIST");
        hub.sendBroadcast(new Intent("LOAD_PUSH_FRAGMENTS").putExtra("PUSH_FRAGMENT_BUNDLE", push));
        View brands = fragmentView(hub, BrandListFragment.TAG);
        // The full list shows all eight served brands, against six on the home.
        assertEquals(8, ((GridView) brands.findViewById(R.id.brandGridView)).getAdapter().getCount());
    }

    /**
     * Reads the drawer through the static AppBaseActivity.mNavigationInstance, so a hub must
     * already have created its navigation fragment.
     */
    private static NavigationAdapter drawer(MainActivity hub) {
        ExpandableListView list = AppBaseActivity.mNavigationInstance.getView().findViewById(R.id.drawerList);
        return (NavigationAdapter) list.getExpandableListAdapter();
    }

    /**
     * Linear search by group title that returns the first match; an unknown title fails the test
     * with that title in the message.
     */
    private static int group(NavigationAdapter drawer, String title) {
        for (int i = 0; i < drawer.getGroupCount(); i++) {
            if (title.equals(drawer.getGroup(i).getGrTitle())) {
                return i;
            }
        }
        throw new AssertionError("no drawer group " + title);
    }

    @Test
    public void drawerOpensTheStaticPageItNamesWithTheServedLink() {
        MainActivity hub = cityHub();
        NavigationAdapter drawer = drawer(hub);
        int about = group(drawer, "About");
        // Stays -1 if no child matches; when several match, the loop keeps the last one.
        int privacy = -1;
        for (int i = 0; i < drawer.getRealChildrenCount(about); i++) {
            if ("Privacy Policy".equals(drawer.getChild(about, i).getChildName())) {
                privacy = i;
            }
        }
        // Builds a fresh row with no view to reuse and no parent, then clicks it as a tap would;
        // the idle lets the click's work start the page.
        drawer.getRealChildView(about, privacy, false, null, null).performClick();
        idle();
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, Object> pages = (Map<String, Object>) ((Map<String, Object>) home().get("pages")).get("HomePages");
        assertEquals(pages.get("privacy"), page.getStringExtra("URL"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The web page is titled with the drawer entry's name.
        assertEquals("Privacy Policy", web.getSupportActionBar().getTitle());
    }

    @Test
    public void logOutClearsTheSessionTheLocalCartAndTheDevicesLastUser() {
        User user = signIn("8801", "Asha", null, null);
        String device = Utils.getDeviceID(app);
        // Records this user as the device's last user on the server, so the test can check that
        // log out removes the entry.
        server.store().map(AuthOps.LAST_USER_BY_DEVICE).put(device, user.getUserID());
        // One cart line with count 1 goes into the local mini cart, which log out must empty.
        Product p = new Product();
        p.setProductId("2005");
        p.setDisplayName("Dove Cream Beauty Bar");
        p.setProductImage("");
        p.setOfferPrice("45");
        p.setCount(1);
        p.setChefon_product("0");
        p.setPure_and_fresh("0");
        p.setIsRedeemable("0");
        MiniCartProvider.getInstance(app).addOtcProduct(p);
        assertEquals(1, MiniCartProvider.getInstance(app).getMiniCartItemCount());
        MainActivity hub = cityHub();
        NavigationAdapter drawer = drawer(hub);
        // Tapping the Log Out group shows a confirmation AlertDialog; the idle lets it appear
        // before its positive button is pressed.
        drawer.getGroupView(group(drawer, "Log Out"), false, null, null).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The local checks run only after the server has recorded the log out, since the session,
        // cart and toast changes follow that request.
        waitFor(() -> server.store().list(HomeOps.LOGOUTS).size() == 1);
        assertNull(((SastaSundar) app).getCurrentUserFromSession());
        assertEquals(0, MiniCartProvider.getInstance(app).getMiniCartItemCount());
        assertNull(server.store().map(AuthOps.LAST_USER_BY_DEVICE).get(device));
        assertEquals(app.getString(R.string.logout_str), ShadowToast.getTextOfLatestToast());
        idle();
        // After another idle, the drawer's last group turns from Log Out into Login/Sign up.
        assertEquals("Login/Sign up", drawer.getGroup(drawer.getGroupCount() - 1).getGrTitle());
    }

    @Test
    public void aTappedNotificationIsMarkedReadDroppedAndOpensItsScreen() {
        MainActivity hub = cityHub();
        // The toolbar's notification item opens NotificationFragment, whose list fills once its
        // request returns.
        shadowOf(hub).clickMenuItem(R.id.action_notification);
        ListView list = fragmentView(hub, "NotificationFragment").findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // the first one (OTC_LAND) hides after a tap
        shadowOf(list).performItemClick(0);
        // The server keys each notification's state by device ID and notification id, in the form
        // built here.
        String key = "device:" + Utils.getDeviceID(app) + "|701";
        waitFor(() -> "hidden".equals(server.store().map(HomeOps.NOTIFICATION_STATE).get(key)));
        // The tapped notification drops out of the list, leaving two of three.
        assertEquals(2, list.getAdapter().getCount());
        idle();
        // An OTC_LAND notification opens the OTC dashboard fragment in the hub.
        assertNotNull(hub.getSupportFragmentManager().findFragmentByTag(OTCDashBoardFragment.TAG));
    }

    @Test
    public void notificationsLeftBeforeTheirRequestFailsShowTheFailureWhenOpenedAgain() {
        MainActivity hub = cityHub();
        // Port 1 on localhost refuses connections, so every request from here on fails.
        System.setProperty("sastasundar.server", "http://127.0.0.1:1");
        NotificationFragment left = NotificationFragment.newInstance();
        // The first fragment is opened and left while its request is still pending; the one
        // reopened from the menu must still end up showing err_msg.
        openAndLeave(hub, left);
        shadowOf(hub).clickMenuItem(R.id.action_notification);
        TextView error = fragmentView(hub, "NotificationFragment").findViewById(R.id.errMessage);
        waitFor(() -> app.getString(R.string.err_msg).equals(error.getText().toString()));
    }

    private RateUs rateUsAfterAnOrder() {
        signIn("8801", "Asha", null, null);
        MainActivity hub = cityHub();
        // A LOAD_HOME_SCREEN broadcast carrying the SS_APP_RATING extra makes the hub show RateUs;
        // the idle lets that transaction commit. The signed-in user supplies the UserId that the
        // rating carries.
        hub.sendBroadcast(new Intent("LOAD_HOME_SCREEN").putExtra("SS_APP_RATING", "SS_APP_RATING").putExtra("TYPE", "Home"));
        idle();
        RateUs rateUs = (RateUs) hub.getSupportFragmentManager().findFragmentByTag(RateUs.TAG);
        assertNotNull(rateUs);
        return rateUs;
    }

    /** The rating the server got last (the server lives for the whole class). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastRating() {
        // The last element is the newest rating; an empty list throws here.
        List<Object> ratings = server.store().list(HomeOps.APP_RATINGS);
        return (Map<String, Object>) ratings.get(ratings.size() - 1);
    }

    @Test
    public void aRatingOfFourIsSentAtOnce() {
        RateUs rateUs = rateUsAfterAnOrder();
        // The server keeps ratings across the class's tests, so the test waits for exactly one
        // more than it counted before.
        int before = server.store().list(HomeOps.APP_RATINGS).size();
        ((RatingBar) rateUs.getView().findViewById(R.id.ratingbar)).setRating(4);
        waitFor(() -> server.store().list(HomeOps.APP_RATINGS).size() == before + 1);
        Map<String, Object> rating = lastRating();
        // The rating bar's float value is sent as text, so 4 arrives as "4.0".
        assertEquals("4.0", rating.get("RateVal"));
        assertEquals("8801", rating.get("UserId"));
    }

    @Test
    public void aLowerRatingAsksForFeedbackAndSendsItOnlyWhenWritten() {
        RateUs rateUs = rateUsAfterAnOrder();
        View dialog = rateUs.getView();
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(2);
        // A rating of 2 is not sent at once; it opens the feedback panel.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedBackLL).getVisibility());
        dialog.findViewById(R.id.sendButton).performClick();
        // Pressing send with no text shows the message error.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.messageError).getVisibility());
        ((EditText) dialog.findViewById(R.id.editFeddBack)).setText("Delivery was late");
        dialog.findViewById(R.id.sendButton).performClick();
        // The thank-you toast appears after the written feedback is sent, so the last stored
        // rating carries the text.
        waitFor(() -> "Thanks for your valuable review".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> rating = lastRating();
        assertEquals("2.0", rating.get("RateVal"));
        assertEquals("Delivery was late", rating.get("Message"));
    }

    @Test
    public void theHomeAsksToReviewAnOrderedProductAndAFiveStarReviewIsSaved() {
        User user = signIn("8801", "Asha", null, null);
        // One order for the signed-in user with one item, added to the server's order list so the
        // home finds an ordered product to ask about.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("ProductId", "2005");
        item.put("ProductName", "Dove Cream Beauty Bar");
        List<Object> items = new ArrayList<>();
        items.add(item);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("OrderId", "O-1");
        order.put("UserId", user.getUserID());
        order.put("OrderDate", "2024-05-20 10:00:00");
        order.put("Items", items);
        server.store().list(CartOps.ORDERS).add(order);

        MainActivity hub = cityHub();
        // peekNextStartedActivity leaves the intent in place, and getNextStartedActivity then
        // takes it.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(hub).getNextStartedActivity();
        assertEquals(UserProductReviewActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("2005", prompt.getStringExtra("ProductId"));
        UserProductReviewActivity review = Robolectric.buildActivity(UserProductReviewActivity.class, prompt).setup().get();
        // The submit button stays hidden until a rating is set.
        assertEquals(View.GONE, review.findViewById(R.id.reviewSbmtBtn).getVisibility());
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(5);
        // five stars fill in one of the offered statements
        String text = ((EditText) review.findViewById(R.id.feedBackET)).getText().toString();
        // A five-star rating fills the feedback field with one entry from prod_statement_array.
        assertTrue(java.util.Arrays.asList(app.getResources().getStringArray(R.array.prod_statement_array)).contains(text));
        review.findViewById(R.id.reviewSbmtBtn).performClick();
        // The review screen finishes once the save completes, and only then is the stored review
        // read; get(0) takes the first saved review.
        waitFor(() -> review.isFinishing());
        @SuppressWarnings("unchecked")
        Map<String, Object> saved = (Map<String, Object>) server.store().list(CatalogOps.REVIEWS).get(0);
        assertEquals("2005", saved.get("ProductId"));
        // The product review stores its rating as "5", not in the "5.0" form that the app rating
        // uses.
        assertEquals("5", saved.get("Rating"));
        assertEquals(text, saved.get("Review"));
    }

    @Test
    public void aLanguageChangeIsSavedAndShowsThatLanguagesCapsules() {
        MainActivity hub = cityHub();
        // Adds the capsule listing with a null argument; it first lists two capsules in the
        // current language.
        AppFragmentManager.addFragment(hub, KnowledgeCapsuleListingFragment.newInstance(null), KnowledgeCapsuleListingFragment.TAG);
        View capsules = fragmentView(hub, KnowledgeCapsuleListingFragment.TAG);
        ListView list = capsules.findViewById(R.id.list_item);
        assertEquals(2, list.getAdapter().getCount());
        capsules.findViewById(R.id.languageTV).performClick();
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Choosing the third language saves "HND" on the server and in the preferences, narrows
        // the list to one capsule and relabels the control "Hindi".
        shadowOf(languages).performItemClick(2);
        String who = "device:" + Utils.getDeviceID(app);
        waitFor(() -> "HND".equals(server.store().map(HomeOps.LANGUAGES).get(who)));
        assertEquals("HND", AppGlobalInstance.getInstance().getPreferedLanguage(app));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hindi", ((TextView) capsules.findViewById(R.id.languageTV)).getText().toString());

        // opening a capsule counts it and shows its page
        shadowOf(list).performItemClick(0);
        // Tapping a capsule starts WebViewActivityV1, and the server counts the open under the
        // capsule's id "503".
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebViewActivityV1.class.getName(), page.getComponent().getClassName());
        waitFor(() -> server.store().map(HomeOps.CAPSULE_OPENS).get("503") != null);
    }
}
