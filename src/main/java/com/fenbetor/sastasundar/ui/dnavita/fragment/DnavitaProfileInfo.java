/*
 * Shows one family member's name, date of birth, gender and weight, chosen from a spinner filled
 * with the family members of the DnavitaInputData passed to setDnavitaData. The data must be set
 * before the view is created, because initViews is the only place that binds the spinner. Each
 * spinner selection passes the chosen member to populateFamilyMemData, which overwrites all four
 * fields.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.ui.dnavita.adapter.FamilyMemAdapter;

/**
 * This fragment is for displaying the family member's profile info
 */

public class DnavitaProfileInfo extends Fragment {


    public static final String TAG = "DnavitaProfileInfo";
    private TextView mName;
    private TextView mDOB;
    private TextView mGender;
    private EditText mWeightET;
    private Spinner mFamilyMemberSpinner;
    /**
     * Set only by setDnavitaData and read only by initViews.
     */
    private DnavitaInputData mInputData;


    public static DnavitaProfileInfo newInstance(Bundle mBundle) {
        DnavitaProfileInfo f = new DnavitaProfileInfo();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_dnavita_profile_info, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    /**
     * setDnavitaData must have been called before the view is created. A null mInputData leaves
     * the spinner without an adapter.
     */
    void initViews(View mRootView) {
        mName = (TextView) mRootView.findViewById(R.id.name);
        mDOB = (TextView) mRootView.findViewById(R.id.dob);
        mGender = (TextView) mRootView.findViewById(R.id.gender);
        mWeightET = (EditText) mRootView.findViewById(R.id.weight);
        // The weight goes into an EditText while the other three values go into TextViews, so only
        // the weight is editable on screen.
        mFamilyMemberSpinner = (Spinner) mRootView.findViewById(R.id.spinnerFM);
        if (mInputData != null) {
            mFamilyMemberSpinner.setAdapter(new FamilyMemAdapter(getContext(), R.layout.adapter_single_textview, mInputData.getFamilyMembers()));
        }
        mFamilyMemberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are expected to be FamilyMember objects; the cast throws
                // ClassCastException for anything else, and a null item leaves the fields
                // unchanged.
                FamilyMember member=(FamilyMember) mFamilyMemberSpinner.getItemAtPosition(position);
                if(member!=null){
                    populateFamilyMemData(member);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only stores the reference; nothing rebinds the spinner, so a call made after the view exists
     * does not change what it shows.
     */
    public void setDnavitaData(DnavitaInputData data) {
        mInputData = data;
    }

    /**
     * Copies the member's four values into the views, replacing whatever the previous selection or
     * the user typed into the weight field.
     */
    void populateFamilyMemData(FamilyMember member){
        mName.setText(member.getName());
        mDOB.setText(member.getDOB());
        mGender.setText(member.getGender());
        mWeightET.setText(member.getWeight());
    }


}
