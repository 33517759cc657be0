/*
 * Binds each category of the given list to a row inflated from the layout id passed in, showing
 * the category's name. The list must not be null, and ids are positions.
 */
package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.MedicineDashboardCategory;

import java.util.List;

/**
 * The tiles of the medicine dashboard, one row per category, showing its name (the name is what
 * MedicineDashBoardFragment routes a tap by).
 */
public class MedicineDashBoardAdapterCategory extends BaseAdapter {

    private final List<MedicineDashboardCategory> mCategories;
    private final LayoutInflater mInflater;
    /**
     * Layout resource for every row; it must contain a TextView with id categoryName, which
     * getView fills.
     */
    private final int mLayout;

    public MedicineDashBoardAdapterCategory(FragmentActivity activity, List<MedicineDashboardCategory> categories, int layout) {
        mCategories = categories;
        mInflater = LayoutInflater.from(activity);
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only rows with no recycled view are inflated; a reused row just gets its name
            // replaced.
            convertView = mInflater.inflate(mLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.categoryName)).setText(mCategories.get(position).getName());
        return convertView;
    }
}
