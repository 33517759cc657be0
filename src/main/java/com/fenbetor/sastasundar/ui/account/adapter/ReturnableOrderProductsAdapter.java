/*
 * Lists the invoice lines of an order for a return request, binding each
 * ReturnableOrderDetails.Invoicedetails to a caller-supplied row layout with a MyViewHolder cached
 * in the row tag. getView shows the name, batch, MRP, ordered and previously returned quantities,
 * the returnable count and a reason label. It draws a blue or grey check icon from the item's
 * selected flag. Taps on the name and reason views go to the OnOrderDetailAdapterListener passed
 * to the constructor; plus and minus taps go to the OnProductInterActionListener set later.
 * Binding an unselected item also writes to it, and getFullList hands the same list back to the
 * caller.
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
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;

public class ReturnableOrderProductsAdapter extends BaseAdapter{
    private ArrayList<ReturnableOrderDetails.Invoicedetails> mData;
    private ArrayList<ReturnReasonsData> mReasonList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * returnableQty is overwritten by every getView call, so it holds the sales return quantity of
     * the last row bound, not of any particular row.
     */
    private int mLayout,mCurrentProductCount =0,returnableQty = 0;
    /**
     * Null until setOnProductInterActionListener is called; plus and minus taps dereference it.
     */
    private OnProductInterActionListener mInterActionListener;
    OnDeleteInterface mdeInterface;
    OnCheckBoxClick mClickCheckBox;
    OnOrderDetailAdapterListener mOnOrderDetailAdapterListener;

    public ReturnableOrderProductsAdapter(Context activity, ArrayList<ReturnableOrderDetails.Invoicedetails> data, ArrayList<ReturnReasonsData> reasonList,
                                          int layout, OnOrderDetailAdapterListener onOrderDetailAdapterListener) {
        mData = data;
        mReasonList = reasonList;
        mContext = activity;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        // Shared by the name and reason click listeners of every row.
        mOnOrderDetailAdapterListener = onOrderDetailAdapterListener;

    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder mHolder;
        if(convertView == null){
            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        }else{
            mHolder = (MyViewHolder)convertView.getTag();
        }
        final ReturnableOrderDetails.Invoicedetails current = (ReturnableOrderDetails.Invoicedetails)getItem(position);
        mHolder.prodNameTV.setText(current.getDisplayName());
        // A selected row shows the blue icon and the reason selector, and enables both quantity
        // buttons.
        if(current.getIsSelected()) {
            mHolder.prodNameTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
            mHolder.itemReasonTV.setVisibility(View.VISIBLE);
            mHolder.minus.setEnabled(true);
            mHolder.plus.setEnabled(true);

        }
        else {
            mHolder.prodNameTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
            mHolder.itemReasonTV.setVisibility(View.GONE);
            // An unselected item is reset in the model itself: returnable becomes "0" and the
            // return status empty. Because this runs before the quantity text below, that count
            // shows 0 and the reason shows the prompt.
            current.setReturnable("0");
            current.setSale_return_status("");
        }
        // Tapping the name reports the item together with the name view's id.
        mHolder.prodNameTV.setOnClickListener(new ReturnableOrderProductsAdapter.ListViewItemOnClickListener(current));

        mHolder.batchNoTV.setText("Batch No : "+current.getBatchNo());
        mHolder.basePriceTv.setText("\u20b9"+current.getMRP());
        // Quantities arrive as decimal strings and are truncated to int. For example, ordered
        // "3.0" and previously returned "1.0" show as "3/1". A string that is not a number makes
        // Float.parseFloat throw.
        mHolder.orderedQtyTV.setText((int) Float.parseFloat(current.getOrderedQuantity())+"/"+(int) Float.parseFloat(current.getPrevReturnedQty()));
        mHolder.returnableQty.setText((int) Float.parseFloat(current.getReturnable())+"");
        // The same truncation applies here, so a sales return quantity of "2.5" becomes 2.
        returnableQty = (int) Float.parseFloat(current.getSalesReturnQty());
        DebLog.log("returnableQty"+returnableQty);

        // Plus and minus only pass the bound item to the product listener; the adapter changes no
        // quantity itself.
        mHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInterActionListener.onRemove(current);
            }
        });

        mHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInterActionListener.onAdd(current);
            }
        });



        // The reason view reuses the same listener class, so the callback tells it from a name tap
        // by the view id.
        mHolder.itemReasonTV.setOnClickListener(new ReturnableOrderProductsAdapter.ListViewItemOnClickListener(current));
        DebLog.log("current.getSale_return_status() "+current.getSale_return_status());
        // map the return status code to its reason label
        if(Utils.isNotNullOrEmpty(current.getSale_return_status())){
            // Only codes 6, 13 and 14 have a label. Any other non-empty code clears the label text.
            if(current.getSale_return_status().contentEquals("6")){
                // Status "6" maps to this label; "13" and "14" below have their own.
                mHolder.itemReasonTV.setText("Product Damaged");
            }else if(current.getSale_return_status().contentEquals("13")){
                mHolder.itemReasonTV.setText("Product Not as Ordered");
            }else if(current.getSale_return_status().contentEquals("14")){
                mHolder.itemReasonTV.setText("Product Not required Anymore");
            }else{
                mHolder.itemReasonTV.setText("");
            }
        }else{
            // An empty or missing status, which every unselected item has after the reset above,
            // shows this prompt.
            mHolder.itemReasonTV.setText("Select a reason");
        }

        return convertView;
    }

    public interface OnProductInterActionListener{
        void onAdd(ReturnableOrderDetails.Invoicedetails item);

        void onRemove(ReturnableOrderDetails.Invoicedetails current);

    }
    public interface OnOrderDetailAdapterListener{

        void onItemClick(ReturnableOrderDetails.Invoicedetails item, int viewId);
    }
    /**
     * Keeps the item captured at bind time and forwards it with the clicked view's id.
     */
    public class ListViewItemOnClickListener implements View.OnClickListener {

        ReturnableOrderDetails.Invoicedetails mCurrent;

        public ListViewItemOnClickListener(ReturnableOrderDetails.Invoicedetails current) {
            this.mCurrent = current;

        }

        @Override
        public void onClick(View v) {
            mOnOrderDetailAdapterListener.onItemClick(mCurrent, v.getId());
        }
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
        TextView prodNameTV;
        TextView basePriceTv;
        TextView orderedQtyTV;
        TextView returnableQty;
        Button minus;
        TextView item_count;
        Button plus;
        TextView itemReasonTV;
        TextView batchNoTV;
        LinearLayout interaction;

        public MyViewHolder(View itemView) {
            prodNameTV = (TextView) itemView.findViewById(R.id.prodNameTV);
            basePriceTv = (TextView) itemView.findViewById(R.id.basePriceTv);
            orderedQtyTV = (TextView) itemView.findViewById(R.id.orderedQtyTV);
            returnableQty = (TextView) itemView.findViewById(R.id.item_count);
            minus = (Button) itemView.findViewById(R.id.minus);
            plus = (Button) itemView.findViewById(R.id.plus);
            itemReasonTV = (TextView) itemView.findViewById(R.id.itemReasonTV);
            batchNoTV = (TextView) itemView.findViewById(R.id.batchNoTV);
            interaction = (LinearLayout)itemView.findViewById(R.id.interaction);


        }
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees the selections and the resets
     * getView made on the items.
     */
    public ArrayList<ReturnableOrderDetails.Invoicedetails> getFullList() {
        return mData;
    }

    /**
     * Replaces any earlier listener; plus and minus handlers read it at click time.
     */
    public void setOnProductInterActionListener(OnProductInterActionListener listener){
        this.mInterActionListener = listener;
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
                // A child that is neither a CheckBox nor a ViewGroup fails both casts and is
                // skipped here.
                try {
                    removeAllChecks((ViewGroup)v);
                } catch (Exception e1) {
                }
            }
        }
    }

}
