/*
 * Renders a flat list of health-info entries in one shared row layout, where each entry's viewType
 * picks which single view is shown: a header text, a divider or a checkbox item. Because every
 * type inflates the same layout, any recycled row can serve any type, so getView sets the
 * visibility of all three views on every call.
 */
package com.fenbetor.sastasundar.ui.dnavita.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

/**
 * This is a Adapter having Header and Question.
 */
public class HealthInfoAdapter extends BaseAdapter {

    /**
     * viewType values read from the model; any other value, such as 0, falls to the default branch
     * and shows a checkbox.
     */
    private static final int HEADER = 1;
    private static final int DIVIDER = 2;

    private List<DnavitaInputData.HealthInfo> mHealthGenInfoList;
    private LayoutInflater mInflater;

    public HealthInfoAdapter(Context mCtx, List<DnavitaInputData.HealthInfo> data) {

        mHealthGenInfoList = data;
        mInflater = LayoutInflater.from(mCtx);

    }

    @Override
    public int getCount() {
        return mHealthGenInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHealthGenInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolderHeader;
        View mView;
        mView = convertView;
        DebLog.log("getView");
        DnavitaInputData.HealthInfo mHealthGenInfo = (DnavitaInputData.HealthInfo) getItem(position);

        if (convertView == null) {
            mView = mInflater.inflate(R.layout.adapter_general_health_info_item, null, false);
            mHolderHeader = new ViewHolder(mView);
            mView.setTag(mHolderHeader);

        } else {
            mHolderHeader = (ViewHolder) mView.getTag();
        }

        // Each branch hides the other two views and gives the one it shows the entry's own
        // visibility value, so an entry can hide even its single view.
        switch (mHealthGenInfo.viewType) {
            case HEADER:
                mHolderHeader.mDivider.setVisibility(View.GONE);
                mHolderHeader.mItemCheckBox.setVisibility(View.GONE);
                mHolderHeader.mHeaderTextView.setVisibility(mHealthGenInfo.visibility);
                mHolderHeader.mHeaderTextView.setText(mHealthGenInfo.getHeader());
                break;

            case DIVIDER:

                mHolderHeader.mHeaderTextView.setVisibility(View.GONE);
                mHolderHeader.mItemCheckBox.setVisibility(View.GONE);
                mHolderHeader.mDivider.setVisibility(mHealthGenInfo.visibility);

                break;

            default:

                mHolderHeader.mHeaderTextView.setVisibility(View.GONE);
                mHolderHeader.mDivider.setVisibility(View.GONE);
                mHolderHeader.mItemCheckBox.setVisibility(mHealthGenInfo.visibility);
                // The checkbox label comes from the entry's item text; the header branch uses its
                // header text instead.
                mHolderHeader.mItemCheckBox.setText(mHealthGenInfo.getItem());

                break;
        }

        return mView;
    }

    /**
     * Finds the three views once per inflated row and is kept in the row's tag so recycled rows
     * skip the lookups.
     */
    static class ViewHolder {

        TextView mHeaderTextView;
        CheckBox mItemCheckBox;
        View mDivider;

        public ViewHolder(View mView) {
            mHeaderTextView = (TextView) mView.findViewById(R.id.textView);
            mItemCheckBox = (CheckBox) mView.findViewById(R.id.checkbox);
            mDivider = mView.findViewById(R.id.divider);
        }
    }
}
