/*
 * Feeds an animated expandable list where each group is a parent MyOrderData shown by its order
 * date and each child is one of that parent's child orders. setData only stores the list and does
 * not notify the view, so it has to be called before the list asks for counts. A group title tap
 * goes to onGroupClick. The view, track, cancel and reorder taps on a child all go to onChildClick
 * with the group and child positions and the tapped view's id, so the receiver tells the actions
 * apart by id.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.AnimatedExpandableListView;
import com.fenbetor.sastasundar.model.MyOrderData;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater inflater;
    private List<MyOrderData> items;
    public interface ItemClickListener {

    }

    private ItemClickListener mItemClickListener;

    private OnOrderListAdapterListener mListener;

    Context mContext;
    public OrderListAdapter(Context context, OnOrderListAdapterListener listner) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.mListener = listner;
    }

    public void setData(List<MyOrderData> items) {
        this.items = items;
    }

    public List<MyOrderData> getData() {
        return items;
    }

    @Override
    public MyOrderData getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getChildOrders().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflating against the parent without attaching keeps the layout's own layout params from
        // the XML.
        final MyOrderData item = getChild(groupPosition, childPosition);
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.order_list_item, parent, false);
            holder.patientNameTV = (TextView) convertView.findViewById(R.id.patientNameTV);
            holder.orderIdTV = (TextView) convertView.findViewById(R.id.orderIdTV);
            holder.payAmountTV = (TextView) convertView.findViewById(R.id.payAmountTV);
            holder.paymentStatusTV = (TextView) convertView.findViewById(R.id.paymentStatusTV);
            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
            holder.viewOrderIV = (TextView) convertView.findViewById(R.id.viewOrderIV);
            holder.cancelOrderIV = (TextView) convertView.findViewById(R.id.cancelOrderIV);
            holder.trackOrderIV = (TextView) convertView.findViewById(R.id.trackOrderIV);
            holder.reOrderTV = (TextView) convertView.findViewById(R.id.reOrderTV);
            holder.OrderTypeTV = (TextView) convertView.findViewById(R.id.OrderTypeTV);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.patientNameTV.setText(item.getPatientName());
        holder.orderIdTV.setText("Order Id : " + item.getOrderId());
        holder.payAmountTV.setText("Rs "+item.getOrderBillAmount());
        holder.paymentStatusTV.setText("Payment Status : "+item.getPayStatusDesc());
        holder.statusTV.setText("Status : "+item.getCustOrderStatusDesc());

        // Expects a non-null order type. "P" in any letter case is shown as Medicine, and every
        // other value is shown as OTC.
        if(item.getOrderType().equalsIgnoreCase("P")){
            holder.OrderTypeTV.setText("Order Type : "+"Medicine");
        }else{
            holder.OrderTypeTV.setText("Order Type : "+"OTC");
        }

        // All four action buttons report the same item and positions, and only the view id
        // differs.
        holder.viewOrderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChildClick(item,groupPosition,childPosition,v.getId());

            }
        });

        // Expects a non-null status id, and only "1" shows Cancel. The GONE in the else branch
        // matters because the row may be recycled from an order that showed the button.
        if (item.getOrderStatusId().equalsIgnoreCase("1")){
            holder.cancelOrderIV.setVisibility(View.VISIBLE);
            holder.cancelOrderIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onChildClick(item,groupPosition,childPosition,v.getId());
                }
            });
        }else{
            holder.cancelOrderIV.setVisibility(View.GONE);
        }

        // Only status id "5" shows Reorder; it is hidden again on other statuses for the same
        // recycling reason.
        if (item.getOrderStatusId().equalsIgnoreCase("5")){
            holder.reOrderTV.setVisibility(View.VISIBLE);
            holder.reOrderTV.setOnClickListener(new View.OnClickListener() {
                // mContext must be an AppBaseActivity here, because it is cast to show the dialog.
                // When the gift count is positive, both dialog callbacks are empty, so the tap
                // stops at the dialog and onChildClick is never reached.
                @Override
                public void onClick(View v) {

                    // Gift items in the cart must be cleared before reordering
                    if (MiniCartProvider.getInstance(mContext).getLocalCartType("GIFT") > 0) {
                        ((AppBaseActivity) mContext).alertDialog("", mContext.getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
                    } else {
                        mListener.onChildClick(item,groupPosition,childPosition,v.getId());
                    }

                }
            });
        }else{
            holder.reOrderTV.setVisibility(View.GONE);
        }

        holder.trackOrderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChildClick(item,groupPosition,childPosition,v.getId());
            }
        });
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Returns 0 for a null or empty child list, so such a group draws no arrow and expands to
        // nothing.
        return (items.get(groupPosition).getChildOrders() != null && items.get(groupPosition).getChildOrders().size() > 0) ? items.get(groupPosition).getChildOrders().size() : 0;

    }

    @Override
    public MyOrderData getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final MyOrderData item = getGroup(groupPosition);

        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.order_group_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            holder.mArrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (getRealChildrenCount(groupPosition) > 0) {
            holder.mArrow.setVisibility(View.VISIBLE);
            if (isExpanded) {
                holder.mArrow.setImageResource(R.drawable.ic_arrow_up);

            } else {
                holder.mArrow.setImageResource(R.drawable.ic_arrow_down);

            }
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the row.
            holder.mArrow.setVisibility(View.INVISIBLE);
        }

        // Parses the stored date as year-month-day, 24-hour time, unpadded seconds and
        // milliseconds. It is then reformatted as weekday, month abbreviation, two-digit day and
        // year. Both formatters take the device's default locale, so the day and month names
        // follow it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s.SSS");

        Date myDate = null;
        try {
            myDate = dateFormat.parse(item.getOrderDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat difftimeFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
        // Fall back to the raw order date when it could not be parsed
        String date = myDate != null ? difftimeFormat.format(myDate) : item.getOrderDate();

        holder.title.setText(date);

        // The listener sits on the title text, so a group tap reaches onGroupClick only through
        // the title.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGroupClick(item, groupPosition);
            }
        });

        // Assumes the parent is an ExpandableListView. Every time a group row is drawn, that group
        // is expanded, so groups open without a tap.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);
        return convertView;
    }

    /**
     * Group and child ids are their positions and are reported as stable. They hold only while the
     * order of items does not change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True for every child of a group whose child list is non-null, whatever the child index.
        return items.get(groupPosition).getChildOrders() != null;
    }

    private static class ChildHolder {

        TextView patientNameTV,orderIdTV,
                payAmountTV, paymentStatusTV,statusTV;
        TextView viewOrderIV,cancelOrderIV,trackOrderIV;
        TextView reOrderTV,OrderTypeTV;

    }

    private static class GroupHolder {
        ImageView mArrow;
        TextView title;
    }

    public interface OnOrderListAdapterListener {
        void onGroupClick(MyOrderData item,
                          int groupPosition);

        void onChildClick(MyOrderData item,
                          int groupPosition,
                          int childPosition,
                          int id);
    }

}
