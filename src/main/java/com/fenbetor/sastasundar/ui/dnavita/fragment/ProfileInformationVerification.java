/*
 * Lists the family members held by the hosting DnaVita activity and, when one is tapped, marks it
 * as the single selected member and opens the profile details step for it. The member list comes
 * from the activity's DnavitaInputData in onActivityCreated, after onViewCreated has already found
 * the ListView. Taps are handled by the list's item click listener, which updates the selection
 * flags on the model objects and passes the tapped FamilyMember on in a bundle under
 * "familyMemberDetails".
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dnavita.adapter.DnaVitaFamilyMemAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.DebLog;

/**
 * The SelectMemberInterface callback is implemented but left empty, so selection and navigation
 * happen only in the item click listener set up in populateData.
 */
public class ProfileInformationVerification extends Fragment implements DnaVitaFamilyMemAdapter.SelectMemberInterface{

    public static final String TAG = "ProfileInformationVerification";
    private ListView mListView;
    DnaVitaFamilyMemAdapter mListAdapter;
    private ProgressBar mProgressBar;
    private Button cancelButton, nextButton;
    private User mUser;
    private boolean familySelected = false;
    DnavitaInputData mDnavitaInputData;

    /**
     * The bundle is attached with setArguments so it survives fragment recreation. Nothing in this
     * class reads it back.
     */
    public static ProfileInformationVerification newInstance(Bundle mBundle) {
    	ProfileInformationVerification f = new ProfileInformationVerification();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for options menu callbacks. No menu methods are overridden here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profileinformationverification, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mRootView) {
        mProgressBar=(ProgressBar)mRootView.findViewById(R.id.progressBar);
        mListView=(ListView)mRootView.findViewById(R.id.list_item);
        cancelButton = (Button) mRootView.findViewById(R.id.cancel);
        nextButton = (Button) mRootView.findViewById(R.id.next);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends the whole hosting activity rather than only removing this fragment.
                getActivity().finish();
            }
        });


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       // The cast requires the host to be DnaVitaHealthProfileactivity. When the input data is
       // null, the list stays without an adapter.
       mDnavitaInputData = ((DnaVitaHealthProfileactivity)getActivity()).getmDnavitaInputData();
        if (mDnavitaInputData != null) {
                    populateData(mDnavitaInputData);
        }
    }

    void populateData(final DnavitaInputData mDnavitaInputData){

        // The adapter is given the model's own member list, so selection flags changed on those
        // items show up after notifyDataSetChanged.
        mListAdapter=new DnaVitaFamilyMemAdapter(getContext(),mDnavitaInputData.getFamilyMembers(),R.layout.adapter_dnavitafamily_item,this);
        mListView.setAdapter(mListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FamilyMember mPressedItem = (FamilyMember) mListView.getItemAtPosition(position);
                if(mPressedItem !=null)
                {
                    // Clears the first selected member found and stops there, so one earlier
                    // selection is removed before the tapped member is marked.
                    for (FamilyMember mData : mDnavitaInputData.getFamilyMembers()) {
                        if(mData.isSelected()){
                            mData.setIsSelected(false);
                            mListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // Tapping the member that is already selected still navigates. The loop above
                    // clears its flag first, so this check passes and the flag is set again.
                    if(!mPressedItem.isSelected()) {
                        mPressedItem.setIsSelected(true);
                        familySelected = true;
                        mListAdapter.notifyDataSetChanged();
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("familyMemberDetails",mPressedItem);

                        // The tapped member goes to the details fragment under the same
                        // "familyMemberDetails" key that the later steps read.
                        AppFragmentManager.addDnaVitaFragment((AppBaseActivity)(getActivity()), DnaVitaProfileDetailsFragmentNew.newInstance(bundle), "DnaVitaProfileDetailsFragmentNew");
                    }
                }

                else{
                    DebLog.log("Family Member is null");
                }

            }
        });

    }

    @Override
    public void selectFamilyMember(FamilyMember mMember) {

    }
}
