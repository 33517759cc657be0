/*
 * Binds each address of the given list to a reused address row with its edit control hidden, and
 * fills in the nick name and a one-line address. A null list shows no rows.
 */
package com.fenbetor.sastasundar.ui.greetandgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

/**
 * The addresses of a gift recipient, one row each: nick name, then address line, landmark, city
 * and pincode.
 */
public class GiftRecipientAddressListAdapter extends BaseAdapter {

    private final List<Address> mData;
    private final LayoutInflater mInflater;

    public GiftRecipientAddressListAdapter(Context context, List<Address> data) {
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView index the list directly, so positions must be below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_address_item_layout, parent, false);
            // The edit control is hidden once, at inflation; recycled rows come from this adapter
            // and already have it hidden.
            convertView.findViewById(R.id.editAddress).setVisibility(View.GONE);
        }
        Address current = mData.get(position);
        ((TextView) convertView.findViewById(R.id.nickNameTV)).setText(current.getNickName());
        ((TextView) convertView.findViewById(R.id.addressTV)).setText(Utils.decodeHTML(current.getAddline()) + " "
                + Utils.decodeHTML(current.getLandmark()) + " " + current.getCity() + "-" + current.getPinCode());
        return convertView;
    }
}
