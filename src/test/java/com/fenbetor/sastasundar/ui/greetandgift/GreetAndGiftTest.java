/*
 * Drives the gift-shopping flow: the gift listing and its filter, the gift cart, and choosing a
 * recipient with occasion and delivery date. It also covers adding a recipient with an address,
 * the address screen with coupons, and cash-on-delivery checkout. Each test signs in a fresh user
 * and empties the local cart first. Helpers build on one another: giftCart adds a gift and opens
 * the cart, and recipientScreen and addressScreen go further from there. Family members and
 * addresses the screens read are written into the server's store under the user's id. Started
 * activities are built by hand from the intent the previous screen recorded.
 */
package com.fenbetor.sastasundar.ui.greetandgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.cart.ThankYouActivity;
import com.fenbetor.sastasundar.ui.greetandgift.adapter.ViewPagerGiftPagerAdapter;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.GifProductListingFragmentV1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CartOps;

/** Greet & Gift against the shop server stand-in. */
public class GreetAndGiftTest extends AppTest {

    /**
     * Static counter giving each test its own user id, starting at 8001.
     */
    private static int users = 8000;
    private String userId;

    @Before
    public void signIn() {
        userId = String.valueOf(++users);
        startSignedIn(userId, "Ravi", "9800000002", "ravi@example.com");
        // Emptied so cart counts and totals start from nothing.
        MiniCartProvider.getInstance(RuntimeEnvironment.getApplication()).clearCart();
    }

    @Test
    public void theGiftListShowsTheSyncedGiftsAndFiltersThem() {
        GiftProductListingActivity listing = Robolectric.buildActivity(GiftProductListingActivity.class).setup().get();
        ViewPager pager = listing.findViewById(R.id.viewPager);
        // The synced gifts fall into three pages, with Chocolates first.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("Chocolates", pager.getAdapter().getPageTitle(0));

        shadowOf(listing).clickMenuItem(R.id.action_filter);
        // The filter menu item starts the filter screen; its intent carries the filter data.
        Intent toFilter = shadowOf(listing).getNextStartedActivity();
        GiftProductFilterActivity filter = Robolectric.buildActivity(GiftProductFilterActivity.class, toFilter).setup().get();
        // Only the Flowers type is left selected in the data taken from the intent, which is then
        // handed to the filter screen as if picked there.
        FilterData data = (FilterData) toFilter.getSerializableExtra("FilterData_Object");
        for (ProductType type : data.getProductTypeList()) {
            type.setIsSelected("Flowers".equals(type.getDosageForm()));
        }
        filter.updateFilterData(data);
        filter.findViewById(R.id.applyBtn).performClick();

        // Applying narrows the pager to the one selected type.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        assertEquals("Flowers", pager.getAdapter().getPageTitle(0));
        // mData is read directly for the product count of the remaining page.
        assertEquals(2, ((ViewPagerGiftPagerAdapter) pager.getAdapter()).mData.get(0).getProducts().size());
    }

