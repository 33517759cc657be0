/*
 * Runs the account screens inside a signed-in hub and checks them against the data held in the
 * test server's store. @Before registers a new user in AuthOps.USERS, signs in through the launch
 * path, builds MainActivity and drains what it starts. Each test seeds maps or lists in
 * server.store(), opens a screen through AppFragmentManager, drives its views and dialogs, and
 * polls with waitFor until replies from worker threads reach the main looper. Tests that point the
 * server property at a failing local port rely on AppTest to restore it before the next test.
 */
package com.fenbetor.sastasundar.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.ui.account.fragment.AddEditAddressDialogFragment;
import com.fenbetor.sastasundar.ui.account.fragment.AddressBookFragment;
import com.fenbetor.sastasundar.ui.account.fragment.CancelOrderDialogFragment;
import com.fenbetor.sastasundar.ui.account.fragment.ChangePasswordFragment;
import com.fenbetor.sastasundar.ui.account.fragment.EwalletFragment;
import com.fenbetor.sastasundar.ui.account.fragment.FamilyMemberFragment;
import com.fenbetor.sastasundar.ui.account.fragment.MyHealthBuddyFragment;
import com.fenbetor.sastasundar.ui.account.fragment.MyOrdersFragment;
import com.fenbetor.sastasundar.ui.account.fragment.ProfileLandingFragment;
import com.fenbetor.sastasundar.ui.account.fragment.RecentUndeliveredOrdersFragment;
import com.fenbetor.sastasundar.ui.account.fragment.RequestReturnListFragment;
import com.fenbetor.sastasundar.ui.account.fragment.ReturnHistoryListFragment;
import com.fenbetor.sastasundar.ui.account.fragment.ReturnOrderCommentDialogFragment;
import com.fenbetor.sastasundar.ui.account.fragment.SSCurrencyFragment;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.AccountOps;
import server.AuthOps;
import server.CartOps;
import server.LaunchOps;

/** My account, reached the way the drawer opens it, against the shop server stand-in. */
public class AccountTest extends AppTest {

    /**
     * Both counters are static and the server's store lives for the whole class, so each test gets
     * a user id and order ids that earlier tests never used. The first user is 8001 and the first
     * order 810001.
     */
    private static int users = 8000;
    private static int orders = 810000;
    private String userId;
    private MainActivity hub;

