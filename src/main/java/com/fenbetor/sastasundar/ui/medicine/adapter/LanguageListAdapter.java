/*
 * Lists PreferedLanguage entries as radio-style rows. Each row's sortItem text shows the language
 * name, with a checked or unchecked radio drawable on its left taken from getSelected. The adapter
 * reads the caller's list directly, so selection is changed on the model objects and then redrawn
 * with notifyDataSetChanged.
 */
package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.PreferedLanguage;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class LanguageListAdapter extends BaseAdapter {

    private Context mContext;
    private int mLayout;
    private LayoutInflater mInflater;
    private List<PreferedLanguage> mData;

    public LanguageListAdapter(Context context, List<PreferedLanguage> data, int layout) {
        DebLog.log("LanguageListAdapter");
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;

        // A new row is inflated only when no recycled view is offered, and its holder rides on the
        // view's tag.
        if (convertView == null) {

            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {

            mHolder = (MyViewHolder) convertView.getTag();

        }
        PreferedLanguage current=(PreferedLanguage)getItem(position);
        mHolder.sortItem.setText(current.getLangName());
        // The drawable is set in both branches, which clears the radio state a recycled row
        // carried from an earlier language.
        if(current.getSelected())
            mHolder.sortItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked,0,0,0);
        else
            mHolder.sortItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked,0,0,0);

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    static class MyViewHolder {

        TextView sortItem;
        TextView customerName;
        TextView reviewDate;
        TextView review;
        TextView reviewRate;

        /**
         * Only sortItem is looked up here, so the other holder fields stay null.
         */
        public MyViewHolder(View itemView) {
            sortItem = (TextView) itemView.findViewById(R.id.sortItem);
        }
    }

}
