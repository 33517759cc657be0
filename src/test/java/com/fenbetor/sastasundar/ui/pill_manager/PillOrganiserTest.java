/*
 * Drives the pill organiser screens under Robolectric against a server-side store of reminder
 * records. It checks what each flow leaves in that store, in the app's local SQLite database, in
 * scheduled alarms and on screen. Before each test the launcher runs, the data provider singleton
 * is reset so it reopens the current application's database, and stored reminders are emptied.
 * Tests either walk the UI from the compliance report through medicine search to the reminder
 * editor, or seed records with record and guestReminder and then open a screen. Helpers build each
 * activity from the intent the previous one started, find dialog fragments by tag, and read alarms
 * and database rows back.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.DatePickerCustomFragment;
import com.fenbetor.sastasundar.customwidgets.TimePickerFragment;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import com.fenbetor.sastasundar.ui.pill_manager.alaram_service.SSPillManagerReminderReceiver;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CartOps;
import server.PillOps;

/** The pill organiser against the shop server stand-in. */
public class PillOrganiserTest extends AppTest {

    /**
     * The member id the provider uses for reminders saved without signing in; guest tests pass it
     * as FamilyMemberId and read local reminders back with it.
     */
    private static final String GUEST_MEMBER = PillOrganiserDataProvider.GUEST_FAMILY_MEMBER_ID;
    /**
     * Set anew before each test, since each test runs with its own application instance.
     */
    private Context app;

