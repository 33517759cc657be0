/*
 * Inflates the layout id given to its constructor for a fixed count of five rows and attaches a
 * holder to each new view. No data is bound to the rows. Callers can register a product
 * interaction listener through setOnProductInterActionListener and read back mData through
 * getFullList. Row clicks go through ListViewItemOnClickListener to mOnOrderDetailAdapterListener,
 * together with the clicked view's id.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.ReturnReasonsData;
import com.fenbetor.sastasundar.model.ReturnableOrderDetails;

import java.util.ArrayList;

public class MemberAddedMedListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<ReturnableOrderDetails.Invoicedetails> mData;
    private ArrayList<ReturnReasonsData> mReasonList;
    private int mLayout;
    OnOrderDetailAdapterListener mOnOrderDetailAdapterListener;

    public MemberAddedMedListAdapter(Context context, int layout) {

        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mLayout = layout;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0 for every position instead of a row object.
        return 0x00;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        View view = convertView;
        if (view == null) {
            // Inflates with no parent, so layout params declared on the root in XML are not
            // applied.
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }
        return view;
    }

    @Override
    public int getCount() {
        // The row count is fixed at five, whatever any list holds.
        return 5;
    }

    public ArrayList<ReturnableOrderDetails.Invoicedetails> getFullList() {
        return mData;
    }

    /**
     * Replaces any earlier listener for add and remove events on an invoice line.
     */
    public void setOnProductInterActionListener(OnProductInterActionListener listener) {
        this.mInterActionListener = listener;
    }

    private OnProductInterActionListener mInterActionListener;

    public interface OnProductInterActionListener {
        void onAdd(ReturnableOrderDetails.Invoicedetails item);

        void onRemove(ReturnableOrderDetails.Invoicedetails item);
    }

    static class MyViewHolder {

        TextView medNameTV;
        TextView medIntakeTV;
        Button plus;
        Button minus;

        /**
         * Only the two text views are looked up, so plus and minus stay null.
         */
        public MyViewHolder(View itemView) {

            medNameTV = itemView.findViewById(R.id.medNameTV);
            medIntakeTV = itemView.findViewById(R.id.medIntakeTV);
        }
    }

    public interface OnDeleteInterface {
        public void clickDelete(final Address address);
    }

    // Passes the id of the clicked view along with the item
    public class ListViewItemOnClickListener implements View.OnClickListener {

        /**
         * Captured at construction and sent back with the tapped view's id. One instance can
         * therefore serve several views of a row, and the receiver tells them apart by id.
         */
        ReturnableOrderDetails.Invoicedetails mCurrent;

        public ListViewItemOnClickListener(ReturnableOrderDetails.Invoicedetails current) {

            this.mCurrent = current;
        }

        @Override
        public void onClick(View v) {

            // mOnOrderDetailAdapterListener has no setter in this class. It must be assigned
            // through the package-visible field before a click arrives.
            mOnOrderDetailAdapterListener.onItemClick(mCurrent, v.getId());
        }
    }

    public interface OnOrderDetailAdapterListener {
        public void onItemClick(ReturnableOrderDetails.Invoicedetails mOrderDetail, int id);
    }
}
