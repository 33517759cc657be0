/*
 * Shows a member's added-medicine list and lets the user close the screen or open the medicine
 * selector for the same member. The member name and id arrive as intent extras and are forwarded
 * unchanged to the selector.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.MemberAddedMedListAdapter;

public class MemberAddedMedicineListActivity extends AppBaseActivity {

	private ListView mListView;
	private MemberAddedMedListAdapter memberAddedMedListAdapter;
	private ImageButton closeBtn;
	private TextView addMed;
	private TextView complienceReport;
	private String mFamilyName;
	private String mFamilyMemberId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member_added_med_list);
		
		Intent i=getIntent();
		// Missing extras become empty strings, so the selector always receives non-null values.
		mFamilyName=i.hasExtra("FamilyName")?i.getStringExtra("FamilyName"):"";
		mFamilyMemberId=i.hasExtra("FamilyMemberId")?i.getStringExtra("FamilyMemberId"):"";
		initViews();
		populateDataToViews();
	}
	
	private void initViews() {
		mListView = (ListView) findViewById(R.id.list_item);
		closeBtn = (ImageButton) findViewById(R.id.closeBtn);
		addMed=(TextView) findViewById(R.id.addMed);
		complienceReport = (TextView)findViewById(R.id.complienceReport);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addMed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selector is started on top of this screen; this screen stays open.
				Intent i=new Intent(MemberAddedMedicineListActivity.this,PM_MedicineSelectorActivity.class);
				i.putExtra("FamilyName",mFamilyName);
				i.putExtra("FamilyMemberId", mFamilyMemberId);
				startActivity(i);
			}
		});
		
		complienceReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}

	private void populateDataToViews() {
		// The adapter gets only a context and a row layout; no member id is passed to it here.
		memberAddedMedListAdapter = new MemberAddedMedListAdapter(this,R.layout.adpt_member_added_med_item);
		mListView.setAdapter(memberAddedMedListAdapter);
	}
}