    @Before
    public void freshOrganiser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The launcher authenticates the device, which signs every later request.
        SplashActivity splash = startFromLauncher();
        // The provider is a process-wide singleton holding its open database: each test gets the
        // database of its own application.
        for (String name : new String[]{"mDbHelper", "mDB"}) {
            Field f = PillOrganiserDataProvider.class.getDeclaredField(name);
            f.setAccessible(true);
            // mDbHelper is set with a null target, so it is reset as a static field, while mDB is
            // reset on the singleton instance; clearing both makes the provider open the current
            // application's database instead of keeping an earlier test's handle.
            f.set(name.equals("mDB") ? PillOrganiserDataProvider.getInstance() : null, null);
        }
        // A member list left in the singleton would otherwise carry over into the next test.
        PillOrganiserDataProvider.getInstance().setFamilyMemberList(null);
        // Emptying the stored reminders lets counts such as onlyReminderId's single entry hold in
        // every test.
        server.store().map(PillOps.REMINDERS).clear();
    }

    /**
     * Walks the whole guest flow: empty report, add, search, pick the second result, move the
     * first routine time, save; then checks the server record, the local copy sharing its server
     * id, an alarm for the new time and the move to the medicine list.
     */
    @Test
    public void aGuestDefinesADailyReminderThatIsSavedWithItsRoutineAndItsAlarm() {
        // The new time is now plus ten minutes and must stay on today's date: at 23:55 it would
        // wrap to 00:05, which today() would stamp with today's date, a time already past, so no
        // matching alarm would exist.
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 40)));
        ComplianceReportActivity report = report();
        // No reminders exist yet, so the no-data view shows.
        assertEquals(View.VISIBLE, report.findViewById(R.id.noDataSV).getVisibility());

        report.findViewById(R.id.addIcon).performClick();
        PM_MedicineSelectorActivity selector = next(report, PM_MedicineSelectorActivity.class);
        ((EditText) selector.findViewById(R.id.medicineNameET)).setText("calp");
        ListView results = selector.findViewById(R.id.searchLV);
        // The search completes asynchronously; both results must be in before the second, at
        // position 1, is clicked.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        results.performItemClick(null, 1, 1);

        SetMedReminderActivity editor = next(selector, SetMedReminderActivity.class);
        // The first of the three default times (9:00 am, 12:30 pm, 9:00 pm) moves to later today.
        row(editor.findViewById(R.id.routineList), 0).findViewById(R.id.time).performClick();
        // Lets the time picker fragment be committed so dialog() can find it by its tag.
        idle();
        LocalTime at = LocalTime.now().plusMinutes(10);
        ((TimePickerFragment) dialog(editor, "TimePickerFragment")).onTimeSet(null, at.getHour(), at.getMinute());
        editor.findViewById(R.id.submit).performClick();
        // Submitting saves and finishes the editor; waiting on isFinishing covers the asynchronous
        // save.
        waitFor(editor::isFinishing);

        Map<String, Object> saved = reminder(onlyReminderId());
        assertEquals("Calpol 650 Tablet", saved.get("ProductName"));
        assertEquals("D", saved.get("ScheduleType"));
        // Only the first of the three default times was changed, so all three are still stored.
        assertEquals(3, ((List<?>) saved.get("Times")).size());
        List<PillReminder> added = PillOrganiserDataProvider.getInstance().getAllAddedMedicineList(app, GUEST_MEMBER);
        assertEquals(1, added.size());
        // The local row is linked to the server record through the PRId the server assigned.
        assertEquals(saved.get("PRId"), added.get(0).getServerPRId());
        // Alarms carry their time in the form today() builds, e.g. today's date followed by "
        // 09:10:00" for 9:10.
        assertTrue(alarmTimes().contains(today(at)));
        assertEquals(PillReminderMedicineListActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Saves a weekly reminder on grid positions 1 and 3, shown as Mon and Wed, and a monthly one
     * on tomorrow's day of the month, then checks the server's ScheduleType and Days and the dates
     * written to the local schedule table.
     */
    @Test
    public void weeklyAndMonthlyRemindersFallOnlyOnTheirChosenDays() {
        SetMedReminderActivity weekly = editor("1003", "Crocin 500 Tablet");
        weekly.findViewById(R.id.weekly).performClick();
        idle();
        GridView week = dialog(weekly, "WeeklyFragmentDialog").getView().findViewById(R.id.dayGrid);
        row(week, 1).performClick();
        row(week, 3).performClick();
        dialog(weekly, "WeeklyFragmentDialog").getView().findViewById(R.id.done).performClick();
        assertEquals("(Mon, Wed)", ((TextView) weekly.findViewById(R.id.dataTV)).getText().toString());
        weekly.findViewById(R.id.submit).performClick();
        waitFor(weekly::isFinishing);

        SetMedReminderActivity monthly = editor("1005", "Dolo 650 Tablet");
        monthly.findViewById(R.id.monthly).performClick();
        idle();
        // The month grid holds day 1 at row 0, so day 15 is clicked as row 14; on the last day of
        // a month tomorrow is day 1, at row 0.
        int day = LocalDate.now().plusDays(1).getDayOfMonth();
        GridView month = dialog(monthly, "MonthlyFragmentDialog").getView().findViewById(R.id.dayGrid);
        row(month, day - 1).performClick();
        dialog(monthly, "MonthlyFragmentDialog").getView().findViewById(R.id.done).performClick();
        monthly.findViewById(R.id.submit).performClick();
        waitFor(monthly::isFinishing);

        // Both saves reach the server; the loop tells the two records apart by product name.
        Map<String, Object> all = server.store().map(PillOps.REMINDERS);
        assertEquals(2, all.size());
        for (Object o : all.values()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> r = (Map<String, Object>) o;
            boolean isWeekly = "Crocin 500 Tablet".equals(r.get("ProductName"));
            assertEquals(isWeekly ? "W" : "M", r.get("ScheduleType"));
            // The weekly picks Mon and Wed are stored as the day numbers "2" and "4"; the monthly
            // record stores the chosen day of the month as a string.
            assertEquals(isWeekly ? Arrays.asList("2", "4") : Arrays.asList(String.valueOf(day)), r.get("Days"));
        }
        // These dates come from the local SQLite schedule table, not from the server.
        List<LocalDate> crocin = scheduleDates("Crocin 500 Tablet");
        List<LocalDate> dolo = scheduleDates("Dolo 650 Tablet");
        // Non-empty lists keep the loops below from passing with nothing checked.
        assertFalse(crocin.isEmpty());
        assertFalse(dolo.isEmpty());
        for (LocalDate d : crocin) {
            assertTrue(d.getDayOfWeek() == DayOfWeek.MONDAY || d.getDayOfWeek() == DayOfWeek.WEDNESDAY);
        }
        for (LocalDate d : dolo) {
            assertEquals(day, d.getDayOfMonth());
        }
    }

    /**
     * Sets the start ten days ahead and the end five days ahead; submitting must show the error
     * toast, store nothing and keep the editor open.
     */
    @Test
    public void anEndDateBeforeTheStartDateIsRefused() {
        SetMedReminderActivity editor = editor("1004", "Calpol 650 Tablet");
        editor.findViewById(R.id.fromDate).performClick();
        pickDate(editor, LocalDate.now().plusDays(10));
        editor.findViewById(R.id.chooseDuration).performClick();
        idle();
        DialogFragment duration = dialog(editor, "ChooseDurationDialog");
        // The end date is picked inside the duration dialog, whose specificDate option opens the
        // date picker fragment that pickDate drives.
        duration.getView().findViewById(R.id.specificDate).performClick();
        pickDate(editor, LocalDate.now().plusDays(5));
        duration.getView().findViewById(R.id.done).performClick();

        editor.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("End date should be after start date", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server for the refused reminder.
        assertTrue(server.store().map(PillOps.REMINDERS).isEmpty());
        assertFalse(editor.isFinishing());
    }

    /**
     * Seeds two guest reminders with a midnight dose each, fires the one alarm still ahead, takes
     * one dose and skips the other, then checks the history tabs, the 50% compliance title and the
     * statuses uploaded to the server.
     */
    @Test
    public void theAlarmOpensTheDueDosesAndTakingOrSkippingReachesTheHistoryAndTheReport() {
        assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 40)));
        // Two medicines saved before from this device, each with a dose due today at midnight
        // that the device reported not taken; the first also has a dose later today.
        LocalTime later = LocalTime.now().plusMinutes(10);
        guestReminder("901", "Crocin 500 Tablet", LocalTime.MIDNIGHT, later);
        guestReminder("902", "Pan 40 Tablet", LocalTime.MIDNIGHT);
        // Opening the report is the only step before the alarm check, and the next assertion shows
        // it brought the seeded reminders to this device and scheduled an alarm.
        report();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Midnight has already passed today, so only the later dose has an alarm.
        assertEquals(Arrays.asList(today(later)), alarmTimes());
        // Firing delivers the alarm's pending broadcast; the started activity checked next is the
        // due-doses screen.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PillReminderActivity.class.getName(), opened.getComponent().getClassName());
        // The alert tone: this host has no notification sound of its own.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The screen is built from the very intent that was started, so it gets the same extras.
        PillReminderActivity due = Robolectric.buildActivity(PillReminderActivity.class, opened).setup().get();
        ListView doses = due.findViewById(R.id.listView);
        // Both midnight doses are listed even though the fired alarm was for the later time.
        assertEquals(2, doses.getAdapter().getCount());
        dose(doses, "Crocin 500 Tablet").findViewById(R.id.takeNowTV).performClick();
        dose(doses, "Pan 40 Tablet").findViewById(R.id.skipTV).performClick();
        // After both listed doses are answered, the screen is finishing.
        assertTrue(due.isFinishing());

        // The taken dose shows in the Taken tab and the skipped one in the Missed tab, each
        // stamped at midnight in 12-hour form.
        assertEquals(Arrays.asList("Taken today at 12:00 AM"), history(GUEST_MEMBER, "Crocin 500 Tablet", true));
        assertEquals(Arrays.asList("Missed today at 12:00 AM"), history(GUEST_MEMBER, "Pan 40 Tablet", false));
        // The organiser's home shows the month's compliance and uploads the answers.
        ComplianceReportActivity again = report();
        // One dose taken out of two answered gives 50%.
        assertEquals("You are 50% compliant", ((TextView) again.findViewById(R.id.title)).getText().toString());
        String midnight = today(LocalTime.MIDNIGHT);
        // Answers are uploaded in the background, so this waits until each record's midnight
        // history entry has changed from the seeded "0".
        waitFor(() -> "1".equals(historyOf("901").get(midnight)) && "2".equals(historyOf("902").get(midnight)));
    }

    /**
     * A signed-in user's reminder for a family member is deleted from the medicine list by
     * selecting it and then using delete-all; the list empties, the local rows and both alarms go,
     * and the server record is removed.
     */
    @Test
    public void aMembersReminderIsDeleted() {
        signIn("u712", "Mina", "9876500000", null);
        member("u712", "m712", "Ravi", "Son");
        LocalTime soon = LocalTime.now().plusMinutes(10);
        // Two doses, ten and twenty minutes ahead, give two alarms for today whose cancellation is
        // checked below.
        server.store().map(PillOps.REMINDERS).put("903", record("903", "u712", "m712", "Ravi", "Dolo 650 Tablet",
                "", soon, soon.plusMinutes(10)));
        ComplianceReportActivity report = report();
        // The history menu item opens the medicine list for the member shown.
        shadowOf(report).clickMenuItem(R.id.action_history);
        PillReminderMedicineListActivity list = next(report, PillReminderMedicineListActivity.class);
        ListView medicines = list.findViewById(R.id.pill_medicine_list);
        assertEquals(1, medicines.getAdapter().getCount());

        shadowOf(list).clickMenuItem(R.id.action_delete_all);
        // Delete-all with nothing selected is refused with a toast.
        assertEquals("Please select a medicine first", ShadowToast.getTextOfLatestToast());
        // The row's delete control selects the medicine for the delete-all that follows.
        row(medicines, 0).findViewById(R.id.deleteItem).performClick();
        shadowOf(list).clickMenuItem(R.id.action_delete_all);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your saved data will be lost for Ravi, Proceed?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming removes the local rows at once; the server deletion is awaited at the end.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(View.VISIBLE, list.findViewById(R.id.noDataFound).getVisibility());
        assertTrue(PillOrganiserDataProvider.getInstance().getAllAddedMedicineList(app, "m712").isEmpty());
        // Both of today's alarms are cancelled, not only the first.
        assertTrue(alarmTimes().isEmpty());
        waitFor(() -> server.store().map(PillOps.REMINDERS).isEmpty());
    }

    /**
     * A reminder saved as a guest is moved after sign-in to the second of the account's two
     * members; checks the toast, that no guest data remains, the member's local copy, the report
     * started for that member and the server record's new owner fields.
     */
    @Test
    public void guestRemindersMoveToTheMemberPickedAfterLogin() {
        guestReminder("904", "Pan 40 Tablet", LocalTime.of(21, 0));
        report();
        signIn("u733", "Mina", "9876500000", null);
        member("u733", "m733a", "Mina", "Self");
        member("u733", "m733b", "Ravi", "Son");
        // Signing in leaves the guest rows in place until a member is chosen.
        assertTrue(PillOrganiserDataProvider.getInstance().checkIfGuestDataExists(app));

        AssociateMedicineWithFamilyMember associate = Robolectric.buildActivity(AssociateMedicineWithFamilyMember.class).setup().get();
        ListView guest = associate.findViewById(R.id.pill_medicine_list);
        // The guest medicine list loads asynchronously.
        waitFor(() -> guest.getAdapter() != null);
        assertEquals("Pan 40 Tablet", ((PillReminder) guest.getAdapter().getItem(0)).getMedicineName());
        associate.findViewById(R.id.associateButton).performClick();
        idle();
        ListView members = dialog(associate, "PM_SelectPatientDialogFragment").getView().findViewById(R.id.checkboxListView);
        // Row 1 is the second member added; the toast naming that member confirms the choice.
        row(members, 1).performClick();

        assertEquals("All medicines are saved for :-Ravi", ShadowToast.getTextOfLatestToast());
        assertFalse(PillOrganiserDataProvider.getInstance().checkIfGuestDataExists(app));
        assertEquals(1, PillOrganiserDataProvider.getInstance().getAllAddedMedicineList(app, "m733b").size());
        Intent opened = shadowOf(associate).getNextStartedActivity();
        assertEquals(ComplianceReportActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m733b", opened.getStringExtra("FamilyMemberId"));
        // The owner fields are updated on the server in the background, so only the first of these
        // checks waits.
        waitFor(() -> "m733b".equals(reminder("904").get("MyFamilyId")));
        assertEquals("u733", reminder("904").get("CustUserId"));
        assertEquals("Ravi", reminder("904").get("FamilyMemberName"));
    }

    // ------------------------------------------------------------------ helpers

    /** The organiser's home, once its sync and its member list are done. */
    private ComplianceReportActivity report() {
        ComplianceReportActivity report = Robolectric.buildActivity(ComplianceReportActivity.class).setup().get();
        // The patient bar's visibility is the readiness signal; the idle that follows runs
        // whatever is still queued on the main looper.
        waitFor(() -> report.findViewById(R.id.llPatient).getVisibility() == View.VISIBLE);
        idle();
        return report;
    }

    /** The reminder editor for a guest's medicine, as PM_MedicineSelectorActivity opens it. */
    private static SetMedReminderActivity editor(String productId, String productName) {
        // The guest member id is paired with the name Self, the same pair guestReminder stores.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetMedReminderActivity.class);
        i.putExtra("FamilyMemberId", GUEST_MEMBER);
        i.putExtra("FamilyMemberName", "Self");
        i.putExtra("ProductId", productId);
        i.putExtra("ProductName", productName);
        return Robolectric.buildActivity(SetMedReminderActivity.class, i).setup().get();
    }

    /**
     * Takes the intent the source activity started, fails if it targets another class, and builds
     * that activity from it so its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Gives null when no fragment has that tag; callers idle first so that a dialog just shown is
     * committed.
     */
    private static DialogFragment dialog(android.support.v4.app.FragmentActivity host, String tag) {
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Builds a new row view from the adapter instead of reading the list's laid-out child, so a
     * click on it fires only listeners the adapter set on the view, not the list's item click
     * listener.
     */
    private static View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The due dose of this medicine in PillReminderActivity's list. */
    private static View dose(ListView doses, String medicine) {
        // Matches by medicine name, so if one medicine had two due doses the first listed would be
        // returned; no match fails the test.
        Adapter a = doses.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (medicine.equals(((PillReminder) a.getItem(i)).getMedicineName())) {
                return a.getView(i, null, doses);
            }
        }
        throw new AssertionError(medicine + " is not due");
    }

    private static void pickDate(SetMedReminderActivity editor, LocalDate date) {
        idle();
        DatePickerCustomFragment picker = (DatePickerCustomFragment) dialog(editor, "DatePickerCustomFragment");
        // Android date pickers count months from 0, so the month value is reduced by one, e.g.
        // March is passed as 2.
        picker.onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Dismissing removes this picker before a later one is shown under the same tag.
        picker.dismiss();
        idle();
    }

    /** A family member as the account operations keep it. */
    @SuppressWarnings("unchecked")
    private static void member(String userId, String familyId, String name, String relationship) {
        // Members are appended to a per-user list under FAMILY_MEMBERS, created on first use, so
        // two calls for one user give two members in call order.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MyFamilyId", familyId);
        m.put("Name", name);
        m.put("Relationship", relationship);
        m.put("Gender", "M");
        m.put("DOB", "");
        ((List<Object>) server.store().map(CartOps.FAMILY_MEMBERS).computeIfAbsent(userId, k -> new ArrayList<>())).add(m);
    }

    /** A daily reminder this device saved as a guest; a dose due at midnight today reported not taken. */
    private void guestReminder(String prId, String medicine, LocalTime... times) {
        Map<String, Object> r = record(prId, PillOrganiserDataProvider.GUEST_USER_ID, GUEST_MEMBER, "Self", medicine, Utils.getDeviceID(app), times);
        // Only a first time of midnight gets a seeded history entry with status "0"; times must
        // hold at least one value or times[0] throws.
        if (times[0].equals(LocalTime.MIDNIGHT)) {
            historyOf(r).put(today(LocalTime.MIDNIGHT), "0");
        }
        server.store().map(PillOps.REMINDERS).put(prId, r);
    }

    /** A reminder record as SavePillReminder keeps it. */
    private static Map<String, Object> record(String prId, String user, String member, String name, String medicine,
                                              String device, LocalTime... times) {
        // Fixed fields make a daily, active record starting today, with skip value "1", no end
        // date or duration and empty history; each time becomes an entry with position "0",
        // quantity 1 and unit Tablet, hour and minute as strings, e.g. 21:05 as "21" and "5".
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("PRId", prId);
        r.put("CustUserId", user);
        r.put("MyFamilyId", member);
        r.put("FamilyMemberName", name);
        r.put("ProductId", "");
        r.put("ProductName", medicine);
        r.put("ScheduleType", "D");
        r.put("SkipDays", "1");
        r.put("StartDate", LocalDate.now().toString());
        r.put("EndDate", "");
        r.put("Duration", "");
        r.put("DurationIn", "");
        r.put("DeviceId", device);
        r.put("Days", new ArrayList<String>());
        List<Map<String, Object>> t = new ArrayList<>();
        for (LocalTime at : times) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Position", "0");
            m.put("TimeName", "Food");
            m.put("TimeInHour", String.valueOf(at.getHour()));
            m.put("TimeInMinute", String.valueOf(at.getMinute()));
            m.put("Quantity", "1");
            m.put("Unit", "Tablet");
            t.add(m);
        }
        r.put("Times", t);
        r.put("IsActive", "1");
        r.put("History", new LinkedHashMap<String, Object>());
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> reminder(String prId) {
        return (Map<String, Object>) server.store().map(PillOps.REMINDERS).get(prId);
    }

    /**
     * Fails unless exactly one reminder is stored, then returns that entry's key.
     */
    private static String onlyReminderId() {
        Map<String, Object> all = server.store().map(PillOps.REMINDERS);
        assertEquals(1, all.size());
        return all.keySet().iterator().next();
    }

    private static Map<String, Object> historyOf(String prId) {
        return historyOf(reminder(prId));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> historyOf(Map<String, Object> r) {
        // History maps a key in the form today() builds to a status string.
        return (Map<String, Object>) r.get("History");
    }

    /** The rows of a medicine's Taken or Missed tab in PM_MedConsumedHistoryActivity. */
    private List<String> history(String member, String medicine, boolean taken) {
        Intent i = new Intent(app, PM_MedConsumedHistoryActivity.class);
        i.putExtra("MedicineName", medicine);
        i.putExtra("FamilyMemberName", "Self");
        i.putExtra("FamilyMemberId", member);
        PM_MedConsumedHistoryActivity screen = Robolectric.buildActivity(PM_MedConsumedHistoryActivity.class, i).setup().get();
        // The fixed 500 ms of simulated time lets the tabs post their loaded rows before the lists
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Fragment 0 holds the taken rows and fragment 1 the missed rows.
        ListView tab = screen.getSupportFragmentManager().getFragments().get(taken ? 0 : 1).getView().findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int p = 0; p < tab.getAdapter().getCount(); p++) {
            out.add(((TextView) row(tab, p).findViewById(R.id.timingTV)).getText().toString());
        }
        return out;
    }

    private List<LocalDate> scheduleDates(String medicine) {
        List<LocalDate> out = new ArrayList<>();
        // DISTINCT folds several doses on one day into a single date; ScheduleDate is stored as an
        // ISO date that LocalDate.parse reads.
        for (String d : query("SELECT DISTINCT PS.ScheduleDate FROM tblPillScheduler PS"
                + " JOIN tblPillReminder PR ON PS.PillReminderId = PR.Id WHERE PR.ProductName = ?", medicine)) {
            out.add(LocalDate.parse(d));
        }
        return out;
    }

    private List<String> query(String sql, String arg) {
        List<String> out = new ArrayList<>();
        // Opened read-only alongside the app's own connection; try-with-resources closes the
        // cursor and then the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("PillManagerData.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, new String[]{arg})) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    /** The ScheduleDateTime of each alarm set for SSPillManagerReminderReceiver. */
    private List<String> alarmTimes() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> out = new ArrayList<>();
        // Alarms for other receivers are skipped; each kept alarm adds its ScheduleDateTime extra,
        // which is null if the extra is absent.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (SSPillManagerReminderReceiver.class.getName().equals(i.getComponent().getClassName())) {
                out.add(i.getStringExtra("ScheduleDateTime"));
            }
        }
        return out;
    }

    private static String today(LocalTime at) {
        // Builds today's ISO date, a space, then HH:mm:00, e.g. 9:05 becomes " 09:05:00" after the
        // date.
        return LocalDate.now() + String.format(" %02d:%02d:00", at.getHour(), at.getMinute());
    }

    private static void idle() {
        // Runs only tasks already due on the main looper without moving its clock; tasks posted
        // with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