    @Before
    public void signIn() {
        // For user "8001" the mobile is "98000" + "8001" + "1" = "9800080011", ten digits.
        userId = String.valueOf(++users);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("UserId", userId);
        u.put("FName", "Asha");
        u.put("MobileNo", "98000" + userId + "1");
        u.put("EmailId", "asha" + userId + "@mail.example");
        u.put("Password", "secret1");
        u.put("CityId", "1");
        u.put("Active", true);
        // The record goes straight into the server's user map. Its Password "secret1" is the old
        // password the password-change test must type.
        server.store().map(AuthOps.USERS).put(userId, u);
        startSignedIn(userId, "Asha", (String) u.get("MobileNo"), (String) u.get("EmailId"));
        // This MainActivity, not the one the launch opened, is the hub every screen and dialog
        // below is added to and looked up in.
        hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(hub).getNextStartedActivity() != null) {
            // what the hub opens by itself (the state picker until a city is chosen)
        }
    }

    @Test
    public void aProfileEditIsSavedAndShownAgainAndABadEmailIsRefused() {
        ProfileLandingFragment profile = open(ProfileLandingFragment.newInstance());
        // The profile loads asynchronously. The currency and health-buddy values asserted next
        // come from the server with no seeding in this test.
        waitFor(() -> text(profile.getView(), R.id.orderByTV).startsWith("Asha"));
        assertEquals("50.00", text(profile.getView(), R.id.ssCurrencyTV));
        assertEquals("Park Street Pharmacy", text(profile.getView(), R.id.hbNameTV));

        profile.getView().findViewById(R.id.editProfileBTN).performClick();
        View form = dialog("EditProfileDialogFragment");
        // An email without "@" must be refused by the form before anything is sent.
        type(form, R.id.emailET, "asha.mail.example");
        type(form, R.id.lastNameET, "Roy");
        ((TextView) form.findViewById(R.id.birthDayET)).setText("15/07/1990");
        form.findViewById(R.id.updateBtn).performClick();
        assertEquals(hub.getString(R.string.invaild_email_err_txt),
                ((TextInputLayout) form.findViewById(R.id.emailTIL)).getError().toString());

        // Only the email is corrected; the last name and birthday typed earlier stay in the form
        // for the second submit.
        type(form, R.id.emailET, "asha.roy@mail.example");
        form.findViewById(R.id.updateBtn).performClick();
        waitFor(() -> text(profile.getView(), R.id.orderMailTV).equals("asha.roy@mail.example"));
        // Exactly as the screen formats the name, with two spaces between the parts.
        assertEquals("Asha  Roy", text(profile.getView(), R.id.orderByTV));
        // A birthday entered as 15/07/1990 (day/month/year) is shown as "Jul 15, 1990".
        assertEquals("Jul 15, 1990", text(profile.getView(), R.id.dobTV));
    }

    @Test
    public void anAddressIsAddedMadeDefaultAndTheDefaultOneCannotBeDeleted() {
        // The list is synchronized because server threads change it while the test thread reads
        // it; the test sees the server's edits through this same list object.
        List<Object> saved = Collections.synchronizedList(new ArrayList<>());
        saved.add(address("9901", "Home", "1"));
        server.store().map(CartOps.ADDRESSES).put(userId, saved);
        AddressBookFragment book = open(AddressBookFragment.newInstance());
        ListView list = book.getView().findViewById(R.id.list_item);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // "70001" has five digits and is refused by the form's pincode check; the six-digit
        // "700016" typed next passes.
        View form = addressForm(book, "70001");
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(hub.getString(R.string.adress_pincode_err),
                ((TextInputLayout) form.findViewById(R.id.pincodeNameTIL)).getError().toString());
        type(form, R.id.pincodeET, "700016");
        form.findViewById(R.id.submitBtn).performClick();
        // Both the stored list and the adapter must reach two entries, so the new address is saved
        // on the server and shown.
        waitFor(() -> saved.size() == 2 && list.getAdapter().getCount() == 2);

        // Row 1 is the new address; making it default must set IsPrimary to "1" both in the
        // adapter's item and in the stored map.
        row(list, 1).findViewById(R.id.default_check).performClick();
        waitFor(() -> "1".equals(((Address) list.getAdapter().getItem(1)).getIsPrimary()));
        assertEquals("1", ((Map<?, ?>) saved.get(1)).get("IsPrimary"));
        // The new default address cannot be deleted; the refusal is a toast and nothing is
        // removed.
        row(list, 1).findViewById(R.id.deleteIV).performClick();
        assertEquals("Sorry you can't delete your default address", ShadowToast.getTextOfLatestToast());

        // Row 0, no longer default, is deleted after the confirm dialog's positive button, leaving
        // only the office address in the store.
        row(list, 0).findViewById(R.id.deleteIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> saved.size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals("Office", ((Map<?, ?>) saved.get(0)).get("NickName"));
    }

    @Test
    public void aFirstAddressIsListedWhenNoneWasSaved() {
        // No addresses are seeded for this user, so the screen is waited on until its progress bar
        // goes, that is, until the empty list has loaded.
        AddressBookFragment book = open(AddressBookFragment.newInstance());
        ListView list = book.getView().findViewById(R.id.list_item);
        waitFor(() -> book.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        View form = addressForm(book, "700016");
        form.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Office", ((Address) list.getAdapter().getItem(0)).getNickName());
    }

    @Test
    public void theAddressBookIsLeftBeforeItsListArrives() {
        List<Object> saved = Collections.synchronizedList(new ArrayList<>());
        saved.add(address("9901", "Home", "1"));
        server.store().map(CartOps.ADDRESSES).put(userId, saved);
        AddressBookFragment book = AddressBookFragment.newInstance();
        // The screen is removed before its address list can be answered. After two seconds of
        // looper time it must still be detached, so the late reply neither reattaches it nor fails
        // the run.
        openAndLeave(hub, book);
        idleFor(2000);
        assertNull(book.getActivity());
    }

    @Test
    public void anAddressFormRecreatedWithoutItsListenerCloses() {
        // A form created by newInstance alone has no listener; shown that way, it must remove
        // itself within half a second.
        AddEditAddressDialogFragment.newInstance().show(hub.getSupportFragmentManager(), AddEditAddressDialogFragment.TAG);
        idleFor(500);
        assertNull(hub.getSupportFragmentManager().findFragmentByTag(AddEditAddressDialogFragment.TAG));
    }

    @Test
    public void aPasswordChangeNeedsTheOldPasswordAndMatchingNewOnes() {
        ChangePasswordFragment form = open(ChangePasswordFragment.newInstance());
        View v = form.getView();
        // Checks run in order: an empty submit shows the old-password error, "new" is too short,
        // and "newpas" does not match "newpass". Only then is a request sent.
        v.findViewById(R.id.submitBtn).performClick();
        assertEquals(hub.getString(R.string.old_password_err_txt), error(v, R.id.oldPasswordTIL));
        type(v, R.id.oldPasswordEdiText, "wrong1");
        type(v, R.id.passwordEdiText, "new");
        v.findViewById(R.id.submitBtn).performClick();
        assertEquals(hub.getString(R.string.pwd_length_err), error(v, R.id.passwordTIL));
        type(v, R.id.passwordEdiText, "newpass");
        type(v, R.id.confPasswordEdiText, "newpas");
        v.findViewById(R.id.submitBtn).performClick();
        assertEquals(hub.getString(R.string.pwd_not_match_err), error(v, R.id.confPasswordTIL));

        type(v, R.id.confPasswordEdiText, "newpass");
        v.findViewById(R.id.submitBtn).performClick();
        // The server refuses the wrong old password, and its message is shown in messageTV.
        waitFor(() -> text(v, R.id.messageTV).equals("Your old password is not correct"));

        type(v, R.id.oldPasswordEdiText, "secret1");
        v.findViewById(R.id.submitBtn).performClick();
        // With the right old password the change succeeds: the hub starts LoginActivity and the
        // stored Password becomes "newpass".
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newpass", ((Map<?, ?>) server.store().map(AuthOps.USERS).get(userId)).get("Password"));
    }

    @Test
    public void aMemberIsAddedVerifiedEditedAndDeletedButNotAnEleventh() {
        FamilyMemberFragment members = open(FamilyMemberFragment.newInstance());
        ListView list = members.getView().findViewById(R.id.list_item);
        members.getView().findViewById(R.id.addAddressBtn).performClick();
        View form = dialog("AddEditMemberDialogFragment");
        type(form, R.id.nameET, "Ravi");
        // Nine digits are refused by the form; the ten-digit number typed next is accepted.
        type(form, R.id.mobileET, "981234567");
        // select waits until the spinner's chosen row is drawn, because the form reads the shown
        // row's text.
        select(form.findViewById(R.id.member_type_spinner), 2);
        ((TextView) form.findViewById(R.id.birthDayET)).setText("1/2/1990");
        type(form, R.id.ageET, "34");
        ((Spinner) form.findViewById(R.id.gender_spinner)).setSelection(1);
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(hub.getString(R.string.request__phone__error), error(form, R.id.mobileTIL));
        type(form, R.id.mobileET, "9812345678");
        form.findViewById(R.id.submitBtn).performClick();

        View otp = dialog("OtpForMemberDialogFragment");
        List<Object> sms = server.store().list(AuthOps.SMS_OUTBOX);
        // The OTP is the first five characters of the newest message in the server's SMS outbox.
        String sent = String.valueOf(((Map<?, ?>) sms.get(sms.size() - 1)).get("Text")).substring(0, 5);
        type(otp, R.id.otpET, sent);
        otp.findViewById(R.id.submitBtn).performClick();
        List<?> stored = (List<?>) server.store().map(CartOps.FAMILY_MEMBERS).get(userId);
        // stored is the server's member list for this user. Verifying the OTP sets the member's
        // IsVerified to "1".
        waitFor(() -> "1".equals(((Map<?, ?>) stored.get(0)).get("IsVerified")));
        assertEquals("Ravi", text(row(list, 0), R.id.familyMemberNameTV));

        row(list, 0).findViewById(R.id.editIV).performClick();
        View edit = dialog("AddEditMemberDialogFragment");
        type(edit, R.id.nameET, "Ravi Kumar");
        edit.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "Ravi Kumar".equals(text(row(list, 0), R.id.familyMemberNameTV)));
        // The birthday typed as "1/2/1990" (day 1, month 2) is stored as "1990-02-01".
        assertEquals("1990-02-01", ((Map<?, ?>) stored.get(0)).get("DOB"));

        row(list, 0).findViewById(R.id.deleteIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored.isEmpty() && list.getAdapter().getCount() == 0);

        // Ten members are seeded; once all ten are listed, the add button refuses an eleventh with
        // a toast.
        List<Object> ten = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 10; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("MyFamilyId", String.valueOf(7000 + i));
            m.put("Name", "Member " + i);
            m.put("Relationship", "Son");
            m.put("DOB", "2001-01-01");
            ten.add(m);
        }
        server.store().map(CartOps.FAMILY_MEMBERS).put(userId, ten);
        FamilyMemberFragment full = open(FamilyMemberFragment.newInstance());
        ListView fullList = full.getView().findViewById(R.id.list_item);
        waitFor(() -> fullList.getAdapter() != null && fullList.getAdapter().getCount() == 10);
        full.getView().findViewById(R.id.addAddressBtn).performClick();
        assertEquals("Sorry you can't add more than 10 member", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ssCurrencyShowsWhatOrdersRedeemed() {
        // The order redeemed 20 and the seeded balance is 30. The title must show 30.00 available,
        // while the first child page shows 50.00 credited.
        Map<String, Object> o = order(LocalDateTime.now(), "PAYTM");
        o.put("SSCurrencyRedeemed", "20");
        server.store().map(CartOps.SSCURRENCY).put(userId, "30");
        SSCurrencyFragment ss = open(SSCurrencyFragment.newInstance());
        waitFor(() -> text(ss.getView(), R.id.title).equals("Available SS Currency 30.00"));
        waitFor(() -> ss.getChildFragmentManager().getFragments().size() > 0
                && ss.getChildFragmentManager().getFragments().get(0).getView() != null);
        View credited = ss.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("Credited SS Currency 50.00", text(credited, R.id.creditedPointTV));
    }

    @Test
    public void ssCurrencyPagesShowTheirDataAgainAfterTheScreenIsRecreated() {
        Map<String, Object> o = order(LocalDateTime.now(), "PAYTM");
        o.put("SSCurrencyRedeemed", "20");
        server.store().map(CartOps.SSCURRENCY).put(userId, "30");
        // A controller of its own lets the activity be recreated. Afterwards the fragment is found
        // again by tag in the new activity and must show its title and child page again.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        AppFragmentManager.addFragment(host.get(), SSCurrencyFragment.newInstance(), SSCurrencyFragment.TAG);
        waitFor(() -> host.get().getSupportFragmentManager().findFragmentByTag(SSCurrencyFragment.TAG) != null
                && ((SSCurrencyFragment) host.get().getSupportFragmentManager().findFragmentByTag(SSCurrencyFragment.TAG))
                        .getChildFragmentManager().getFragments().size() > 0);
        host.recreate();
        SSCurrencyFragment ss = (SSCurrencyFragment) host.get().getSupportFragmentManager().findFragmentByTag(SSCurrencyFragment.TAG);
        waitFor(() -> text(ss.getView(), R.id.title).equals("Available SS Currency 30.00")
                && ss.getChildFragmentManager().getFragments().size() > 0
                && ss.getChildFragmentManager().getFragments().get(0).getView() != null);
        View credited = ss.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("Credited SS Currency 50.00", text(credited, R.id.creditedPointTV));
    }

    @Test
    public void ssCurrencyLeftBeforeItsReplyOpensAgain() {
        // Requests now fail: the screen is opened and left, then opened again, and the error toast
        // must appear. Next the server is restored and seeded, and one more open-and-leave comes
        // before the final open.
        System.setProperty("sastasundar.server", "http://127.0.0.1:1");
        openAndLeave(hub, SSCurrencyFragment.newInstance());
        AppFragmentManager.addFragment(hub, SSCurrencyFragment.newInstance(), SSCurrencyFragment.TAG);
        waitFor(() -> hub.getString(R.string.err_msg).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("sastasundar.server", server.url());
        server.store().map(CartOps.SSCURRENCY).put(userId, "30");
        openAndLeave(hub, SSCurrencyFragment.newInstance());
        SSCurrencyFragment again = open(SSCurrencyFragment.newInstance());
        // The last opening must load normally, so replies to earlier, abandoned openings do not
        // block later ones.
        waitFor(() -> text(again.getView(), R.id.title).equals("Available SS Currency 30.00"));
    }

    @Test
    public void theEwalletShowsItsBalanceAndPayments() {
        Map<String, Object> o = order(LocalDateTime.now(), "EW");
        o.put("EWalletAmount", "60.00");
        server.store().map(CartOps.EWALLET).put(userId, "140.00");
        EwalletFragment wallet = open(EwalletFragment.newInstance());
        // The balance is shown with a "Rs." prefix and two decimals. The single e-wallet order
        // forms one day group, whose first payment names that order.
        waitFor(() -> text(wallet.getView(), R.id.totalAmountTV).equals("Rs.140.00"));
        ExpandableListView days = wallet.getView().findViewById(R.id.listView);
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals("Payment Purpose : Paid for order " + o.get("OrderId"),
                text(days.getExpandableListAdapter().getChildView(0, 0, true, null, days), R.id.paymentPurposeTV));

        server.store().map(CartOps.EWALLET).put(userId, "0.50");
        EwalletFragment small = open(EwalletFragment.newInstance());
        // A balance under one rupee, "0.50", must still be shown as "Rs.0.50".
        waitFor(() -> text(small.getView(), R.id.totalAmountTV).equals("Rs.0.50"));
    }

    @Test
    public void theHealthBuddyIsShownAndChangedOnceAMonth() {
        MyHealthBuddyFragment buddy = open(MyHealthBuddyFragment.newInstance());
        waitFor(() -> text(buddy.getView(), R.id.hbNameTV).equals("Park Street Pharmacy"));
        // The first request is applied; a second in the same month gets the noHBChangeTxt refusal.
        // Reopening the screen then shows the new health buddy.
        for (String expected : new String[]{"Applied successfully", hub.getString(R.string.noHBChangeTxt)}) {
            buddy.getView().findViewById(R.id.changeHBBtn).performClick();
            View ask = dialog("ChangeHBRequestDialogFragment");
            type(ask, R.id.reasonET, "closer to home");
            ask.findViewById(R.id.applyBtn).performClick();
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        // This three-argument text waits until the reopened screen shows the expected name, then
        // returns it.
        assertEquals("Salt Lake Medicos", text(open(MyHealthBuddyFragment.newInstance()), R.id.hbNameTV, "Salt Lake Medicos"));
    }

    @Test
    public void anOrderPlacedEarlierIsListedSearchedShownTrackedAndCancelled() {
        // The two orders are placed 30 minutes apart; the newer one must be listed first.
        Map<String, Object> first = order(LocalDateTime.now().minusMinutes(30), "COD");
        Map<String, Object> second = order(LocalDateTime.now(), "COD");
        MyOrdersFragment list = open(MyOrdersFragment.newInstance());
        ListView rows = list.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("Order Id : " + second.get("OrderId"), text(row(rows, 0), R.id.orderIdTV));

        list.getView().findViewById(R.id.serachFilterIV).performClick();
        View search = dialog("OrderSearchDialogFragment");
        type(search, R.id.orderIdET, (String) first.get("OrderId"));
        search.findViewById(R.id.searchTV).performClick();
        // Searching by the older order's id leaves that one row.
        waitFor(() -> rows.getAdapter().getCount() == 1 && text(row(rows, 0), R.id.orderIdTV).endsWith((String) first.get("OrderId")));

        row(rows, 0).findViewById(R.id.viewOrderIV).performClick();
        View details = dialog("OrderDetailsDialogFragment");
        assertEquals(first.get("OrderId"), text(details, R.id.orderIdTV));
        // The order has two lines, one with quantity 2 and one with quantity 1, and the count
        // shows "2 item(s)": lines are counted, not units.
        assertEquals("2 item(s)", text(details, R.id.productCountTV));

        row(rows, 0).findViewById(R.id.trackOrderIV).performClick();
        View track = dialog("OrderTrackDialogFragment");
        assertEquals(first.get("OrderId"), text(track, R.id.orderIdTV));
        assertEquals(View.VISIBLE, track.findViewById(R.id.opCheckIV).getVisibility());

        row(rows, 0).findViewById(R.id.cancelOrderIV).performClick();
        dialog("CancelOrderDialogFragment").findViewById(R.id.applyBtn).performClick();
        waitFor(() -> text(row(rows, 0), R.id.statusTV).equals("Status : Cancelled"));
        // Cancelling is recorded on the server in AccountOps.CANCELLED under the order's id, and
        // the row's status turns to Cancelled.
        assertTrue(server.store().map(AccountOps.CANCELLED).containsKey(first.get("OrderId")));
    }

    @Test
    public void listedOrdersCanBeSearched() {
        order(LocalDateTime.now(), "COD");
        MyOrdersFragment list = open(MyOrdersFragment.newInstance());
        ListView rows = list.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.serachFilterIV).getVisibility());
    }

    @Test
    public void aSearchThatFindsNoOrderEmptiesTheListAndCanBeCleared() {
        order(LocalDateTime.now(), "COD");
        MyOrdersFragment list = open(MyOrdersFragment.newInstance());
        ListView rows = list.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        list.getView().findViewById(R.id.serachFilterIV).performClick();
        View search = dialog("OrderSearchDialogFragment");
        // The id "1" matches none of the seeded ids (from 810001 up), so the list empties and the
        // no-data text shows. The search icon must stay visible so the search can be cleared.
        type(search, R.id.orderIdET, "1");
        search.findViewById(R.id.searchTV).performClick();
        waitFor(() -> list.getView().findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.serachFilterIV).getVisibility());
    }

    @Test
    public void anEmptyNextPageKeepsTheListedOrders() {
        for (int i = 0; i < 5; i++) {
            order(LocalDateTime.now().minusMinutes(i), "COD");
        }
        MyOrdersFragment list = open(MyOrdersFragment.newInstance());
        LoadMoreListView rows = list.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        // onScroll with first 0, 5 visible and 5 in total reports the end of the list. With
        // exactly 5 orders the next page is empty, and the 5 shown rows must stay.
        rows.onScroll(rows, 0, 5, 5);
        idleFor(2000);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals(View.GONE, list.getView().findViewById(R.id.noDataTV).getVisibility());
    }

    @Test
    public void clearingAShortSearchLetsTheNextPagesLoadAgain() {
        // This order is placed 10 minutes ago, older than the five below, so it is sixth and not
        // on the first page of 5.
        Map<String, Object> oldest = order(LocalDateTime.now().minusMinutes(10), "COD");
        for (int i = 0; i < 5; i++) {
            order(LocalDateTime.now().minusMinutes(i), "COD");
        }
        MyOrdersFragment list = open(MyOrdersFragment.newInstance());
        LoadMoreListView rows = list.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        list.getView().findViewById(R.id.serachFilterIV).performClick();
        type(dialog("OrderSearchDialogFragment"), R.id.orderIdET, (String) oldest.get("OrderId"));
        dialog("OrderSearchDialogFragment").findViewById(R.id.searchTV).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        list.getView().findViewById(R.id.serachFilterIV).performClick();
        dialog("OrderSearchDialogFragment").findViewById(R.id.clearTV).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 5);
        rows.onScroll(rows, 0, 5, 5);
        // After the search is cleared the list is back to 5, and scrolling to the end loads the
        // sixth order.
        waitFor(() -> rows.getAdapter().getCount() == 6);
    }

    @Test
    public void aRefusedNextPageIsAskedForAgainOnTheNextScroll() {
        for (int i = 0; i < 6; i++) {
            order(LocalDateTime.now().minusMinutes(i), "COD");
        }
        MyOrdersFragment list = open(MyOrdersFragment.newInstance());
        LoadMoreListView rows = list.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        // With the user removed, the next-page request is refused with the no-account message.
        // After the user is put back, the next scroll must request the page again and load the
        // sixth order.
        Object user = server.store().map(AuthOps.USERS).remove(userId);
        rows.onScroll(rows, 0, 5, 5);
        waitFor(() -> "No account found. Please sign up.".equals(ShadowToast.getTextOfLatestToast()));
        server.store().map(AuthOps.USERS).put(userId, user);
        rows.onScroll(rows, 0, 5, 5);
        waitFor(() -> rows.getAdapter().getCount() == 6);
    }

    @Test
    public void theOrderListLeftBeforeItsRequestFailsIsLeftAlone() {
        // Requests to this local port fail. The list is left before the failure arrives and must
        // stay detached.
        System.setProperty("sastasundar.server", "http://127.0.0.1:1");
        MyOrdersFragment list = MyOrdersFragment.newInstance();
        openAndLeave(hub, list);
        idleFor(2000);
        assertNull(list.getActivity());
    }

    @Test
    public void aCancelDialogClosedBeforeTheReplyArrives() {
        Map<String, Object> o = order(LocalDateTime.now(), "COD");
        MyOrdersFragment list = open(MyOrdersFragment.newInstance());
        ListView rows = list.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.cancelOrderIV).performClick();
        dialog("CancelOrderDialogFragment").findViewById(R.id.applyBtn).performClick();
        ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("CancelOrderDialogFragment")).dismiss();
        waitFor(() -> server.store().map(AccountOps.CANCELLED).containsKey(o.get("OrderId")));
        idleFor(1000);
    }

    @Test
    public void aCancelDialogRecreatedWithoutItsOrderCloses() {
        CancelOrderDialogFragment.newInstance().show(hub.getSupportFragmentManager(), CancelOrderDialogFragment.TAG);
        idleFor(500);
        assertNull(hub.getSupportFragmentManager().findFragmentByTag(CancelOrderDialogFragment.TAG));
    }

    @Test
    public void onlyUndeliveredOrdersAreOfferedForTracking() {
        // The order placed three days ago must not be listed; only the one placed now is offered
        // for tracking.
        order(LocalDateTime.now().minusDays(3), "COD");
        Map<String, Object> recent = order(LocalDateTime.now(), "COD");
        RecentUndeliveredOrdersFragment track = open(RecentUndeliveredOrdersFragment.newInstance());
        ListView rows = track.getView().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking the only row opens the tracking dialog for that order.
        rows.performItemClick(row(rows, 0), 0, 0);
        assertEquals(recent.get("OrderId"), text(dialog("OrderTrackDialogFragment"), R.id.orderIdTV));
    }

    @Test
    public void aFailedTrackingListShowsTheErrorInsteadOfLoading() {
        System.setProperty("sastasundar.server", "http://127.0.0.1:1");
        RecentUndeliveredOrdersFragment track = open(RecentUndeliveredOrdersFragment.newInstance());
        // When the request fails, the error message replaces the loading state: the progress bar
        // is hidden and the no-data text is shown.
        waitFor(() -> text(track.getView(), R.id.noDataTV).equals(hub.getString(R.string.err_msg)));
        assertEquals(View.GONE, track.getView().findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, track.getView().findViewById(R.id.noDataTV).getVisibility());
    }

    @Test
    public void theTrackingListLeftBeforeItsEmptyReplyIsLeftAlone() {
        // The screen is left before its empty reply comes back and must stay detached.
        RecentUndeliveredOrdersFragment track = RecentUndeliveredOrdersFragment.newInstance();
        openAndLeave(hub, track);
        idleFor(2000);
        assertNull(track.getActivity());
    }

    @Test
    public void aReturnIsRequestedForAnItemAndAppearsInTheHistory() {
        // The three-day-old order is offered for return. Row 1 of the detail list is its first
        // line, the one with quantity 2.
        Map<String, Object> delivered = order(LocalDateTime.now().minusDays(3), "COD");
        RequestReturnListFragment returnable = open(RequestReturnListFragment.newInstance());
        ListView orders = returnable.getView().findViewById(R.id.list_item);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        row(orders, 0).findViewById(R.id.orderDetailsTV).performClick();
        ReturnableOrderDetailActivity items = started(ReturnableOrderDetailActivity.class);
        ListView lines = items.findViewById(R.id.list);

        // Plus on a line not yet selected, and submit with nothing selected, are each refused with
        // a toast.
        row(lines, 1).findViewById(R.id.plus).performClick();
        assertEquals("Please select that item first", ShadowToast.getTextOfLatestToast());
        items.findViewById(R.id.submitTV).performClick();
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        row(lines, 1).findViewById(R.id.prodNameTV).performClick();
        row(lines, 1).findViewById(R.id.plus).performClick();
        // Once the line is selected, this press of plus is refused by a dialog naming the limit 2,
        // the line's ordered quantity.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("You are not allowed to return more than 2"));
        items.findViewById(R.id.submitTV).performClick();
        waitFor(items::isFinishing);
        assertEquals("Request for return successfully done", ShadowToast.getTextOfLatestToast());
        // Submitting finishes the activity and stores one return on the server.
        assertEquals(1, server.store().list(AccountOps.RETURNS).size());

        ReturnHistoryListFragment history = open(ReturnHistoryListFragment.newInstance());
        ListView asked = history.getView().findViewById(R.id.list);
        waitFor(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 1);
        assertEquals("Order Id : " + delivered.get("OrderId"), text(row(asked, 0), R.id.orderIdTV));
        assertEquals("Return Requested", text(row(asked, 0), R.id.orderStatusTV));
        row(asked, 0).findViewById(R.id.orderDetailsTV).performClick();
        ListView reviewed = started(SalesReturnReviewActivity.class).findViewById(R.id.list);
        // In the review screen, row 1 is the returned line; it carries the request's status.
        assertEquals("Request status : Return Requested", text(row(reviewed, 1), R.id.itemStatusTV));
    }

    @Test
    public void theReturnCommentDialogClosesOnCancel() {
        ReturnOrderCommentDialogFragment.newInstance().show(hub.getSupportFragmentManager(), ReturnOrderCommentDialogFragment.TAG);
        // The cancel button must remove the dialog fragment from the hub.
        dialog(ReturnOrderCommentDialogFragment.TAG).findViewById(R.id.cancelBtn).performClick();
        waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag(ReturnOrderCommentDialogFragment.TAG) == null);
    }

    // ------------------------------------------------------------------ helpers

    /** Adds the screen to the hub's body, as the drawer does. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(T screen) {
        // The tag is the screen's class simple name; the wait ensures getView is non-null for
        // callers.
        AppFragmentManager.addFragment(hub, screen, screen.getClass().getSimpleName());
        waitFor(() -> screen.getView() != null);
        return screen;
    }

    /** Starts, as Robolectric does not, the activity the hub started last. */
    private <T extends android.app.Activity> T started(Class<T> type) {
        // Robolectric only records the started intent. This waits for it, checks that it targets
        // the expected class, and builds that activity from the same intent.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the screen's text view shows this text; answers it. */
    private static String text(Fragment screen, int id, String expected) {
        // Waits for the view as well as the text, because a screen just opened may not have
        // created its view yet.
        waitFor(() -> screen.getView() != null && text(screen.getView(), id).equals(expected));
        return text(screen.getView(), id);
    }

    /** Opens the book's address form and fills it in for an office address with this pincode. */
    private View addressForm(AddressBookFragment book, String pincode) {
        book.getView().findViewById(R.id.addAddressBtn).performClick();
        View form = dialog("AddEditAddressDialogFragment");
        ((Spinner) form.findViewById(R.id.address_type_spinner)).setSelection(2);
        type(form, R.id.nickNameET, "Office");
        type(form, R.id.addressET, "4 Camac Street");
        type(form, R.id.landmarkET, "Near the mall");
        Spinner states = form.findViewById(R.id.state_spinner);
        // States arrive from the server. Index 1 is picked, so the wait lasts until the adapter
        // has at least two rows.
        waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        states.setSelection(1);
        type(form, R.id.cityNameET, "Kolkata");
        type(form, R.id.pincodeET, pincode);
        return form;
    }

    private View dialog(String tag) {
        // Waits until the dialog fragment is in the hub's manager under this tag and has built its
        // view, then returns the view.
        waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The row the list's adapter makes for this position (the header, where there is one, is row 0). */
    private static View row(ListView list, int position) {
        // getView with a null convertView builds a fresh row rather than returning the one on
        // screen. Clicks on it reach the listeners the adapter sets when binding.
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks a spinner row and lets it draw, as the forms read the shown row's text. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor(() -> spinner.getSelectedView() != null
                && ((TextView) spinner.getSelectedView()).getText().toString().equals(spinner.getItemAtPosition(position).toString()));
    }

    private static void type(View root, int id, String value) {
        EditText field = root.findViewById(id);
        // The field takes focus before its text is set, as it would when typed into.
        field.requestFocus();
        field.setText(value);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(View root, int id) {
        CharSequence e = ((TextInputLayout) root.findViewById(id)).getError();
        // Answers null when the layout shows no error.
        return e == null ? null : e.toString();
    }

    /**
     * Builds one saved address with the keys the server keeps for addresses; primary is "1" for
     * the default address.
     */
    private static Map<String, Object> address(String id, String nickName, String primary) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("AddressId", id);
        a.put("NickName", nickName);
        a.put("AddressType", "H");
        a.put("Addline", "12 Park Street");
        a.put("Landmark", "Opposite the park");
        a.put("City", "Kolkata");
        a.put("PinCode", "700016");
        a.put("StateId", "35");
        a.put("StateName", "West Bengal");
        a.put("IsPrimary", primary);
        return a;
    }

    /** An order as CartOps keeps a placed one: two packs of diapers and a pack of wipes. */
    private Map<String, Object> order(LocalDateTime placed, String paymentMode) {
        List<Object> items = new ArrayList<>();
        items.add(item("2001", "Pampers Baby Dry Diapers M", "449.10", "499.00", 2));
        items.add(item("2002", "Himalaya Gentle Baby Wipes", "135.00", "150.00", 1));
        Map<String, Object> o = new LinkedHashMap<>();
        // The id comes from the static counter: the first order in the run is "810001".
        o.put("OrderId", String.valueOf(++orders));
        o.put("OrderType", "O");
        // 2 × 449.10 + 135.00 = 1033.20. The discount 114.80 is the list price (2 × 499.00 +
        // 150.00 = 1148.00) less 1033.20.
        o.put("OrderAmount", "1033.20");
        o.put("OrderBillAmount", "1033.20");
        // The date is written in the server's own LaunchOps.TIME format, so the server can order
        // and age orders by it.
        o.put("OrderDate", placed.format(LaunchOps.TIME));
        o.put("UserId", userId);
        o.put("PatientName", "");
        o.put("PaymentMode", paymentMode);
        o.put("EWalletAmount", "0.00");
        o.put("ShippingCharge", "0.00");
        o.put("Discount", "114.80");
        o.put("SSCurrencyRedeemed", "0");
        o.put("ShippingAddline", "12 Park Street");
        o.put("ShippingCity", "Kolkata");
        o.put("ShippingPinCode", "700016");
        o.put("Items", items);
        // The order is added to the server's shared order list; its UserId ties it to this test's
        // user.
        server.store().list(CartOps.ORDERS).add(o);
        return o;
    }

    private static Map<String, Object> item(String id, String name, String offer, String mrp, int qty) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("ProductId", id);
        item.put("ProductName", name);
        item.put("OfferPrice", offer);
        item.put("ItemBasePrice", mrp);
        item.put("ItemQuantity", String.valueOf(qty));
        // ItemVal is offer × quantity in BigDecimal: "449.10" × 2 gives "898.20", and
        // toPlainString keeps it out of exponent form.
        item.put("ItemVal", new java.math.BigDecimal(offer).multiply(java.math.BigDecimal.valueOf(qty)).toPlainString());
        item.put("PrescriptionOTC", "O");
        return item;
    }
}
