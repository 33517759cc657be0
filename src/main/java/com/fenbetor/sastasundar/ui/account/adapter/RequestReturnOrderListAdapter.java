/*
 * Lists orders from which a return can be requested, one row per RequestReturnOrderListData, using
 * a caller-supplied layout and a MyViewHolder cached in each row's tag. Each bind writes the order
 * id, reformatted date, status text and invoice amount, and attaches a ListViewItemOnClickListener
 * to the details view. That listener passes the row's data and the clicked view's id to the
 * OnOrderAdapterListener given in the constructor.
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
import com.fenbetor.sastasundar.model.RequestReturnOrderListData;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class RequestReturnOrderListAdapter extends BaseAdapter{
    private List<RequestReturnOrderListData> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    OnDeleteInterface mdeInterface;
    OnCheckBoxClick mClickCheckBox;
    /**
     * Set once at construction and shared by every row's click listener.
     */
    OnOrderAdapterListener mOnOrderAdapterListener;

    public RequestReturnOrderListAdapter(Context activity, List<RequestReturnOrderListData> data, int layout,
                                         OnOrderAdapterListener onOrderAdapterListener) {
        mData = data;
        mContext = activity;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        mOnOrderAdapterListener = onOrderAdapterListener;


    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder mHolder;
        // New rows are inflated only when there is no recycled view; otherwise the cached holder
        // is reused and each field is overwritten below.
        if(convertView == null){
            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        }else{
            mHolder = (MyViewHolder)convertView.getTag();
        }
        final RequestReturnOrderListData current = (RequestReturnOrderListData)getItem(position);
        mHolder.orderIdTV.setText("Order Id : "+current.getOrderId());
        // The raw order date goes through Utils for reformatting before display.
        mHolder.orderDateTV.setText(Utils.ChangeDateFormatToMMMDDYYYYNoTime(current.getOrderDate()));
        mHolder.orderStatusTV.setText(current.getOrderStatusDesc());
        mHolder.orderAmtTV.setText("\u20b9"+current.getInvoiceAmount());
        // A new listener per bind ties the click to the order now shown, not the one the recycled
        // view held before.
        mHolder.orderDetailsTV.setOnClickListener(new ListViewItemOnClickListener(current));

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

    static class MyViewHolder{
        TextView orderIdTV;
        TextView orderDateTV;
        TextView orderStatusTV;
        TextView orderAmtTV;
        TextView orderDetailsTV;

        public MyViewHolder(View itemView) {
            orderIdTV = (TextView) itemView.findViewById(R.id.orderIdTV);
            orderDateTV = (TextView) itemView.findViewById(R.id.orderDateTV);
            orderStatusTV = (TextView) itemView.findViewById(R.id.orderStatusTV);
            orderAmtTV = (TextView) itemView.findViewById(R.id.orderAmtTV);
            orderDetailsTV = (TextView) itemView.findViewById(R.id.orderDetailsTV);

        }
    }

    public interface OnOrderAdapterListener{

        /**
         * viewId is the id of the clicked view, which lets one callback serve more than one
         * clickable view.
         */
        void onItemClick(RequestReturnOrderListData item, int viewId);

    }
    /**
     * Non-static so it can reach the adapter's mOnOrderAdapterListener; it keeps the order
     * captured when the row was bound.
     */
    public class ListViewItemOnClickListener implements View.OnClickListener {

        RequestReturnOrderListData mCurrent;

        public ListViewItemOnClickListener(RequestReturnOrderListData current) {
            this.mCurrent = current;

        }

        @Override
        public void onClick(View v) {
            mOnOrderAdapterListener.onItemClick(mCurrent, v.getId());
        }
    }

    public interface OnDeleteInterface{
        void clickDelete(Address mad);
    }

    public interface OnCheckBoxClick{
        void clickCheck(Address mad);
    }

    // unchecks every CheckBox in the tree, recursing into child groups
    private void removeAllChecks(ViewGroup vg)
    {
        View v = null;
        for(int i = 0; i < vg.getChildCount(); i++){
            try {
                v = vg.getChildAt(i);
                ((CheckBox)v).setChecked(false);
            } catch (Exception e) {
                // A child that is not a CheckBox fails the cast and lands here, then is tried as a
                // ViewGroup; a plain view that is neither fails this cast too and is skipped by
                // the empty catch.
                try {
                    removeAllChecks((ViewGroup)v);
                } catch (Exception e1) {
                }
            }
        }
    }

}
