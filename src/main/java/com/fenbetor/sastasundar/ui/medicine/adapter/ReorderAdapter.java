/*
 * Feeds an expandable list in which each group is a family member and each child is one of that
 * member's past orders. getChildDataObject finds a group's orders by looking up the member's own
 * family id in the member's order map, and getChildrenCount, getChild and getChildView all go
 * through it. Each order row shows its medicine names, date and bill amount, and its two buttons
 * pass the order's medicine list, the order and its family member to the ClickListener given to
 * the constructor. While setMiniCartProvider has not been called, the reorder-all button shows on
 * every row.
 */
package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberModel;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberOrderModel;
import com.fenbetor.sastasundar.model.ReorderMedicineDetailsModel;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReorderAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private List<ReorderFamilyMemberModel> _listDataHeader; // header titles
    /**
     * Gets both button callbacks and is called without a null check, so the constructor needs a
     * real listener.
     */
    ClickListener mClickListener;
    private Context _mcontext;
    private MiniCartProvider mMiniCartProvider;
    private Map<String, List<ReorderMedicineDetailsModel>> sharedPreferenceValue;

    /**
     * Only stores the provider and redraws nothing, so rows already on screen keep their button
     * state until the list binds them again.
     */
    public void setMiniCartProvider(MiniCartProvider miniCartProvider) {
        mMiniCartProvider = miniCartProvider;
    }


    /**
     * Both callbacks get the same three values: the order's medicine list, the order itself, and
     * the family member of the row's group.
     */
    public interface ClickListener {
        void onChildClick(List<ReorderMedicineDetailsModel> mReorderMedicineDetailsModel,
                          ReorderFamilyMemberOrderModel mFamilyMemberOrderDetails, ReorderFamilyMemberModel mReorderFamilyMemberModel);

        void onReOrderClick(List<ReorderMedicineDetailsModel> mReorderMedicineDetailsModel,
                            ReorderFamilyMemberOrderModel mFamilyMemberOrderDetails, ReorderFamilyMemberModel mReorderFamilyMemberModel);

    }

    /**
     * The header list is kept by reference rather than copied, so changes to it appear once the
     * list is told its data changed.
     */
    public ReorderAdapter(Context context, List<ReorderFamilyMemberModel> listDataHeader, ClickListener l) {
        _mcontext = context;
        this._listDataHeader = listDataHeader;
        mInflater = LayoutInflater.from(_mcontext);
        mClickListener = l;
        sharedPreferenceValue = new HashMap<>();
        DebLog.log("Initialize Reorder Adapter");
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {


        // Returns a ReorderFamilyMemberOrderModel typed as Object; getChildView casts it back.
        return getChildDataObject(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Each name gets a comma after it, so an order with names A and B shows as "A,B,".
        StringBuilder allMedicinesDisplayName = new StringBuilder();
        final ReorderFamilyMemberOrderModel mReorderFamilyMemberOrderModel = (ReorderFamilyMemberOrderModel) getChild(groupPosition, childPosition);

        MyViewHolder mChildHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_reorderfamily_option_item, null, false);
            mChildHolder = new MyViewHolder(convertView);
            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (MyViewHolder) convertView.getTag();
        }

        // The medicine list comes from the order's own map under the order's own id, so each order
        // must hold an entry for its id or the size() call below has a null to work on.
        final List<ReorderMedicineDetailsModel> mReorderMedicineDetailsModel =
                getChildDataObject(groupPosition).get(childPosition).getReorderMedicineDetailsModel().get
                        (
                                getChildDataObject(groupPosition).get(childPosition).getOrderId()
                        );
        // The empty case clears the text so that a recycled row does not keep the names of the
        // order it showed before.
        if (mReorderMedicineDetailsModel.size() > 0) {
            for (int i = 0; i < mReorderMedicineDetailsModel.size(); i++) {
                allMedicinesDisplayName.append(mReorderMedicineDetailsModel.get(i).getDisplayName());
                allMedicinesDisplayName.append(",");
            }
            mChildHolder.allMedicineName.setText(allMedicinesDisplayName);
            DebLog.log("All Medicine Names:" + allMedicinesDisplayName.toString());
        } else {
            mChildHolder.allMedicineName.setText("");
        }

        mChildHolder.reorderDate.setText(Utils.getDate(getChildDataObject(groupPosition).get(childPosition).getOrderDate()));
        mChildHolder.reorderAmount.setText("₹ " + getChildDataObject(groupPosition).get(childPosition).getOrderBillAmount());



        // The listener is set again on every bind so that a recycled row's button acts on this
        // position's order; the positions are captured as finals.
        mChildHolder.reorderFew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group is looked up when the tap happens, not when the row is bound.
                ReorderFamilyMemberModel mReorderFamilyMemberModel = (ReorderFamilyMemberModel) getGroup(groupPosition);
                mClickListener.onChildClick(mReorderMedicineDetailsModel,
                        getChildDataObject(groupPosition).get(childPosition), mReorderFamilyMemberModel);
            }
        });

        // The button is hidden when the mini cart already holds this order id, so a row can't send
        // the same order again through reorder-all.
        if (mMiniCartProvider != null && mMiniCartProvider.ifRefOrderExist(getChildDataObject(groupPosition).get(childPosition).getOrderId())) {
            mChildHolder.reorderAll.setVisibility(View.GONE);
        } else {
            // Visibility must be reset here because a recycled row may have been hidden by the
            // branch above; the listener is only set in this branch, which is the only one where
            // the button can be tapped.
            mChildHolder.reorderAll.setVisibility(View.VISIBLE);
            mChildHolder.reorderAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReorderFamilyMemberModel mReorderFamilyMemberModel = (ReorderFamilyMemberModel) getGroup(groupPosition);
                    mClickListener.onReOrderClick(mReorderMedicineDetailsModel,
                            getChildDataObject(groupPosition).get(childPosition), mReorderFamilyMemberModel);

                }
            });
        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if the group has no order list under its family id, because getChildDataObject
        // then returns null.
        return getChildDataObject(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Four cases are chosen from gender and expansion: gender "M" in any case gets the man icon
     * and any other value gets the woman icon, while expanded shows tableSection with an up arrow
     * and collapsed hides it with a down arrow. Gender must not be null.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {

        final MyViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_reorderfamily_item, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        final ReorderFamilyMemberModel familyMember = (ReorderFamilyMemberModel) getGroup(groupPosition);
        mHolder.txtFamilyUserName.setText(familyMember.getName());

       if (familyMember.getGender().equalsIgnoreCase("M")) {
            if (isExpanded) {
                mHolder.tableSection.setVisibility(View.VISIBLE);
                mHolder.txtFamilyUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man_icon, 0, R.drawable.ic_expand_arrow_up_blue, 0);
            } else {
                mHolder.tableSection.setVisibility(View.GONE);
                mHolder.txtFamilyUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man_icon, 0, R.drawable.ic_expand_arrow_down_blue, 0);
            }
        } else {
            if (isExpanded) {
                mHolder.tableSection.setVisibility(View.VISIBLE);
                mHolder.txtFamilyUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.woman_icon, 0, R.drawable.ic_expand_arrow_up_blue, 0);
            } else {
                mHolder.tableSection.setVisibility(View.GONE);
                mHolder.txtFamilyUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.woman_icon, 0, R.drawable.ic_expand_arrow_down_blue, 0);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and not stable, so the list does not try to match views to items
        // across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both the group and the child layout; findViewById leaves a field null
     * when its id is not in the inflated layout, and each view method uses only the fields of its
     * own layout.
     */
    public static class MyViewHolder {
        TextView txtFamilyUserName;
        TableRow listTableView;
        ListView reorder_medicine_option_listView;
        TableLayout tableSection;
        TextView reorderDate;
        TextView reorderAmount;
        TextView allMedicineName;
        Button reorderFew;
        Button reorderAll;

        public MyViewHolder(View itemView) {
            txtFamilyUserName = (TextView) itemView.findViewById(R.id.txtFamilyUserName);
            listTableView = (TableRow) itemView.findViewById(R.id.listTableView);
            reorder_medicine_option_listView = (ListView) itemView.findViewById(R.id.reorder_medicine_option_list_item);
            tableSection = (TableLayout) itemView.findViewById(R.id.tableSection);
            reorderDate = (TextView) itemView.findViewById(R.id.reorderDate);
            reorderAmount = (TextView) itemView.findViewById(R.id.reorderAmount);
            allMedicineName = (TextView) itemView.findViewById(R.id.allMedicineName);
            reorderFew = (Button) itemView.findViewById(R.id.reorderFew);
            reorderAll = (Button) itemView.findViewById(R.id.reorderAll);
        }
    }


    /**
     * Looks up the member's map under the member's own family id; for example, a member with id
     * "7" whose map has no key "7" gets null, and every caller then fails on size() or get().
     */
    public List<ReorderFamilyMemberOrderModel> getChildDataObject(int groupPosition) {
        ReorderFamilyMemberModel mReorderFamilyMemberModel = (ReorderFamilyMemberModel) getGroup(groupPosition);
        Map<String, List<ReorderFamilyMemberOrderModel>> mFamilyMemberOrderDetails =
                mReorderFamilyMemberModel.getmFamilyMemberOrderDetails();
        List<ReorderFamilyMemberOrderModel> mReOrderfamilyMemberModelList = mFamilyMemberOrderDetails.get(mReorderFamilyMemberModel.getMyfamilyId());

        return mReOrderfamilyMemberModelList;
    }

}
