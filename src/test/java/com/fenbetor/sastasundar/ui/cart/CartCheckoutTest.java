/*
 * Drives the cart and checkout screens end to end under Robolectric against the test server. Each
 * test signs in a fresh user, fills the local cart with put, lets CartActivity sync it to the
 * server, and then walks through the address, offers and payment screens. The tests check what the
 * screens show and what the server store records in its carts, addresses, orders and eWallet maps.
 * Robolectric only records the activities a screen starts, so start and startedForResult build the
 * next screen from that intent, and callOnActivityResult feeds a payment result back to its
 * caller. Several tests have no assertion: they pass unless an exception escapes while a late
 * server answer reaches a dialog or screen that is already gone.
 */
package com.fenbetor.sastasundar.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.AddEditMemberDialogFragmentForCart;
import com.fenbetor.sastasundar.ui.cart.fragment.AddressListDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SaveEmailDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SSCurrencyNCouponDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SelectPatientDialogFragment;
import com.atom.mobilepaymentsdk.PayActivity;
import com.mobikwik.sdk.MobikwikSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CartOps;

/** Cart and checkout and the Atom payment web flow against the shop server stand-in. */
public class CartCheckoutTest extends AppTest {

    /**
     * Static because JUnit makes a new instance for each test, so only a shared counter gives
     * every test a distinct user id.
     */
    private static int users = 7000;
    private String userId;

    @Before
    public void signIn() {
        // Pre-increment, so the first test signs in as 7001. Because the id differs per test, the
        // server's carts, addresses and eWallet entries keyed by user never carry over between
        // tests.
        userId = String.valueOf(++users);
        startSignedIn(userId, "Asha", "9800000001", "asha@example.com");
        // The local cart comes from a shared provider, so it is emptied here or items from an
        // earlier test would be added to this test's totals.
        cart().clearCart();
    }

    @Test
    public void localCartItemsReachTheServerCartWithTheRightTotal() {
        // Type "O" goes to the OTC part of the local cart and "M" to the medicine part (see put).
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 2);
        put("M", "1003", "Crocin 500 Tablet", "18.00", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new LocalCartDialogFragment().show(main.getSupportFragmentManager(), LocalCartDialogFragment.TAG);
        // two products, 916.2 in all
        waitFor(() -> "2".equals(text(dialogView(main, LocalCartDialogFragment.TAG), R.id.item_count)));
        // The local cart dialog drops the trailing zero: 2 × 449.10 + 18.00 = 916.20 is shown as
        // 916.2, after a leading space.
        assertEquals(" \u20B9 916.2", text(dialogView(main, LocalCartDialogFragment.TAG), R.id.priceTxt));
        // Checkout only records an intent for CartActivity; start below builds that screen from
        // it.
        dialogView(main, LocalCartDialogFragment.TAG).findViewById(R.id.checkOutBtn).performClick();

        CartActivity cartScreen = start(main, CartActivity.class);
        // 2 x 449.10 + 18.00, no shipping from 500 on
        waitFor(() -> text(cartScreen, R.id.totalAmountTV).contains("916.20"));
        // The server cart is keyed by user id, so the key is there only if the local items were
        // synced.
        assertTrue(server.store().map(CartOps.CARTS).containsKey(userId));
    }

    @Test
    public void aMedicineBlockWithoutPatientOrDoctorStopsProceed() {
        // Two of a medicine with no patient or doctor chosen for it.
        put("M", "1003", "Crocin 500 Tablet", "18.00", 2);
        CartActivity cartScreen = syncedCart();
        cartScreen.findViewById(R.id.placeEnquiryTV).performClick();
        // Proceed is refused with the info-required alert, and no next screen is started.
        assertEquals(cartScreen.getString(R.string.info_req_txt), dialogMessage());
        assertEquals(null, shadowOf(cartScreen).getNextStartedActivity());
    }

