/*
 * Lists the products of a tracked order, one row per product, with its display name, quantity and
 * item value after a rupee sign. getView reuses rows through a MyViewHolder stored in the view tag
 * and sets all three text views on every bind. A recycled row therefore never keeps the previous
 * product's text. The item type is the same OrderDetails read by the order list adapter, used here
 * for its product fields.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.OrderTrack;

import java.util.List;

public class TrackOrderProductListAdapter extends BaseAdapter {

    private List<OrderTrack.OrderDetails> mData;

    private LayoutInflater mInflater;

    private Context mContext;
    private int mLayout;

    OnCheckBoxClick mClickCheckBox;
    OnDeleteInterface mdeInterface;
    OnAddressAdapterListener mOnAddressAdapterListener;

    public TrackOrderProductListAdapter(Context context, List<OrderTrack.OrderDetails> data, int layout){
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
    }

    /**
     * Every row reports id 0, so only position or item identifies a row.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final MyViewHolder mHolder;
        View row = convertView;

        // Without a recycled view a row is inflated and its holder tagged; otherwise the tag set
        // by this branch is read back.
        if (row == null) {
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);

        }else{
            mHolder = (MyViewHolder) convertView.getTag();
        }

        OrderTrack.OrderDetails current = (OrderTrack.OrderDetails) getItem(position);
        mHolder.prodNameTV.setText(current.getDisplayName());
        // Values are concatenated as the getters return them, with no number formatting after
        // "Quantity : " or "Price : ₹".
        mHolder.qtyTV.setText("Quantity : "+current.getItemQuantity());
        mHolder.priceTV.setText("Price : ₹"+current.getOrderItemVal());


        return view;
    }

    /**
     * Caches the row views; the layout's quantityTV is held as qtyTV.
     */
    static class MyViewHolder {
        TextView prodNameTV,qtyTV,priceTV;

        public MyViewHolder(View itemView) {
            prodNameTV = (TextView)itemView.findViewById(R.id.prodNameTV);
            qtyTV = (TextView)itemView.findViewById(R.id.quantityTV);
            priceTV = (TextView)itemView.findViewById(R.id.priceTV);
        }
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    /**
     * Unchecks every CheckBox under vg at any depth. A child is cast to CheckBox, and if that
     * fails it is recursed into as a ViewGroup. A child that is neither is skipped.
     */
    private void removeAllChecks(ViewGroup vg){
        View v = null;
        for(int i = 0; i < vg.getChildCount(); i++){
            try{
                v = vg.getChildAt(i);
                ((CheckBox)v).setChecked(false);
            }catch(Exception e){
                try{
                    removeAllChecks((ViewGroup)v);
                }catch(Exception e1){}
            }
        }
    }

    public interface OnCheckBoxClick{
        void clickCheck(Address mAddress);
    }

    public interface OnDeleteInterface{
        void clickDelete(Address mAddress);
    }

    /**
     * Passes the Address captured at construction, with the clicked view's id, to
     * mOnAddressAdapterListener.
     */
    public class ListViewItemOnClickListener implements View.OnClickListener {

        Address mCurrent;
        public ListViewItemOnClickListener(Address current) {
            mCurrent = current;
        }
        @Override
        public void onClick(View view) {
            mOnAddressAdapterListener.onItemClick(mCurrent,view.getId());
        }
    }

    public  interface OnAddressAdapterListener{
        void onItemClick(Address current,int id);
    }
}
