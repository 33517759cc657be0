/*
 * Binds one row per invoice line of a returnable order, showing name, batch, MRP, ordered and
 * previously returned quantities, returnable count, reason and request status. getView reuses
 * recycled rows through a MyViewHolder kept in the row tag and fills it from the item at that
 * position. It shows an escalate link only for lines whose status string is "10". Tapping that
 * link sends the line, with the id of the tapped view, to the OnOrderDetailAdapterListener given
 * to the constructor.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.ReturnReasonsData;
import com.fenbetor.sastasundar.model.ReturnableOrderDetails;

import java.util.ArrayList;

public class SalesReturnReviewProductsAdapter extends BaseAdapter{

    /**
     * The list is kept by reference, so the caller's edits to it appear after
     * notifyDataSetChanged, and getFullList hands back this same list.
     */
    private  ArrayList<ReturnableOrderDetails.Invoicedetails> mData;
    private  ArrayList<ReturnReasonsData> mReasonList;

    private int mCurrentProductCount = 0;
    private int returnableQty = 0;

    private LayoutInflater mInflater;

    private Context mContext;
    private int mLayout;

    OnCheckBoxClick mClickCheckBox;
    OnDeleteInterface mdeInterface;
    private OnProductInterActionListener mInterActionListener;
    OnOrderDetailAdapterListener mOnOrderDetailAdapterListener;

    /**
     * l receives escalate taps; it is stored before any row can be bound, so every listener
     * created in getView finds it set.
     */
    public SalesReturnReviewProductsAdapter(Context context, ArrayList<ReturnableOrderDetails.Invoicedetails> data,ArrayList<ReturnReasonsData> reasonList, int layout, OnOrderDetailAdapterListener l){
        mData = data;
        mReasonList = reasonList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        mOnOrderDetailAdapterListener = l;
    }

    /**
     * Every row reports id 0, so callers must identify rows by position or by item rather than by
     * id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final MyViewHolder mHolder;
        View row = convertView;

        // A null convertView means nothing can be recycled, so a row is inflated and its holder
        // cached in the tag. Otherwise the tag is read back, which works because every row is
        // built by this branch.
        if (row == null) {
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);

        }else{
            mHolder = (MyViewHolder) convertView.getTag();
        }

        final ReturnableOrderDetails.Invoicedetails current = (ReturnableOrderDetails.Invoicedetails) getItem(position);

        mHolder.prodNameTV.setText(current.getDisplayName());
        mHolder.batchNoTV.setText("Batch No : "+current.getBatchNo());
        mHolder.basePriceTv.setText("₹"+current.getMRP());
        // Quantities arrive as decimal strings and are truncated to whole numbers. For example,
        // "5.0" ordered with "2.0" returned shows "5/2", and "2.7" would show 2. A string
        // Float.parseFloat cannot read throws NumberFormatException.
        mHolder.orderedQtyTV.setText((int) Float.parseFloat(current.getOrderedQuantity())+"/"+(int) Float.parseFloat(current.getPrevReturnedQty()));
        mHolder.returnableQty.setText(""+(int) Float.parseFloat(current.getReturnable()));

        // getReasonList is joined by string conversion, so whatever its toString gives appears
        // after "Reason : ".
        mHolder.itemReasonTV.setText("Reason : "+current.getReasonList());
        mHolder.itemStatusTV.setText("Request status : "+current.getSalesReturnStatusDesc());

        // Both branches set visibility because a recycled row may still carry the previous item's
        // state.
        if(current.getSale_return_status().contentEquals("10")){
            mHolder.escalateTV.setVisibility(View.VISIBLE);
        }
        else{
            mHolder.escalateTV.setVisibility(View.GONE);
        }


        // A fresh listener is attached on every bind so a recycled row forwards the item it now
        // shows, not the earlier one.
        mHolder.escalateTV.setOnClickListener(new ListViewItemOnClickListener(current));

        return view;
    }

    /**
     * Caches child views so findViewById runs once per inflated row; the item_count view is held
     * as returnableQty and receives the returnable count.
     */
    static class MyViewHolder {
        TextView prodNameTV,basePriceTv,batchNoTV,orderedQtyTV,item_count,returnableQty,itemReasonTV,itemStatusTV,escalateTV;

        Button plus,minus;
        LinearLayout interaction;

        public MyViewHolder(View itemView) {
            prodNameTV = (TextView)itemView.findViewById(R.id.prodNameTV);
            basePriceTv = (TextView)itemView.findViewById(R.id.basePriceTv);
            orderedQtyTV = (TextView)itemView.findViewById(R.id.orderedQtyTV);
            returnableQty = (TextView)itemView.findViewById(R.id.item_count);
            minus = (Button)itemView.findViewById(R.id.minus);
            plus = (Button) itemView.findViewById(R.id.plus);
            itemReasonTV = (TextView)itemView.findViewById(R.id.itemReasonTV);
            batchNoTV = (TextView) itemView.findViewById(R.id.batchNoTV);
            interaction = (LinearLayout)itemView.findViewById(R.id.interaction);
            itemStatusTV = (TextView) itemView.findViewById(R.id.itemStatusTV);
            escalateTV = (TextView) itemView.findViewById(R.id.escalateTV);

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
     * Returns the backing list itself, so edits to it change what the adapter shows.
     */
    public ArrayList<ReturnableOrderDetails.Invoicedetails> getFullList(){
        return mData;
    }

    public void setOnProductInterActionListener(OnProductInterActionListener l){
        mInterActionListener = l;
    }


    /**
     * Unchecks every CheckBox under vg at any depth. A child that casts to CheckBox is unchecked.
     * If that cast fails, the child is retried as a ViewGroup and recursed into, and a child that
     * is neither is skipped when the second cast fails.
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

    public interface OnProductInterActionListener{
        void onAdd(final ReturnableOrderDetails.Invoicedetails current);
        void onRemove(final ReturnableOrderDetails.Invoicedetails current);

    }

    /**
     * Captures the item at bind time, so the callback gets that row's data even after the view is
     * reused for another position.
     */
    public class ListViewItemOnClickListener implements View.OnClickListener {

        ReturnableOrderDetails.Invoicedetails mCurrent;
        public ListViewItemOnClickListener(ReturnableOrderDetails.Invoicedetails current) {
            mCurrent = current;
        }
        @Override
        public void onClick(View view) {
            // Passing view.getId() lets one listener serve several clickable views; only
            // escalateTV is wired to it, so the id is R.id.escalateTV.
            mOnOrderDetailAdapterListener.onItemClick(mCurrent,view.getId());
              }
    }

    /**
     * Implemented by the owning screen, which decides what an escalate tap does with the line.
     */
    public  interface OnOrderDetailAdapterListener{
        void onItemClick(ReturnableOrderDetails.Invoicedetails current,int id);
    }


}
