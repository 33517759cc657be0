/*
 * Wraps a caller-owned list of Product objects for a list view. Each row inflates
 * adapter_pm_search_medicine and puts the product's display name into its textView. The list is
 * held by reference, so the caller's later edits show once the view is told the data changed.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;

import java.util.List;

/**
 * The medicines a family member ordered before (PM_MedicineSelectorActivity's bought history):
 * one row per product, showing its name. The activity handles the row clicks.
 */
public class PM_OrderedMedicineAdapter extends BaseAdapter {
    private final List<Product> mData;
    private final LayoutInflater mInflater;

    public PM_OrderedMedicineAdapter(Context context, List<Product> data) {
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Product getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is not tied to a product and shifts when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.adapter_pm_search_medicine, parent, false);
        ((TextView) view.findViewById(R.id.textView)).setText(getItem(position).getDisplayName());
        return view;
    }
}
