/*
 * Binds a list of SS currency transactions to ListView rows, one row per entry, showing order id,
 * transaction date, the redeemed amount as debit and the accumulated amount as credit. Rows reuse
 * recycled views through a holder kept in the view tag, and their background alternates by
 * position. A nested click listener forwards an Address and the clicked view's id to
 * mOnAddressAdapterListener.
 */
package com.fenbetor.sastasundar.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.SSCurrencyData;

import java.util.ArrayList;

public class SSCurrencyAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;

    private ArrayList<SSCurrencyData.CurrencyData.Currencylist> mData;
    OnAddressAdapterListener mOnAddressAdapterListener;

    /**
     * The list is stored as given and read directly by getCount and getItem, so changes to it show
     * only after notifyDataSetChanged.
     */
    public SSCurrencyAdapter(Context context, ArrayList<SSCurrencyData.CurrencyData.Currencylist> data, int layout) {

        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        View view = convertView;
        // Row views are inflated and looked up only when no recycled view is offered; a recycled
        // view brings its holder in its tag.
        if (view == null) {
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        final SSCurrencyData.CurrencyData.Currencylist current = (SSCurrencyData.CurrencyData.Currencylist) getItem(position);

        // Even positions get #FAFAFA and odd ones #E1F5FE, e.g. rows 0 and 2 share one colour and
        // row 1 the other. The colour is set on every bind because a recycled view keeps the
        // colour of its earlier position.
        if (position % 2 == 0) {
            mHolder.itemLL.setBackgroundColor(Color.parseColor("#FAFAFA"));
        } else {
            mHolder.itemLL.setBackgroundColor(Color.parseColor("#E1F5FE"));
        }

        mHolder.orderIdTV.setText(current.getOrderId());
        mHolder.dateTV.setText(current.getTransDate());
        // Redeemed currency fills the debit column and accumulated currency the credit column.
        mHolder.debitTV.setText(current.getTotalSSCurrencyRedeem());
        mHolder.creditTV.setText(current.getTotalSSCurrencyAccum());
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
     * Each instance holds the Address of one row and reports it, with the clicked view's id,
     * through the adapter's listener.
     */
    public class ListViewItemOnClickListener implements View.OnClickListener {
        Address mCurrent;

        public ListViewItemOnClickListener(Address current) {
            this.mCurrent = current;
        }

        @Override
        public void onClick(View v) {
            mOnAddressAdapterListener.onItemClick(mCurrent, v.getId());
        }
    }

    public interface OnAddressAdapterListener {
        void onItemClick(Address address, int id);
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row, not on every bind.
     */
    static class MyViewHolder {
        TextView orderIdTV;
        TextView dateTV;
        TextView debitTV;
        TextView creditTV;
        LinearLayout itemLL;

        public MyViewHolder(View itemView) {
            this.orderIdTV = itemView.findViewById(R.id.orderIdTV);
            this.dateTV = itemView.findViewById(R.id.dateTV);
            this.debitTV = itemView.findViewById(R.id.debitTV);
            this.creditTV = itemView.findViewById(R.id.creditTV);
            this.itemLL = itemView.findViewById(R.id.itemLL);
        }
    }
}
