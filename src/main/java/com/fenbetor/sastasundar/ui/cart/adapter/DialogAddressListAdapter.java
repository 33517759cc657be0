/*
 * Lists saved addresses in a dialog, one row per address, using a row layout supplied by the
 * caller. Each row shows the address nickname, or the session user's first name when there is
 * none, plus the address on one line. The edit icon is hidden but still wired, so that a click
 * would pass the address and the clicked view's id to OnAddressAdapterListener. setNewAddress
 * appends to the same list the caller passed in and redraws.
 */
package com.fenbetor.sastasundar.ui.cart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class DialogAddressListAdapter extends BaseAdapter {
    OnAddressAdapterListener mOnAddressAdapterListener;
    private Context mContext;
    private List<Address> mData;
    /**
     * Layout resource for one row. It must contain the nickNameTV, addressTV and editAddress ids
     * that MyViewHolder looks up.
     */
    private int mLayout;

    private LayoutInflater mInflater;

    public DialogAddressListAdapter(Context context, List<Address> data, int layout,
        OnAddressAdapterListener onAddressAdapterListener) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        mOnAddressAdapterListener = onAddressAdapterListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        View currentView = convertView;

        if (currentView == null) {
            currentView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(currentView);
            currentView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) currentView.getTag();
        }

        Address current = (Address) getItem(position);
        // With no nickname, the name comes from the user held in the application's session. If
        // there is no user, the text is not set here.
        if(Utils.isNotNullOrEmpty(current.getNickName())) {
            mHolder.nickNameTV.setText(current.getNickName());
        } else {
            User mUser = (((SastaSundar)mContext.getApplicationContext()).getCurrentUserFromSession());
            if(mUser!=null){
                mHolder.nickNameTV.setText(mUser.getFirstName());
            }
        }

        // Only the address line is passed through decodeHTML. For an address line A, landmark L,
        // city C and pin P, the text reads "A L,C-P".
        mHolder.addressTV.setText(Utils.decodeHTML(current.getAddline()) + ' ' + current.getLandmark() + "," +
            current.getCity() + "-" + current.getPinCode());

        mHolder.editAddress.setVisibility(View.GONE);

        // The listener captures this row's Address, so the callback receives the right address
        // after the view is recycled.
        mHolder.editAddress.setOnClickListener(new ListViewItemOnClickListener(current));

        return currentView;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Adds to the list held by reference, so the caller's list grows too, then redraws the rows.
     */
    public void setNewAddress(Address address){
        mData.add(address);
        notifyDataSetChanged();
    }

    static class MyViewHolder {
        TextView nickNameTV;
        TextView addressTV;
        ImageView editAddress;

        public MyViewHolder(View itemView) {
            nickNameTV = (TextView) itemView.findViewById(R.id.nickNameTV);
            addressTV = (TextView) itemView.findViewById(R.id.addressTV);
            editAddress = (ImageView)itemView.findViewById(R.id.editAddress);
        }
    }

    // Callback for clicks on an address item's views.
    public interface OnAddressAdapterListener {
        void onItemClick(Address address, int viewId);
    }

    /**
     * A non-static inner class, so each instance can reach the adapter's listener field.
     */
    public class ListViewItemOnClickListener implements View.OnClickListener {
        Address mCurrent;

        public ListViewItemOnClickListener(Address current) {
            mCurrent = current;
        }

        @Override
        public void onClick(View v) {
            // Passing the clicked view's id lets one callback tell apart the different views of a
            // row.
            mOnAddressAdapterListener.onItemClick(mCurrent, v.getId());
        }
    }
}
