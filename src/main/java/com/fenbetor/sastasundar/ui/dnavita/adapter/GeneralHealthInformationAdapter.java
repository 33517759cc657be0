/*
 * Shows health questions as an expandable list in which each group row shows a question header and
 * each child row is a checkbox for one disease. A tap on a checkbox flips that disease's selection
 * in the caller's model list and keeps the disease with id "63" exclusive of the rest of its
 * group. It then clears the group's validate flag, rebuilds the group's list of selected ids and
 * passes it to the saved-data model under the field picked by the group's name. Model objects are
 * edited in place, and notifyDataSetChanged redraws the rows from that state.
 */
package com.fenbetor.sastasundar.ui.dnavita.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.FamilyMember;

import java.util.ArrayList;
import java.util.List;

public class GeneralHealthInformationAdapter extends BaseExpandableListAdapter {

    private Context _mcontext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, read and changed in place; group and child positions index straight into
     * it and into each group's nested disease list.
     */
    private List<DnavitaInputData.HealthInfoGroup> mHealthGenInfoList;
    FamilyMember mFamilyDetails;
    /**
     * May be null, in which case setListWithGroupName stores nothing.
     */
    DnavitaForSavedDataModel savedData;

    public GeneralHealthInformationAdapter(Context mCtx, List<DnavitaInputData.HealthInfoGroup> data, FamilyMember mFamilyDetail, DnavitaForSavedDataModel dnavitaForSavedDataModel) {

        _mcontext = mCtx;
        mInflater = LayoutInflater.from(_mcontext);
        mHealthGenInfoList = data;
        mFamilyDetails = mFamilyDetail;
        savedData = dnavitaForSavedDataModel;
    }

    @Override
    public int getGroupCount() {
        return mHealthGenInfoList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHealthGenInfoList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_general_health_information_item_for_groupview, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        // A set validate flag shows the question in red (#ff0000), otherwise grey (#616161); the
        // click handler below clears the flag when any disease in the group is checked.
        if (mHealthGenInfoList.get(groupPosition).getValidate()) {
            mHolder.txtHealthInformationQuestion.setTextColor(Color.parseColor("#ff0000"));
        } else {
            mHolder.txtHealthInformationQuestion.setTextColor(Color.parseColor("#616161"));
        }
        mHolder.txtHealthInformationQuestion.setText(mHealthGenInfoList.get(groupPosition).getHeader());

        // Reopens the group every time its header is drawn, so a collapsed group expands again on
        // the next redraw; the cast requires this adapter to sit in an ExpandableListView.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        MyViewHolder mChildHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_general_health_information_item_for_childview, null, false);
            mChildHolder = new MyViewHolder(convertView);
            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (MyViewHolder) convertView.getTag();
        }
        // A recycled row gets its label and checked state rebound from the model, and
        // setOnClickListener replaces the old listener, so a reused view always acts on its
        // current position.
        mChildHolder.checkbox.setText(mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().get(childPosition).getDiseaseName());
        mChildHolder.checkbox.setChecked(mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().get(childPosition).getIsSelected());
        mChildHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle reads the model, not the checkbox; unchecking just clears the flag
                // and runs no group rule.
                if (mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().get(childPosition).getIsSelected()) {
                    mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().get(childPosition).setIsSelected(false);
                } else {

                    // Checking id "63" clears every other disease in the group, and checking any
                    // other id clears "63". For example, with 12 and 40 checked, checking 63
                    // leaves only 63, and checking 40 after that leaves only 40.
                    if (mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().get(childPosition).getDiseaseId().equalsIgnoreCase("63")) {
                        uncheckAllCheckBoxOfGroup(mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases());
                    } else {
                        chec63isSelectedOrNot(mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases());
                    }

                    // Only a new check clears the header's red mark; unchecking leaves the flag as
                    // it was.
                    mHealthGenInfoList.get(groupPosition).setValidate(false);
                    mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().get(childPosition).setIsSelected(true);
                }
                //Creating the Arraylist here.

                List<String> selectedArrayList = changeSelectedValueandList(mHealthGenInfoList.get(groupPosition));
                // The group's whole id list is rebuilt on each tap and replaces the earlier one,
                // so the ids follow disease-list order, not tap order.
                setListWithGroupName(mHealthGenInfoList.get(groupPosition).getDiseaseGroupName(), selectedArrayList);

                // Redraws so that siblings changed by the exclusivity rule and the header colour
                // show their new state.
                notifyDataSetChanged();
            }
        });

        return convertView;

    }


    @Override
    public int getChildrenCount(int groupPosition) {

        return mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // List-item selection is off, so a choice is made only through the checkbox click
        // listener.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mHealthGenInfoList.get(groupPosition).getHealthInfoDiseases().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Skips "63" itself because the click handler sets its checked state right after this returns.
     */
    private void uncheckAllCheckBoxOfGroup(List<DnavitaInputData.HealthInfoDiseases> diseases) {
        for (int i = 0; i < diseases.size(); i++) {
            if (!diseases.get(i).getDiseaseId().equalsIgnoreCase("63")) {
                diseases.get(i).setIsSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first checked "63"; a group without one, or with it unchecked, is left
     * unchanged.
     */
    private void chec63isSelectedOrNot(List<DnavitaInputData.HealthInfoDiseases> diseases) {

        for (int i = 0; i < diseases.size(); i++) {
            if (diseases.get(i).getDiseaseId().equalsIgnoreCase("63") && diseases.get(i).getIsSelected()) {
                diseases.get(i).setIsSelected(false);
                break;
            }
        }
    }

    /**
     * Collects the ids of checked diseases in list order; when nothing is checked the empty list
     * is returned and still stored by the caller.
     */
    public List<String> changeSelectedValueandList(DnavitaInputData.HealthInfoGroup healthInfoGroup) {

        List<String> selectedArrayList = new ArrayList<>();
        for (int j = 0; j < healthInfoGroup.getHealthInfoDiseases().size(); j++) {
            if (healthInfoGroup.getHealthInfoDiseases().get(j).getIsSelected()) {
                selectedArrayList.add(healthInfoGroup.getHealthInfoDiseases().get(j).getDiseaseId());
            }
        }
        return selectedArrayList;
    }

    /**
     * Matches the group name case-insensitively against three names, one setter each; any other
     * name stores nothing.
     */
    private void setListWithGroupName(String name, List<String> list) {

        if (name.equalsIgnoreCase("known_diseases_self")) {
            if (savedData != null) {
                savedData.setSelectedDiseasesIdsForknown_diseases_self(list);
            }
        } else if (name.equalsIgnoreCase("family_diseases")) {
            if (savedData != null) {
                savedData.setSelectedDiseasesIdsForfamily_history_diseases(list);
            }
        } else if (name.equalsIgnoreCase("vitamin_deficiency")) {
            if (savedData != null) {
                savedData.setSelectedDiseasesIdsForvitamin_deficiency(list);
            }
        }
    }


    /**
     * Used for both row kinds: group rows use only the question text and child rows only the
     * checkbox, and the lookup for the absent view gives null.
     */
    public static class MyViewHolder {

        TextView txtHealthInformationQuestion;
        CheckBox checkbox;

        public MyViewHolder(View itemView) {

            txtHealthInformationQuestion = (TextView) itemView.findViewById(R.id.txtHealthInformationQuestion);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
