/*
 * Binds a list of Address objects into rows of a caller-supplied layout, reusing each row's child
 * views through a holder kept in the row's tag. Each row shows the nickname, a comma-joined
 * address text and a radio image for the primary flag. Taps are routed to three caller-supplied
 * callbacks: the radio goes to OnCheckBoxClick, the delete icon to OnDeleteInterface, and the edit
 * icon to OnAddressAdapterListener together with the tapped view's id.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    /**
     * This is the caller's list reference, not a copy, so setNewAddress appends to the caller's
     * own list, and getCount and getItem read it directly.
     */
    private List<Address> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    OnAddressAdapterListener mOnAddressAdapterListener;
    OnDeleteInterface mdeInterface;
    OnCheckBoxClick mClickCheckBox;

    public AddressListAdapter(Context context, List<Address> data, int layout, OnDeleteInterface mdele, OnCheckBoxClick mClickCheckBox, OnAddressAdapterListener listener) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        mOnAddressAdapterListener = listener;
        this.mdeInterface = mdele;
        this.mClickCheckBox = mClickCheckBox;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder = null;
        View view = convertView;
        // A recycled row already carries its holder in its tag, so findViewById runs only once per
        // inflated row. Every field below is still re-set because the recycled row may have shown
        // another address.
        if (view == null) {
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        final Address current = (Address) getItem(position);

        mHolder.nickNameTV.setText(current.getNickName());
        bindAddressToView(current, mHolder.addressTV);
        // Expects a non-null flag. Only the exact string "1" draws the checked radio; any other
        // value draws the unchecked one.
        if (current.getIsPrimary().equals("1")) {
            mHolder.default_check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
        } else {
            mHolder.default_check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
        }

        // The adapter never changes the flag itself, so the radio image changes only after the
        // callback owner updates the Address and the list is bound again.
        mHolder.default_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickCheckBox.clickCheck(current);
            }
        });

        mHolder.editIV.setOnClickListener(new AddressListAdapter.ListViewItemOnClickListener(current));

        mHolder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdeInterface.clickDelete(current);
            }
        });
        return view;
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
     * Appends to the end of the shared list without checking for duplicates, then triggers a full
     * rebind.
     */
    public void setNewAddress(Address address) {
        mData.add(address);
        notifyDataSetChanged();
    }


    private void removeAllChecks(ViewGroup vg) {
        View v = null;
        for (int i = 0; i < vg.getChildCount(); i++) {
            try {
                v = vg.getChildAt(i);
                ((CheckBox) v).setChecked(false);
            } catch (Exception e1) {
                try {
                    removeAllChecks((ViewGroup) v);
                } catch (Exception e2) {
                }
            }
        }

    }

    /**
     * Each of address line, city and landmark is skipped when null or empty and otherwise followed
     * by a comma; the pin code comes last, and the joined text passes through Utils.decodeHTML.
     * Line "L", city "C", an empty landmark and pin "P" give "L,C,P". With no pin the text ends in
     * a comma, as in "L,C,".
     */
    private void bindAddressToView(Address mAddress, TextView txtAddress) {
        txtAddress.setText(
                Utils.decodeHTML(
                        (Utils.isNotNullOrEmpty(mAddress.getAddline()) ? mAddress.getAddline() + "," : "") +
                                (Utils.isNotNullOrEmpty(mAddress.getCity()) ? mAddress.getCity() + "," : "") +
                                (Utils.isNotNullOrEmpty(mAddress.getLandmark()) ? mAddress.getLandmark() + "," : "") +
                                (Utils.isNotNullOrEmpty(mAddress.getPinCode()) ? mAddress.getPinCode() : "")));

    }

    static class MyViewHolder {
        TextView nickNameTV, addressTV;
        ImageView editIV,deleteIV;
        TextView default_check;

        public MyViewHolder(View itemView) {
            nickNameTV = (TextView) itemView.findViewById(R.id.nickNameTV);
            addressTV = (TextView) itemView.findViewById(R.id.addressTV);
            editIV = (ImageView) itemView.findViewById(R.id.editIV);
            deleteIV = (ImageView) itemView.findViewById(R.id.deleteIV);

            default_check = (TextView) itemView.findViewById(R.id.default_check);

        }
    }

    public class ListViewItemOnClickListener implements View.OnClickListener {
        Address mCurrent;

        public ListViewItemOnClickListener(Address current) {
            mCurrent = current;
        }

        @Override
        public void onClick(View v) {
            mOnAddressAdapterListener.onItemClick(mCurrent, v.getId());
        }
    }

    public interface OnAddressAdapterListener {
        void onItemClick(Address current, int id);
    }

    public interface OnCheckBoxClick {
        void clickCheck(Address address);
    }

    public interface OnDeleteInterface {
        void clickDelete(Address address);
    }
}
