/*
 * Shows a grid of the numbers 1 to 12 that the user toggles by tapping, with a check icon on each
 * chosen number. Selections live in mSelectedValues, where each number is both key and value.
 * getSelectedValues hands out that live map, so the host always reads the current choice. Each tap
 * changes the map and calls notifyDataSetChanged, which rebinds every cell and redraws the check
 * marks.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class PM_SequenceGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Cell labels. Position i shows numeric[i], so getCount gives 12.
     */
    private int numeric[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Insertion order is kept, so iterating gives numbers in the order they were picked, not in
     * numeric order. Example: tapping 5 and then 2 yields 5, 2.
     */
    private Map<Integer, Integer> mSelectedValues = new LinkedHashMap<>();

    public PM_SequenceGridAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public Object getItem(int position) {
        // No item object is exposed. Callers read selections through getSelectedValues instead.
        return null;
    }

    public Map<Integer, Integer> getSelectedValues() {
        return mSelectedValues;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return numeric.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder mHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_pm_sequence_item, parent, false);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.mTextView.setText(numeric[position] + "");
        // INVISIBLE rather than GONE keeps the icon's space in the layout for unselected cells.
        if (mSelectedValues.size() > 0 && mSelectedValues.containsKey(numeric[position])) {
            mHolder.mImageView.setVisibility(View.VISIBLE);
            mHolder.mImageView.setImageResource(R.drawable.ic_small_check_circle_orange);
        } else {
            mHolder.mImageView.setVisibility(View.INVISIBLE);
        }
        // The listener covers the whole cell and captures the final position. Example: one tap on
        // 4 stores 4 to 4, and a second tap on 4 removes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSelectedValues.size() > 0 && mSelectedValues.containsKey(numeric[position])) {
                    mSelectedValues.remove(numeric[position]);
                } else {
                    mSelectedValues.put(numeric[position], numeric[position]);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private static class ViewHolder {
        ImageView mImageView;
        TextView mTextView;

        public ViewHolder(View view) {
            mTextView = (TextView) view.findViewById(R.id.textView);
            mImageView = (ImageView) view.findViewById(R.id.checkBox);
        }
    }


}
