/*
 * Walks the DNAVITA health-profile feature through the app: the landing fragment in the main
 * activity, the multi-step profile form activity, the report and pack dialogs, and the profile
 * list. Tests that need a user sign in a fresh one and put a family member straight into the
 * server's store. makeProfile creates a profile through the app's own request handler instead of
 * the form. Activities the app starts are taken from Robolectric's record of started intents and
 * built by hand. Fragments and dialogs are found by tag and waited for, since their content
 * arrives from the server after they are shown.
 */
package com.fenbetor.sastasundar.ui.dnavita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DNAVitaHealthProfileListingFragment;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DisClaimer;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DnaVitaHealthProfileactivity;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DnavitaFaqFragment;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CartOps;
import server.DadimaOps;

/** DNAVITA health profiles against the shop server stand-in. */
public class DnavitaTest extends AppTest {

    /**
     * Static, so ids keep rising across the tests of a run; each sign-in takes the next one, and
     * the server store is keyed by it.
     */
    private static int users = 8800;
    private String userId;
    private MainActivity hub;

    @Before
    public void launch() {
        SplashActivity splash = startFromLauncher();
        hub = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A signed-in user whose account's family list (add_family_member) holds one member. */
    private void signIn() {
        // Pre-increment, so the first sign-in uses 8801.
        userId = String.valueOf(++users);
        signIn(userId, "Ravi", null, null);
        Map<String, Object> member = new LinkedHashMap<>();
        // The member id is 6 followed by the user id; makeProfile sends the same id, so its
        // profile belongs to this member.
        member.put("MyFamilyId", "6" + userId);
        member.put("Name", "Ravi Kumar");
        member.put("Relationship", "Self");
        member.put("DOB", "1990-04-12");
        member.put("Gender", "M");
        // A synchronized list, like the other lists these tests put into the store.
        List<Object> members = Collections.synchronizedList(new ArrayList<>());
        members.add(member);
        // Replaces any list already held for this user under the family-member namespace.
        server.store().map(CartOps.FAMILY_MEMBERS).put(userId, members);
    }

    /** The landing, as the drawer's "DNAVITA" item and the OTC "dnavita" tile open it. */
    private View landing() {
        Bundle faqUrl = new Bundle();
        faqUrl.putString("url", "http://www.shop.example/dnavita-faq");
        AppFragmentManager.addFragment(hub, DnavitaFaqFragment.newInstance(faqUrl), "DnavitaFaqFragment");
        // The tag text is filled once the landing's data has come back, so it serves as the loaded
        // signal.
        waitFor(() -> view(hub, "DnavitaFaqFragment") != null && !text(view(hub, "DnavitaFaqFragment"), R.id.dnavitaTagTV).isEmpty());
        return view(hub, "DnavitaFaqFragment");
    }

    @Test
    public void aProfileIsMadeThroughItsStepsRefusingAnEmptyWeightAndListedWithItsReport() throws Exception {
        signIn();
        View faq = landing();
        assertTrue(appIndexed().contains("http://www.shop.example/index.php/dnavita/about_dnavita"));
        assertEquals("No Review", text(faq, R.id.reviewInfo));
        faq.findViewById(R.id.createProfileTV).performClick();
        // Create-profile starts the form activity; start finds that activity's intent among those
        // the hub started.
        DnaVitaHealthProfileactivity form = start(hub, DnaVitaHealthProfileactivity.class);

        // The form opens with a disclaimer dialog; the family list step appears only after it is
        // accepted.
        dialogView(form, DisClaimer.TAG).findViewById(R.id.yesButton).performClick();
        ListView members = (ListView) adapterOf(form, "ProfileInformationVerification", R.id.list_item);
        // Position 0 is the one member that signIn put into the store.
        members.performItemClick(null, 0, 0);

        View details = step(form, "DnaVitaProfileDetailsFragmentNew");
        details.findViewById(R.id.accepted).performClick();
        // With the weight empty, accept is refused with a toast and the step stays.
        assertEquals("Please give your weight", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.weightET)).setText("70");
        ((Spinner) details.findViewById(R.id.spinnerFeeT)).setSelection(4);
        ((Spinner) details.findViewById(R.id.spinnerInc)).setSelection(8);
        // With the weight and both height spinners set, accept moves on to the health questions.
        details.findViewById(R.id.accepted).performClick();

        View health = step(form, "GeneralHealthInformationNew");
        ExpandableListView questions = health.findViewById(R.id.generalHealth_Expandable_list_item);
        // One choice is ticked in each of the first three question groups; tick fails if a choice
        // is not offered.
        tick(questions, 0, "None of these");
        tick(questions, 1, "None of these");
        tick(questions, 2, "Vitamin D");
        health.findViewById(R.id.next).performClick();

        View benefits = step(form, "BenefitsFragment");
        ((ListView) benefits.findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        benefits.findViewById(R.id.next).performClick();
        step(form, "RecommendationByDoc").findViewById(R.id.next).performClick();
        step(form, "NormalConsumption").findViewById(R.id.next).performClick();
        View food = step(form, "FoodHabbitFragment");
        ((Spinner) food.findViewById(R.id.spinnerType)).setSelection(1);
        // Submitting sends the profile; the form finishes and the hub shows the new report in a
        // dialog.
        food.findViewById(R.id.submit).performClick();

        // the landing shows the report of the profile just made
        View report = dialogView(hub, "DnavitaProfileDetailsDialogFragment");
        assertTrue(form.isFinishing());
        assertEquals("Ravi Kumar", text(report, R.id.selectFamilyMember));
        LinearLayout table = report.findViewById(R.id.nutritionLL);
        // ten rows of an adult, then one per vitamin
        assertEquals(14, table.getChildCount());
        // Index 2 is the height row; 5.08 ft reads as 5 ft 8 in.
        assertEquals("5.08 ft", ((TextView) ((LinearLayout) table.getChildAt(2)).getChildAt(1)).getText().toString());
        // 23.5 agrees with 70 kg over 5 ft 8 in: 68 in is 1.727 m, and 70 / 1.727² ≈ 23.47,
        // rounded to one place.
        assertEquals("23.5", ((TextView) ((LinearLayout) table.getChildAt(6)).getChildAt(1)).getText().toString());
        // Index 10 is the first row after the ten adult rows, so it is the first vitamin row.
        assertEquals("Deficient", ((TextView) ((LinearLayout) table.getChildAt(10)).getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, report.findViewById(R.id.productTV).getVisibility());
        // the report's PDF, asked for with the member's id, goes to the download manager
        report.findViewById(R.id.downloadIV).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) hub.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        // The request's path must end in health_profile_, then word characters, then .pdf.
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().getPath().matches(".*/health_profile_\\w+\\.pdf"));

        // Order on the landing opens the profile list fragment in the hub.
        faq.findViewById(R.id.orderTV).performClick();
        ListView profiles = (ListView) adapterOf(hub, DNAVitaHealthProfileListingFragment.TAG, R.id.list_item);
        // Only the profile just made is listed for this fresh user.
        assertEquals(1, profiles.getCount());
        View row = profiles.getAdapter().getView(0, null, profiles);
        assertEquals("Ravi Kumar", text(row, R.id.profileNameTV));
        assertEquals("Ravi-VITA", text(row, R.id.dnavitaNameTV));
    }

