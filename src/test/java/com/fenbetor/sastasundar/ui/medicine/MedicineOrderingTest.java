/*
 * Robolectric tests for ordering medicine: the A to Z list and its cart buttons, the local cart's
 * per-medicine limit, quick search, prescription upload and its checks, and reordering a past
 * order. Before each test the app starts from the launcher, and the process-wide cart singleton
 * and the static image lists in SSConstants are cleared so no test sees another's picks. Then a
 * fresh MainActivity is built, and every test drives it. Screens are opened through dashboard
 * tiles. The main looper is advanced in fixed steps between clicks, and rows are read by adapter
 * position, so each check sees the views after the last update has been drawn.
 */
package com.fenbetor.sastasundar.ui.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.MedicineDashboardCategory;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.medicine.activity.MedicineSearchActivity;
import com.fenbetor.sastasundar.ui.medicine.fragment.MedicineDashBoardFragment;
import com.fenbetor.sastasundar.ui.medicine.fragment.OrderByMedicine;
import com.fenbetor.sastasundar.ui.medicine.fragment.OrderByPrescription;
import com.fenbetor.sastasundar.ui.medicine.fragment.OrderByPrescriptionConfirmationDialogFragment;
import com.fenbetor.sastasundar.ui.medicine.fragment.Reorder;
import com.fenbetor.sastasundar.utils.SSConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.CartOps;
import server.MedicineOps;

/** Ordering medicine against the shop server stand-in's medicines. */
public class MedicineOrderingTest extends AppTest {

    /**
     * Rebuilt by startApp before every test; all helpers that open screens add them to this
     * activity.
     */
    private MainActivity main;

