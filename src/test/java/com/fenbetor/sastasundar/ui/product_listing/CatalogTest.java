/*
 * Exercises search and the product catalogue screens under Robolectric against products served
 * from a server-side store. Each test first runs the launcher through startApp, then opens an
 * activity or adds a dashboard fragment to MainActivity and waits, through waitFor, waitForGrid or
 * pause, for asynchronous responses to fill its lists. Assertions read back product display names,
 * the listing pager's tabs, extras of started intents, toasts and dialog messages. The helpers
 * advance the main looper in real time so work done off the main thread can post its results.
 */
package com.fenbetor.sastasundar.ui.product_listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.OTCShopByCategory;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.model.ReviewData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.base.GlobalSearchElastic;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import com.fenbetor.sastasundar.ui.base.adapter.ViewPagerProductsPagerAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragment;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragmentShoByCate;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCShopByCategoryInnerCategory;
import com.fenbetor.sastasundar.ui.product_listing.fragment.ProductCategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CatalogOps;

/** Search and the shopping catalogue, against the shop server stand-in's products. */
public class CatalogTest extends AppTest {

    /**
     * Two letters send no search request, while "vitamin" does and lists the two matching products
     * in the order asserted; the cross button then empties the list.
     */
    @Test
    public void searchListsTheProductsHoldingTheWordFromThreeLetters() {
        startApp();
        GlobalSearchElastic search = Robolectric.buildActivity(GlobalSearchElastic.class).setup().get();
        TextView field = search.findViewById(R.id.searchET);
        ListView results = search.findViewById(R.id.listView);
        // Baseline count of search requests the server has recorded, taken after startApp.
        int searches = server.store().list(CatalogOps.SEARCHES).size();

        field.setText("vi");
        // 1.5 s of real time, with the main looper advanced, gives any search the two-letter text
        // could start time to reach the server before the count is compared.
        pause(1500);
        assertEquals(searches, server.store().list(CatalogOps.SEARCHES).size());

        field.setText("vitamin");
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Supradyn Daily Multivitamin Tablet", "Limcee Vitamin C Chewable Tablet"), names(results));

        search.findViewById(R.id.cross).performClick();
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void otcDashboardLeadsThroughTheCategoryTreeToAListing() {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFragmentManager.addFragment(main, OTCDashBoardFragment.newInstance(), OTCDashBoardFragment.TAG);
        waitForGrid(main, OTCDashBoardFragment.TAG, R.id.otc_grid_item, 6).performItemClick(null, 0, 0);
        waitForGrid(main, OTCDashBoardFragmentShoByCate.TAG, R.id.gridView, 4).performItemClick(null, 0, 0);
        AdapterView<?> leaves = waitForGrid(main, OTCShopByCategoryInnerCategory.TAG, R.id.gridView, 2);
        // The header sits in the fragment's layout two levels above the grid.
        assertEquals("Baby Care", ((TextView) ((View) leaves.getParent().getParent()).findViewById(R.id.headerTxt)).getText().toString());
        leaves.performItemClick(null, 0, 0);

        Intent listing = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListingActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("9011", listing.getStringExtra("PRODUCT_CATEGORY_ID"));
    }

    /**
     * Recreating MainActivity must bring back the inner category fragment by its tag, still
     * showing its header and the same two categories, the first with id 9011.
     */
    @Test
    public void anInnerCategoryRecreatedWithItsHostKeepsItsHeaderAndCategories() {
        startApp();
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        OTCShopByCategoryInnerCategory inner = OTCShopByCategoryInnerCategory.newInstance(null);
        inner.setData("901", "Baby Care");
        AppFragmentManager.addFragment(host.get(), inner, OTCShopByCategoryInnerCategory.TAG);
        waitForGrid(host.get(), OTCShopByCategoryInnerCategory.TAG, R.id.gridView, 2);

        // recreate destroys and rebuilds the activity, so host.get() afterwards returns a new
        // instance.
        host.recreate();
        AdapterView<?> leaves = waitForGrid(host.get(), OTCShopByCategoryInnerCategory.TAG, R.id.gridView, 2);
        assertEquals("Baby Care", ((TextView) ((View) leaves.getParent().getParent()).findViewById(R.id.headerTxt)).getText().toString());
        assertEquals("9011", ((OTCShopByCategory) leaves.getAdapter().getItem(0)).getId());
    }

    @Test
    public void anInnerCategoryLeftBeforeItsRequestFailsShowsNoAlert() {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OTCShopByCategoryInnerCategory inner = OTCShopByCategoryInnerCategory.newInstance(null);
        inner.setData("901", "Baby Care");
        // Port 1 on the loopback address normally refuses connections, so a request sent there
        // fails quickly.
        System.setProperty("sastasundar.server", "http://127.0.0.1:1");
        openAndLeave(main, inner);
        // With no assertion, the test passes if a second of looper time after openAndLeave raises
        // no exception while the failed request completes.
        pause(1000);
    }

    @Test
    public void aCategoryListsItsProductsAndFilterAndSortNarrowAndOrderThem() {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListingActivity.class)
                .putExtra("PRODUCT_CATEGORY_ID", "9031").putExtra("PRODUCT_TITLE", "Multivitamins");
        ProductListingActivity listing = Robolectric.buildActivity(ProductListingActivity.class, intent).setup().get();
        ViewPager pager = listing.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("[Capsule: Revital H Capsule, Tablet: Limcee Vitamin C Chewable Tablet, Supradyn Daily Multivitamin Tablet]",
                pages(pager));

        shadowOf(listing).clickMenuItem(R.id.action_filter);
        ProductFilterActivity filter = Robolectric.buildActivity(ProductFilterActivity.class,
                shadowOf(listing).getNextStartedActivity()).setup().get();
        ListView brands = (ListView) open(filter, R.id.brandBtn);
        tapRow(brands, "Limcee");
        tapRow(brands, "Supradyn");
        open(filter, R.id.sortBtn).findViewById(R.id.htl).performClick();
        filter.findViewById(R.id.applyBtn).performClick();
        // Filtered results arrive asynchronously; waiting on the new first product keeps the exact
        // check from reading the old tabs.
        waitFor(() -> pages(pager).startsWith("[Tablet: Supradyn"));
        assertEquals("[Tablet: Supradyn Daily Multivitamin Tablet, Limcee Vitamin C Chewable Tablet]", pages(pager));
    }