    @Test
    public void anOccasionListShowsTheGiftsItIsGiven() {
        Product gift = new Product();
        gift.setProductId("3001");
        GifProductListingFragmentV1 list = GifProductListingFragmentV1.newInstance();
        // The data is set before the fragment is added, so its list must be built from it when the
        // view is created.
        list.setProductListData(null, new ArrayList<>(Collections.singletonList(gift)));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertEquals(1, ((ListView) list.getView().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aGiftAddedReachesTheGiftCart() {
        MyGiftCartActivity cart = giftCart();
        ListView items = cart.findViewById(R.id.listView);
        // The listed item is the gift that giftCart added.
        assertEquals("Cadbury Celebrations Gift Pack", ((com.fenbetor.sastasundar.model.Product) items.getAdapter().getItem(0)).getProductName());
        // 315.00 and 40.00 shipping below 500
        assertEquals("\u20B9 355.00", text(cart, R.id.totalAmountTV));
        // The local cart records one item of the GIFT type.
        assertEquals(1, MiniCartProvider.getInstance(cart).getLocalCartType("GIFT"));

        // Offline, a quantity change is not sent and the count goes back.
        ConnectivityManager network = (ConnectivityManager) cart.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back at the end.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the app sees itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        items.getAdapter().getView(0, null, items).findViewById(R.id.plus).performClick();
        // Runs the click's posted work before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((com.fenbetor.sastasundar.model.Product) items.getAdapter().getItem(0)).getCount());
        // The recipient screen, opened offline, closes at once and is destroyed cleanly.
        ActivityController<GiftRecipientActivity> recipient = Robolectric.buildActivity(GiftRecipientActivity.class).create();
        // Created offline, the screen finishes during onCreate.
        assertTrue(recipient.get().isFinishing());
        // destroy after that early finish must not throw.
        recipient.destroy();
        shadowOf(network).setActiveNetworkInfo(online);
    }

    @Test
    public void closedGiftCartScreensNoLongerListenToTheCartData() {
        // mListeners is static, so the count taken first is the baseline the three screens must
        // return to once destroyed.
        int listeners = GiftCartDataContainer.mListeners.size();
        Robolectric.buildActivity(MyGiftCartActivity.class).setup().destroy();
        Robolectric.buildActivity(GiftRecipientActivity.class).setup().destroy();
        Robolectric.buildActivity(GiftRecipientActivityNew.class).setup().destroy();
        assertEquals(listeners, GiftCartDataContainer.mListeners.size());
    }

    @Test
    public void aRecipientIsChosenWithOccasionAndDateAndTheChecksRefuseAMissingDateOrMember() {
        // The recipient's family id, compared later with what the next screen receives.
        String familyId = recipientWithAddress();
        GiftRecipientActivity recipient = recipientScreen(giftCart());
        // Continuing with no date is refused first.
        recipient.findViewById(R.id.continueBtn).performClick();
        assertEquals("Please choose delivery date", ShadowToast.getTextOfLatestToast());

        recipient.findViewById(R.id.prefDelDate).performClick();
        // The date is now set, but no member is picked yet.
        pickDate(recipient);
        recipient.findViewById(R.id.continueBtn).performClick();
        assertEquals("Please select a family member", ShadowToast.getTextOfLatestToast());

        recipient.findViewById(R.id.occasionTxt).performClick();
        AlertDialog occasions = (AlertDialog) dialog(recipient, "SelectOccasionFragment").getDialog();
        // The occasion at position 1; the occasion field later reads Anniversary.
        occasions.getListView().performItemClick(null, 1, 1);
        ListView members = recipient.findViewById(R.id.listView);
        // Row 1 is the recipient stored by recipientWithAddress; addressScreen picks the same row.
        members.performItemClick(null, 1, 1);
        recipient.findViewById(R.id.continueBtn).performClick();

        // The chosen member and date travel to the next screen in the BUNDLE extra.
        Bundle chosen = shadowOf(recipient).getNextStartedActivity().getBundleExtra("BUNDLE");
        assertEquals(familyId, chosen.getString("FamilyMemberId"));
        assertEquals("Anniversary", text(recipient, R.id.occasionTxt).replace(" (Change Occasion)", ""));
        // The date is sent as year, month and day in 4, 2 and 2 digits.
        assertTrue(chosen.getString("PreferedDeliveryDate").matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void aNewRecipientIsAddedWithItsAddress() {
        AddRecipientActivity add = Robolectric.buildActivity(AddRecipientActivity.class).setup().get();
        // Waits for the form's first page.
        waitFor(() -> add.findViewById(R.id.nextBtn) != null);
        ((EditText) add.findViewById(R.id.nameET)).setText("Meera");
        ((Spinner) add.findViewById(R.id.member_type_spinner)).setSelection(1);
        ((EditText) add.findViewById(R.id.birthDayET)).setText("5/7/1990");
        ((Spinner) add.findViewById(R.id.gender_spinner)).setSelection(2);
        ((EditText) add.findViewById(R.id.emailET)).setText("meera@example.com");
        ((EditText) add.findViewById(R.id.mobileET)).setText("12345");
        add.findViewById(R.id.nextBtn).performClick();
        // A five-digit mobile number is refused with the phone error, and the form stays on its
        // first page.
        assertEquals(add.getString(R.string.doctor_phone_error), error(add, R.id.mobileTIL));

        ((EditText) add.findViewById(R.id.mobileET)).setText("9830012345");
        add.findViewById(R.id.nextBtn).performClick();
        // A valid number moves on to the address page, where the submit button appears.
        waitFor(() -> add.findViewById(R.id.submitBtn) != null);
        ((Spinner) add.findViewById(R.id.address_type_spinner)).setSelection(1);
        ((EditText) add.findViewById(R.id.nickNameET)).setText("Meera's home");
        ((EditText) add.findViewById(R.id.addressET)).setText("4 Lake Road");
        ((EditText) add.findViewById(R.id.landmarkET)).setText("Near the lake");
        ((Spinner) add.findViewById(R.id.state_spinner)).setSelection(1);
        ((EditText) add.findViewById(R.id.cityNameET)).setText("Kolkata");
        add.findViewById(R.id.submitBtn).performClick();
        // Without a pincode the address is refused.
        assertEquals(add.getString(R.string.adress_pincode_err), error(add, R.id.pincodeNameTIL));

        add.findViewById(R.id.pincodeET).performClick();
        View area = dialog(add, "AreaSearchDialogFragment").getView();
        ((EditText) area.findViewById(R.id.citySearchET)).setText("700016");
        ListView areas = area.findViewById(R.id.cityList);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
        // Picking the first area fills the pincode.
        areas.performItemClick(null, 0, 0);
        add.findViewById(R.id.submitBtn).performClick();

        // Saving finishes the screen.
        waitFor(add::isFinishing);
        // The new recipient is recorded in the shared gift cart data.
        Map<String, String> added = GiftCartDataContainer.getInstance().getRecipientMap();
        assertEquals("Meera", added.get("FamilyName"));
        @SuppressWarnings("unchecked")
        Map<String, Object> address = (Map<String, Object>) last(list(CartOps.ADDRESSES));
        // The last address stored for the user carries the new recipient's family id.
        assertEquals(added.get("FamilyId"), address.get("FamilyId"));
        assertEquals("700016", address.get("PinCode"));
    }

    @Test
    public void theRecipientAddressListClosesWhenTheScreenIsRecreated() {
        ActivityController<GiftCartAddressActivity> screen =
                Robolectric.buildActivity(GiftCartAddressActivity.class, addressScreen().getIntent()).setup();
        waitFor(() -> text(screen.get(), R.id.addressTV).startsWith("12 Park Street"));
        screen.get().findViewById(R.id.changeDeliverAddressTV).performClick();
        dialog(screen.get(), "AddressListDialogFragment");
        // recreate rebuilds the activity; the idle lets its posted work run.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The address list dialog is not brought back with the new activity.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("AddressListDialogFragment"));
    }

    @Test
    public void aGiftCouponAppliesAndAnEmptyOneIsRefused() {
        GiftCartAddressActivity address = addressScreen();
        // 315.00 for the gift plus 40.00 shipping.
        assertEquals("\u20B9 355.00", text(address, R.id.totalTV));
        address.findViewById(R.id.applyTV).performClick();
        View coupon = dialog(address, "GifCouponCodeDialogFragment").getView();
        // An empty code is refused with a toast.
        coupon.findViewById(R.id.apply).performClick();
        assertEquals("Please enter coupon code", ShadowToast.getTextOfLatestToast());

        ((EditText) coupon.findViewById(R.id.couponAmountET)).setText("SAVE10");
        coupon.findViewById(R.id.apply).performClick();
        // 10% of 315.00 off
        waitFor(() -> text(address, R.id.totalTV).equals("\u20B9 323.50"));
        // 355.00 less 31.50, ten percent of the 315.00 of goods, gives 323.50, so shipping is not
        // discounted; the applied code then shows in the apply field.
        assertTrue(text(address, R.id.applyTV).contains("SAVE10"));
    }

    @Test
    public void cashOnDeliveryPlacesTheGiftOrder() {
        GiftCartAddressActivity address = addressScreen();
        address.findViewById(R.id.continueBtn).performClick();
        // Continue starts the payment options screen.
        PaymentOptionsActivityGift pay = start(address, PaymentOptionsActivityGift.class);
        ListView options = pay.findViewById(R.id.lvPayOptions);
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0);
        // The options are searched by key, not position, and every option keyed COD is clicked.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if ("COD".equals(((PayOption) options.getAdapter().getItem(i)).getKey())) {
                options.performItemClick(null, i, i);
            }
        }
        ((CheckBox) pay.findViewById(R.id.cbTerms)).setChecked(true);
        pay.findViewById(R.id.placeEnquiryTV).performClick();

        // Placing the order starts the thank-you screen.
        start(pay, ThankYouActivity.class);
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) last(server.store().list(CartOps.ORDERS));
        assertEquals(userId, order.get("UserId"));
        assertEquals("1", order.get("IsGiftOrder"));
        assertEquals("Asha", order.get("RecipientName"));
        // With no coupon, the order amount is the cart total with shipping, 355.00.
        assertEquals("355.00", order.get("OrderAmount"));
        // The mini cart is empty once the order is placed.
        assertEquals(0, MiniCartProvider.getInstance(pay).getMiniCartItemCount());
    }

    // ------------------------------------------------------------------ helpers

    /** The gift cart screen once a gift taken from the gift list has reached the server cart. */
    private static MyGiftCartActivity giftCart() {
        GiftProductListingActivity listing = Robolectric.buildActivity(GiftProductListingActivity.class).setup().get();
        ViewPager pager = listing.findViewById(R.id.viewPager);
        // Waits for the Chocolates page fragment and its view, since the pager builds pages only
        // after the data loads.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && ((ViewPagerGiftPagerAdapter) pager.getAdapter()).getFragmentHashMap("Chocolates") != null
                && ((ViewPagerGiftPagerAdapter) pager.getAdapter()).getFragmentHashMap("Chocolates").getView() != null);
        ListView gifts = ((ViewPagerGiftPagerAdapter) pager.getAdapter()).getFragmentHashMap("Chocolates").getView().findViewById(R.id.listView);
        waitFor(() -> gifts.getAdapter() != null);
        // Plus on the first gift row adds one to the cart.
        gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.plus).performClick();
        listing.findViewById(R.id.checkOutBtn).performClick();
        // start insists that the next started intent is for the cart screen.
        MyGiftCartActivity cart = start(listing, MyGiftCartActivity.class);
        // Waits until the cart list and its total have loaded.
        waitFor(() -> ((ListView) cart.findViewById(R.id.listView)).getAdapter() != null
                && text(cart, R.id.totalAmountTV).length() > 0);
        return cart;
    }

    /** A recipient (Asha) with one address, as the user's first family member; its id. */
    private String recipientWithAddress() {
        Map<String, Object> m = new LinkedHashMap<>();
        // Each id is a digit followed by the user id, so ids differ per test: 7 for the member, 8
        // and 9 for the addresses.
        m.put("MyFamilyId", "7" + userId);
        m.put("Name", "Asha");
        m.put("Relationship", "Sister");
        m.put("EmailId", "asha@example.com");
        m.put("Gender", "F");
        m.put("MobileNo", "9830000001");
        list(CartOps.FAMILY_MEMBERS).add(m);
        // The first address belongs to the recipient through FamilyId; the second, with no family
        // id, is the user's own.
        list(CartOps.ADDRESSES).add(address("8" + userId, "Asha's home", "7" + userId));
        list(CartOps.ADDRESSES).add(address("9" + userId, "Home", null));
        return "7" + userId;
    }

    private static Map<String, Object> address(String id, String nickName, String familyId) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("AddressId", id);
        a.put("NickName", nickName);
        a.put("AddressType", "H");
        a.put("Addline", "12 Park Street");
        a.put("Landmark", "");
        a.put("City", "Kolkata");
        a.put("PinCode", "700016");
        a.put("StateId", "35");
        a.put("StateName", "West Bengal");
        a.put("AreaId", "503");
        // Only the address without a family id is marked primary.
        a.put("IsPrimary", familyId == null ? "1" : "0");
        if (familyId != null) {
            a.put("FamilyId", familyId);
        }
        return a;
    }

    private static GiftRecipientActivity recipientScreen(MyGiftCartActivity cart) {
        cart.findViewById(R.id.continueBtn).performClick();
        GiftRecipientActivity recipient = start(cart, GiftRecipientActivity.class);
        // Waits for more than one row, so the member list has loaded beyond its first row.
        waitFor(() -> ((ListView) recipient.findViewById(R.id.listView)).getCount() > 1);
        return recipient;
    }

    /** The address screen of a gift for Asha, to be delivered on the date the picker offers first. */
    private GiftCartAddressActivity addressScreen() {
        recipientWithAddress();
        GiftRecipientActivity recipient = recipientScreen(giftCart());
        recipient.findViewById(R.id.prefDelDate).performClick();
        pickDate(recipient);
        ((ListView) recipient.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        recipient.findViewById(R.id.continueBtn).performClick();
        GiftCartAddressActivity address = start(recipient, GiftCartAddressActivity.class);
        // Both delivery and billing addresses show the stored street line, and the total is
        // filled.
        waitFor(() -> text(address, R.id.addressTV).startsWith("12 Park Street")
                && text(address, R.id.billingAddressTV).startsWith("12 Park Street")
                && text(address, R.id.totalTV).length() > 0);
        return address;
    }

    private static void pickDate(FragmentActivity host) {
        ((android.app.DatePickerDialog) dialog(host, "DatePickerCustomFragment").getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as Robolectric does not, the activity that this one started last. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Waits for any started intent, then insists it is for the expected type, so an unrelated
        // earlier start fails the test.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static DialogFragment dialog(FragmentActivity host, String tag) {
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        DialogFragment d = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(d);
        return d;
    }

    /** The user's list under this store namespace. */
    @SuppressWarnings("unchecked")
    private List<Object> list(String namespace) {
        // Creates and stores an empty synchronized list on first use, so additions through the
        // returned list reach the store.
        return (List<Object>) server.store().map(namespace)
                .computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<Object>()));
    }

    private static Object last(List<Object> list) {
        // Copies the list before reading its last element.
        return new ArrayList<>(list).get(list.size() - 1);
    }

    private static String error(Activity a, int tilId) {
        CharSequence e = ((android.support.design.widget.TextInputLayout) a.findViewById(tilId)).getError();
        // Null when the layout shows no error.
        return e == null ? null : e.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
