/*
 * Fills a grid from a fixed string array. Each cell is a grid_item layout whose name TextView
 * shows the string at that position. It uses the same holder-in-tag recycling as the other list
 * adapters, so a cell's views are looked up only once, when the cell is first inflated.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;

public class TestHomeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mCtx;
    /**
     * Holds the caller's array itself, so getCount and getItem reflect any later change the caller
     * makes to its elements.
     */
    private String[] mListItems;

    public TestHomeAdapter(Context context, String[] listElements) {
        mListItems = listElements;
        mCtx = context;
        mInflater = LayoutInflater.from(mCtx);
    }

    @Override
    public int getCount() {
        return mListItems.length;
    }

    @Override
    public Object getItem(int i) {
        return mListItems[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflating with a null root triggers a lint warning, which is suppressed here. The cell sizes
     * itself from its own layout attributes.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.grid_item, null, false);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // Position maps straight to the array index, so a position outside 0..length-1 throws.
        String txt = (String) getItem(position);
        mHolder.mTxtView.setText(txt);
        return view;
    }

    static class ViewHolder {
        ImageView mIcon;
        TextView mTxtView;

        public ViewHolder(View view) {
            mIcon = (ImageView) view.findViewById(R.id.imageView);
            mTxtView = (TextView) view.findViewById(R.id.name);
        }

    }
}