    @Test
    public void theRecommendedPackGoesIntoTheCart() throws Exception {
        signIn();
        MiniCartProvider cart = MiniCartProvider.getInstance(hub);
        // The local cart is emptied, so the single item found later must be the pack.
        cart.clearCart();
        // The profile is created by the request alone, without going through the form.
        makeProfile();
        AppFragmentManager.addFragment(hub, DNAVitaHealthProfileListingFragment.newInstance(null), DNAVitaHealthProfileListingFragment.TAG);
        ListView profiles = (ListView) adapterOf(hub, DNAVitaHealthProfileListingFragment.TAG, R.id.list_item);
        // The row is built through the adapter with no recycled view, and its order icon is
        // clicked.
        profiles.getAdapter().getView(0, null, profiles).findViewById(R.id.orderIV).performClick();

        View pack = dialogView(hub, "DnavitaProductDetailsDialogFragment");
        // The dialog fills its price from the server; the wait ends once the offer price reads
        // 585.00.
        waitFor(() -> text(pack, R.id.offerPriceTV).contains("585.00"));
        assertEquals("Ravi-VITA", text(pack, R.id.dnavitaProductName));
        pack.findViewById(R.id.addToCartBtn).performClick();

        // Adding writes the pack to the local mini cart as an OTC product with id 5101.
        List<Product> inCart = cart.loadOTCProducts();
        assertEquals(1, inCart.size());
        assertEquals("5101", inCart.get(0).getProductId());
        // Also checks that adding started the cart activity, since start waits for its intent.
        start(hub, CartActivity.class);
    }

