/*
 * Shows family members in a list, one reused row per member, with the member's name and an icon
 * chosen from the gender field. The row layout is passed to the constructor and must contain the
 * memberName, scheduleMessage and medicineCateImage views that the holder looks up.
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
import com.fenbetor.sastasundar.model.FamilyMember;

import java.util.List;

/**
 * The type parameter is not enforced: getView casts each item to FamilyMember, so a list of any
 * other type throws ClassCastException when a row is drawn.
 */
public class PillMemberListAdapter<T> extends BaseAdapter {

    private static final String TAG = "PillMemberListAdapter";
    private Context mContext;
    private List<T> mData;
    private LayoutInflater mInflater;
    private int mLayout;

    public PillMemberListAdapter(Context mContext, List<T> mData, int layout) {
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
            // The row is inflated without a parent, so layout parameters on the root of mLayout
            // are not applied.
            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        FamilyMember current = (FamilyMember) getItem(position);
        mHolder.pillMemberNameTV.setText(current.getName());
        // Only "M" or "m" shows the man icon, and any other value shows the woman icon; getGender
        // must not return null, or this line throws NullPointerException.
        if (current.getGender().equalsIgnoreCase("M")) {
            mHolder.medicineCateImageView.setImageResource(R.drawable.man_icon);
        } else {
            mHolder.medicineCateImageView.setImageResource(R.drawable.woman_icon);
        }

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

    private static class MyViewHolder {
        TextView pillMemberNameTV;
        TextView scheduleMessageTV;
        ImageView medicineCateImageView;

        public MyViewHolder(View mView) {
            this.pillMemberNameTV = (TextView) mView.findViewById(R.id.memberName);
            this.scheduleMessageTV = (TextView) mView.findViewById(R.id.scheduleMessage);
            this.medicineCateImageView = (ImageView) mView.findViewById(R.id.medicineCateImage);
        }
    }
}
