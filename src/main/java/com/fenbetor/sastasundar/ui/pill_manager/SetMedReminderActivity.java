/*
 * Builds and saves one medicine reminder: a schedule that is daily every N days, weekly on chosen
 * weekdays, or monthly on chosen dates, plus a start date, a course duration and a list of dose
 * times. The screen runs in one of two modes. In mode 0 it seeds defaults. In any other mode it
 * loads a stored definition from PillOrganiserDataProvider, and in mode 1 it also shows an
 * active/inactive switch. Every widget and dialog writes into the shared MAP_REMINDER and the
 * schedule lists. On submit, convertToJSON serialises that state and sends it to the server. On
 * success the same JSON is stored locally, a broadcast goes out and the screen hands over to the
 * medicine list.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.customwidgets.DatePickerCustomFragment;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.RoutineAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.data.PMDateUtils;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.AddRoutineDialog;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.ChooseDurationDialog;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.DailyDaysDialog;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.MonthlyFragmentDialog;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.WeeklyFragmentDialog;
import com.fenbetor.sastasundar.ui.pill_manager.service.PillOrganiserApiService;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The routine list and both schedule lists are shared by the dialogs, the display code and the
 * JSON builder, so they must be mutated in place rather than replaced.
 */
public class SetMedReminderActivity extends AppBaseActivity {

    /**
     * Passed as the screen name to the analytics log in onResume.
     */
    private final String TAG = "SetMedReminderActivity";

    private TextView mMedicineName;
    private TextView mDataTV, mMessageTV, mChooseDuration, mMedicationStartFromTV, mAddNewRoutine;
    private Button mSetReminder;
    private SwitchCompat mSwitchCompact;
    private ListView mRoutineLV;

    private RadioButton mDailyCB, mWeeklyCB, mMonthlyCB;
    private LinearLayout mDefinitionContainer, mDataContainerLL;

    /**
     * Dose times in display order, serialised in this order. createRoutine and
     * showAddRoutineDialog treat element 0 as the source of the default quantity and unit.
     */
    private List<PillReminder.Routine> mRoutineList = new ArrayList<>();
    /**
     * Weekday entries in the form DrawerContentData.getWeekByPosition returns, turned back into
     * positions with getPositionByWeek when the JSON is built.
     */
    private List<String> mWeekScheduleList = new ArrayList<>();
    private List<String> mMonthScheduleList = new ArrayList<>();

    private Toolbar mToolbar;
    private PillReminder mPillReminder;
    /**
     * Keys used both for MAP_REMINDER entries and for intent extras, and several are written into
     * the outgoing JSON unchanged, so renaming one changes the payload and the extras that other
     * screens read.
     */
    private final String PillReminderEditId = "PillReminderEditId";
    private final String PRId = "PRId";
    private final String FamilyMemberId = "FamilyMemberId";
    private final String CustUserId = "CustUserId";
    private final String FamilyMemberName = "FamilyMemberName";
    private final String ProductId = "ProductId";
    private final String ProductName = "ProductName";
    private final String ScheduleType = "ScheduleType";
    private final String StartDate = "StartDate";
    private final String EndDate = "EndDate";
    private final String Duration = "Duration";
    private final String DurationUnit = "DurationUnit";
    private final String SkipDays = "SkipDays";

    /**
     * Created in onCreate, so it is bound to the main thread's Looper and its posted runnables
     * touch views on the UI thread.
     */
    private Handler mUIThread;
    /**
     * 0 means a new reminder and is the default when the intent has no "Mode" extra. Any other
     * value loads an existing definition, and 1 additionally enables the active switch and the
     * overwrite confirmation.
     */
    private int mOperationMode;

    /**
     * Central state for the screen: intent extras, schedule type, dates, duration fields and skip
     * days all live here. The duration dialog reads and merges into it, and the save path
     * serialises from it.
     */
    private Map<String, String> MAP_REMINDER = new HashMap<>();

    /*
    * Below method is for converting routine in object of routine class
    * */
    private PillReminder.Routine createRoutine(String description, String time) {
        PillReminder.Routine mRoutine = mPillReminder.new Routine();
        mRoutine.setRoutineId(System.currentTimeMillis() + "");
        mRoutine.setDescription(description);
        mRoutine.setDescriptionList(DrawerContentData.getReminderDescriptionList(description));
        mRoutine.setPrefix("0");
        mRoutine.setTime(time);
        // The time must look like "H:MM am" with a single space. For "12:30 pm", split(":") gives
        // "12" and "30 pm", so the hour text is "12" and the meridiem is "pm". Both go to
        // getHour24Format.
        mRoutine.setHour(PMDateUtils.getHour24Format(Integer.parseInt(time.split(":")[0]) + "", time.split(":")[1].split(" ")[1]));
        // The minute goes through parseInt, so "00" is stored as "0" and "30" stays "30". A
        // missing space or a non-numeric part throws at runtime.
        mRoutine.setMinute(Integer.parseInt(time.split(":")[1].split(" ")[0]) + "");
        // New routines inherit the quantity and unit of the first existing routine, and fall back
        // to one Tablet only when the list is empty.
        if (!mRoutineList.isEmpty()) {
            mRoutine.setQuantity(mRoutineList.get(0).getQuantity());
            mRoutine.setUnit(mRoutineList.get(0).getUnit());
        } else {
            mRoutine.setUnit("Tablet");
            mRoutine.setQuantity("1");
        }

        return mRoutine;
    }