    @Test
    public void theProfileListLeftBeforeItsProfileDetailsArriveIgnoresThem() throws Exception {
        signIn();
        makeProfile();
        DNAVitaHealthProfileListingFragment list = DNAVitaHealthProfileListingFragment.newInstance(null);
        AppFragmentManager.addFragment(hub, list, DNAVitaHealthProfileListingFragment.TAG);
        ListView profiles = (ListView) adapterOf(hub, DNAVitaHealthProfileListingFragment.TAG, R.id.list_item);
        // Asks for the profile's details, then leaves before the answer arrives.
        profiles.getAdapter().getView(0, null, profiles).findViewById(R.id.viewProfileIV).performClick();
        // back, as the hub's back button pops the screen
        hub.getSupportFragmentManager().popBackStackImmediate();
        // The fragment is detached, so getActivity is null when the response is handled.
        assertNull(list.getActivity());
        // A second of idle time lets the pending response be delivered; the test passes if
        // handling it does not throw.
        idleFor(1000);
    }

    @Test
    public void aGuestAddsTheMemberTheProfileIsFor() {
        View faq = landing();
        // With no user signed in, the guest button row is shown.
        assertEquals(View.VISIBLE, faq.findViewById(R.id.dnavitaBtnGuestLL).getVisibility());
        faq.findViewById(R.id.dnavitaBtnGuestTv).performClick();
        DnaVitaHealthProfileactivity form = start(hub, DnaVitaHealthProfileactivity.class);
        // Continuing as a guest records a guest user id, which begins with G.
        String guestId = AppGlobalInstance.getInstance().getGuestUserInfo(form).get("GUEST_USER_ID");
        assertTrue(guestId.startsWith("G"));

        dialogView(form, DisClaimer.TAG).findViewById(R.id.yesButton).performClick();
        // For a guest, the member step opens a dialog to add a member.
        View add = dialogView(form, "AddEditMemberDialogFragment");
        add.findViewById(R.id.submitBtn).performClick();
        // Submitting with no name shows the name error on its input layout, and the dialog stays.
        assertEquals(form.getString(R.string.myaccount_memberAdd_name__err),
                ((TextInputLayout) add.findViewById(R.id.nameTIL)).getError().toString());
        ((EditText) add.findViewById(R.id.nameET)).setText("Meera");
        ((EditText) add.findViewById(R.id.birthDayET)).setText("12/6/2016");
        ((EditText) add.findViewById(R.id.ageET)).setText("10");
        Spinner relation = add.findViewById(R.id.member_type_spinner);
        relation.setSelection(6);
        ((Spinner) add.findViewById(R.id.gender_spinner)).setSelection(2);
        // The spinner's shown view follows the selection only on a later pass, so the wait is for
        // it to read Daughter before submitting.
        waitFor(() -> relation.getSelectedView() != null && "Daughter".equals(((TextView) relation.getSelectedView()).getText().toString()));
        add.findViewById(R.id.submitBtn).performClick();

        ListView members = (ListView) adapterOf(form, "ProfileInformationVerification", R.id.list_item);
        // The new member is the only row of the family list step.
        assertEquals(1, members.getCount());
        FamilyMember meera = (FamilyMember) members.getItemAtPosition(0);
        assertEquals("Meera", meera.getName());
        // With age 10 entered, the member is placed in the Children group.
        assertEquals("Children", meera.getPopulationGroup());
    }

