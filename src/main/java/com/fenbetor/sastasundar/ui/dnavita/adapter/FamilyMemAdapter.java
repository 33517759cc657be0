/*
 * Spinner adapter for family members that builds the closed view and each drop-down row the same
 * way, showing "relationship-name". The two constructors mirror ArrayAdapter's, with or without a
 * text view id. Both keep the layout id and the list so that getCustomView can inflate and fill
 * rows itself.
 */
package com.fenbetor.sastasundar.ui.dnavita.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FamilyMember;

import java.util.List;

public class FamilyMemAdapter extends ArrayAdapter<FamilyMember> {

    private List<FamilyMember> spinnerData = null;
    private int layoutResID;
    private Context context;
    private LayoutInflater mInflater;

    public FamilyMemAdapter(Context context, int layoutResourceID,
                            int textViewResourceId, List<FamilyMember> spinnerDataList) {
        // The same list goes to the superclass, so the count and items ArrayAdapter reports match
        // the spinnerData that getCustomView indexes.
        super(context, layoutResourceID, textViewResourceId, spinnerDataList);
        this.context = context;
        this.layoutResID = layoutResourceID;
        this.spinnerData = spinnerDataList;
        mInflater = LayoutInflater.from(context);

    }

    public FamilyMemAdapter(Context context, int layoutResourceID,
                            List<FamilyMember> spinnerDataList) {
        super(context, layoutResourceID, spinnerDataList);
        this.context = context;
        this.layoutResID = layoutResourceID;
        this.spinnerData = spinnerDataList;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * The drop-down rows reuse the closed-view layout and text.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    /**
     * The row layout must contain R.id.textView, whatever text view id was passed to the
     * constructor, because this method looks up only that id.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        SpinnerHolder holder;

        if (row == null) {

            // Passing the parent with attach set to false lets the inflater use the parent's
            // layout params without adding the row to it.
            row = mInflater.inflate(layoutResID, parent, false);
            holder = new SpinnerHolder();
            holder.mName = (TextView) row.findViewById(R.id.textView);

            row.setTag(holder);

        } else {
            holder = (SpinnerHolder) row.getTag();
        }

        FamilyMember mFamilyMember = spinnerData.get(position);
        // For example, relationship "Mother" and name "A" show as "Mother-A".
        holder.mName.setText(mFamilyMember.getRelationship()+"-"+mFamilyMember.getName());

        return row;

    }

    private static class SpinnerHolder {

        TextView mName;

    }
}
