/*
 * Drives the health-history step of the DNAVITA profile flow. It reads the disease groups and any
 * saved selections from the hosting DnaVitaHealthProfileactivity, then marks saved diseases as
 * selected on the shared group objects. For the Children population group only vitamin-deficiency
 * groups are kept and a yes/no question is shown. When Next is tapped, adults must have at least
 * one selection in every non-vitamin group. The chosen disease ids are then written to the
 * activity's newJsonData, and BenefitsFragment is added with the same family-member bundle.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dnavita.adapter.GeneralHealthInformationAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GeneralHealthInformationNew extends Fragment {

    public static final String TAG = "GeneralHealthInformationNew";
    /**
     * Groups shown in the expandable list: only the vitamin_deficiency groups for Children,
     * otherwise the activity's full list. The adapter is built on this list, and the handlers
     * below read it by index in step with the adapter's groups.
     */
    private List<DnavitaInputData.HealthInfoGroup> mHealthGenInfoList;
    private ExpandableListView mExpListView;
    private RadioButton mButtonYes, mButtonNo;
    private Button nextButton;
    private Button backButton;
    private FamilyMember familydetails;
    private LinearLayout childrenLinearLayout;
    /**
     * Set by the Next handler's second pass; keeps its last value when the list holds no
     * non-vitamin group.
     */
    private boolean validateAll = true;
    /**
     * Saved disease ids per group, copied from the activity's saved data; they stay null without
     * saved data, and then nothing is preselected.
     */
    private List<String> Forknown_diseases_self_Ids, Forfamily_history_diseases_Ids, Forvitamin_deficiency_Ids;
    DnavitaForSavedDataModel savedData;

    public static GeneralHealthInformationNew newInstance(Bundle mBundle) {
        GeneralHealthInformationNew f = new GeneralHealthInformationNew();
        f.setArguments(mBundle);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_general_health_information, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved data is optional; without it the id lists stay null and the adapter receives a
        // null savedData.
        if (((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData() != null) {
            savedData = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData();
            Forknown_diseases_self_Ids = savedData.getSelectedDiseasesIdsForknown_diseases_self();
            Forfamily_history_diseases_Ids = savedData.getSelectedDiseasesIdsForfamily_history_diseases();
            Forvitamin_deficiency_Ids = savedData.getSelectedDiseasesIdsForvitamin_deficiency();
        }
        // Without the family member argument both familydetails and the list stay null, and the
        // check below skips view setup entirely.
        if (getArguments().getSerializable("familyMemberDetails") != null) {
            familydetails = (FamilyMember) getArguments().getSerializable("familyMemberDetails");
            if (familydetails.getPopulationGroup().equalsIgnoreCase("Children")) {
                mHealthGenInfoList = getOnlyVitaminDeficiencyList(((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getHealthInfoGroupList());
            } else {
                mHealthGenInfoList = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getHealthInfoGroupList();
            }

        }
        // initViews must run first, because setSelectedValueandList reads groups through the
        // adapter that initViews installs.
        if (mHealthGenInfoList != null && familydetails != null) {
            initViews(view);
            setSelectedValueandList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }


    void initViews(View mRootView) {
        mExpListView = (ExpandableListView) mRootView.findViewById(R.id.generalHealth_Expandable_list_item);
        // The adapter gets the same group objects, so selection flags set there are what
        // getGroupNameandList and the Next handler later read.
        mExpListView.setAdapter(new GeneralHealthInformationAdapter(getActivity(), mHealthGenInfoList, familydetails, savedData));
        childrenLinearLayout = (LinearLayout) mRootView.findViewById(R.id.childrenLinearLayout);
        // Children get the extra yes/no layout; the list itself is hidden here.
        if (familydetails.getPopulationGroup().equalsIgnoreCase("Children")) {
            childrenLinearLayout.setVisibility(View.VISIBLE);
            mExpListView.setVisibility(View.GONE);
        } else {
            childrenLinearLayout.setVisibility(View.GONE);

        }
        nextButton = (Button) mRootView.findViewById(R.id.next);
        backButton = (Button) mRootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mButtonYes = (RadioButton) mRootView.findViewById(R.id.yess);
        mButtonNo = (RadioButton) mRootView.findViewById(R.id.no);
        // No starts checked. Yes hides Next and the list and shows a disclaimer dialog, and
        // tapping No shows both again.
        mButtonNo.setChecked(true);
        mExpListView.setVisibility(View.VISIBLE);
        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.setVisibility(View.GONE);
                mExpListView.setVisibility(View.GONE);
                ((AppBaseActivity) getActivity()).showMaterialDialog("Disclaimer!", "We are sorry to inform you that at present we do not have DNAVITA for Diabetic Children. We will inform you once we launch it.");
            }
        });
        mButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.setVisibility(View.VISIBLE);
                mExpListView.setVisibility(View.VISIBLE);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("familyMemberDetails", familydetails);
                // Adult path: validate the non-vitamin groups before saving. The Children path
                // below skips validation.
                if (!familydetails.getPopulationGroup().equalsIgnoreCase("Children")) {
                    // Mark the first non-vitamin group without any selection and scroll to it
                    for (int i = 0; i < mHealthGenInfoList.size(); i++) {
                        // A group passes as soon as one of its diseases is selected.
                        boolean nothingSelected = true;
                        DnavitaInputData.HealthInfoGroup group = (DnavitaInputData.HealthInfoGroup) mExpListView.getExpandableListAdapter().getGroup(i);
                        if (!group.getDiseaseGroupName().equalsIgnoreCase("vitamin_deficiency")) {
                            List<DnavitaInputData.HealthInfoDiseases> childList = group.getHealthInfoDiseases();
                            for (int j = 0; j < childList.size(); j++) {
                                if (childList.get(j).getIsSelected()) {
                                    DebLog.log("The Loop COunter:" + i);
                                    nothingSelected = false;
                                    break;
                                }
                            }
                            // Only the first failing group is flagged and scrolled to. The break
                            // stops the scan, so later empty groups are not flagged on this tap.
                            if (nothingSelected) {
                                group.setValidate(true);
                                // The first group is scrolled to by list position 0 directly.
                                if (i == 0) {
                                    mExpListView.smoothScrollToPositionFromTop(i, 0);
                                    ((GeneralHealthInformationAdapter) mExpListView.getExpandableListAdapter()).notifyDataSetChanged();
                                    break;
                                } else {
                                    // Scrolls by the flat list position of this group, which counts
                                    // earlier groups, their expanded children and any header views.
                                    mExpListView.smoothScrollToPositionFromTop(mExpListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), 0);
                                    ((GeneralHealthInformationAdapter) mExpListView.getExpandableListAdapter()).notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }

                    // Example: known_diseases_self has nothing selected, family_diseases has one
                    // selection, and vitamin_deficiency follows. The first pass flags group 0.
                    // Here i=0 meets that flag, validateAll becomes false, and Next does nothing
                    // further.
                    for (int i = 0; i < mHealthGenInfoList.size(); i++) {
                        DnavitaInputData.HealthInfoGroup group = (DnavitaInputData.HealthInfoGroup) mExpListView.getExpandableListAdapter().getGroup(i);
                        if (!group.getDiseaseGroupName().equalsIgnoreCase("vitamin_deficiency")) {
                            if (group.getValidate()) {
                                validateAll = false;
                                break;
                            } else {
                                validateAll = true;
                            }
                        }
                    }

                    // Each group that exists is written to the activity's request data; an absent
                    // group returns null and leaves the earlier value untouched. The benefits step
                    // then opens with the same bundle.
                    if (validateAll) {

                        if (getGroupNameandList("known_diseases_self") != null) {
                            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setKnown_diseases_self(getGroupNameandList("known_diseases_self"));
                        }
                        if (getGroupNameandList("family_diseases") != null) {
                            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFamily_diseases(getGroupNameandList("family_diseases"));
                        }

                        if (getGroupNameandList("vitamin_deficiency") != null) {
                            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setVitamin_deficiency(getGroupNameandList("vitamin_deficiency"));
                        }
                        AppFragmentManager.addDnaVitaFragment((AppBaseActivity) getActivity(), BenefitsFragment.newInstance(bundle), "BenefitsFragment");
                    }
                } else {
                    // For Children the self and family disease fields each get a one-element array
                    // holding "63". Only the vitamin deficiency field comes from the user's
                    // choices.
                    JSONArray jArray1 = new JSONArray();
                    jArray1.put("63");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setKnown_diseases_self(jArray1);

                    JSONArray jArray2 = new JSONArray();
                    jArray2.put("63");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFamily_diseases(jArray2);

                    if (getGroupNameandList("vitamin_deficiency") != null) {
                        ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setVitamin_deficiency(getGroupNameandList("vitamin_deficiency"));
                    }

                    AppFragmentManager.addDnaVitaFragment((AppBaseActivity) getActivity(), BenefitsFragment.newInstance(bundle), "BenefitsFragment");
                }
            }
        });
    }


    // Returns the selected disease ids of the named group, or null if the group is absent
    public JSONArray getGroupNameandList(String groupName) {
        // Only the first group whose name matches, ignoring case, is read. A matching group with
        // nothing selected yields an empty array, not null. Example: diseases d1 selected and d2
        // not gives ["d1"].
        JSONArray selectedIds = new JSONArray();
        for (int j = 0; j < mHealthGenInfoList.size(); j++) {
                // Groups come from the adapter by index, so the adapter's group order must match
                // mHealthGenInfoList.
                DnavitaInputData.HealthInfoGroup group = (DnavitaInputData.HealthInfoGroup) mExpListView.getExpandableListAdapter().getGroup(j);
                if (!group.getDiseaseGroupName().equalsIgnoreCase(groupName)) {
                    continue;
                }
                for (int i = 0; i < group.getHealthInfoDiseases().size(); i++) {
                    if (group.getHealthInfoDiseases().get(i).getIsSelected()) {
                        selectedIds.put(group.getHealthInfoDiseases().get(i).getDiseaseId());
                    }
                }
                return selectedIds;
            }

            return null;
    }

    /**
     * Builds a new list holding only the vitamin_deficiency groups, in their original order. The
     * input list is left as is, and the result is empty if no group matches.
     */
    public List<DnavitaInputData.HealthInfoGroup> getOnlyVitaminDeficiencyList(List<DnavitaInputData.HealthInfoGroup> mHealthGenInfoList) {
        List<DnavitaInputData.HealthInfoGroup> mNewHealthGenInfoList = new ArrayList<DnavitaInputData.HealthInfoGroup>();
        for (int i = 0; i < mHealthGenInfoList.size(); i++) {
            if (mHealthGenInfoList.get(i).getDiseaseGroupName().equalsIgnoreCase("vitamin_deficiency")) {
                mNewHealthGenInfoList.add(mHealthGenInfoList.get(i));
            }
        }
        return mNewHealthGenInfoList;
    }

    /**
     * Marks each disease whose id appears in the saved list for its group's name. Groups with
     * other names, or with no saved ids, are left unchanged.
     */
    public void setSelectedValueandList() {
        DebLog.log("Called 1:");
        List<String> selectedArrayList = new ArrayList<>();
        for (int j = 0; j < mHealthGenInfoList.size(); j++) {
            DnavitaInputData.HealthInfoGroup group = (DnavitaInputData.HealthInfoGroup) mExpListView.getExpandableListAdapter().getGroup(j);
            // A fresh empty list per group means a group without saved ids matches nothing. A
            // saved list is then used by reference and only read.
            selectedArrayList = new ArrayList<>();
            for (int i = 0; i < group.getHealthInfoDiseases().size(); i++) {
                if (group.getDiseaseGroupName().equalsIgnoreCase("known_diseases_self")) {
                    if (Forknown_diseases_self_Ids != null && Forknown_diseases_self_Ids.size() > 0) {
                        selectedArrayList = Forknown_diseases_self_Ids;
                    }
                } else if (group.getDiseaseGroupName().equalsIgnoreCase("family_diseases")) {
                    if (Forfamily_history_diseases_Ids != null && Forfamily_history_diseases_Ids.size() > 0) {
                        selectedArrayList =Forfamily_history_diseases_Ids;
                    }
                } else if (group.getDiseaseGroupName().equalsIgnoreCase("vitamin_deficiency")) {
                    if (Forvitamin_deficiency_Ids != null && Forvitamin_deficiency_Ids.size() > 0) {
                        selectedArrayList =Forvitamin_deficiency_Ids;
                    }
                }
                // Ids are compared ignoring case, and flags are only set to true, never cleared.
                // Example: saved ["12"] and diseases with ids 11 and 12 selects only 12.
                for (int k = 0; k < selectedArrayList.size(); k++) {
                    if (selectedArrayList.get(k).equalsIgnoreCase(group.getHealthInfoDiseases().get(i).getDiseaseId())) {
                        group.getHealthInfoDiseases().get(i).setIsSelected(true);
                    }
                }
            }
        }
    }
}