    /** A profile made with the form's own request, as FoodHabbitFragment sends it. */
    private void makeProfile() throws Exception {
        // The fields follow the form's own request body; FamilyMember_Id repeats the member id
        // given in signIn.
        JSONObject form = new JSONObject()
                .put("CustomerId", userId).put("vitta_custom_name", "Ravi-VITA")
                .put("FamilyMember_Id", "6" + userId).put("FamilyMember_Name", "Ravi Kumar")
                .put("FamilyMember_Height", new JSONObject().put("unit", "ft").put("height_ft", "5").put("height_inch", "08"))
                .put("FamilyMember_Weight", new JSONObject().put("unit", "kg").put("Weight_Val", "70"))
                .put("General_Health_Information", new JSONObject().put("known_diseases_self", new JSONArray().put("63"))
                        .put("family_diseases", new JSONArray().put("63")))
                .put("food_habit_type", new JSONObject().put("FoodHabitId", "1").put("questionList", new JSONArray()));
        // A single-slot array lets the callback pass the response back; null means no answer yet.
        String[] answer = new String[1];
        ApiRequestHandler.onPostRequestWithXml(hub, ApiXMLBinderMJ.getDNAVitaHealthProfileCreateEditDataXml(hub, userId, form),
                new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure() {
                        // A failure stores an empty string, so the wait below ends either way and
                        // the store check decides the result.
                        answer[0] = "";
                    }
                });
        waitFor(() -> answer[0] != null);
        // The server's store holds profiles by user id.
        assertNotNull(server.store().map(DadimaOps.PROFILES).get(userId));
    }

    // ------------------------------------------------------------------ helpers

    /** Ticks the named choice of a health question, as a tap on its check box does. */
    private static void tick(ExpandableListView list, int group, String choice) {
        // Child views are built fresh through the adapter, not read from the screen, so the group
        // does not have to be expanded.
        android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            View child = a.getChildView(group, i, false, null, list);
            TextView box = child.findViewById(R.id.checkbox);
            // Matches on the check box's own label.
            if (choice.equals(box.getText().toString())) {
                box.performClick();
                return;
            }
        }
        // Fails the test when the group offers no such choice.
        throw new AssertionError(choice + " is not offered");
    }

    /**
     * Null while the tagged fragment is absent or has no view.
     */
    private static View view(FragmentActivity host, String tag) {
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /** The view of the form step with this tag, once it is shown. */
    private static View step(FragmentActivity form, String tag) {
        // Form steps replace one another by tag, so each step waits for its own view.
        waitFor(() -> view(form, tag) != null);
        return view(form, tag);
    }

    private static AdapterView<?> adapterOf(FragmentActivity host, String tag, int id) {
        // Waits for the fragment's view and for an adapter on the view with this id, which is cast
        // to an AdapterView.
        waitFor(() -> view(host, tag) != null && ((AdapterView<?>) view(host, tag).findViewById(id)).getAdapter() != null);
        return view(host, tag).findViewById(id);
    }

    private static View dialogView(FragmentActivity host, String tag) {
        // Waits for the dialog fragment's view, not only for the fragment to be added.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Starts, as Robolectric does not, the activity of this type that this one started. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll drains the recorded intents and drops those for other activities; waitFor
            // polls again until an intent for the wanted type appears.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Built from the recorded intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
