/*
 * Feeds a list of family members into a list view, one row per member, showing the member's name
 * with a blue or grey check icon depending on that member's selected flag. getView inflates a row
 * only when no recycled view is offered, and stores a ViewHolder in the view's tag so later binds
 * reuse the child views it found. The adapter holds the caller's list by reference, so selection
 * read back through the getter is the same state the rows draw from.
 */
package com.fenbetor.sastasundar.ui.greetandgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FamilyMember;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter {

    private List<FamilyMember> mFamilyMembersData;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Returns the list the rows are drawn from, not a copy, so selection changes made through it
     * appear on the next bind.
     */
    public List<FamilyMember> getFamilyMembersData() {
        return mFamilyMembersData;
    }

    public FamilyMemberAdapter(Context context, List<FamilyMember> data) {
        mContext = context;
        mFamilyMembersData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return (mFamilyMembersData != null) ? mFamilyMembersData.size() : 0;
    }

    @Override
    public FamilyMember getItem(int position) {
        return mFamilyMembersData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; no id is derived from the member.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_family_member, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The icon is set in both branches on every bind, because a recycled row may still carry
        // the icon of the member it showed before.
        if (getItem(position).isSelected()) {
            viewHolder.mFamilyMemberTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
        } else {
            viewHolder.mFamilyMemberTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
        }
        viewHolder.mFamilyMemberTV.setText(getItem(position).getName());
        // The extra details layout is hidden on every bind, so a recycled row never keeps a
        // previous row's expanded content.
        viewHolder.familyMemberMoreContent.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        private TextView mFamilyMemberTV;
        private LinearLayout familyMemberMoreContent;
        private TextView familyMemberAddress;
        private TextView familyMemberMsg;
        private TextView mChangeRecipientAddress;

        public ViewHolder(View v) {
            mFamilyMemberTV = v.findViewById(R.id.familyMember);
            familyMemberMoreContent = v.findViewById(R.id.familyMemberAddressLayout);
            familyMemberAddress = v.findViewById(R.id.familyMemberAddress);
            familyMemberMsg = v.findViewById(R.id.familyMemberMsg);
            mChangeRecipientAddress = v.findViewById(R.id.changeDeliverAddressTV);
        }
    }
}
