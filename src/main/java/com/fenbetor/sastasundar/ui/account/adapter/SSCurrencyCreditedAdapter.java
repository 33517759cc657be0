/*
 * Shows credited SSCurrencyData entries in rows of the fixed ss_currency_credited_item layout,
 * copying purpose, credited date, the getSSCurrencyAccum value and expiry date into a MyViewHolder
 * cached on each row. The list passed in is read directly by getCount and getItem, so it must not
 * be null.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.SSCurrencyData;

import java.util.List;

public class SSCurrencyCreditedAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SSCurrencyData> mData;


    public SSCurrencyCreditedAdapter(Context context, List<SSCurrencyData> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @Override
    public SSCurrencyData getItem(int position) {
        // Declared to return SSCurrencyData instead of Object, so getView uses the item without a
        // cast.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder mHolder;
        // Recycled rows keep their holder in the tag, so only new rows pay for inflation and view
        // lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.ss_currency_credited_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        SSCurrencyData data = getItem(position);
        // All four fields are written on every bind, so a recycled row shows none of its previous
        // entry.
        mHolder.mPurposeTV.setText(data.getPurpose());
        mHolder.mCreditedDt.setText(data.getCreditedDate());
        mHolder.mCreditedPt.setText(data.getSSCurrencyAccum());
        mHolder.mExpDt.setText(data.getExpiryDate());
        return view;
    }

    static class MyViewHolder {
        TextView mPurposeTV, mCreditedDt, mCreditedPt, mExpDt;

        public MyViewHolder(View itemView) {
            mPurposeTV = (TextView) itemView.findViewById(R.id.purpose);
            mCreditedDt = (TextView) itemView.findViewById(R.id.creditedDt);
            mCreditedPt = (TextView) itemView.findViewById(R.id.creditedPt);
            mExpDt = (TextView) itemView.findViewById(R.id.expDt);
        }
    }
}
