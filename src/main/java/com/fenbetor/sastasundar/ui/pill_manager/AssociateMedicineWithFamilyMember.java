/*
 * Loads the logged-in user's family members from the server and then lists the pill reminders
 * saved locally for the guest user. Until that load returns a non-empty list, the associate button
 * does nothing. Once it has, the button opens a patient picker; a pick sends the association to
 * the server, moves the guest data to that member locally, opens the compliance report and closes
 * this screen. The clear button instead wipes the guest data and opens the report with whichever
 * member fields are currently set. The fields may still be null if the member list never loaded.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.PM_SelectPatientDialogFragment;
import com.fenbetor.sastasundar.ui.pill_manager.service.PillOrganiserApiService;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class AssociateMedicineWithFamilyMember extends AppBaseActivity {

	private Toolbar mToolbar;
	private ListView mPillMedicineList;
	/**
	 * Selected member. Both fields are null until a successful load defaults them to the first
	 * member, and a dialog pick overwrites them. openComplianceReportActivity reads them as they
	 * stand at call time.
	 */
	private String mFamilyMemberId,mFamilyMemberName;
	/**
	 * Stays null if the request fails, returns an error code or cannot be parsed, which keeps the
	 * associate button inert.
	 */
	private List<FamilyMember> mFamilyMemberList;
	private LinearLayout noDataFoundLL;
	private List<PillReminder> list;
	private Button associateButton,clearButton;
	ProgressBar mProgressBar;
	private PillOrganiserDataProvider managerDataProvider;
	/**
	 * Created on the main thread in onCreate, so every runnable posted to it runs on the main
	 * thread.
	 */
	private Handler mHandler;
	private TextView headingText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_associate_medicine_with_family_member);
		
		managerDataProvider = PillOrganiserDataProvider.getInstance();
		
		mHandler = new Handler();
		
		initToolBar("Add medicines with Patient");
		initViews();

		loadFamilyMembers();
		
		associateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards against clicks before the member list has arrived, or when the user has
				// no family members.
				if(mFamilyMemberList!=null && !mFamilyMemberList.isEmpty())
				{
					showFamilyMemberDialog(mFamilyMemberList);
				}
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guest data is cleared before the report opens. If members never loaded, the
				// report receives null id and name extras.
				managerDataProvider.clearGuestData(AssociateMedicineWithFamilyMember.this);
				openComplianceReportActivity();
				finish();
			}
		});
	}
	
	private void initToolBar(String mTitle) {
		mToolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mTitle);
	}
	
	private void initViews() {
		associateButton = (Button) findViewById(R.id.associateButton);
		clearButton = (Button) findViewById(R.id.clearButton);
		mPillMedicineList = (ListView) findViewById(R.id.pill_medicine_list);
		noDataFoundLL = (LinearLayout) findViewById(R.id.noDataFound);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		headingText = (TextView) findViewById(R.id.headingText);
	}

	private void populateData(List<PillReminder> pillReminderList) {
		// A null or empty list shows the no-data layout and hides both the heading and the list.
		if (pillReminderList != null && pillReminderList.size() > 0) {
			noDataFoundLL.setVisibility(View.INVISIBLE);
			headingText.setVisibility(View.VISIBLE);
			mPillMedicineList.setVisibility(View.VISIBLE);
			// A fresh adapter is built on each call rather than updating an existing one.
			PillMedicineListAdapterForFamily medicineListAdapter = new PillMedicineListAdapterForFamily(
					this, pillReminderList);
			mPillMedicineList.setAdapter(medicineListAdapter);
		} else {
			noDataFoundLL.setVisibility(View.VISIBLE);
			mPillMedicineList.setVisibility(View.INVISIBLE);
			headingText.setVisibility(View.GONE);
		}
	}
	
	private void loadFamilyMembers()
	{
		User mUser=((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		// With no session user, no request is sent and the screen closes at once.
		if(mUser!=null)
		{
			showLoaderWithText(getString(R.string.process_txt));
			String mXmlData = ApiXMLBinderMJ.getFamilyMemberListDataXml(mUser
					.getUserID());
			ApiRequestHandler.onPostRequestWithXml(this, mXmlData,
					new ApiRequestHandler.OnApiInteraction() {
						@Override
						public void onFailure() {
							cancelLoaderWithText();
						}
						@Override
						public void onDataReceived(String serverResponse) {
							cancelLoaderWithText();
							// An error code of "0" is treated as success; any other code shows the
							// server's message in a long toast and leaves the member list unset.
							if ("0".equals(JSONParser
									.getErrorCode(serverResponse))) {
								validateServerResponse(serverResponse);
							} else {
								//show server error to user
								longToast(JSONParser.getMessageFromResponse(serverResponse));
							}
						}
					});
		}else{
			finish();
			DebLog.log("No family members are loaded");
		}
	}
	
	private void showFamilyMemberDialog(List<FamilyMember> mFamilyMembers)
	{
		PM_SelectPatientDialogFragment mFragment=new PM_SelectPatientDialogFragment();
		// With an empty or null list, the dialog is shown without members being set on it.
		if(mFamilyMembers!=null && mFamilyMembers.size()>0)
		{
			mFragment.setFamilyMembers(mFamilyMembers);
		}
		mFragment.setOnPatientChangeListener(new PM_SelectPatientDialogFragment.OnPatientChangeListener() {
			
			@Override
			public void onPatientChange(FamilyMember member) {
				// The member fields are set before openComplianceReportActivity is called, so the
				// report's intent carries the picked member.
				mFamilyMemberId = member.getMyFamilyId();
				mFamilyMemberName = member.getName();
				shortToast("All medicines are saved for :-" + mFamilyMemberName);
				// call api to associate family id with pill organiser data for
				// guest user
				User mUser = ((SastaSundar) getApplicationContext())
						.getCurrentUserFromSession();
				// If the session user is gone, both the server call and the local move are
				// skipped, but the report still opens.
				if (mUser != null) {
					PillOrganiserApiService.getInstance()
							.associateGuestPillOrganiserDataWithLoginUser(
									AssociateMedicineWithFamilyMember.this,
									mUser.getUserID(), mFamilyMemberId);
					// The local guest data is moved to the user and member right after the server
					// association call is issued.
					managerDataProvider.setGuestDataToLoggedInUser(AssociateMedicineWithFamilyMember.this,
							mUser.getUserID(),mFamilyMemberId,mFamilyMemberName);
				}
				openComplianceReportActivity();
				// finish() runs 200 ms after the report activity is started, not immediately.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 200);
			}
			@Override
			public void onFamilyMembersLoad(List<FamilyMember> members) {
			}
		});
		mFragment.show(getSupportFragmentManager(), "PM_SelectPatientDialogFragment");
	}
	
	private void validateServerResponse(String response) {
		try {
			// A parse exception is printed and swallowed, so nothing is shown and the previous
			// list value is kept.
			mFamilyMemberList = JSONParserMJ.parseFamilyListData(response);
			if (mFamilyMemberList != null && !mFamilyMemberList.isEmpty()) {
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						//called from UI thread
						PillOrganiserDataProvider.getInstance().setFamilyMemberList(mFamilyMemberList);
						// The first member becomes the default so the clear path has an id and
						// name to pass on.
						mFamilyMemberId = mFamilyMemberList.get(0).getMyFamilyId();
						mFamilyMemberName = mFamilyMemberList.get(0).getName();
						// Guest reminders are read only after the member list is stored in the
						// provider, and only when at least one member exists.
						list=managerDataProvider.getGuestPillReminderDefinition(AssociateMedicineWithFamilyMember.this);
						populateData(list);
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SSInternalAnalyticsService.getService().generateLog(this, "PILL_ORGANISER", "AssociateMedicineWithFamilyMember");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// finish() is followed by the call to super, so the home item still reaches the base
			// class.
			finish();
		} 
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Renders one row per guest reminder, showing only its medicine name.
	 */
	private class PillMedicineListAdapterForFamily extends BaseAdapter {
		private List<PillReminder> mData;
		private Context mContext;
		private LayoutInflater mInflater;

		public PillMedicineListAdapterForFamily(Context context, List<PillReminder> data) {
			this.mData = data;
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			MyViewHolder mHolder = null;
			
			// Rows are recycled, and each row's holder is kept in its tag so findViewById runs
			// only once per inflated row.
			if (view == null) {
				view = mInflater.inflate(R.layout.adapter_pill_medicine_for_family_item, null, false);
				mHolder = new MyViewHolder(view);
				view.setTag(mHolder);
			}else {
				mHolder = (MyViewHolder) view.getTag();
			}
			
			PillReminder mPillReminder = getItem(position);
			
			if (mPillReminder != null) {
				mHolder.itemName.setText(mPillReminder.getMedicineName());
			}
			
			return view;
		}

		@Override
		public PillReminder getItem(int position) {
			return mData.get(position);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		private class MyViewHolder {
			TextView itemName;

			public MyViewHolder(View itemView) {
				itemName = (TextView) itemView.findViewById(R.id.itemName);
			}
		}
	}
	
	/**
	 * Passes the current member id and name as "FamilyMemberId" and "FamilyMemberName" extras.
	 */
	private void openComplianceReportActivity()
	{
		Intent i=new Intent(this,ComplianceReportActivity.class);
		i.putExtra("FamilyMemberId", mFamilyMemberId);
		i.putExtra("FamilyMemberName", mFamilyMemberName);
		
		startActivity(i);
	}
	
}
