/*
 * Shows a monthly pill-compliance report for one family member: a pie chart of taken versus missed
 * percentages, a shareable compliance sentence, and a list of that member's reminders. onCreate
 * reads any member passed in the intent and syncs reminder data with the server. Every sync
 * outcome except no internet leads to proceed(), which fills the month picker, re-inserts
 * medicines locally and loads the family list, either from the server for a logged-in user or as
 * one built-in "Self" member for a guest. Each change of member or month ends in
 * retrieveDataFromDb, whose callbacks switch the empty-state and list views and feed the chart and
 * adapter. The selected member id and name and the month and year are fields shared by the
 * dialogs, the broadcast receiver and the intents that open other screens.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.MonthYearData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.PillMedicineListAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.PM_SelectPatientDialogFragment;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.SelectTimeSlotDialogFragment;
import com.fenbetor.sastasundar.ui.pill_manager.service.PillOrganiserApiService;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComplianceReportActivity extends AppBaseActivity {

    private Toolbar mToolbar;

    /**
     * Id of the member whose report is shown and the key passed to retrieveDataFromDb and
     * getSelectedMember. It is empty when the intent has no extra. It is later set by
     * determinePreSelectedFamilyMember, continueAsGuest, the patient dialog or mSavedReceiver.
     */
    private String mFamilyMemberId;

    private ListView mPillMedicineList;

    private TextView mSelectFamilyMembersTV;
    private TextView mSelectMonthTV;

    private String mFamilyMemberName;

    private TextView mDescMsg;

    /**
     * Null until a server response parses to a non-empty list or continueAsGuest builds the
     * one-member guest list. continueAsGuest builds that list only while this is still null.
     */
    private List<FamilyMember> mFamilyMemberList;

    private ImageView mAddMedicineIV;
    private ImageView mShareCompliantIV;

    /**
     * Non-selectable list header that holds the share icon and the header layout, so those two
     * views are looked up inside it rather than in the activity.
     */
    private View mListViewHeader;

    /**
     * Represents the Pie Chart
     */
    private PieChart mPieChart;

    private TextView mTitle;

    private ProgressBar mProgressBar;

    private LinearLayout mHeaderLayoutLL;

    private LinearLayout mContainerLayout;
    private LinearLayout mLLPatient;

    /**
     * Month and year of the report, taken from the first entry of getMonthFilterData. The month
     * string is parsed with Integer.parseInt for the label, so it must hold a number. Both stay
     * null when the month list is null or empty, and are then passed as null to
     * retrieveDataFromDb.
     */
    private String mSelectedMonth;
    private String mSelectedYear;

    /**
     * Created on the main thread in onCreate, so every runnable posted to it runs on the UI
     * thread. Sync, API and report callbacks post through it before they touch views.
     */
    private Handler mUIThread;

    private ScrollView mScrollView;

    /**
     * Text for the share action. The share icon's click does nothing while this is empty, and
     * enableDisableShare fills or clears it.
     */
    private String mShareText = "";

    /**
     * Colors indexed by populatePieChart: index 0 colors the taken slice and index 1 colors the
     * missed slice. They are built once through rgb() when the class is initialised.
     */
    public static final int[] MATERIAL_COLORS = {
            rgb("#43A047"),
            rgb("#E53935")
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. mUIThread must exist before startDataSync, because its callbacks post
        // through it. receiveIntentData runs first so determinePreSelectedFamilyMember sees any
        // member passed in. initViews must finish before the sync callbacks touch the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compliance_report_fragment);
        mUIThread = new Handler();
        receiveIntentData();
        initToolBar("Pill Organizer");
        initViews();
        startDataSync();
        // Unit list fetch runs independently of the sync and of the report.
        loadUnitFromServer();
    }

    private void receiveIntentData() {
        Intent i = getIntent();
        // Missing extras become empty strings rather than null, so later isNotNullOrEmpty checks
        // read them as "no member chosen".
        mFamilyMemberId = i.hasExtra("FamilyMemberId") ? i.getStringExtra("FamilyMemberId") : "";
        mFamilyMemberName = i.hasExtra("FamilyMemberName") ? i.getStringExtra("FamilyMemberName") : "";
    }

    /**
     * The parameter shadows the mTitle TextView field; only the action bar title is set here.
     */
    private void initToolBar(final String mTitle) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    private void initViews() {
        mPillMedicineList = (ListView) findViewById(R.id.pill_medicine_list);
        mLLPatient = (LinearLayout) findViewById(R.id.llPatient);
        // Inflated with the list as parent so its layout params resolve, but attachToRoot is false
        // because addHeaderView attaches it. Passing false for isSelectable keeps header taps from
        // acting as item clicks.
        mListViewHeader = LayoutInflater.from(this).inflate(R.layout.piechart_header, mPillMedicineList, false);
        mPillMedicineList.addHeaderView(mListViewHeader, null, false);
        mShareCompliantIV = (ImageView) mListViewHeader.findViewById(R.id.shareCompliantIV);
        mHeaderLayoutLL = (LinearLayout) mListViewHeader.findViewById(R.id.headerLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mPieChart = (PieChart) findViewById(R.id.chart);
        mTitle = (TextView) findViewById(R.id.title);
        mSelectFamilyMembersTV = (TextView) findViewById(R.id.selectPatient);
        mSelectMonthTV = (TextView) findViewById(R.id.selectSlot);
        mAddMedicineIV = (ImageView) findViewById(R.id.addIcon);
        mAddMedicineIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list as it is at click time. openAddNewMedicineActivity ignores the
                // tap while the list is null or empty.
                openAddNewMedicineActivity(mFamilyMemberList);
            }
        });
        mShareCompliantIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotNullOrEmpty(mShareText)) {
                    Utils.socialShare(ComplianceReportActivity.this, mShareText);
                }
            }
        });
        mScrollView = (ScrollView) findViewById(R.id.noDataSV);
        mDescMsg = (TextView) findViewById(R.id.complianceMessage);
        // Falls back to an empty message when no global pill message is set.
        mDescMsg.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.PILL_MESSENGER_MSG) ? AppGlobalInstance.PILL_MESSENGER_MSG : "");
        mContainerLayout = (LinearLayout) findViewById(R.id.mainLayout);
    }

    private void startDataSync() {
        // A guest user id is used when there is no session user, so the sync still runs without a
        // login.
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        PillOrganiserApiService.getInstance().syncDataWithServer(this, mUser != null ? mUser.getUserID() : PillOrganiserDataProvider.GUEST_USER_ID, new PillOrganiserApiService.OnPillReminderSyncListener() {
            @Override
            public void dataSyncNotRequired() {
                proceed();
            }

            @Override
            public void noInternetConnection() {
                showNoInternetDialog();
            }

            @Override
            public void dataSyncStarted() {
                progressBarStatus(View.VISIBLE);
            }

            @Override
            public void dataSyncSuccessful() {
                progressBarStatus(View.GONE);
                proceed();
            }

            @Override
            public void dataSyncFailed(final String message) {
                // A failed sync still continues with whatever data is stored locally.
                progressBarStatus(View.GONE);
                proceed();
            }
        });
    }

    /**
     * Runs on the UI thread. setMonthToUI must come first, because loadFamilyMembers ends in
     * retrieveDataFromDb, which reads mSelectedMonth and mSelectedYear. On the guest path that
     * happens in the same runnable. On the server path it happens after the response.
     */
    private void proceed() {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                setMonthToUI();
                initializePieChart();
                PillOrganiserDataProvider managerDataProvider = PillOrganiserDataProvider.getInstance();
                managerDataProvider.reInsertMedicine(ComplianceReportActivity.this);
                loadFamilyMembers();
            }
        });
    }

    /**
     * Fills in a member only when both id and name are empty, meaning neither the intent nor the
     * receiver chose one. It prefers the stored pre-selection for the current user and otherwise
     * takes the first list entry. Its only caller runs it after a non-empty list is parsed, so
     * get(0) exists.
     */
    private void determinePreSelectedFamilyMember() {
        if (!Utils.isNotNullOrEmpty(mFamilyMemberId) && !Utils.isNotNullOrEmpty(mFamilyMemberName)) {
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            Map<String, String> data = PillOrganiserDataProvider.getInstance().getPreSelectedFamilyMember(ComplianceReportActivity.this, mUser != null ? mUser.getUserID() : PillOrganiserDataProvider.GUEST_USER_ID);
            if (!data.isEmpty()) {
                mFamilyMemberId = data.get("Id");
                mFamilyMemberName = data.get("Name");
            } else {
                mFamilyMemberId = mFamilyMemberList.get(0).getMyFamilyId();
                mFamilyMemberName = mFamilyMemberList.get(0).getName();
            }
        }
    }

    /**
     * Sets percent values, no description, no hole or transparent ring, no touch or rotation, and
     * no legend. populatePieChart applies it again right after clear() on every load.
     */
    private void initializePieChart() {
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(0.f, 0.f, 0.f, 0.f);
        mPieChart.setDragDecelerationFrictionCoef(0f);
        mPieChart.setTouchEnabled(false);
        mPieChart.setHoleRadius(0f);
        mPieChart.setTransparentCircleRadius(0f);
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(false);
        mPieChart.getLegend().setEnabled(false);
    }

    /**
     * The first entry of the month filter data is the default selection. For example, a month
     * string "3" is shown as Utils.getMonthName(3). The click listener is attached only when data
     * exists, so tapping the label does nothing otherwise.
     */
    private void setMonthToUI() {
        final List<MonthYearData> monthYearData = PillOrganiserDataProvider.getInstance().getMonthFilterData(ComplianceReportActivity.this);
        if (monthYearData != null && !monthYearData.isEmpty()) {
            mSelectedMonth = monthYearData.get(0).getMonth_name();
            mSelectedYear = monthYearData.get(0).getYear();
            mSelectMonthTV.setText(Utils.getMonthName(Integer.parseInt(mSelectedMonth)));
            mSelectMonthTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMonthSelectionDialog(monthYearData);
                }
            });
        }
    }

    /**
     * The dialog receives the full month list plus the current month to mark. A pick updates
     * month, year and label, then reloads the report for the current member.
     */
    private void showMonthSelectionDialog(List<MonthYearData> monthYearData) {
        SelectTimeSlotDialogFragment mFragment = new SelectTimeSlotDialogFragment();
        mFragment.setMonthList(monthYearData, mSelectedMonth);
        mFragment.setOnMonthChangeListener(new SelectTimeSlotDialogFragment.OnMonthChangeChangeListener() {
            @Override
            public void onMonthChange(MonthYearData month) {
                mSelectedMonth = month.getMonth_name();
                mSelectedYear = month.getYear();
                mSelectMonthTV.setText(Utils.getMonthName(Integer.parseInt(mSelectedMonth)));
                retrieveDataFromDb(mFamilyMemberId, mSelectedMonth, mSelectedYear);
            }
        });
        mFragment.show(getSupportFragmentManager(), "SelectTimeSlotDialogFragment");
    }

    /**
     * Shows the progress bar and the main container alternately. INVISIBLE keeps the container's
     * layout space while loading. Posting lets network and sync callbacks call this directly.
     */
    private void progressBarStatus(final int visibility) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    mContainerLayout.setVisibility(View.INVISIBLE);
                } else {
                    mContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * For a logged-in user, this requests the family list. An error code other than "0" shows the
     * server message and stops, so no report is loaded. onFailure only hides the progress bar. A
     * guest gets the local "Self" list instead.
     */
    private void loadFamilyMembers() {
        final User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            progressBarStatus(View.VISIBLE);
            String mXmlData = ApiXMLBinderMJ.getFamilyMemberListDataXml(mUser.getUserID());
            ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    progressBarStatus(View.GONE);
                    // if error code != 0
                    if (!"0".equals(JSONParser.getErrorCode(serverResponse))) {
                        longToast(JSONParser.getMessageFromResponse(serverResponse));
                        return;
                    }
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure() {
                    progressBarStatus(View.GONE);
                }
            });
        } else {
            continueAsGuest();
            // Stored after continueAsGuest so the provider holds the one-member guest list.
            PillOrganiserDataProvider.getInstance().setFamilyMemberList(mFamilyMemberList);
        }
    }

    /**
     * Builds the guest list and selects the guest member only on the first call. Later calls keep
     * the existing list and selection. Each call then refreshes the UI and reloads the report.
     */
    private void continueAsGuest() {
        if (mFamilyMemberList == null) {
            mFamilyMemberList = new ArrayList<>();
            mFamilyMemberId = PillOrganiserDataProvider.GUEST_FAMILY_MEMBER_ID;
            mFamilyMemberName = "Self";
            mFamilyMemberList.add(createVirtualFamilyMember());
        }
        updateFamilyMemberToUI(mFamilyMemberList);
    }

    /**
     * Placeholder member for guests, built from the device's primary email and mobile number.
     * Relationship "Self" makes getShareContent use first-person wording.
     */
    private FamilyMember createVirtualFamilyMember() {
        FamilyMember mFamilyMember = new FamilyMember();
        mFamilyMember.setName("Self");
        mFamilyMember.setRelationship("Self");
        mFamilyMember.setEmailId(Utils.getDevicePrimaryEmail(this));
        mFamilyMember.setGender("");
        mFamilyMember.setMobileNo(Utils.getMobileNumber(this));
        mFamilyMember.setMyFamilyId(PillOrganiserDataProvider.GUEST_FAMILY_MEMBER_ID);
        mFamilyMember.setDOB("");
        mFamilyMember.setIsVerified("0");
        mFamilyMember.setAge("");
        return mFamilyMember;
    }

    /**
     * The field is assigned before the post, so it also reflects a null or empty result. Only a
     * non-empty list stores it, picks a member and loads the report. A parse exception is printed
     * and swallowed, leaving the previous list and no report load.
     */
    private void validateServerResponse(final String response) {
        try {
            mFamilyMemberList = JSONParserMJ.parseFamilyListData(response);
            if (mFamilyMemberList != null && !mFamilyMemberList.isEmpty()) {
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        PillOrganiserDataProvider.getInstance().setFamilyMemberList(mFamilyMemberList);
                        determinePreSelectedFamilyMember();
                        updateFamilyMemberToUI(mFamilyMemberList);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same name. noDataInDb shows the empty-state scroll
     * view. onDataLoaded shows the list, passes the taken and missed percentages to the chart, and
     * hands the reminders to a new adapter.
     */
    private void retrieveDataFromDb(String mSelectedMember, String mSelectedMonth, String mSelectedYear) {
        PillOrganiserDataProvider managerDataProvider = PillOrganiserDataProvider.getInstance();
        managerDataProvider.getComplianceReport(this, mSelectedMember, mSelectedMonth, mSelectedYear, new PillOrganiserDataProvider.OnReportGenerateListener() {
            @Override
            public void onReportGenInitialize() {
            }

            @Override
            public void noDataInDb() {
                setVisibilityStatus(0);
            }

            @Override
            public void onDataLoaded(float taken, float missed, List<PillReminder> reminders) {
                setVisibilityStatus(1);
                populatePieChart(taken, missed);
                populateData(reminders);
            }
        });
    }

    /**
     * A new adapter replaces the old one on every load. History opens the consumed-history screen
     * for that medicine and the current member. Edit first asks for confirmation, then opens
     * SetMedReminderActivity in Mode 1 with the reminder's local id, server id and active flag.
     */
    private void populateData(final List<PillReminder> pillReminderList) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                final PillMedicineListAdapter medicineListAdapter = new PillMedicineListAdapter(ComplianceReportActivity.this, pillReminderList, new PillMedicineListAdapter.OnClickAdapterListener() {
                    @Override
                    public void onShowHistoryClick(PillReminder pillReminder) {
                        Intent myIntent = new Intent(ComplianceReportActivity.this, PM_MedConsumedHistoryActivity.class);
                        myIntent.putExtra("MedicineName", pillReminder.getMedicineName());
                        myIntent.putExtra("FamilyMemberName", mFamilyMemberName);
                        myIntent.putExtra("FamilyMemberId", mFamilyMemberId);
                        startActivity(myIntent);
                    }

                    @Override
                    public void onItemEditClick(final PillReminder pillReminder) {
                        alertDialog("", "Do you want edit Schedule?", "Yes", "No", new OnDialogInteractListener() {
                            @Override
                            public void onOk() {
                                Intent myIntent = new Intent(ComplianceReportActivity.this, SetMedReminderActivity.class);
                                myIntent.putExtra("ProductName", pillReminder.getMedicineName());
                                myIntent.putExtra("ProductId", pillReminder.getMedicineId());
                                myIntent.putExtra("FamilyMemberName", mFamilyMemberName);
                                myIntent.putExtra("FamilyMemberId", mFamilyMemberId);
                                myIntent.putExtra("Mode", 1);
                                myIntent.putExtra("PillReminderEditId", pillReminder.getId());
                                myIntent.putExtra("PRId", pillReminder.getServerPRId());
                                myIntent.putExtra("IsActive", pillReminder.getIsActive());
                                startActivity(myIntent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, false);
                    }
                });
                mPillMedicineList.setAdapter(medicineListAdapter);
            }
        });
    }

    /**
     * Starts the medicine selector only with a non-empty list. The cast means the list's runtime
     * type must be Serializable for the extra to be written.
     */
    private void openAddNewMedicineActivity(List<FamilyMember> mData) {
        if (mData != null && !mData.isEmpty()) {
            Intent myIntent = new Intent(ComplianceReportActivity.this, PM_MedicineSelectorActivity.class);
            myIntent.putExtra("FamilyList", (Serializable) mData);
            myIntent.putExtra("FamilyName", mFamilyMemberName);
            myIntent.putExtra("FamilyMemberId", mFamilyMemberId);
            startActivity(myIntent);
        }
    }

    /**
     * Only positive values get a slice and a color, so entries and colors stay the same length and
     * aligned by index. For example, taken 75 and missed 25 give a green and a red slice. Taken
     * 100 and missed 0 give one green slice. With percent values enabled and PercentFormatter,
     * each label shows the slice's share of the total.
     */
    private void populatePieChart(float takenPercent, float missedPercent) {
        mPieChart.clear();
        initializePieChart();
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        if (takenPercent > 0) {
            entries.add(new PieEntry(takenPercent));
            colors.add(MATERIAL_COLORS[0]);
        }
        if (missedPercent > 0) {
            entries.add(new PieEntry(missedPercent));
            colors.add(MATERIAL_COLORS[1]);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        // This second call replaces the 5f shift set above, so slices never shift outward.
        dataSet.setSelectionShift(0);

        PieData data = new PieData(dataSet);
        data.setValueTextColor(Color.parseColor("#FFFFFF"));
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        mPieChart.setData(data);
        // Clears any highlighted slice, then redraws with the new data.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
        enableDisableShare(takenPercent);
    }

    /**
     * The title truncates through the int cast, so 66.7 shows "You are 66% compliant". The share
     * text is rebuilt only when a member name is known; otherwise the previous text stays. For
     * zero or less, a prompt is shown, the share text is cleared, the icon goes INVISIBLE and
     * keeps its space, and the chart is GONE.
     */
    private void enableDisableShare(float takenPercent) {
        if (takenPercent > 0) {
            mTitle.setText("You are " + (int) (takenPercent) + "% compliant");
            if (Utils.isNotNullOrEmpty(mFamilyMemberName)) {
                mShareText = getShareContent(takenPercent);
            }
            mShareCompliantIV.setVisibility(View.VISIBLE);
            mPieChart.setVisibility(View.VISIBLE);
        } else {
            mTitle.setText("Take your medicine as prescribed");
            mShareText = "";
            mShareCompliantIV.setVisibility(View.INVISIBLE);
            mPieChart.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the container and patient row and sets the label when a name is known. It rebinds the
     * label's click to the given list, then reloads the report with the current member, month and
     * year. It is reached from the guest path, the server path and mSavedReceiver.
     */
    private void updateFamilyMemberToUI(final List<FamilyMember> mFamilyMembers) {
        mContainerLayout.setVisibility(View.VISIBLE);
        mLLPatient.setVisibility(View.VISIBLE);
        if (Utils.isNotNullOrEmpty(mFamilyMemberName)) {
            mSelectFamilyMembersTV.setText(mFamilyMemberName);
        }
        mSelectFamilyMembersTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFamilyMemberDialog(mFamilyMembers);
            }
        });
        DebLog.log("FamilyMemberId:-" + mFamilyMemberId);
        DebLog.log("FamilyMemberName:-" + mFamilyMemberName);
        retrieveDataFromDb(mFamilyMemberId, mSelectedMonth, mSelectedYear);
    }

    /**
     * Returns the first member whose id equals mFamilyMemberId. It returns null for a null or
     * empty list or when no id matches.
     */
    private FamilyMember getSelectedMember(List<FamilyMember> mFamilyMembers) {
        if (mFamilyMembers == null || mFamilyMembers.isEmpty())
            return null;
        for (FamilyMember member : mFamilyMembers) {
            if (mFamilyMemberId.equals(member.getMyFamilyId())) {
                return member;
            }
        }
        return null;
    }

    /**
     * The dialog receives the list only when it is non-empty, and a preselected member only when
     * one matches the current id. Picking a member updates id, name, label and report. The
     * members-loaded callback is left empty.
     */
    private void showFamilyMemberDialog(List<FamilyMember> mFamilyMembers) {
        PM_SelectPatientDialogFragment mFragment = new PM_SelectPatientDialogFragment();
        if (mFamilyMembers != null && mFamilyMembers.size() > 0) {
            mFragment.setFamilyMembers(mFamilyMembers);
        }
        FamilyMember m = getSelectedMember(mFamilyMembers);
        if (m != null) {
            mFragment.setSelectedMember(m);
        }
        mFragment.setOnPatientChangeListener(new PM_SelectPatientDialogFragment.OnPatientChangeListener() {
            @Override
            public void onPatientChange(FamilyMember member) {
                mFamilyMemberId = member.getMyFamilyId();
                mFamilyMemberName = member.getName();
                mSelectFamilyMembersTV.setText(mFamilyMemberName);
                retrieveDataFromDb(mFamilyMemberId, mSelectedMonth, mSelectedYear);
            }

            @Override
            public void onFamilyMembersLoad(List<FamilyMember> familyMembers) {
            }
        });
        mFragment.show(getSupportFragmentManager(), "PM_SelectPatientDialogFragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pm_compliance_report_menu, menu);
        return true;
    }

    /**
     * History opens the reminder list for the current member, and Up finishes the activity. The
     * result of the superclass call is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_history) {
            openPillReminderMedicineListActivity();
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openPillReminderMedicineListActivity() {
        Intent i = new Intent(this, PillReminderMedicineListActivity.class);
        i.putExtra("FamilyMemberId", mFamilyMemberId);
        i.putExtra("FamilyMemberName", mFamilyMemberName);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for "Reminder_Defined" so a reminder saved elsewhere can switch this report to
        // that member. It also logs a screen view for analytics.
        registerReceiver(mSavedReceiver, new IntentFilter("Reminder_Defined"));
        SSInternalAnalyticsService.getService().generateLog(this, "PILL_ORGANISER", "ComplianceReportActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSavedReceiver);
    }

    /**
     * Overwrites the member name and id from the broadcast, using empty strings for missing
     * extras, even when the report is not reloaded. It reloads only when both are non-empty, using
     * the list already held.
     */
    final BroadcastReceiver mSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            mFamilyMemberName = intent.hasExtra("FamilyMemberName") ? intent.getStringExtra("FamilyMemberName") : "";
            mFamilyMemberId = intent.hasExtra("FamilyMemberId") ? intent.getStringExtra("FamilyMemberId") : "";
            DebLog.log("FamilyMemberName:-" + mFamilyMemberName + " FamilyMemberId:-" + mFamilyMemberId);
            if (Utils.isNotNullOrEmpty(mFamilyMemberName) && Utils.isNotNullOrEmpty(mFamilyMemberId)) {
                updateFamilyMemberToUI(mFamilyMemberList);
            }
        }
    };

    /**
     * Strips "#", parses the rest as base-16 and keeps the low 24 bits as red, green and blue,
     * returning an opaque color. For example, "#43A047" gives r 67, g 160, b 71. Any alpha byte in
     * an eight-digit value is dropped.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * 0 shows the empty-state scroll view and hides the list, 1 does the reverse, and any other
     * value changes nothing. The log line runs right away, before the posted change.
     */
    private void setVisibilityStatus(final int mValue) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                switch (mValue) {
                    case 0:
                        mScrollView.setVisibility(View.VISIBLE);
                        mPillMedicineList.setVisibility(View.GONE);
                        break;
                    case 1:
                        mScrollView.setVisibility(View.GONE);
                        mPillMedicineList.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        DebLog.log("setVisibilityStatus():-" + mValue);
    }

    /**
     * Fetches the unit list only while connected. The response is saved globally only when its
     * error code is "0", and failures are ignored.
     */
    private void loadUnitFromServer() {
        if (Connectivity.isConnected(this)) {
            ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.bindXMLUnitList(), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                        AppGlobalInstance.getInstance().saveUnitResponse(ComplianceReportActivity.this, serverResponse);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * For relationship "Self" the sentence is first person. Otherwise it uses the member's name
     * with "him" for gender "M" and "her" for anything else, including an empty gender. The float
     * prints in full, so 80 becomes "80.0%". It returns an empty string when no member matches the
     * current id.
     */
    private String getShareContent(float percent) {
        FamilyMember m = getSelectedMember(mFamilyMemberList);
        String s = "";
        if (m != null) {
            if ("Self".equalsIgnoreCase(m.getRelationship())) {
                s = "Hi, I have taken " + percent + "% of the medicines prescribed to me.";
            } else {
                s = "Hi, " + m.getName() + " has taken " + percent + "% of the medicines prescribed to " + ("M".equalsIgnoreCase(m.getGender()) ? "him" : "her") + ".";
            }
        }
        return s;
    }
}
