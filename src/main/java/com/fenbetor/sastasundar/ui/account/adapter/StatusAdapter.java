/*
 * Shows categories in a spinner, one text row per category name. getView and getDropDownView both
 * route through getCustomView, so the selected item and the drop-down render alike. getCustomView
 * inflates a row only when none is recycled and stores its TextView in a holder on the tag. Later
 * calls reuse that holder and only reset the text from the category at the requested position.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.OTCDashboardCategory;

import java.util.List;

public class StatusAdapter extends ArrayAdapter<OTCDashboardCategory> {
    private Context context;
    private int layoutResID;
    private List<OTCDashboardCategory> spinnerData;
    private LayoutInflater mInflater;

    /**
     * textViewResourceId is passed only to the superclass; getCustomView always binds
     * R.id.textView.
     */
    public StatusAdapter(Context context, int layoutResourceID,
                         int textViewResourceId, List<OTCDashboardCategory> spinnerDataList) {
        super(context, layoutResourceID, textViewResourceId, spinnerDataList);
        this.context = context;
        layoutResID = layoutResourceID;
        spinnerData = spinnerDataList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * spinnerData and ArrayAdapter receive the same list, so ArrayAdapter's count matches the
     * indices read in getCustomView.
     */
    public StatusAdapter(Context context, int layoutResourceID, List<OTCDashboardCategory> spinnerDataList) {
        super(context, layoutResourceID, spinnerDataList);
        this.context = context;
        layoutResID = layoutResourceID;
        spinnerData = spinnerDataList;
        mInflater = LayoutInflater.from(context);
    }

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
        // A null row means nothing can be recycled, so a row is inflated and its holder stored;
        // otherwise the tag set here earlier is read back.
        if (row == null) {
            row = mInflater.inflate(layoutResID, parent, false);
            holder = new SpinnerHolder();
            holder.mName = (TextView)row.findViewById(R.id.textView);
            row.setTag(holder);

        }else{
            holder = (SpinnerHolder) row.getTag();
        }


        // position runs from 0 to getCount()-1 and indexes spinnerData directly.
        OTCDashboardCategory mOtcDashboardCategory = spinnerData.get(position);
        holder.mName.setText(mOtcDashboardCategory.getName());

        return row;
    }

    private static class SpinnerHolder {
        TextView mName;
    }
}
