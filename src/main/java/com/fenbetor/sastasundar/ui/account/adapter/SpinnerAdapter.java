/*
 * Shows a list of family members in a spinner, each as the relationship, a hyphen, then the name.
 * The closed spinner and its drop-down both go through getCustomView. That method inflates a row
 * once, keeps its TextView in a holder on the tag, and fills recycled rows from the member at the
 * requested position in the list given to the constructor.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FamilyMember;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<FamilyMember> {
    private Context context;
    private int layoutResID;
    private List<FamilyMember> spinnerData;
    private LayoutInflater mInflater;

    /**
     * textViewResourceId reaches only ArrayAdapter; rows built here always look up R.id.textView
     * inside layoutResID.
     */
    public SpinnerAdapter(Context context, int layoutResourceID,
                          int textViewResourceId, List<FamilyMember> spinnerDataList) {
        super(context, layoutResourceID, textViewResourceId, spinnerDataList);
        this.context = context;
        layoutResID = layoutResourceID;
        spinnerData = spinnerDataList;
        mInflater = LayoutInflater.from(context);
    }

    public SpinnerAdapter(Context context, int layoutResourceID, List<FamilyMember> spinnerDataList) {
        super(context, layoutResourceID, spinnerDataList);
        this.context = context;
        layoutResID = layoutResourceID;
        spinnerData = spinnerDataList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returning the same view as getView makes each drop-down entry look identical to the selected
     * entry.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        SpinnerHolder holder;
        // Inflating against parent with attachToRoot false applies the layout's own layout params
        // but leaves attaching the row to the spinner.
        if (row == null) {
            row = mInflater.inflate(layoutResID, parent, false);
            holder = new SpinnerHolder();
            holder.mName = (TextView)row.findViewById(R.id.textView);
            row.setTag(holder);

        }else{
            holder = (SpinnerHolder) row.getTag();
        }


        FamilyMember mFamilyMember = spinnerData.get(position);
        // Concatenation prints "null" for a missing part, so a member without a relationship shows
        // "null-" followed by the name.
        holder.mName.setText(mFamilyMember.getRelationship()+"-"+mFamilyMember.getName());

        return row;
    }

    private static class SpinnerHolder {
        TextView mName;
    }
}
