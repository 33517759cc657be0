package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The sequence-number tiles of OrderByPrescription. Each tile is the layout's TextView showing its
 * number; its plain colour background is flipped by the fragment when the tile is picked.
 */
public class OrderByPrescriptionAdapter extends BaseAdapter {

    private final Integer[] mSequence;
    private final LayoutInflater mInflater;
    private final int mLayout;

    public OrderByPrescriptionAdapter(FragmentActivity activity, Integer[] sequence, int layout) {
        mSequence = sequence;
        mInflater = LayoutInflater.from(activity);
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mSequence.length;
    }

    @Override
    public Object getItem(int position) {
        return mSequence[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(mSequence[position]));
        return convertView;
    }
}