    private void addRoutine(String description, String time) {
        mRoutineList.add(createRoutine(description, time));
    }

    /**
     * Must run after the intent extras are copied into MAP_REMINDER, because the edit branch looks
     * up PillReminderEditId, and before initViews, which reads the routine list, SkipDays and the
     * date texts set here.
     */
    private void preSetReminderData() {
        mPillReminder = new PillReminder();
        if (mOperationMode == 0) {
            mPillReminder.setId(System.currentTimeMillis() + "");
            mPillReminder.setSchedule("D");
            MAP_REMINDER.put(ScheduleType, "D");
            mPillReminder.setStartFrom(getCurrentDate());
            mPillReminder.setEndDate("");
            Calendar mCalendar = Calendar.getInstance();
            // Builds the zero-padded yyyy-MM-dd start date that validateBeforeSaving parses. For
            // example, MONTH 2 plus one gives 3, padded to "03", and day 7 becomes "07".
            MAP_REMINDER.put(StartDate, mCalendar.get(Calendar.YEAR) + "-" + ((mCalendar.get(Calendar.MONTH) + 1) > 9 ? ((mCalendar.get(Calendar.MONTH) + 1)) : ("0" + (mCalendar.get(Calendar.MONTH) + 1))) + "-" + (mCalendar.get(Calendar.DAY_OF_MONTH) > 9 ? mCalendar.get(Calendar.DAY_OF_MONTH) : ("0" + mCalendar.get(Calendar.DAY_OF_MONTH))));
            MAP_REMINDER.put(EndDate, "");
            // Selection "1" is the open-ended course type, so convertToJSON sends
            // CourseDurationType "1" with empty end date and duration.
            MAP_REMINDER.put("Selection", "1");
            MAP_REMINDER.put(SkipDays, "1");

            // Three default dose times. The first call sees an empty list, so every default gets
            // quantity "1" and unit "Tablet".
            addRoutine("Breakfast", "9:00 am");
            addRoutine("Lunch", "12:30 pm");
            addRoutine("Dinner", "9:00 pm");

            mPillReminder.setRoutineList(mRoutineList);
        } else {
            try {
                // Loads the stored definition JSON by the edit id passed in the intent. Any
                // JSONException ends the load silently, leaving whatever fields were set before
                // the failure.
                String json = getProvider().retrievePillReminderDefinition(this, MAP_REMINDER.get(PillReminderEditId));
                JSONObject object = new JSONObject(json);
                DebLog.log("ScheduleId:-" + MAP_REMINDER.get(PillReminderEditId) + "#Json_Details:-" + json);

                mPillReminder.setId(MAP_REMINDER.get(PillReminderEditId));
                mPillReminder.setSchedule(object.optString("ScheduleType"));
                MAP_REMINDER.put(ScheduleType, object.optString("ScheduleType"));
                // For weekly schedules each entry is a position converted to a weekday label. For
                // monthly schedules the entries are day-of-month strings kept as they are. For a
                // daily schedule the array is walked but nothing is kept.
                JSONArray jDaysInWeekOrMonth = object.optJSONArray("DaysInWeekOrMonth");
                for (int i = 0; i < jDaysInWeekOrMonth.length(); i++) {
                    if ("W".equals(MAP_REMINDER.get(ScheduleType))) {
                        mWeekScheduleList.add(DrawerContentData.getWeekByPosition(jDaysInWeekOrMonth.optString(i)));
                    } else if ("M".equals(MAP_REMINDER.get(ScheduleType))) {
                        mMonthScheduleList.add(jDaysInWeekOrMonth.optString(i));
                    }
                }

                // Hands the very list instance to the model, so later dialog edits through
                // setSchedule reach it too.
                if ("W".equals(MAP_REMINDER.get(ScheduleType))) {
                    mPillReminder.setScheduleList(mWeekScheduleList);
                } else if ("M".equals(MAP_REMINDER.get(ScheduleType))) {
                    mPillReminder.setScheduleList(mMonthScheduleList);
                }

                mPillReminder.setStartFrom(object.optString("StartDate"));
                mPillReminder.setEndDate(object.optString("EndDate"));

                // The UI date texts are stored so initViews can show exactly what was displayed
                // when the reminder was saved.
                MAP_REMINDER.put("StartDateUI", object.optString("StartDateUI"));
                MAP_REMINDER.put("EndDateUI", object.optString("EndDateUI"));

                MAP_REMINDER.put("StartDate", object.optString("StartDate"));
                MAP_REMINDER.put("EndDate", object.optString("EndDate"));
                // CourseDurationType from the server becomes Selection, the same key the duration
                // dialog and convertToJSON use.
                MAP_REMINDER.put("Selection", object.optString("CourseDurationType"));
                MAP_REMINDER.put(Duration, object.optString("Duration"));
                MAP_REMINDER.put(DurationUnit, object.optString("DurationUnit"));
                MAP_REMINDER.put(SkipDays, object.optString("SkipDays"));

                JSONArray jReminder = object.optJSONArray("Reminder");
                for (int i = 0; i < jReminder.length(); i++) {
                    // createRoutine fills a default quantity and unit from the list's first
                    // routine. The stored Unit, Quantity and Position then overwrite them.
                    PillReminder.Routine routine = createRoutine(jReminder.optJSONObject(i).optString("TimeName"),
                            jReminder.optJSONObject(i).optString("TimeInUIFormat"));
                    routine.setUnit(jReminder.optJSONObject(i).optString("Unit"));
                    routine.setQuantity(jReminder.optJSONObject(i).optString("Quantity"));
                    routine.setPrefix(jReminder.optJSONObject(i).optString("Position"));
                    mRoutineList.add(routine);
                }

                mPillReminder.setRoutineList(mRoutineList);

            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_act_set_reminder);
        mUIThread = new Handler();

        Intent mIntent = getIntent();
        // A missing "Mode" extra falls back to 0, so the screen opens as a new reminder.
        mOperationMode = mIntent.hasExtra("Mode") ? mIntent.getIntExtra("Mode", 0) : 0;

        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // With no logged-in user the reminder is filed under the provider's guest user id.
        MAP_REMINDER.put(CustUserId, (mUser != null) ? mUser.getUserID() : PillOrganiserDataProvider.GUEST_USER_ID);
        MAP_REMINDER.put(PillReminderEditId, mIntent.hasExtra(PillReminderEditId) ? mIntent.getStringExtra(PillReminderEditId) : "");
        MAP_REMINDER.put(PRId, mIntent.hasExtra(PRId) ? mIntent.getStringExtra(PRId) : "");
        // IsActive defaults to "0", which the switch shows as inactive in edit mode.
        MAP_REMINDER.put("IsActive", mIntent.hasExtra("IsActive") ? mIntent.getStringExtra("IsActive") : "0");
        MAP_REMINDER.put("FamilyMemberId", mIntent.hasExtra("FamilyMemberId") ? mIntent.getStringExtra("FamilyMemberId") : "");
        MAP_REMINDER.put("FamilyMemberName", mIntent.hasExtra("FamilyMemberName") ? mIntent.getStringExtra("FamilyMemberName") : "");
        MAP_REMINDER.put("ProductId", mIntent.hasExtra("ProductId") ? mIntent.getStringExtra("ProductId") : "");
        MAP_REMINDER.put("ProductName", mIntent.hasExtra("ProductName") ? mIntent.getStringExtra("ProductName") : "");
        DebLog.log("Data_Map:-" + MAP_REMINDER.toString());

        // Order matters: preSetReminderData needs the map filled above, and initViews needs the
        // model and lists built by preSetReminderData.
        preSetReminderData();
        setUpToolbar();
        initViews();
    }

    /*
    * Initializing toolbar for the activity
    * */

    private void setUpToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.set_rem_txt));
    }

    /*
    * Method for initializing views of the screen with its attributes
    * */

    private void initViews() {
        mMedicineName = (TextView) findViewById(R.id.medicineName);
        mSwitchCompact = (SwitchCompat) findViewById(R.id.mySwitch);

        mDefinitionContainer = (LinearLayout) findViewById(R.id.definitionContainer);

        mDailyCB = (RadioButton) findViewById(R.id.daily);
        // Each radio button reacts only when it ends up checked, and updates both the map and the
        // model's schedule code before opening its editor.
        mDailyCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDailyCB.isChecked()) {
                    // The container is hidden first. setScheduleDaily shows it again only if
                    // SkipDays holds a value.
                    mDataContainerLL.setVisibility(View.GONE);
                    MAP_REMINDER.put(ScheduleType, "D");
                    mPillReminder.setSchedule("D");
                    setScheduleDaily(MAP_REMINDER.get(SkipDays));
                }
            }
        });

        mWeeklyCB = (RadioButton) findViewById(R.id.weekly);
        mWeeklyCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeeklyCB.isChecked()) {
                    MAP_REMINDER.put(ScheduleType, "W");
                    mPillReminder.setSchedule("W");
                    // The current week list is passed as the preselection, so reopening the dialog
                    // shows the earlier choice.
                    showWeekSelectionDialog(mWeekScheduleList);
                }
            }
        });

        mMonthlyCB = (RadioButton) findViewById(R.id.monthly);
        mMonthlyCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMonthlyCB.isChecked()) {
                    MAP_REMINDER.put(ScheduleType, "M");
                    mPillReminder.setSchedule("M");
                    showMonthlySelectionDialog(mMonthScheduleList);
                }
            }
        });

        mDataContainerLL = (LinearLayout) findViewById(R.id.dataContainer);
        mDataTV = (TextView) findViewById(R.id.dataTV);
        mMessageTV = (TextView) findViewById(R.id.messageTV);
        // Shows the daily text for the stored skip days, "1" for a new reminder. In edit mode a
        // weekly or monthly schedule replaces this text further down.
        setScheduleDaily(MAP_REMINDER.get(SkipDays));

        mMedicationStartFromTV = (TextView) findViewById(R.id.fromDate);
        // The new-mode text comes from getCurrentDate. The edit-mode text is the StartDateUI saved
        // with the definition.
        mMedicationStartFromTV.setText((mOperationMode == 0) ? getCurrentDate() : ("" + MAP_REMINDER.get("StartDateUI")));

        mMedicationStartFromTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartFromDialog(mMedicationStartFromTV);
            }
        });

        mChooseDuration = (TextView) findViewById(R.id.chooseDuration);
        mChooseDuration.setText((mOperationMode == 0) ? "Continue till I stop" : ("" + MAP_REMINDER.get("EndDateUI")));

        mChooseDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-derives ScheduleType from the radio buttons before the dialog reads
                // MAP_REMINDER. A weekly or monthly choice with no days falls back to daily
                // without updating the map.
                setScheduleType();
                showChooseDurationDialog();
            }
        });


        mMedicineName.setText(MAP_REMINDER.get("ProductName"));

        mRoutineLV = (ListView) findViewById(R.id.routineList);
        // Does nothing when the list is empty, for instance when an edited definition has no
        // Reminder entries.
        setRoutineAdapter(mRoutineList);

        mAddNewRoutine = (TextView) findViewById(R.id.addNew);
        mAddNewRoutine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRoutineDialog();
            }
        });

        mSetReminder = (Button) findViewById(R.id.submit);
        mSetReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncs ScheduleType with the checked radio before validation and serialisation.
                setScheduleType();
                // In mode 1 the user must confirm the overwrite first. Cancel leaves everything as
                // it is.
                if (mOperationMode == 1) {
                    alertDialog("", "Previous saved data will be lost", "Proceed", "Cancel", new OnDialogInteractListener() {
                        @Override
                        public void onOk() {
                            validateBeforeSaving();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, false);
                } else {
                    validateBeforeSaving();
                }
            }
        });

        // Starts the form at the top, since the list height adjustment may otherwise leave the
        // scroll position lower down.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        // Restores the radio state for an edit. setEditModeSchedule falls back to daily every 1
        // day if the loaded day list is empty.
        if ((1 == mOperationMode)) {
            if ("W".equals(MAP_REMINDER.get(ScheduleType))) {
                mWeeklyCB.setChecked(true);
                setEditModeSchedule(mWeekScheduleList, mWeeklyCB, getString(R.string.tk_med_week_txt));
            } else if ("M".equals(MAP_REMINDER.get(ScheduleType))) {
                mMonthlyCB.setChecked(true);
                setEditModeSchedule(mMonthScheduleList, mMonthlyCB, getString(R.string.tk_med_month_txt));
            } else {
                mDailyCB.setChecked(true);
            }
        }

        // Must follow the view lookups, because it toggles mDefinitionContainer and
        // mSwitchCompact.
        setEnableDisableSwitch();

        mMedicineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the consumption history for this medicine and family member, reusing the
                // extras this screen received.
                Intent myIntent = new Intent(SetMedReminderActivity.this, PM_MedConsumedHistoryActivity.class);
                myIntent.putExtra("MedicineName", MAP_REMINDER.get("ProductName"));
                myIntent.putExtra("FamilyMemberName", MAP_REMINDER.get("FamilyMemberName"));
                myIntent.putExtra("FamilyMemberId", MAP_REMINDER.get("FamilyMemberId"));
                startActivity(myIntent);
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Logs a screen view every time the activity comes to the foreground, not only on
        // creation.
        SSInternalAnalyticsService.getService().generateLog(this, "PILL_ORGANISER", TAG);
    }

    /*
    * Method for enabling and disabling switch
    * */
    private void setEnableDisableSwitch() {

        // Only mode 1 shows the switch. Every other mode hides it, and the definition stays
        // visible.
        if ((1 == mOperationMode)) {

            mSwitchCompact.setVisibility(View.VISIBLE);

            // The initial state is applied before the listener is attached, so setting it does not
            // trigger the alarm and server calls below.
            if ("1".equals(MAP_REMINDER.get("IsActive"))) {
                mSwitchCompact.setChecked(true);
                mSwitchCompact.setText("Mark as inactive");
            } else {
                mSwitchCompact.setChecked(false);
                // INVISIBLE rather than GONE keeps the layout space while an inactive reminder's
                // settings are hidden.
                mDefinitionContainer.setVisibility(View.INVISIBLE);
                mSwitchCompact.setText("Mark as active");
            }

            // Each toggle changes the local alarm by PRId, stores the flag locally by edit id,
            // uploads the new state and broadcasts a compliance refresh. All of these run on every
            // change, with no confirmation.
            mSwitchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int status;
                    if (isChecked) {
                        mDefinitionContainer.setVisibility(View.VISIBLE);
                        mSwitchCompact.setText("Mark as inactive");
                        status = 1;
                        getProvider().activateAlarm(SetMedReminderActivity.this, MAP_REMINDER.get(PRId));
                    } else {
                        mDefinitionContainer.setVisibility(View.INVISIBLE);
                        mSwitchCompact.setText("Mark as active");
                        status = 0;
                        getProvider().deactivateAlarm(SetMedReminderActivity.this, MAP_REMINDER.get(PRId));
                    }
                    getProvider().enablePillReminder(SetMedReminderActivity.this, status + "", MAP_REMINDER.get(PillReminderEditId));
                    updateActiveInactive(status + "");
                    updateComplianceReport();
                }
            });

            DebLog.log("Map:-" + MAP_REMINDER.toString());
        } else {
            mSwitchCompact.setVisibility(View.GONE);
        }
    }

    /*
    * Below method will set routine adapter to the list view and measuring height of the list view
    * */
    private void setRoutineAdapter(List<PillReminder.Routine> mRoutineList) {
        // An empty list leaves any earlier adapter in place instead of clearing the view.
        if (!mRoutineList.isEmpty()) {
            // The delete callback re-measures the list height after the adapter removes a row.
            mRoutineLV.setAdapter(new RoutineAdapter(this, mRoutineList, getSupportFragmentManager(), new RoutineAdapter.OnRoutineInteractionListener() {
                @Override
                public void onDelete() {
                    Utils.setListViewHeightBasedOnItems(mRoutineLV);
                }
            }));

            // The list sits inside a ScrollView, so its height is set from its items instead of
            // scrolling on its own.
            Utils.setListViewHeightBasedOnItems(mRoutineLV);
        }
    }

    /*
   * Below method will set the daily repeat information to textview to show
   * after how many days the medication is repeated
   * */
    private void setScheduleDaily(final String repeatDays) {
        // An empty or null value hides the repeat text. A non-numeric value makes parseInt below
        // throw.
        if (Utils.isNotNullOrEmpty(repeatDays)) {
            mDataContainerLL.setVisibility(View.VISIBLE);
            mMessageTV.setText("* Take your medication ");
            // Picks singular or plural: "1" gives "every 1 day", "3" gives "every 3 days".
            if (Integer.parseInt(repeatDays) == 1) {
                mDataTV.setText("every " + repeatDays + " day");
            } else {
                mDataTV.setText("every " + repeatDays + " days");
            }

            // The click listener captures this repeatDays value, so the dialog opens with the
            // value shown at the time the text was set.
            mDataTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDailyCB.isChecked()) {
                        showDailyDialog(repeatDays);
                    }
                }
            });

            // Stored under "days", a key distinct from SkipDays, which only the daily dialog's
            // save and the loaded definition set.
            MAP_REMINDER.put("days", repeatDays);
        } else {
            mDataContainerLL.setVisibility(View.GONE);
        }
    }

    /*
    * Below method will set weekly or monthly information to list if available
    * */
    private void setEditModeSchedule(final List<String> data, final RadioButton mRadioButton, String key) {
        // Same display logic as setSchedule, but it only shows the loaded list and does not copy
        // it into the week or month lists.
        if (!data.isEmpty()) {
            mDataContainerLL.setVisibility(View.VISIBLE);
            StringBuilder mStringBuilder = new StringBuilder();
            for (String s : data) {
                // Monthly entries must be numeric, since each gets DrawerContentData's day-number
                // suffix. Weekly entries are shown unchanged.
                if (mRadioButton.isChecked() && R.id.monthly == mRadioButton.getId()) {
                    mStringBuilder.append(s + DrawerContentData.getDayNumberSuffix(Integer.parseInt(s)));
                } else {
                    mStringBuilder.append(s);
                }
                mStringBuilder.append(", ");
            }

            mMessageTV.setText("* " + key);
            // Drops the trailing ", ". For two entries A and B the builder holds "A, B, ", and the
            // text becomes "(A, B)".
            mDataTV.setText("(" + mStringBuilder.substring(0, mStringBuilder.length() - 2) + ")");
            // Clicking the summary reopens the matching dialog with this list preselected.
            mDataTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRadioButton.isChecked() && R.id.weekly == mRadioButton.getId()) {
                        showWeekSelectionDialog(data);
                    } else if (mRadioButton.isChecked() && R.id.monthly == mRadioButton.getId()) {
                        showMonthlySelectionDialog(data);
                    }
                }
            });
        } else {
            // With no days to show, the screen falls back to a daily display of every 1 day.
            // ScheduleType in the map is left for setScheduleType to correct.
            mDataContainerLL.setVisibility(View.GONE);
            mRadioButton.setChecked(false);
            mDailyCB.setChecked(true);
            setScheduleDaily("1");
        }
    }

    /*
    * Below method will set weekly or monthly information to list if available
    * */
    private void setSchedule(final List<String> data, final RadioButton mRadioButton, String key) {
        // Called from the week and month dialog callbacks with the user's new selection.
        if (!data.isEmpty()) {

            // The branch follows the map's ScheduleType, which the radio click handlers set just
            // before opening the dialog. The selection replaces the list contents in place, so the
            // model's reference stays valid.
            if ("W".equals(MAP_REMINDER.get(ScheduleType))) {
                mWeekScheduleList.clear();
                mWeekScheduleList.addAll(data);
            } else if ("M".equals(MAP_REMINDER.get(ScheduleType))) {
                mMonthScheduleList.clear();
                mMonthScheduleList.addAll(data);
            }

            // Builds the same "(A, B)" summary as setEditModeSchedule, with a suffix on each
            // monthly entry.
            mDataContainerLL.setVisibility(View.VISIBLE);
            StringBuilder mStringBuilder = new StringBuilder();
            for (String s : data) {
                if (mRadioButton.isChecked() && R.id.monthly == mRadioButton.getId()) {
                    mStringBuilder.append(s + DrawerContentData.getDayNumberSuffix(Integer.parseInt(s)));
                } else {
                    mStringBuilder.append(s);
                }
                mStringBuilder.append(", ");
            }

            mMessageTV.setText("* " + key);
            mDataTV.setText("(" + mStringBuilder.substring(0, mStringBuilder.length() - 2) + ")");
            mDataTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRadioButton.isChecked() && R.id.weekly == mRadioButton.getId()) {
                        showWeekSelectionDialog(data);
                    } else if (mRadioButton.isChecked() && R.id.monthly == mRadioButton.getId()) {
                        showMonthlySelectionDialog(data);
                    }
                }
            });
        } else {
            // An empty selection unchecks the chosen radio and falls back to daily every 1 day,
            // leaving the old week or month list unchanged.
            mDataContainerLL.setVisibility(View.GONE);
            mRadioButton.setChecked(false);
            mDailyCB.setChecked(true);
            setScheduleDaily("1");

        }
    }

    /**
     * Maps the checked radio to the schedule code: weekly gives "W", monthly gives "M", and
     * anything else gives "D". The map and the model get the same code.
     */
    private void setScheduleType() {
        if (mWeeklyCB.isChecked()) {
            MAP_REMINDER.put(ScheduleType, "W");
            mPillReminder.setSchedule("W");
        } else if (mMonthlyCB.isChecked()) {
            MAP_REMINDER.put(ScheduleType, "M");
            mPillReminder.setSchedule("M");
        } else {
            MAP_REMINDER.put(ScheduleType, "D");
            mPillReminder.setSchedule("D");
        }
    }

    /**
     * Updates only the duration text. The values themselves were already merged into MAP_REMINDER
     * by the dialog callback.
     */
    private void setCourseDuration(Map<String, String> mData) {
        if (!mData.isEmpty()) {
            // Requires a numeric Selection in the dialog result, otherwise parseInt throws. Values
            // other than 1, 2 and 3 leave the text unchanged.
            int mSelection = Integer.parseInt(mData.get("Selection"));
            switch (mSelection) {
                case 1:
                    // Type 1 shows the dialog's "Continue" text. Type 2 shows the UI end date, and
                    // type 3 shows, for example, "Continue for 10 " plus the unit.
                    mChooseDuration.setText(mData.get("Continue"));
                    break;
                case 2:
                    mChooseDuration.setText("Continue till " + (mData.get("EndDateUI")));
                    break;
                case 3:
                    mChooseDuration.setText("Continue for " + mData.get(Duration) + " " + mData.get(DurationUnit));
                    break;
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving. The event is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    * Daily repeat days dialog to set up repeat cycle for daily basis
    * */
    private void showDailyDialog(String days) {
        // The dialog opens at the current skip value and, on save, updates SkipDays and the
        // visible text together.
        DailyDaysDialog mDialog = DailyDaysDialog.newInstance();
        mDialog.setCancelable(true);
        mDialog.setDays(days);
        mDialog.setOnSaveListener(new DailyDaysDialog.OnSaveListener() {
            @Override
            public void onSave(String userDefinedDays) {
                MAP_REMINDER.put(SkipDays, userDefinedDays);
                setScheduleDaily(userDefinedDays);
            }
        });
        mDialog.show(getSupportFragmentManager(), "DailyDaysDialog");
    }

    /*
    * Weekly selection dialog for week wise selection
    * */
    private void showWeekSelectionDialog(List<String> mPreSelectedData) {
        // The callback passes the chosen days to setSchedule along with the weekly radio, so the
        // summary and mWeekScheduleList are refreshed.
        WeeklyFragmentDialog mDialog = WeeklyFragmentDialog.newInstance();
        mDialog.setPreSelectedData(mPreSelectedData);
        mDialog.setOnWeekSetListener(new WeeklyFragmentDialog.OnWeekSetListener() {
            @Override
            public void onWeekSelected(List<String> days) {
                setSchedule(days, mWeeklyCB, getString(R.string.tk_med_week_txt));
            }
        });
        mDialog.show(getSupportFragmentManager(), "WeeklyFragmentDialog");
    }

    /*
    * Monthly selection dialog for month wise selection
    * */
    private void showMonthlySelectionDialog(List<String> mPreSelectedData) {
        // The callback passes the chosen dates to setSchedule along with the monthly radio, so the
        // summary and mMonthScheduleList are refreshed.
        MonthlyFragmentDialog mDialog = MonthlyFragmentDialog.newInstance();
        mDialog.setPreSelectedData(mPreSelectedData);
        mDialog.setOnDaysSetListener(new MonthlyFragmentDialog.OnDaySetListener() {
            @Override
            public void onDaysSelected(List<String> days) {
                setSchedule(days, mMonthlyCB, getString(R.string.tk_med_month_txt));
            }
        });
        mDialog.show(getSupportFragmentManager(), "MonthlyFragmentDialog");
    }

    /*
    * Course duration dialog for setting up course duration
    * */

    private void showChooseDurationDialog() {
        ChooseDurationDialog mDialog = ChooseDurationDialog.newInstance();
        // The dialog receives the activity's own map to prefill the current duration choice.
        mDialog.setPreSelectedData(MAP_REMINDER);
        mDialog.setOnSubmitListener(new ChooseDurationDialog.OnSubmitListener() {
            @Override
            public void onDataSubmit(Map<String, String> data) {
                // Merges every returned entry into MAP_REMINDER, overwriting keys such as
                // Selection, so the save path sees the latest choice.
                MAP_REMINDER.putAll(data);
                setCourseDuration(data);
            }
        });
        mDialog.show(getSupportFragmentManager(), "ChooseDurationDialog");
    }

    /**
     * Returns the start text in display form, "Start From D, Month, YYYY", with the day not
     * zero-padded. This differs from the yyyy-MM-dd value stored under StartDate.
     */
    private String getCurrentDate() {
        Calendar mCalendar = Calendar.getInstance();
        return "Start From " + mCalendar.get(Calendar.DATE) + ", " + Utils.getMonthName(mCalendar.get(Calendar.MONTH) + 1) + ", " + mCalendar.get(Calendar.YEAR);
    }

    private void showStartFromDialog(final TextView mDateView) {
        // On a pick, the label, the model's start text and the map's StartDate are all updated.
        // The first onDateSet overload does nothing here.
        DatePickerCustomFragment mPicker = new DatePickerCustomFragment();
        mPicker.setOnDateSetListener(new DatePickerCustomFragment.onDateSetListener() {
            @Override
            public void onDateSet(String mDate) {
            }

            @Override
            public void onDateSet(int year, int month, int day) {
                mDateView.setText("Start From " + day + ", " + Utils.getMonthName(month) + ", " + year);
                mPillReminder.setStartFrom("Start From " + day + ", " + Utils.getMonthName(month) + ", " + year);
                // The month is padded as received and passed to getMonthName the same way
                // getCurrentDate passes its one-based month. For example, month 4 and day 12 give
                // "-04-12".
                MAP_REMINDER.put(StartDate, year + "-" + (month > 9 ? (month) : ("0" + month)) + "-" + ((day > 9) ? day : ("0" + day)));
            }
        });
        mPicker.show(getSupportFragmentManager(), "DatePickerCustomFragment");
    }

    /*
    * Method to open add routine dialog
    * */

    private void showAddRoutineDialog() {
        // The dialog opens with the first routine's quantity and unit when a routine exists,
        // otherwise with its own defaults.
        AddRoutineDialog mDialog = AddRoutineDialog.newInstance();
        mDialog.setCancelable(true);

        if (!mRoutineList.isEmpty()) {
            mDialog.setData(mRoutineList.get(0).getQuantity(), mRoutineList.get(0).getUnit());
        }

        mDialog.setOnSaveListener(new AddRoutineDialog.OnSaveListener() {
            @Override
            public void onSave(final String position, final String description, final String time, final String quantity, final String unit) {
                // Posted to the main-thread Handler because the list and its adapter are updated
                // here.
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        PillReminder.Routine mRoutine = createRoutine(description, time);
                        mRoutine.setPrefix(position);
                        mRoutine.setQuantity(quantity);
                        mRoutine.setUnit(unit);
                        mRoutineList.add(mRoutine);
                        // The new unit is copied onto every routine, so all dose times share one
                        // unit. Quantities stay per routine.
                        for (PillReminder.Routine routine : mRoutineList) {
                            routine.setUnit(unit);
                        }
                        setRoutineAdapter(mRoutineList);
                    }
                });
            }
        });

        mDialog.show(getSupportFragmentManager(), "AddRoutineDialog");
    }

    /**
     * Serialises the current screen state into the save payload. It returns "" if a JSONException
     * occurs or the map is empty.
     */
    private String convertToJSON() {
        String mJSONString = "";
        try {
            if (!MAP_REMINDER.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CustUserId", MAP_REMINDER.get(CustUserId));
                // An empty or missing ProductId is sent as "0".
                jsonObject.put("ProductId", (Utils.isNotNullOrEmpty(MAP_REMINDER.get(ProductId)) ? MAP_REMINDER.get(ProductId) : "0"));
                jsonObject.put("ProductName", MAP_REMINDER.get(ProductName));
                jsonObject.put("MyFamilyId", MAP_REMINDER.get(FamilyMemberId));
                jsonObject.put("FamilyName", MAP_REMINDER.get(FamilyMemberName));
                jsonObject.put(ScheduleType, MAP_REMINDER.get(ScheduleType));
                jsonObject.put(SkipDays, MAP_REMINDER.get(SkipDays));
                jsonObject.put(PRId, MAP_REMINDER.get(PRId));
                jsonObject.put("DeviceId", Utils.getDeviceID(this));

                JSONArray jDaysInWeekOrMonth = new JSONArray();
                // Days are sent only for the radio that is currently checked, and only if its list
                // is non-empty. Otherwise the array is empty, which is the case for daily
                // schedules.
                if (mWeeklyCB.isChecked() && !mWeekScheduleList.isEmpty()) {
                    for (String s : mWeekScheduleList) {
                        // Weekday labels go back to positions, the reverse of getWeekByPosition in
                        // preSetReminderData.
                        jDaysInWeekOrMonth.put(DrawerContentData.getPositionByWeek(s));
                    }

                } else if (mMonthlyCB.isChecked() && !mMonthScheduleList.isEmpty()) {
                    for (String s : mMonthScheduleList) {
                        jDaysInWeekOrMonth.put(s);
                    }
                }
                jsonObject.put("DaysInWeekOrMonth", jDaysInWeekOrMonth);

                JSONArray jRoutine = new JSONArray();
                if (!mRoutineList.isEmpty()) {
                    for (PillReminder.Routine routine : mRoutineList) {
                        JSONObject jObj = new JSONObject();
                        jObj.put("Position", routine.getPrefix());
                        jObj.put("TimeName", routine.getDescription());
                        jObj.put("TimeInHour", routine.getHour());
                        jObj.put("TimeInMinute", routine.getMinute());
                        jObj.put("Quantity", routine.getQuantity());
                        jObj.put("Unit", routine.getUnit());
                        jObj.put("TimeInUIFormat", routine.getTime());
                        jRoutine.put(jObj);
                    }
                }

                jsonObject.put("Reminder", jRoutine);

                jsonObject.put(StartDate, MAP_REMINDER.get(StartDate));
                // The UI texts are taken from the views, so an edit later shows exactly the same
                // start and duration labels.
                jsonObject.put("StartDateUI", mMedicationStartFromTV.getText().toString().trim());
                jsonObject.put("EndDateUI", mChooseDuration.getText().toString().trim());
                // Selection decides which duration fields carry values. "1" sends none, "2" sends
                // only EndDate, and any other value, including a missing one, is sent as type 3
                // with Duration and DurationIn.
                if ("1".equals(MAP_REMINDER.get("Selection"))) {
                    jsonObject.put("CourseDurationType", "1");
                    jsonObject.put(EndDate, "");
                    jsonObject.put(Duration, "");
                    jsonObject.put("DurationIn", "");
                } else if ("2".equals(MAP_REMINDER.get("Selection"))) {
                    jsonObject.put("CourseDurationType", "2");
                    jsonObject.put(EndDate, MAP_REMINDER.get(EndDate));
                    jsonObject.put(Duration, "");
                    jsonObject.put("DurationIn", "");
                } else {
                    jsonObject.put("CourseDurationType", "3");
                    jsonObject.put(EndDate, "");
                    jsonObject.put(Duration, MAP_REMINDER.get(Duration));
                    jsonObject.put("DurationIn", MAP_REMINDER.get(DurationUnit));
                }

                mJSONString = jsonObject.toString().trim();
                DebLog.log("convertToJSON()" + mJSONString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJSONString;
    }

    /**
     * Saving requires a model, at least one routine and a non-empty map. Otherwise the user sees a
     * toast.
     */
    private void validateBeforeSaving() {
        if ((mPillReminder != null) && (mRoutineList != null && !mRoutineList.isEmpty()) && !MAP_REMINDER.isEmpty()) {
            DebLog.log("INFO_MAP:-" + MAP_REMINDER.toString());
            String mStartDate = MAP_REMINDER.get(StartDate);
            String mChooseDurationType = MAP_REMINDER.get("Selection");
            String mEndDate = MAP_REMINDER.get(EndDate);

            // Dates are compared only for course type 2 with an end date present. All other types
            // go straight to the server.
            if ("2".equals(mChooseDurationType) && Utils.isNotNullOrEmpty(mEndDate)) {
                try {
                    Date mDtStart = new SimpleDateFormat("yyyy-MM-dd").parse(mStartDate);
                    Date mDtEnd = new SimpleDateFormat("yyyy-MM-dd").parse(mEndDate);
                    // An end date on the same day as the start passes, because only a strictly
                    // earlier end date is rejected.
                    if (!mDtEnd.before(mDtStart)) {
                        savePillReminderToServer();
                    } else {
                        longToast("End date should be after start date");
                    }
                } catch (ParseException e) {
                    // An unparsable date only prints a stack trace: nothing is saved and the user
                    // gets no message.
                    e.printStackTrace();
                }
            } else {
                savePillReminderToServer();
            }
        } else {
            longToast("Please define all reminder details");
        }
    }

    /**
     * Requires a connection. The loader shown here is cancelled on both the success and the
     * failure callback.
     */
    private void savePillReminderToServer() {
        if (Connectivity.isConnected(this)) {
            showCustomLoader(false);
            PillOrganiserApiService.getInstance().savePillReminder(this, convertToJSON(), new PillOrganiserApiService.OnSavePillReminder() {
                @Override
                public void onPillReminderSaved(String mPRId) {
                    cancelCustomLoader();
                    addReminderToLocalDB(mPRId);
                }

                @Override
                public void onFailedToSave(String message) {
                    cancelCustomLoader();
                    longToast(message);
                }
            });
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * The local save runs only with a model and at least one routine. The navigation below runs
     * either way.
     */
    private void addReminderToLocalDB(String mPrId) {
        if ((mPillReminder != null) && (mRoutineList != null && !mRoutineList.isEmpty())) {
            mPillReminder.setRoutineList(mRoutineList);

            if ("W".equals(MAP_REMINDER.get(ScheduleType))) {
                mPillReminder.setScheduleList(mWeekScheduleList);
            } else if ("M".equals(MAP_REMINDER.get(ScheduleType))) {
                mPillReminder.setScheduleList(mMonthScheduleList);
            }
            // The server id is stored before convertToJSON runs, so DefinitionDetails carries the
            // new PRId.
            MAP_REMINDER.put(PRId, mPrId);
            MAP_REMINDER.put("DefinitionDetails", convertToJSON());
            getProvider().savePillReminder(this, mPillReminder, MAP_REMINDER);
        }

        // After saving, the compliance broadcast goes out, then the medicine list opens for the
        // same family member and this screen finishes.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                updateComplianceReport();
                Intent i = new Intent(SetMedReminderActivity.this, PillReminderMedicineListActivity.class);
                i.putExtra(FamilyMemberId, MAP_REMINDER.get(FamilyMemberId));
                i.putExtra(FamilyMemberName, MAP_REMINDER.get(FamilyMemberName));
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Every local read and write in this screen goes through this single provider instance.
     */
    private PillOrganiserDataProvider getProvider() {
        return PillOrganiserDataProvider.getInstance();
    }

    /**
     * Broadcasts the "Reminder_Defined" action with the family member's id and name, after a save
     * or a switch toggle.
     */
    private void updateComplianceReport() {
        Intent i = new Intent("Reminder_Defined");
        i.putExtra(FamilyMemberId, MAP_REMINDER.get(FamilyMemberId));
        i.putExtra(FamilyMemberName, MAP_REMINDER.get(FamilyMemberName));
        sendBroadcast(i);
    }

    /**
     * Sends the new active flag ("1" or "0") to the server for this PRId, together with the user,
     * family member and device ids.
     */
    private void updateActiveInactive(String status) {
        Map<String, String> postMap = new HashMap<>();
        postMap.put("CustUserId", MAP_REMINDER.get(CustUserId));
        postMap.put("MyFamilyId", MAP_REMINDER.get(FamilyMemberId));
        postMap.put("PillreminderId", MAP_REMINDER.get(PRId));
        postMap.put("IsActive", status);
        postMap.put("DeviceId", Utils.getDeviceID(this));
        PillOrganiserApiService.getInstance().uploadActiveInactiveData(this, postMap);
    }
}
