/*
 * Shows one member's taken/missed history for a single medicine in a tab strip backed by a
 * ViewPager. Medicine name, member name and member id come from intent extras, and public getters
 * expose the medicine and member id to other components. updateStatus writes a new status through
 * the data provider, notifies every registered listener and then broadcasts "Reminder_Defined"
 * with this screen's member details.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.PagerSlidingTabStrip;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.ViewPagerMedConsumedPagerAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PM_MedConsumedHistoryActivity extends AppBaseActivity {

	private static final String TAG = "PM_MedConsumedHistoryActivity";
	//tool bar
	private Toolbar mToolbar;
	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private String mMedicineName,mFamilyMemberName,mFamilyMemberId;
	private LinearLayout mMainContainer;
	private Handler mHandler;
	private LinearLayout mTabsLinearLayout;
	private String[] mConsumeStatus = {"Taken","Missed"};
	/**
	 * Listeners are notified in registration order. Duplicates are kept, and removal drops only
	 * the first matching entry.
	 */
	private List<OnStateChangeListener> listeners=new ArrayList<OnStateChangeListener>();
	
	public String getMedicineName() {
		return mMedicineName;
	}
	
	public String getFamilyMemberId()
	{
		return mFamilyMemberId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.med_consumed_activity);

		mHandler = new Handler();
		//get medicine and family member details
		Intent i=getIntent();
		mMedicineName=i.hasExtra("MedicineName")?i.getStringExtra("MedicineName"):"";
		mFamilyMemberName=i.hasExtra("FamilyMemberName")?i.getStringExtra("FamilyMemberName"):"";
		mFamilyMemberId=i.hasExtra("FamilyMemberId")?i.getStringExtra("FamilyMemberId"):"";
		// If any extra is missing or empty, the screen closes. finish() does not end onCreate, so
		// the toolbar and views below are still set up.
		if(!Utils.isNotNullOrEmpty(mMedicineName)|| !Utils.isNotNullOrEmpty(mFamilyMemberName) || !Utils.isNotNullOrEmpty(mFamilyMemberId))
		{
			//no data found
			finish();
		}
		
		initToolBar("Medicine history");
		initViews();
	}
	
	private void initToolBar(String mTitle) {
		mToolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mTitle);
	}

	private void initViews() {

		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mMainContainer = (LinearLayout) findViewById(R.id.mainContainer);

		populateViewpagerWithProductsData();
		
	}
	
	private void populateViewpagerWithProductsData() {
		// The pager setup is posted to the main-thread handler, so it runs after onCreate has
		// returned.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewPagerMedConsumedPagerAdapter adapter = new ViewPagerMedConsumedPagerAdapter(
						getSupportFragmentManager());
				mViewPager.setAdapter(adapter);
				mTabStrip.setTextColor(getResources().getColor(android.R.color.white));
				mTabStrip.setIndicatorHeight(8);
				mTabStrip.setIndicatorColor(getResources().getColor(android.R.color.white));
				mTabStrip.setDividerColor(getResources().getColor(android.R.color.white));;
				mTabStrip.setAllCaps(false);
				mTabStrip.setShouldExpand(true);
				mTabStrip.setViewPager(mViewPager);

				// This reads the tabs from the strip's first child, so it runs after setViewPager
				// has attached the pager.
				setUpPagerTabStrip();
				
				// mTabsLinearLayout is already assigned by setUpPagerTabStrip before this listener
				// can fire.
				mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// The selected tab's text is white; every other tab is set to #BBDEFB.
						for(int i=0;i<mTabsLinearLayout.getChildCount();i++)
						{
							TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
							if(i==position)
							{
								tv.setTextColor(getResources().getColor(R.color.color_white));
							}
							else
							{
								tv.setTextColor(Color.parseColor("#BBDEFB"));
							}
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
		});
	}
	
	private void setUpPagerTabStrip() {
		// Assumes the strip's first child is a LinearLayout and every tab in it is a TextView; any
		// other view type would throw a ClassCastException.
		mTabsLinearLayout = (LinearLayout) mTabStrip.getChildAt(0);
		for(int i=0;i<mTabsLinearLayout.getChildCount();i++)
		{
			TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
			// The first tab is highlighted, matching the pager's starting page 0.
			if(i==0)
			{
				tv.setTextColor(getResources().getColor(R.color.color_white));
			}
			else
			{
				tv.setTextColor(Color.parseColor("#BBDEFB"));
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SSInternalAnalyticsService.getService().generateLog(this, "PILL_ORGANISER", "PM_MedConsumedHistoryActivity");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public void addOnStateChangeListener(OnStateChangeListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeOnStateChangeListener(OnStateChangeListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * The status is saved before listeners are notified, so they reload the updated history. The
	 * report broadcast follows.
	 */
	public void updateStatus(PillReminder mPillReminder,String status) {
		PillOrganiserDataProvider managerDataProvider = PillOrganiserDataProvider.getInstance();
		managerDataProvider.updateTakenHistory(this,status, mPillReminder.getScheduleId(),
				mPillReminder.getFamilyMemberId(), mPillReminder.getMedicineName());
		
		for(OnStateChangeListener listener : listeners) {
			listener.notifyHistoryChange();
		}
		
		updateReport();
	}
	
	private void updateReport()
	{
		// The broadcast carries this screen's member id and name, not the values stored on the
		// passed reminder.
		Intent i=new Intent("Reminder_Defined");
		i.putExtra("FamilyMemberId",mFamilyMemberId);
		i.putExtra("FamilyMemberName", mFamilyMemberName);
		
		sendBroadcast(i);
	}
	
	public static interface OnStateChangeListener {
		public void notifyHistoryChange();
	}
}