    /**
     * The second dashboard tile opens a category fragment with one category, whose listing intent
     * carries its id and title.
     */
    @Test
    public void chefOnListsItsCategoriesThatOpenTheirListing() {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFragmentManager.addFragment(main, OTCDashBoardFragment.newInstance(), OTCDashBoardFragment.TAG);
        waitForGrid(main, OTCDashBoardFragment.TAG, R.id.otc_grid_item, 6).performItemClick(null, 1, 0);
        waitForGrid(main, ProductCategoryFragment.TAG, R.id.gridView, 1).performItemClick(null, 0, 0);

        Intent listing = shadowOf(main).getNextStartedActivity();
        assertEquals("9041", listing.getStringExtra("PRODUCT_CATEGORY_ID"));
        assertEquals("Breakfast", listing.getStringExtra("PRODUCT_TITLE"));
    }

    @Test
    public void aBrandListsItsPanIndiaProducts() {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanIndiaProductListingActivity.class)
                .putExtra("PRODUCT_BRAND_NAME", "Huggies").putExtra("PRODUCT_TITLE", "Huggies");
        ViewPager pager = Robolectric.buildActivity(PanIndiaProductListingActivity.class, intent).setup().get()
                .findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("[Diapers: Huggies Wonder Pants M]", pages(pager));
    }

    @Test
    public void zabardastDealsPageUntilNoMoreProducts() {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZabardastdealNOfferProductListingActivity.class)
                .putExtra("PRODUCT_TYPE_KEY", "Zabardast Deals");
        ZabardastdealNOfferProductListingActivity deals = Robolectric.buildActivity(
                ZabardastdealNOfferProductListingActivity.class, intent).setup().get();
        ListView list = deals.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Huggies Wonder Pants M", "Limcee Vitamin C Chewable Tablet"), names(list));

        // Measuring and laying out give the list real child rows and positions before the scroll
        // listener runs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Calls the registered listener directly, as the list would when scrolling comes to rest.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> "No more products".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void productDetailsAddTheProductToTheCartUpToItsRestriction() {
        startApp();
        // Starting from an empty cart makes the cart count read 1 with this product alone.
        MiniCartProvider.getInstance(RuntimeEnvironment.getApplication()).clearCart();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("Product_Id", "2007").putExtra("Product_Title", "Revital");
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.productTitle);
        waitFor(() -> "Revital H Capsule".equals(title.getText().toString()));

        details.findViewById(R.id.plus).performClick();
        details.findViewById(R.id.plus).performClick();
        TextView count = details.findViewById(R.id.item_count);
        TextView cartItems = details.findViewById(R.id.total_item_count);
        waitFor(() -> "2".equals(count.getText().toString()) && "1".equals(cartItems.getText().toString()));
        details.findViewById(R.id.plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You are not allowed to order more than 2 quantity of Revital H Capsule", message.getText().toString());
        // A short real-time pause lets a late count update show before the count is checked.
        pause(300);
        assertEquals("2", count.getText().toString());
        // The refused tap left the count at the limit, so one less is 1.
        details.findViewById(R.id.minus).performClick();
        waitFor(() -> "1".equals(count.getText().toString()));
    }

    @Test
    public void aReviewIsAddedAndShowsInTheList() {
        startApp();
        User user = new User();
        user.setUserID("1001");
        user.setFirstName("Asha");
        ((SastaSundar) RuntimeEnvironment.getApplication()).saveCurrentUserToSession(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewRatingActivity.class).putExtra("ProductId", "2005");
        ReviewRatingActivity reviews = Robolectric.buildActivity(ReviewRatingActivity.class, intent).setup().get();
        View write = reviews.findViewById(R.id.RateReviewBTN);
        waitFor(() -> write.getVisibility() == View.VISIBLE);
        write.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View form = reviews.getSupportFragmentManager().findFragmentByTag("AddReviewDialogFragment").getView();
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) form.findViewById(R.id.reviewET)).setText("Gentle on the skin");
        form.findViewById(R.id.sumbitBTN).performClick();
        TextView count = reviews.findViewById(R.id.reviewCount);
        waitFor(() -> "Reviewed by 1 customer(s)".equals(count.getText().toString()));

        ListView list = reviews.findViewById(R.id.reviewList);
        // The new review is read at adapter position 1; position 0 is not checked.
        ReviewData.Review review = (ReviewData.Review) list.getAdapter().getItem(1);
        assertEquals("Gentle on the skin", review.getReview());
        assertEquals("4", review.getRating());
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.CantReview).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Launches the app so that the device authenticates (the API calls are signed with its token). */
    private static void startApp() {
        // The returned splash activity is not used afterwards.
        SplashActivity splash = startFromLauncher();
    }

    private static void pause(long millis) {
        // Real time bounds the loop: each pass advances the main looper by 100 ms of simulated
        // time and sleeps 50 ms so background threads can finish and post; 1500 ms thus gives
        // roughly 30 passes, and an interrupt fails the test.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every item must be a Product; names come back in adapter order.
     */
    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Product) list.getAdapter().getItem(i)).getDisplayName());
        }
        return names;
    }

    /** The listing's tabs: each product type with its products in order. */
    private static String pages(ViewPager pager) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's mData directly; List.toString then gives a string such as "[Capsule:
        // A, Tablet: B, C]".
        for (ProductType t : ((ViewPagerProductsPagerAdapter) pager.getAdapter()).mData) {
            List<String> names = new ArrayList<>();
            for (Product p : t.getProducts()) {
                names.add(p.getDisplayName());
            }
            out.add(t.getDosageForm() + ": " + String.join(", ", names));
        }
        return out.toString();
    }

    /** Waits until the fragment with this tag shows count items in its grid. */
    private static AdapterView<?> waitForGrid(AppCompatActivity activity, String tag, int id, int count) {
        // A one-element array carries the grid out of the lambda, which may only capture
        // effectively final locals; the lookup from the pass where the count matched is returned.
        AdapterView<?>[] grid = new AdapterView<?>[1];
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment or its view may not exist yet, so null keeps the condition false until
            // both do.
            grid[0] = f == null || f.getView() == null ? null : f.getView().findViewById(id);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == count;
        });
        return grid[0];
    }

    /** Taps a filter tab and gives its page once shown. */
    private static View open(ProductFilterActivity filter, int tab) {
        filter.findViewById(tab).performClick();
        // Idling lets the page the tab shows be committed into fragContainer before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = filter.getSupportFragmentManager().findFragmentById(R.id.fragContainer).getView();
        assertNotNull(page);
        return page;
    }

    private static void tapRow(ListView list, String text) {
        // Layout creates the child rows; only rows that fit in the 2000-pixel height are searched,
        // and each child must be a TextView.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        // Reached only when no row matched, failing with the text that was not found.
        assertTrue("no row " + text, false);
    }
}
