/*
 * Shows product search results as a list of display names, one text view per row.
 * updateMedicineAdapter swaps in a new result list, and clearAdapter empties the current one. Both
 * then call notifyDataSetChanged so the list view redraws. The adapter holds the caller's list
 * reference rather than a copy, so clearing it also empties that same object for its owner.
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

public class PM_MedicineSearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<Product> mMedicineNameList;
    private final LayoutInflater mInflater;

    public PM_MedicineSearchAdapter(Context context, List<Product> items) {
        this.mContext = context;
        this.mMedicineNameList = items;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public Product getItem(int i) {
        return mMedicineNameList.get(i);
    }

    @Override
    public int getCount() {
        return mMedicineNameList.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflates against the parent without attaching, so the row keeps the layout params
            // declared in XML.
            view = mInflater.inflate(R.layout.adapter_pm_search_medicine, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Product mProduct = getItem(position);
        // A null product at this position would throw here.
        viewHolder.mTextView.setText(mProduct.getDisplayName());
        return view;
    }

    private static class ViewHolder {
        TextView mTextView;

        public ViewHolder(View view) {
            mTextView = (TextView) view.findViewById(R.id.textView);
        }
    }

    public void updateMedicineAdapter(List<Product> mFreshData) {
        // Clearing runs before the swap, and only when a different list is passed in.
        if (mMedicineNameList != mFreshData && !mMedicineNameList.isEmpty()) {
            mMedicineNameList.clear();
        }
        this.mMedicineNameList = mFreshData;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place. The same object stays referenced, so items its owner adds
     * later appear after the next notifyDataSetChanged.
     */
    public void clearAdapter() {
        if (mMedicineNameList.size() > 0) {
            mMedicineNameList.clear();
        }
        notifyDataSetChanged();
    }
}
