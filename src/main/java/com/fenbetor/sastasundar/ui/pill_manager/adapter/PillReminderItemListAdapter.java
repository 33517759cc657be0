/*
 * Produces five rows, each a copy of the layout passed in, whatever mData holds. The holder finds
 * no child views and getView binds no data, so every row looks the same.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class PillReminderItemListAdapter<T> extends BaseAdapter {

    private static final String TAG = "PillReminderItemListAdapter";
    private Context mContext;
    private List<T> mData;
    private LayoutInflater mInflater;
    private int mLayout;

    public PillReminderItemListAdapter(Context mContext, List<T> mData, int layout) {
        this.mData = mData;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mLayout = layout;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        // The row is returned exactly as inflated, with nothing bound.
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get row data from this adapter.
        return null;
    }


    @Override
    public int getCount() {
        // The row count is fixed at 5 and does not depend on mData.
        return 5;
    }

    private static class MyViewHolder {

        public MyViewHolder(View mView) {
        }
    }
}