    /**
     * No assertion: the test fails only if the patient members, answered after the dialog is
     * dismissed, cause an exception while idleFor runs.
     */
    @Test
    public void thePatientListClosedBeforeItsMembersArriveIgnoresThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectPatientDialogFragment patients = new SelectPatientDialogFragment();
        patients.showNow(main.getSupportFragmentManager(), SelectPatientDialogFragment.TAG);
        patients.dismissAllowingStateLoss();
        main.getSupportFragmentManager().executePendingTransactions();
        idleFor(1000);
    }

    @Test
    public void aNewMemberWithAMalformedEmailIsRefused() {
        // "meera@" has no domain, so the email check must fail.
        View form = memberForm(Robolectric.buildActivity(MainActivity.class).setup().get(), "meera@");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(form.getContext().getString(R.string.request__email__error),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.emailTIL)).getError()));
    }

    /**
     * No assertion: the host is destroyed before the add-member answer comes back, and the test
     * fails only if that late answer throws.
     */
    @Test
    public void aMemberFormGoneWithItsScreenIgnoresTheAddAnswer() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        memberForm(host.get(), "meera@example.com").findViewById(R.id.submitBtn).performClick();
        host.pause().stop().destroy();
        idleFor(1000);
    }

    /**
     * The second form's age field is empty while the first holds 35; a null age error on the first
     * form shows that its check read its own field.
     */
    @Test
    public void aMemberFormChecksItsOwnAgeWhileASecondFormIsOpen() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = memberForm(host, "meera@");
        // A different tag, "second", keeps both forms in the fragment manager at once.
        AddEditMemberDialogFragmentForCart.newInstance().showNow(host.getSupportFragmentManager(), "second");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(null, ((TextInputLayout) form.findViewById(R.id.ageTIL)).getError());
    }

    @Test
    public void anAddressIsAddedAndAssigned() {
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 1);
        CartActivity cartScreen = syncedCart();
        // CART_DATA carries the synced cart into the address form.
        Intent intent = new Intent(cartScreen, SaveAddressActivity.class).putExtra("CART_DATA", cartScreen.getCartData());
        SaveAddressActivity form = Robolectric.buildActivity(SaveAddressActivity.class, intent).setup().get();
        ((RadioGroup) form.findViewById(R.id.addressType)).check(R.id.homeRB);
        ((EditText) form.findViewById(R.id.fullNameET)).setText("Asha");
        // Only the type and name are filled, so saving is refused for the missing pincode.
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals("Enter a valid pincode", ShadowToast.getTextOfLatestToast());

        // Tapping the pincode field opens the area search dialog instead of taking typed text.
        form.findViewById(R.id.pinCode).performClick();
        View areaDialog = dialogView(form, "AreaSearchDialogFragment");
        ((EditText) areaDialog.findViewById(R.id.citySearchET)).setText("700016");
        ListView areas = areaDialog.findViewById(R.id.cityList);
        // Areas matching 700016 arrive from the server, so the list is polled until it has an
        // entry.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
        // A null view with position 0 and id 0 picks the first area found.
        areas.performItemClick(null, 0, 0);
        ((EditText) form.findViewById(R.id.cityNameET)).setText("Kolkata");
        ((Spinner) form.findViewById(R.id.state_spinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.addressET)).setText("12 Park Street");
        // With area, city, state and address filled in, this save goes through and starts the
        // address screen.
        form.findViewById(R.id.saveBtn).performClick();

        CartAddressActivity address = start(form, CartAddressActivity.class);
        waitFor(() -> text(address, R.id.addressTV).startsWith("12 Park Street")
                && address.findViewById(R.id.proceedToPayTV).getVisibility() == View.VISIBLE);
        assertEquals("Asha", text(address, R.id.nickNameTV));
        // The one new address is assigned as both the delivery and the billing address.
        assertEquals(address.mdeliveryAddressId, address.mbillAddressId);
        // 449.10 + 40.00 shipping below 500
        assertEquals("\u20B9  489.10", text(address, R.id.totalTV));
    }

    @Test
    public void aFirstAddressAddedFromTheAddressListIsChosen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the listener lambda store the address it receives.
        Address[] chosen = new Address[1];
        AddressListDialogFragment list = AddressListDialogFragment.newInstance();
        list.setAddressChangeListener(a -> chosen[0] = a);
        list.showNow(main.getSupportFragmentManager(), AddressListDialogFragment.TAG);
        list.getView().findViewById(R.id.addAddressTV).performClick();
        View form = dialogView(main, "AddEditAddressDialogFragment");
        ((Spinner) form.findViewById(R.id.address_type_spinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.nickNameET)).setText("Home");
        ((EditText) form.findViewById(R.id.addressET)).setText("12 Park Street");
        ((EditText) form.findViewById(R.id.landmarkET)).setText("Near the park");
        Spinner states = form.findViewById(R.id.state_spinner);
        // The states load asynchronously; more than one entry is needed so that position 1 exists.
        waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        states.setSelection(1);
        ((EditText) form.findViewById(R.id.cityNameET)).setText("Kolkata");
        ((EditText) form.findViewById(R.id.pincodeET)).setText("700016");
        form.findViewById(R.id.submitBtn).performClick();
        // The listener fires only after the new address is saved and, being the first, chosen.
        waitFor(() -> chosen[0] != null);
        assertEquals("12 Park Street", chosen[0].getAddline());
    }

    @Test
    public void theAddressListClosedBeforeItsAddressesArriveIgnoresThem() {
        // The user needs a saved address so the list has something to fetch that can arrive after
        // the dismissal.
        saveAddress();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddressListDialogFragment list = AddressListDialogFragment.newInstance();
        list.showNow(main.getSupportFragmentManager(), AddressListDialogFragment.TAG);
        list.dismissAllowingStateLoss();
        main.getSupportFragmentManager().executePendingTransactions();
        idleFor(1000);
    }

    @Test
    public void aCouponChangesTheTotalAndAnEmptyOneIsRefused() {
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 2);
        // The address screen puts the two-item cart's total on totalTV: 2 × 449.10 = 898.20, with
        // no shipping at 500 or more.
        CartAddressActivity address = addressScreen(syncedCart());
        assertEquals("\u20B9  898.20", text(address, R.id.totalTV));

        address.findViewById(R.id.applyTV).performClick();
        View offers = dialogView(address, "SSCurrencyAndCouponCode");
        // Applying with the coupon field empty is refused with a toast.
        offers.findViewById(R.id.applyCouponBtn).performClick();
        assertEquals("Enter coupon code", ShadowToast.getTextOfLatestToast());

        ((EditText) offers.findViewById(R.id.couponCodeET)).setText("save10");
        offers.findViewById(R.id.applyCouponBtn).performClick();
        // 10% of 898.20, at most 100
        waitFor(() -> text(address, R.id.totalTV).equals("\u20B9  808.38"));
        // Worked: 10% of 898.20 is 89.82, under the cap of 100, so the total drops to 898.20 −
        // 89.82 = 808.38; the applied message shows the code in upper case although it was typed
        // in lower case.
        assertTrue(text(address, R.id.SSorCCAppliedMsgTV).contains("SAVE10"));
    }

    @Test
    public void theOffersDialogGoneWithItsScreenIgnoresTheCouponAnswer() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        SSCurrencyNCouponDialogFragment offers = SSCurrencyNCouponDialogFragment.newInstance(new Bundle());
        // Sets the dialog's currency figures directly, since no address screen supplies them here.
        offers.setSSCurrencyData(0, "0", "0", "489.10");
        offers.showNow(host.get().getSupportFragmentManager(), "SSCurrencyNCouponDialogFragment");
        ((EditText) offers.getView().findViewById(R.id.couponAmountET)).setText("save10");
        // No assertion: the host is destroyed before the coupon answer returns, and the test fails
        // only if that answer throws.
        offers.getView().findViewById(R.id.applyCouponBtn).performClick();
        host.pause().stop().destroy();
        idleFor(1000);
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderClearsTheCartAndShowsTheOrderNumber() {
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 1);
        PaymentOptionsActivity pay = paymentScreen(addressScreen(syncedCart()), "COD");
        ((CheckBox) pay.findViewById(R.id.cbTerms)).setChecked(true);
        pay.findViewById(R.id.placeEnquiryTV).performClick();

        // Placing a cash-on-delivery order starts the thank-you screen.
        ThankYouActivity thanks = start(pay, ThankYouActivity.class);
        // The order just placed is the last one in the server's order list.
        List<Object> orders = server.store().list(CartOps.ORDERS);
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) orders.get(orders.size() - 1);
        assertEquals(userId, order.get("UserId"));
        // 449.10 plus 40.00 shipping below 500 gives 489.10.
        assertEquals("489.10", order.get("OrderAmount"));
        // The thank-you screen echoes the server's order id as the reference number.
        assertEquals("OTC (Reference Number): " + order.get("OrderId"), text(thanks, R.id.otdOrdNosTV));
        // A placed order empties the local cart.
        assertEquals(0, cart().getMiniCartItemCount());
    }

    @Test
    public void anEWalletCoveringTheCartPaysItsWholeTotalWithThePaise() {
        // 500.00 in the eWallet covers the 489.10 total.
        server.store().map(CartOps.EWALLET).put(userId, "500.00");
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 1);
        PaymentOptionsActivity pay = paymentScreen(addressScreen(syncedCart()), "COD");
        ((CheckBox) pay.findViewById(R.id.cbTerms)).setChecked(true);
        pay.findViewById(R.id.placeEnquiryTV).performClick();

        start(pay, ThankYouActivity.class);
        List<Object> orders = server.store().list(CartOps.ORDERS);
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) orders.get(orders.size() - 1);
        // 449.10 + 40.00 shipping, all of it from the eWallet
        assertEquals("489.10", order.get("EWalletAmount"));
        // Although COD was picked, the mode sent is "EW" because the eWallet pays the whole
        // amount.
        assertEquals("EW", order.get("PaymentMode"));
    }

    @Test
    public void anEWalletShortOfTheCartLeavesTheRestToPayInPaise() {
        // 400.00 falls short of the 489.10 total.
        server.store().map(CartOps.EWALLET).put(userId, "400.00");
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 1);
        PaymentOptionsActivity pay = paymentScreen(addressScreen(syncedCart()), "COD");
        ListView options = pay.findViewById(R.id.lvPayOptions);
        int cod = 0;
        // Finds the COD row by its key; it assumes COD is in the list.
        while (!"COD".equals(((PayOption) options.getAdapter().getItem(cod)).getKey())) {
            cod++;
        }
        // 489.10 less the 400.00 in the eWallet
        assertTrue(text(options.getAdapter().getView(cod, null, options), R.id.tvPayOption).endsWith("(\u20B9 89.1)"));
    }

    @Test
    public void anOnlinePaymentEndsUnpaid() {
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 1);
        PaymentOptionsActivity pay = paymentScreen(addressScreen(syncedCart()), "MBKWK");
        ((CheckBox) pay.findViewById(R.id.cbTerms)).setChecked(true);
        // Order count before paying, to prove that failed payments add no order.
        int orders = server.store().list(CartOps.ORDERS).size();
        pay.findViewById(R.id.placeEnquiryTV).performClick();

        // The wallet SDK screen is started for a result; it is built from that intent and its
        // result is fed back by hand.
        ShadowActivity.IntentForResult toWallet = startedForResult(pay, MobikwikSDK.class);
        MobikwikSDK wallet = Robolectric.buildActivity(MobikwikSDK.class, toWallet.intent).setup().get();
        shadowOf(pay).callOnActivityResult(toWallet.requestCode, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());

        // The wallet screen returns without a completed payment, so the payment screen reports it
        // not completed.
        assertTrue(dialogMessage().startsWith("Transaction not completed"));

        // Paytm: the cart is still there to pay, and that payment ends unpaid too
        choose(pay, "PAYTM");
        // The same cart, now with Paytm chosen, is placed again.
        pay.findViewById(R.id.placeEnquiryTV).performClick();
        start(pay, PayTMMerchantActivity.class);
        assertEquals("Transaction failed", dialogMessage());
        // Neither failed payment recorded an order, and the one item is still in the local cart.
        assertEquals(orders, server.store().list(CartOps.ORDERS).size());
        assertEquals(1, cart().getMiniCartItemCount());
    }

    /**
     * No assertion: the host is destroyed before the save-email answer returns, and the test fails
     * only if that answer throws.
     */
    @Test
    public void theEmailDialogGoneWithItsScreenIgnoresTheSaveAnswer() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        SaveEmailDialogFragment email = SaveEmailDialogFragment.newInstance();
        email.showNow(host.get().getSupportFragmentManager(), SaveEmailDialogFragment.TAG);
        ((EditText) email.getView().findViewById(R.id.etEmail)).setText("asha@example.com");
        email.getView().findViewById(R.id.doneBtn).performClick();
        host.pause().stop().destroy();
        idleFor(1000);
    }

    @Test
    public void anAtomCardPaymentChecksTheCardAndEndsUnpaidOnThePaymentPage() throws Exception {
        put("O", "2001", "Pampers Baby Dry Diapers M", "449.10", 1);
        // The Atom card option first asks, in a dialog, for the card kind and network.
        PaymentOptionsActivity pay = paymentScreen(addressScreen(syncedCart()), "ATOM(CC/DC)");
        ((CheckBox) pay.findViewById(R.id.cbTerms)).setChecked(true);
        pay.findViewById(R.id.placeEnquiryTV).performClick();
        View cards = dialogView(pay, "SelectCCDCDialogFragment");
        ((RadioGroup) cards.findViewById(R.id.cardRG)).check(R.id.credit_card);
        ((RadioGroup) cards.findViewById(R.id.cardTypeRG)).check(R.id.visa);
        cards.findViewById(R.id.btn_payMerchantDC).performClick();

        ShadowActivity.IntentForResult toAtom = startedForResult(pay, PayActivity.class);
        PayActivity atom = Robolectric.buildActivity(PayActivity.class, toAtom.intent).setup().get();
        // With every field empty the SDK refuses to pay.
        button(atom, "Pay").performClick();
        assertEquals("Please enter all details.", ShadowToast.getTextOfLatestToast());
        field(atom, "Card holder name").setText("Asha");
        // A ten-digit card number is refused; the sixteen-digit one below is accepted.
        field(atom, "Card number").setText("4111111111");
        field(atom, "CVV").setText("123");
        button(atom, "Pay").performClick();
        assertEquals("Please valid Card Number.", ShadowToast.getTextOfLatestToast());
        field(atom, "Card number").setText("4111111111111111");
        button(atom, "Pay").performClick();

        // The SDK's web flow asks the payment host for the card payment page and opens it
        waitFor(() -> atom.findViewById(R.id.wv_nb_screen) != null
                && shadowOf((WebView) atom.findViewById(R.id.wv_nb_screen)).getLastLoadedUrl() != null);
        WebView page = atom.findViewById(R.id.wv_nb_screen);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The loaded page's query names the transaction type, and its tempTxnId links it to the
        // server's answer page.
        assertEquals("CCFundTransfer", url.getQueryParameter("ttype"));
        // The bank's answer page, as the browser would show it, handed to the SDK's script bridge
        String answer = get(server.url() + "/paynetz/param?tempTxnId=" + url.getQueryParameter("tempTxnId"));
        // The SDK registers a script interface named HTMLOUT on its WebView; calling its
        // processHTML with the fetched page does what the page's script would do in a real
        // browser.
        Object bridge = shadowOf(page).getJavascriptInterface("HTMLOUT");
        Method processHtml = bridge.getClass().getMethod("processHTML", String.class);
        // setAccessible lets the reflective call go through even if the bridge class is not
        // public.
        processHtml.setAccessible(true);
        processHtml.invoke(bridge, answer);
        // The SDK finishes its screen once it has read the answer, and its result is set by then.
        waitFor(atom::isFinishing);

        // Hands the SDK's result back to the payment screen, which shows the failure alert.
        shadowOf(pay).callOnActivityResult(toAtom.requestCode, shadowOf(atom).getResultCode(), shadowOf(atom).getResultIntent());
        assertEquals("Transaction Failed!", dialogMessage());
        // The failed card payment leaves the one item in the local cart.
        assertEquals(1, cart().getMiniCartItemCount());
    }

    // ------------------------------------------------------------------ helpers

    private static MiniCartProvider cart() {
        // Every helper reaches the local cart through this one provider instance for the
        // application.
        return MiniCartProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Puts a product into the local cart as the listing screens do. */
    private static void put(String type, String id, String name, String offerPrice, int count) {
        // Builds a product with an empty image and "0" for each flag field, then adds it as one
        // entry with the given count.
        Product p = new Product();
        p.setProductId(id);
        p.setDisplayName(name);
        p.setProductImage("");
        p.setOfferPrice(offerPrice);
        p.setCount(count);
        p.setChefon_product("0");
        p.setPure_and_fresh("0");
        p.setIsRedeemable("0");
        // Only "M" goes into the medicine part; any other type goes into the OTC part.
        if ("M".equals(type)) {
            cart().addMedicine(p);
        } else {
            cart().addOtcProduct(p);
        }
    }

    /** The cart screen once the local cart has reached the server. */
    private static CartActivity syncedCart() {
        // The screen is ready when the server cart data has arrived and a total is shown.
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> cartScreen.getCartData() != null && text(cartScreen, R.id.totalAmountTV).length() > 0);
        return cartScreen;
    }

    /** The address screen for a user with one address, once that address is assigned to the cart. */
    private CartAddressActivity addressScreen(CartActivity cartScreen) {
        // The address is written straight to the server store before the screen opens, so the
        // screen finds exactly one.
        saveAddress();
        Intent intent = new Intent(cartScreen, CartAddressActivity.class).putExtra("CART_DATA", cartScreen.getCartData());
        CartAddressActivity address = Robolectric.buildActivity(CartAddressActivity.class, intent).setup().get();
        // Proceed to pay appears and the progress bar goes away once the address is assigned to
        // the cart.
        waitFor(() -> address.findViewById(R.id.proceedToPayTV).getVisibility() == View.VISIBLE
                && address.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return address;
    }

    /** Gives the user one address on the server. */
    private void saveAddress() {
        // A LinkedHashMap keeps the fields in insertion order; the id "9" plus the user id differs
        // for every test user.
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("AddressId", "9" + userId);
        a.put("NickName", "Home");
        a.put("AddressType", "H");
        a.put("Addline", "12 Park Street");
        a.put("Landmark", "");
        a.put("City", "Kolkata");
        a.put("PinCode", "700016");
        a.put("StateId", "35");
        a.put("StateName", "West Bengal");
        a.put("AreaId", "503");
        a.put("IsPrimary", "1");
        // Replaces any earlier address list for this user with a mutable list holding this one
        // address.
        server.store().map(CartOps.ADDRESSES).put(userId, Collections.synchronizedList(new ArrayList<Object>(Collections.singletonList(a))));
    }

    /** The add-member form shown on this screen and filled in with this email. */
    private static View memberForm(MainActivity host, String email) {
        // Shown with showNow so the form's view exists as soon as this returns.
        AddEditMemberDialogFragmentForCart member = AddEditMemberDialogFragmentForCart.newInstance();
        member.showNow(host.getSupportFragmentManager(), AddEditMemberDialogFragmentForCart.TAG);
        View form = member.getView();
        ((EditText) form.findViewById(R.id.nameET)).setText("Meera");
        ((Spinner) form.findViewById(R.id.member_type_spinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.birthDayET)).setText("5/7/1990");
        ((EditText) form.findViewById(R.id.ageET)).setText("35");
        ((Spinner) form.findViewById(R.id.gender_spinner)).setSelection(2);
        ((EditText) form.findViewById(R.id.emailET)).setText(email);
        // Runs the pending main-looper work, such as spinner selection callbacks, so the form is
        // settled before a test submits it.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Proceeds from the address screen to the payment options and picks one. */
    private static PaymentOptionsActivity paymentScreen(CartAddressActivity address, String option) {
        // Proceed to pay only records an intent; start builds the payment options screen from it.
        address.findViewById(R.id.proceedToPayTV).performClick();
        PaymentOptionsActivity pay = start(address, PaymentOptionsActivity.class);
        ListView options = pay.findViewById(R.id.lvPayOptions);
        // The options come from the server, so the list is polled until it has rows.
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0);
        choose(pay, option);
        return pay;
    }

    /**
     * Clicks each row whose key matches; nothing happens if no key matches.
     */
    private static void choose(PaymentOptionsActivity pay, String option) {
        ListView options = pay.findViewById(R.id.lvPayOptions);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(((PayOption) options.getAdapter().getItem(i)).getKey())) {
                options.performItemClick(null, i, i);
            }
        }
    }

    /** The activity of this type that this one started for a result. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        // Each poll takes the next recorded start-for-result and keeps it only if it is for the
        // wanted class, so other starts are skipped.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View button(Activity a, String text) {
        // Matches on the button's exact text and returns the first match in the view tree.
        return find(a.getWindow().getDecorView(), v -> v instanceof Button && text.equals(((Button) v).getText().toString()));
    }

    private static EditText field(Activity a, String hint) {
        // String.valueOf turns a missing hint into "null" rather than throwing, so fields without
        // a hint are just skipped.
        return (EditText) find(a.getWindow().getDecorView(), v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    /**
     * Depth-first search that checks a view before its children and returns null when nothing
     * matches.
     */
    private static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8 over a plain URL connection.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Starts, as Robolectric does not, the activity of this type that this one started. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Each poll takes the next recorded start and keeps it only if it targets the wanted
        // class; earlier starts of other screens are used up.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        // Builds the screen and moves it through the setup lifecycle.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static View dialogView(FragmentActivity host, String tag) {
        // Waits until the dialog fragment is added and its view has been created.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The message of the alert on screen (the latest shown that is still showing). */
    private static String dialogMessage() {
        // The loop keeps the last matching dialog, so the latest alert still showing wins.
        Dialog[] alert = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs with the standard message view count, which rules out custom
                // dialogs such as the card dialog.
                if (d.isShowing() && d.findViewById(android.R.id.message) != null) {
                    alert[0] = d;
                }
            }
            return alert[0] != null;
        });
        return ((TextView) alert[0].findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