    @Before
    public void startApp() {
        SplashActivity splash = startFromLauncher();
        // The cart and the selection lists outlive a single activity, so they are emptied before
        // MainActivity is built.
        MiniCartProvider.getInstance(RuntimeEnvironment.getApplication()).clearCart();
        SSConstants.selected_Images.clear();
        SSConstants.selected_Sequence.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aToZListShowsTheSyncedMedicinesUnderTheirLetterAndAddsOneToTheCart() {
        dashboardTile("Order By Medicine");
        ListView list = waitForList(main, R.id.orderby_medicine_list);
        assertEquals(Arrays.asList("Allegra 120mg Tablet", "Alprax 0.25 Tablet", "Azithral 500 Tablet"), names(list));

        // Another letter: the inactive Corex Syrup stays out.
        main.findViewById(R.id.atoz).performClick();
        // The letter grid appears after the A to Z toggle; position 2, the third cell, is expected
        // to list the C medicines.
        GridView letters = main.findViewById(R.id.grid_AtoZ);
        letters.performItemClick(null, 2, 2);
        waitFor(() -> names(list).equals(Arrays.asList("Calpol 650 Tablet", "Crocin 500 Tablet")));

        // Plus, plus, minus leaves one in the cart; idling after each click lets the cart update
        // and the row redraw before the row is looked up again.
        row(list, 1).findViewById(R.id.plus).performClick();
        idle();
        row(list, 1).findViewById(R.id.plus).performClick();
        idle();
        row(list, 1).findViewById(R.id.minus).performClick();
        idle();
        // Both the cart count and the header badge must show the one remaining unit.
        assertEquals(1, MiniCartProvider.getInstance(main).getMiniCartItemCount());
        assertEquals("1", ((TextView) main.findViewById(R.id.total_item_count)).getText().toString());
        // The lowered count is still shown when the letter is opened again.
        main.findViewById(R.id.atoz).performClick();
        // Switching to the first letter and back forces the C rows to be rebuilt, so the count
        // shown must come from the cart, not the old row.
        letters.performItemClick(null, 0, 0);
        waitFor(() -> names(list).contains("Allegra 120mg Tablet"));
        main.findViewById(R.id.atoz).performClick();
        letters.performItemClick(null, 2, 2);
        waitFor(() -> names(list).contains("Crocin 500 Tablet"));
        // An extra idle lets the rebuilt row fill its item count after the names appear.
        idle();
        assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.item_count)).getText().toString());
    }

    @Test
    public void theLocalCartRefusesMoreThanAMedicinesLimit() {
        Fragment orderBy = dashboardTile("Order By Medicine");
        ListView list = waitForList(main, R.id.orderby_medicine_list);
        row(list, 1).findViewById(R.id.plus).performClick(); // Alprax 0.25 Tablet, limited to 1
        idle();
        // The charge info view opens the local cart dialog, found below by the tag
        // "LocalCartDialogFragment".
        orderBy.getView().findViewById(R.id.chargeInfo).performClick();
        idle();
        ListView inCart = main.getSupportFragmentManager().findFragmentByTag("LocalCartDialogFragment").getView().findViewById(R.id.listView);
        waitFor(() -> inCart.getChildCount() == 1);
        row(inCart, 0).findViewById(R.id.plus).performClick();
        // The toast is read right after the click, before any idle, so the refusal must be raised
        // inside the click itself.
        assertEquals("You are not allowed to order more than 1 quantity of Alprax 0.25 Tablet", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("1", ((TextView) row(inCart, 0).findViewById(R.id.item_count)).getText().toString());
    }

    @Test
    public void quickSearchFindsAMedicineFromThreeLetters() {
        dashboardTile("Order By Medicine");
        waitForList(main, R.id.orderby_medicine_list);
        main.findViewById(R.id.medicine_search).performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // search activity from that intent itself.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MedicineSearchActivity.class.getName(), opened.getComponent().getClassName());
        MedicineSearchActivity search = Robolectric.buildActivity(MedicineSearchActivity.class, opened).setup().get();
        // The progress bar going away marks the medicine list as loaded for searching.
        waitFor(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        EditText field = search.findViewById(R.id.search_medicine_editText);
        ListView results = search.findViewById(R.id.search_medicine__list);

        field.setText("ca");
        idle();
        // Two letters are too few, so no result adapter is set at all.
        assertEquals(null, results.getAdapter());

        field.setText("cal");
        waitFor(() -> results.getAdapter() != null);
        // Names starting with the letters come before names holding them.
        assertEquals(Arrays.asList("Calpol 650 Tablet", "3-D Cal Tablet"), names(results));

        // A word that matches nothing shows the no_medicine view instead of rows.
        field.setText("xyzq");
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_medicine).getVisibility());
    }

    @Test
    public void prescriptionUploadSendsTheChosenImagesAndOpensTheConfirmation() throws Exception {
        signIn("u501", "Asha", "9876500000", null);
        OrderByPrescription upload = (OrderByPrescription) dashboardTile("Order By Prescription");
        choose(upload, jpeg("rx-page1.jpg"));
        choose(upload, jpeg("rx-page2.jpg"));
        // No disclaimer text is served, so its block and checkbox are hidden and can't be ticked.
        assertEquals(View.GONE, main.findViewById(R.id.disClaimerLL).getVisibility());
        main.findViewById(R.id.btn_medicine_submit).performClick();

        waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag(OrderByPrescriptionConfirmationDialogFragment.TAG) != null);
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) server.store().list(MedicineOps.PRESCRIPTION_UPLOADS).get(0);
        assertEquals("u501", stored.get("UserId"));
        assertEquals(2, ((List<?>) stored.get("Files")).size());
        // A successful upload empties the shared image selection.
        assertTrue(SSConstants.selected_Images.isEmpty());
    }

    @Test
    public void prescriptionChecksRefuseNoImageAFifthImageAndANonJpeg() throws Exception {
        signIn("u502", "Asha", "9876500000", null);
        OrderByPrescription upload = (OrderByPrescription) dashboardTile("Order By Prescription");
        // Submitting with no image chosen is refused with a toast.
        main.findViewById(R.id.btn_medicine_submit).performClick();
        assertEquals("Please upload your prescription", ShadowToast.getTextOfLatestToast());

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rx.png");
        // An 8 by 8 PNG written into the app cache; it is refused by type and never added to the
        // selection.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        choose(upload, png);
        assertEquals("Only jpg or jpeg", ShadowToast.getTextOfLatestToast());
        assertTrue(SSConstants.selected_Images.isEmpty());

        // Four JPEGs fill the limit; the fifth attempt goes through the choose-file view, which is
        // refused before any picker result.
        for (int i = 1; i <= 4; i++) {
            choose(upload, jpeg("rx" + i + ".jpg"));
        }
        assertEquals(4, SSConstants.selected_Images.size());
        main.findViewById(R.id.layout_choose_file).performClick();
        assertEquals("Only 4 images are allowed", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts may leave an upload stored for u502.
        assertTrue(server.store().list(MedicineOps.PRESCRIPTION_UPLOADS).stream()
                .noneMatch(u -> "u502".equals(((Map<?, ?>) u).get("UserId"))));
    }

    @Test
    public void reorderListsAMembersEarlierMedicinesAndAddsTheChosenOnes() {
        signIn("u503", "Asha", "9876500000", null);
        placedOrder("u503", "700901", "f31");
        dashboardTile("Reorder");
        ExpandableListView members = main.findViewById(R.id.reorder_Expandable_list_item);
        // More than one drawn child is awaited, so the member's group row and its buttons are on
        // screen.
        waitFor(() -> members.getExpandableListAdapter() != null && members.getChildCount() > 1);
        assertEquals("Asha Roy", ((TextView) members.findViewById(R.id.txtFamilyUserName)).getText().toString());

        // The reorderFew button opens the medicine picker, found by the tag
        // "ReorderDialogFragment".
        members.findViewById(R.id.reorderFew).performClick();
        idle();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("ReorderDialogFragment");
        assertNotNull(dialog);
        View view = dialog.getView();
        ListView medicines = view.findViewById(R.id.reorder_option_list_item);
        // Two rows are expected, one for each item seeded by placedOrder.
        waitFor(() -> medicines.getAdapter() != null && medicines.getChildCount() == 2);

        // Ordering with no medicine ticked is refused with a toast.
        view.findViewById(R.id.reorderAll).performClick();
        assertEquals("Select at least one medicine", ShadowToast.getTextOfLatestToast());

        // Tapping one name adds it to the cart under the earlier order id 700901; with one of two
        // ticked, the select-all box stays clear.
        row(medicines, 0).findViewById(R.id.medicineName).performClick();
        idle();
        MiniCartProvider cart = MiniCartProvider.getInstance(main);
        assertEquals(1, cart.getMiniCartItemCount());
        assertTrue(cart.ifRefOrderExist("700901"));
        assertFalse(((CheckBox) view.findViewById(R.id.checkAllMedicine)).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the medicine dashboard in the hub and taps the tile of this name; gives the screen it adds. */
    private Fragment dashboardTile(String name) {
        // The dashboard is added anew on each call, then the named tile is clicked.
        AppFragmentManager.addFragment(main, MedicineDashBoardFragment.newInstance(), MedicineDashBoardFragment.TAG);
        ListView tiles = waitForList(main, R.id.medicine_gird_item);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            Object tile = tiles.getAdapter().getItem(i);
            // Items that are not dashboard categories are skipped, and every tile with a matching
            // name is clicked.
            if (tile instanceof MedicineDashboardCategory && name.equals(((MedicineDashboardCategory) tile).getName())) {
                tiles.performItemClick(null, i, i);
            }
        }
        idle();
        // Only "Reorder" and "Order By Prescription" map to their own tags; any other name looks
        // up OrderByMedicine.TAG and can return null.
        String tag = name.equals("Reorder") ? Reorder.TAG : name.equals("Order By Prescription") ? OrderByPrescription.TAG : OrderByMedicine.TAG;
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A medicine order the user placed before, as the cart operations keep it. */
    private static void placedOrder(String userId, String orderId, String familyId) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("MyFamilyId", familyId);
        member.put("Name", "Asha Roy");
        member.put("Gender", "F");
        member.put("Age", "34");
        List<Object> members = new ArrayList<>();
        members.add(member);
        // This replaces any family list already kept for the user with the one member.
        server.store().map(CartOps.FAMILY_MEMBERS).put(userId, members);
        List<Object> items = new ArrayList<>();
        items.add(item("1003", "2", familyId));
        items.add(item("1006", "1", familyId));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("OrderId", orderId);
        // The order is appended to ORDERS with type "P"; its items carry the same family id as the
        // member, which ties them together.
        order.put("OrderType", "P");
        order.put("OrderBillAmount", "167.75");
        order.put("OrderDate", "2024-06-01 10:00:00");
        order.put("UserId", userId);
        order.put("PatientName", "Asha Roy");
        order.put("Items", items);
        server.store().list(CartOps.ORDERS).add(order);
    }

    private static Map<String, Object> item(String productId, String quantity, String familyId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ProductId", productId);
        m.put("ItemQuantity", quantity);
        m.put("MyFamilyId", familyId);
        m.put("SupervisingDoctor", "Dr. Sen");
        return m;
    }

    /** The file chooser's answer: the picked file, as the fragment gets it back. */
    private void choose(OrderByPrescription upload, File file) {
        // The fragment's result callback is called directly with RESULT_OK and a file Uri, as a
        // picker would return them.
        upload.onActivityResult(1234, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private static File jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 16 by 16 RGB JPEG in the app cache; a repeated name overwrites the earlier file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static ListView waitForList(Activity activity, int id) {
        // The wait ends only once the list has an adapter with items and at least one drawn child,
        // so row() has views to return.
        waitFor(() -> {
            ListView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
        });
        return activity.findViewById(id);
    }

    private static View row(AdapterView<?> list, int position) {
        // getChildAt counts only drawn children, so the adapter position is shifted by the first
        // visible one: position 5 with first visible 3 gives child 2; off-screen positions give
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception, so this can run inside
        // waitFor before the list is filled.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Items of any other type are left out of the names.
            if (o instanceof MedicineDetailsModel) {
                names.add(((MedicineDetailsModel) o).getDisplayName());
            }
        }
        return names;
    }

    private static void idle() {
        // Five rounds of 100 ms run 500 ms of main looper time, running each task that falls due
        // within it.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
