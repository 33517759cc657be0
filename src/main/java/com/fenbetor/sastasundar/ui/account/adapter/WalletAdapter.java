/*
 * Binds a list of Wallet groups, each holding an optional list of child Wallet entries, to an
 * animated expandable list. Group rows show the transaction date as weekday and date, and child
 * rows show purpose, time of day and amount. Data arrives through setData and must be set before
 * the list asks for counts or views, because those methods read items directly. Taps on a group
 * title or on a child's purpose text go to the listener given at construction, with the row
 * positions. Both view methods reuse recycled rows through holder objects kept in the view tag.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.AnimatedExpandableListView;
import com.fenbetor.sastasundar.model.Wallet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WalletAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Top-level entries; each entry's getChildwallet list supplies its child rows. The adapter
     * keeps the caller's list itself, not a copy.
     */
    private ArrayList<Wallet> items;
    private LayoutInflater inflater;
    /**
     * Receives the clicks wired up in getGroupView and getRealChildView.
     */
    private OnWalletAdapterListener mListener;

    public interface OnWalletAdapterListener {
        void onChildClick(Wallet item, int groupPosition, int childPosition);

        void onGroupClick(Wallet item, int groupPosition);
    }

    public WalletAdapter(Context context, OnWalletAdapterListener listener) {
        inflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * Only swaps the reference; nothing here notifies the list that the data changed.
     */
    public void setData(ArrayList<Wallet> items) {
        this.items = items;
    }

    public ArrayList<Wallet> getData() {
        return items;
    }

    @Override
    public Wallet getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getChildwallet().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the index within the group, so the same id repeats across groups; group
        // ids are likewise the group index.
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child is read straight from the group's child list, so a group with a null child
        // list must never reach here; getRealChildrenCount reports zero for it.
        final Wallet item = getChild(groupPosition, childPosition);
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.wallet_list_item, parent, false);
            holder.paymentPurposeTV = (TextView) convertView.findViewById(R.id.paymentPurposeTV);
            holder.orderTimeTV = (TextView) convertView.findViewById(R.id.orderTimeTV);
            holder.amountTV = (TextView) convertView.findViewById(R.id.amountTV);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Parses the stored transaction date and keeps only the time of day; for example a time
        // part of 13:05 becomes 01:05 PM. If parsing throws, myDate stays null and the raw string
        // is shown instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s.SSS");
        Date myDate = null;
        try {
            myDate = dateFormat.parse(item.getTransacDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        String time = myDate != null ? sdfs.format(myDate) : item.getTransacDate();

        holder.paymentPurposeTV.setText("Payment Purpose : " + item.getPaymentPurpose());
        holder.orderTimeTV.setText("Order Time : " + time);
        holder.amountTV.setText("Amount : Rs." + item.getAmount());

        // A fresh listener is set on every bind, so a recycled row reports its current item and
        // positions; only the purpose text is clickable, not the whole row.
        holder.paymentPurposeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChildClick(item, groupPosition, childPosition);
            }
        });

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null child list and an empty one both count as zero, which also hides the arrow in
        // getGroupView.
        int size = 0;
        if (items.get(groupPosition).getChildwallet() != null && items.get(groupPosition).getChildwallet().size() > 0)
            size = items.get(groupPosition).getChildwallet().size();
        return size;
    }

    @Override
    public Wallet getGroup(int groupPosition) {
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
        final Wallet item = getGroup(groupPosition);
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
        // Set on every bind, so recycled and new rows look alike.
        holder.title.setBackgroundColor(Color.parseColor("#E1F5FE"));
        // The arrow appears only for groups with children; it points up when expanded and down
        // when collapsed.
        if (getRealChildrenCount(groupPosition) > 0) {
            // recycled views may have had the arrow hidden
            holder.mArrow.setVisibility(View.VISIBLE);
            if (isExpanded)
                holder.mArrow.setImageResource(R.drawable.ic_arrow_up);
            else
                holder.mArrow.setImageResource(R.drawable.ic_arrow_down);
        } else
            holder.mArrow.setVisibility(View.INVISIBLE);

        // Same parsing as the child rows, but formatted as abbreviated weekday, month, day and
        // year, with the raw string as the fallback.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s.SSS");
        Date myDate = null;
        try {
            myDate = dateFormat.parse(item.getTransacDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat difftimeFormat = new SimpleDateFormat("EEE,MMM dd, yyyy");
        String date = myDate != null ? difftimeFormat.format(myDate) : item.getTransacDate();

        holder.title.setText(date);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGroupClick(item, groupPosition);
            }
        });
        // The parent is cast to ExpandableListView, so this adapter works only inside one. Every
        // group is expanded each time its row is drawn, so a collapsed group opens again when it
        // is redrawn.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids even though ids are taken from positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // A child counts as selectable whenever its group has a child list at all, even an empty
        // one.
        return items.get(groupPosition).getChildwallet() != null;
    }

    /**
     * Holders cache each inflated row's views so that recycled rows skip findViewById.
     */
    private static class GroupHolder {
        ImageView mArrow;
        TextView title;
    }

    private static class ChildHolder {
        TextView paymentPurposeTV;
        TextView amountTV;
        TextView orderTimeTV;
    }
}
