/*
 * Shows a flat list of MyOrderData in order_list_item rows, each with the raw order date, order
 * type, id, bill amount, payment status, status and action buttons. Rows reuse their child views
 * through a holder kept in the tag. Every bind re-sets texts, visibility and listeners because the
 * row may have shown another order. Button taps go, one method per action, to the single
 * OnOrderListAdapterListener. The constructor does not take that listener, so
 * setOnOrderListAdapterListener must be called before any button is tapped. getData and
 * getMyOrderList both return the list passed to the constructor.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.MyOrderData;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class OrderListAdapterV1 extends BaseAdapter {
    private List<MyOrderData> mMyOrderList;
    private LayoutInflater mInflater;

    public List<MyOrderData> getMyOrderList() {
        return mMyOrderList;
    }

    public OrderListAdapterV1(Context context, List<MyOrderData> data) {
        mMyOrderList = data;
        mInflater = LayoutInflater.from(context);
    }

    public List<MyOrderData> getData(){
        return mMyOrderList;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder = null;

        View view = convertView;

        if (view == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            view = mInflater.inflate(R.layout.order_list_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);

        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        final MyOrderData mOrderData = getItem(position);

        // The date string is shown exactly as stored, with no parsing.
        mHolder.dateTV.setText(mOrderData.getOrderDate());

        // The null-or-empty check runs first, so a missing type is shown as OTC with no patient
        // name. "P" in any letter case is shown as Medicine and makes the patient line visible.
        if(Utils.isNotNullOrEmpty(mOrderData.getOrderType()) && mOrderData.getOrderType().equalsIgnoreCase("P")){
            mHolder.OrderTypeTV.setText("Order Type : "+"Medicine");
            mHolder.patientNameTV.setVisibility(View.VISIBLE);
            mHolder.patientNameTV.setText("Patient Name : "+mOrderData.getPatientName());

        }else{
            mHolder.OrderTypeTV.setText("Order Type : "+"OTC");
            mHolder.patientNameTV.setVisibility(View.GONE);
        }

        mHolder.orderIdTV.setText("Order Id : " + mOrderData.getOrderId());
        mHolder.payAmountTV.setText("Bill Amount : " + "₹ "+mOrderData.getOrderBillAmount());
        mHolder.paymentStatusTV.setText("Payment Status : "+mOrderData.getPayStatusDesc());
        mHolder.statusTV.setText("Status : "+mOrderData.getCustOrderStatusDesc());


        // Each listener captures the order bound now, so a recycled row reports its current order.
        mHolder.viewOrderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnOrderListAdapterListener.onDetailsClick(mOrderData);

            }
        });

        // Expects a non-null status id. Cancel appears only for "1" and Reorder only for "5". Both
        // are hidden again in their else branches because the row may be recycled.
        if (mOrderData.getOrderStatusId().equalsIgnoreCase("1")){
            mHolder.cancelOrderIV.setVisibility(View.VISIBLE);
            mHolder.cancelOrderIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnOrderListAdapterListener.onCancelClick(mOrderData);
                }
            });
        }else{
            mHolder.cancelOrderIV.setVisibility(View.GONE);
        }

        if (mOrderData.getOrderStatusId().equalsIgnoreCase("5")){
            mHolder.reOrderTV.setVisibility(View.VISIBLE);
            mHolder.reOrderTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnOrderListAdapterListener.onReorderClick(mOrderData);
                }
            });
        }else{
            mHolder.reOrderTV.setVisibility(View.GONE);
        }

        mHolder.trackOrderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnOrderListAdapterListener.onTrackClick(mOrderData);
            }
        });

        return view;
    }

    @Override
    public MyOrderData getItem(int position) {
        return mMyOrderList.get(position);
    }

    @Override
    public int getCount() {
        return mMyOrderList.size();
    }

    private static class MyViewHolder {
        TextView timeTV;
        TextView dateTV;

        TextView patientNameTV, orderIdTV,
                payAmountTV, paymentStatusTV,statusTV;

        TextView viewOrderIV,cancelOrderIV,trackOrderIV;
        TextView reOrderTV,OrderTypeTV;


        /**
         * Each view is looked up once per inflated row. The layout must hold every id here as a
         * TextView, the action buttons included.
         */
        MyViewHolder(View view) {
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            patientNameTV = (TextView) view.findViewById(R.id.patientNameTV);
            orderIdTV = (TextView) view.findViewById(R.id.orderIdTV);
            payAmountTV = (TextView) view.findViewById(R.id.payAmountTV);
            paymentStatusTV = (TextView) view.findViewById(R.id.paymentStatusTV);
            statusTV = (TextView) view.findViewById(R.id.statusTV);
            viewOrderIV = (TextView) view.findViewById(R.id.viewOrderIV);
            cancelOrderIV = (TextView) view.findViewById(R.id.cancelOrderIV);
            trackOrderIV = (TextView) view.findViewById(R.id.trackOrderIV);
            reOrderTV = (TextView) view.findViewById(R.id.reOrderTV);
            OrderTypeTV = (TextView) view.findViewById(R.id.OrderTypeTV);
        }
    }

    /**
     * Stays null until setOnOrderListAdapterListener is called, and every click handler above
     * dereferences it.
     */
    private OnOrderListAdapterListener mOnOrderListAdapterListener;

    public void setOnOrderListAdapterListener(OnOrderListAdapterListener mOnOrderListAdapterListener) {
        this.mOnOrderListAdapterListener = mOnOrderListAdapterListener;
    }

    public interface OnOrderListAdapterListener {
        void onDetailsClick(MyOrderData order);

        void onCancelClick(MyOrderData order);

        void onTrackClick(MyOrderData order);
        void onReorderClick(MyOrderData order);
    }
}
