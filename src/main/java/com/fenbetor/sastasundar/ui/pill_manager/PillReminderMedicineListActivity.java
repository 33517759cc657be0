/*
 * Shows the medicines that have pill reminders for one family member, read from local storage
 * through the shared data provider. The user can switch member, tick medicines and delete the
 * ticked ones. onCreate picks the member from the intent extras, falling back to the first member
 * in the provider's list, and loads that member's reminders into a list built by the inner
 * adapter. The ticked server reminder ids live in the activity, and each row's tick control in the
 * adapter adds or removes them. Deleting removes the ticked ids locally, broadcasts a
 * Reminder_Defined intent and calls the API service, then reloads the list and clears the ticks.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.PM_SelectPatientDialogFragment;
import com.fenbetor.sastasundar.ui.pill_manager.service.PillOrganiserApiService;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pill Reminder Medication List
 */
public class PillReminderMedicineListActivity extends AppBaseActivity {
    private Toolbar mToolbar;
    private TextView mSelectFamilyMembersTV;
    private Button viewreportButton;
    /**
     * Current member's name and id, taken from intent extras (empty string when absent) and
     * replaced when another member is picked in the dialog; the id is sent on the edit intent, the
     * delete calls and the broadcast.
     */
    private String mFamilyMemberName, mFamilyMemberId;
    /**
     * Members from the shared provider; when it is null or empty onCreate calls finish().
     */
    private List<FamilyMember> mFamilyMemberList;
    private ListView mPillMedicineList;
    private PillMedicineListAdapterSingle medicineListAdapter;
    private LinearLayout noDataFoundLL;
    /**
     * Singleton provider used for deletes; retrieveDataFromDb fetches its own reference through
     * getInstance().
     */
    private PillOrganiserDataProvider managerDataProvider;
    /**
     * Server reminder ids (getServerPRId) of the rows ticked for deletion; the adapter's rows read
     * and toggle it, and it is emptied when the member changes or after a delete.
     */
    private List<String> mSelectedMedicineList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pill_reminder_medicine_list_activity);
        viewreportButton = (Button) findViewById(R.id.viewreportButton);
        managerDataProvider = PillOrganiserDataProvider.getInstance();
        // The button only closes this screen.
        viewreportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        initToolBar("Added Medication List");
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings, so the isNotNullOrEmpty checks below fall
            // through to the first family member.
            mFamilyMemberName = (intent.hasExtra("FamilyMemberName") ? intent.getStringExtra("FamilyMemberName") : "");
            DebLog.log("mFamilyMember Name:" + mFamilyMemberName);
            mFamilyMemberId = (intent.hasExtra("FamilyMemberId") ? intent.getStringExtra("FamilyMemberId") : "");
            DebLog.log("mFamilyMember Id:" + mFamilyMemberId);
            mFamilyMemberList = PillOrganiserDataProvider.getInstance().getFamilyMemberList();
            // finish() does not return from onCreate, so the statements below still run; the
            // branches re-check the list before indexing it.
            if (mFamilyMemberList == null || mFamilyMemberList.isEmpty()) {
                finish();
            }
            // Example: with no FamilyMemberName or FamilyMemberId extra and members [A, B], the
            // label shows A's name and A's reminders are loaded, while the two fields stay empty
            // strings.
            if (Utils.isNotNullOrEmpty(mFamilyMemberName)) {
                mSelectFamilyMembersTV.setText(mFamilyMemberName);
            } else if (mFamilyMemberList != null && !mFamilyMemberList.isEmpty()) {
                mSelectFamilyMembersTV.setText(mFamilyMemberList.get(0).getName());
            }
            if (Utils.isNotNullOrEmpty(mFamilyMemberId)) {
                retrieveDataFromDb(mFamilyMemberId);//fetching data from DB/Local Storage
            } else if (mFamilyMemberList != null && !mFamilyMemberList.isEmpty()) {
                retrieveDataFromDb(mFamilyMemberList.get(0).getFamilyMemberId());//fetching data from DB/Local Storage
            }
        }
        // The label opens the member picker with the list loaded above.
        mSelectFamilyMembersTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFamilyMemberDialog(mFamilyMemberList);
            }
        });
    }

    /**
     * Initializing Toolbar
     *
     * @param mTitle As Title
     */
    private void initToolBar(String mTitle) {
        // getSupportActionBar() is used right after setSupportActionBar, which installs the
        // toolbar as the action bar.
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Initializing all the view component.
     */

    private void initViews() {
        // Must run before the intent handling in onCreate, which writes to mSelectFamilyMembersTV
        // and, through populateData, to the list and placeholder.
        mPillMedicineList = (ListView) findViewById(R.id.pill_medicine_list);
        mSelectFamilyMembersTV = (TextView) findViewById(R.id.selectPatient);
        noDataFoundLL = (LinearLayout) findViewById(R.id.noDataFound);
    }

    /**
     * Populating ListView with Medication List which user has taken Tablet/medicine UI control logic
     *
     * @param pillReminderList List
     */
    private void populateData(final List<PillReminder> pillReminderList) {
        // Null or empty shows the placeholder and hides the list; returning early leaves any
        // earlier adapter attached to the hidden list.
        if (pillReminderList == null || pillReminderList.isEmpty()) {
            noDataFoundLL.setVisibility(View.VISIBLE);
            mPillMedicineList.setVisibility(View.GONE);
            return;
        }
        noDataFoundLL.setVisibility(View.GONE);
        mPillMedicineList.setVisibility(View.VISIBLE);
        // A new adapter is built on every reload. The selection lives in the activity, so it
        // survives reloads but is cleared when the member changes.
        medicineListAdapter = new PillMedicineListAdapterSingle(this, pillReminderList);
        mPillMedicineList.setAdapter(medicineListAdapter);
        // The click listener captures pillReminderList, so positions index into the list this
        // adapter was built from.
        mPillMedicineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Editing starts only after the user confirms; cancelling leaves the screen as it
                // is.
                alertDialog("", "Do you want edit Schedule?", "Yes", "No", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        // The row is looked up by its position in the captured list.
                        PillReminder mCurrent = (pillReminderList).get(position);
                        Intent myIntent = new Intent(PillReminderMedicineListActivity.this,
                                SetMedReminderActivity.class);
                        myIntent.putExtra("ProductName", mCurrent.getMedicineName());
                        myIntent.putExtra("ProductId", mCurrent.getMedicineId());
                        myIntent.putExtra("FamilyMemberName", mFamilyMemberName);
                        myIntent.putExtra("FamilyMemberId", mFamilyMemberId);
                        myIntent.putExtra("Mode", 1);//mode =  1 to Edit Reminder.
                        // Local id and server id together identify the reminder the editor is to
                        // change.
                        myIntent.putExtra("PillReminderEditId", mCurrent.getId());
                        myIntent.putExtra("PRId", mCurrent.getServerPRId());
                        myIntent.putExtra("IsActive", mCurrent.getIsActive());
                        PillReminderMedicineListActivity.this.startActivity(myIntent);
                        // This screen is removed after starting the editor, so its list is built
                        // again only when it is opened anew.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // Nothing
                    }
                }, false);
            }
        });
    }

    /**
     * Finds the family member matching the current family member id
     *
     * @param mFamilyMembers<FamilyMember> List
     * @return FamilyMember, or null if none matches
     */
    private FamilyMember getSelectedMember(List<FamilyMember> mFamilyMembers) {
        // Linear scan comparing mFamilyMemberId with each member's getMyFamilyId; the first match
        // wins and null means no match. The loop needs a non-null list.
        FamilyMember member = null;
        for (FamilyMember fm : mFamilyMembers) {
            if (mFamilyMemberId.equals(fm.getMyFamilyId())) {
                member = fm;
                break;
            }
        }
        return member;
    }

    /**
     * a interface to interact with user.
     * when user click on name to change the each member record
     */
    private void showFamilyMemberDialog(List<FamilyMember> mFamilyMembers) {
        // Members are passed to the dialog only when the list is non-empty, and a preselection
        // only when the current id matches a member.
        PM_SelectPatientDialogFragment mFragment = new PM_SelectPatientDialogFragment();
        if (mFamilyMembers != null && !mFamilyMembers.isEmpty()) {
            mFragment.setFamilyMembers(mFamilyMembers);
        }
        FamilyMember member = getSelectedMember(mFamilyMembers);
        if (member != null) {
            mFragment.setSelectedMember(member);
        }
        mFragment.setOnPatientChangeListener(new PM_SelectPatientDialogFragment.OnPatientChangeListener() {
            @Override
            public void onPatientChange(FamilyMember member) {
                // Switching member updates both fields and the label, drops the ticked ids of the
                // previous member's reminders, then loads the new member's list.
                mFamilyMemberId = member.getMyFamilyId();
                mFamilyMemberName = member.getName();
                mSelectFamilyMembersTV.setText(mFamilyMemberName);
                mSelectedMedicineList.clear();
                retrieveDataFromDb(mFamilyMemberId);
            }

            @Override
            public void onFamilyMembersLoad(List<FamilyMember> members) {

            }
        });
        // The tag names the dialog in the support fragment manager.
        mFragment.show(getSupportFragmentManager(), "PM_SelectPatientDialogFragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pill_reminder_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the delete item works on the ticked medicines only.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_delete_all) {
            // With nothing ticked a toast asks for a selection; with ticks but an empty member id
            // nothing happens.
            if (!mSelectedMedicineList.isEmpty()) {
                if (Utils.isNotNullOrEmpty(mFamilyMemberId)) {
                    alertDialog("", "Your saved data will be lost for " + mFamilyMemberName
                                    + ", Proceed?", "Yes", "No",
                            new OnDialogInteractListener() {
                                @Override
                                public void onOk() {
                                    //delete data locally & to Server here.
                                    deleteSelectedMedicines(PillReminderMedicineListActivity.this, mFamilyMemberId, mSelectedMedicineList);
                                    // After the delete the list is reloaded from local storage and
                                    // the ticks are cleared.
                                    retrieveDataFromDb(mFamilyMemberId);
                                    mSelectedMedicineList.clear();
                                }

                                @Override
                                public void onCancel() {
                                }
                            }, false);
                }
            } else {
                shortToast("Please select a medicine first");
            }
        }

        // Every item, handled or not, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the screen visit to the internal analytics service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back to this screen logs it again.
        SSInternalAnalyticsService.getService().generateLog(this, "PILL_ORGANISER", "PillReminderMedicineListActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * retrieve data from Local storage
     *
     * @param familyMemberId family member id
     */
    private void retrieveDataFromDb(String familyMemberId) {
        // The local variable hides the field but points to the same singleton.
        PillOrganiserDataProvider managerDataProvider =
                com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider.getInstance();
        // Loading is synchronous; a null or empty result shows the placeholder via populateData.
        populateData(managerDataProvider.getAllAddedMedicineList(this, familyMemberId));
    }

    /**
     * Deleting Selected Individual medicine on Local Storage
     *
     * @param mMedicinesList
     */
    public void deleteSelectedMedicines(Context
                                                mContext, String
                                                familyMemberId, List<String> mMedicinesList) {
        // deleting data from Local Storage
        managerDataProvider.deleteMedicine(mContext, familyMemberId,
                mMedicinesList);
        // The broadcast goes out after the local delete and before the server call.
        updateComplianceReport();
        // deleting data from Server
        SastaSundar mSastaSundarApps = (SastaSundar) getApplicationContext();
        // The user is read from the application object's session.
        User mCurrentUser = mSastaSundarApps.getCurrentUserFromSession();
        // Without a logged-in user, the provider's guest id is sent as the user id.
        PillOrganiserApiService
                .getInstance()
                .uploadDeletedData
                        (mContext,
                                (mCurrentUser != null
                                        ? mCurrentUser.getUserID() : PillOrganiserDataProvider.GUEST_USER_ID),
                                familyMemberId, mMedicinesList);
    }

    private void updateComplianceReport() {
        // Implicit broadcast on the Reminder_Defined action carrying the current member's id and
        // name; any receiver registered for that action gets it.
        Intent i = new Intent("Reminder_Defined");
        i.putExtra("FamilyMemberId", mFamilyMemberId);
        i.putExtra("FamilyMemberName", mFamilyMemberName);
        sendBroadcast(i);
    }

    /*
                ===========================
                | Inner class Area STARTS |
                ===========================
                */
    private class PillMedicineListAdapterSingle extends BaseAdapter {
        /**
         * Holds the list reference passed in; rows are read straight from it.
         */
        private List<PillReminder> mData;
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * The inflater is created once per adapter from the activity context.
         */
        public PillMedicineListAdapterSingle(Context context, List<PillReminder> data) {
            mData = data;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public PillReminder getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A view is inflated only when no recycled one is given; its holder is kept in the tag
            // so later binds skip the findViewById lookups.
            MyViewHolder mHolder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_pill_medicine_single_item, null, false);
                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }
            final PillReminder mPillReminder = getItem(position);
            // Text and icon are set only for a non-null reminder.
            if (null != mPillReminder) {
                mHolder.itemName.setText(mPillReminder.getMedicineName());
                // Only an IsActive value of "1" shows next-due and start-date text; otherwise a
                // not-taking message shows and the date is blanked.
                if ("1".equals(mPillReminder.getIsActive())) {
                    mHolder.timingTV.setText(Utils.isNotNullOrEmpty(mPillReminder.getScheduleDateTime())
                            ? "Next due " + mPillReminder.getScheduleDateTime() : "");
                    mHolder.startDate.setText(Utils.isNotNullOrEmpty(mPillReminder.getMedicationStartDate())
                            ? "Started On  " + mPillReminder.getMedicationStartDate() : "");
                } else {
                    mHolder.timingTV.setText("Currently you are not taking this medicine.");
                    mHolder.startDate.setText("");
                }
                // Both branches set an icon because a recycled row would otherwise keep the
                // previous row's tick state.
                if (mSelectedMedicineList.contains(mPillReminder.getServerPRId()))
                    mHolder.deleteItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_blue, 0);
                else
                    mHolder.deleteItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_grey, 0);
            }
            // The listener is replaced on each bind, so a recycled row toggles the reminder it now
            // shows.
            mHolder.deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the id in the shared selection: with ticks [] tapping a row whose
                    // server id is "7" gives ["7"], and tapping it again gives [].
                    if (!mSelectedMedicineList.contains(mPillReminder.getServerPRId()))
                        mSelectedMedicineList.add(mPillReminder.getServerPRId());
                    else
                        mSelectedMedicineList.remove(mPillReminder.getServerPRId());
                    // Redraws every row so each icon matches the updated selection.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /*
               ****************************
                 Inner Class for ViewHolder
               ****************************
               */
        private class MyViewHolder {
            /**
             * Views of one row, found once per inflated view.
             */
            TextView itemName, timingTV, startDate, deleteItem;

            public MyViewHolder(View itemView) {
                itemName = (TextView) itemView.findViewById(R.id.itemName);
                timingTV = (TextView) itemView.findViewById(R.id.timingTV);
                startDate = (TextView) itemView.findViewById(R.id.startDateTV);
                deleteItem = (TextView) itemView.findViewById(R.id.deleteItem);
            }
        }
    }//Inner Class ENDS

}
