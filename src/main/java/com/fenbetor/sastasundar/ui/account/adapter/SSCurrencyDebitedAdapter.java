/*
 * Shows debited SSCurrencyData entries in rows of the fixed ss_currency_debited_item layout,
 * writing purpose, debit date and the getSSCurrencyRedeem value into a MyViewHolder kept in each
 * row's tag. The list given to the constructor is read directly, so later changes to it show on
 * the next redraw.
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

public class SSCurrencyDebitedAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SSCurrencyData> mData;

    public SSCurrencyDebitedAdapter(Context context, List<SSCurrencyData> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @Override
    public SSCurrencyData getItem(int position) {
        // Declared to return SSCurrencyData instead of Object, so getView needs no cast.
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
        // Inflates only when no recycled row is offered; otherwise the holder from the tag is
        // reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.ss_currency_debited_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        SSCurrencyData data = getItem(position);
        // Each of the three fields is overwritten on every bind, so a recycled row carries nothing
        // from its previous entry.
        mHolder.mPurposeTV.setText(data.getPurpose());
        mHolder.mDebitedDtTV.setText(data.getDebitedDate());
        mHolder.mSSCurrencyTV.setText(data.getSSCurrencyRedeem());
        return view;
    }

    static class MyViewHolder {
        TextView mPurposeTV, mDebitedDtTV, mSSCurrencyTV;

        public MyViewHolder(View itemView) {
            mPurposeTV = (TextView) itemView.findViewById(R.id.purpose);
            mDebitedDtTV = (TextView) itemView.findViewById(R.id.date);
            mSSCurrencyTV = (TextView) itemView.findViewById(R.id.ssCurrency);
        }
    }
}
