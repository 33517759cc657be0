/*
 * Binds FamilyMember objects into rows of a caller-supplied layout, showing name, relationship,
 * age and gender after fixed labels, and reuses row views through a holder kept in the tag. Rows
 * whose relationship is "self", in any letter case, hide their edit and delete icons. Other rows
 * send edit taps to OnFamilyAdapterListener with the tapped view's id, and delete taps to
 * OnDeleteClickListner.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FamilyMember;

import java.util.List;

public class FamilyListAdapter extends BaseAdapter {

    private List<FamilyMember> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    OnFamilyAdapterListener mOnFamilyAdapterListener;
    OnDeleteClickListner mOnDeleteClickListner;

    public FamilyListAdapter(Context context, List<FamilyMember> data, int layout, OnDeleteClickListner mOnDeleteClickListner, OnFamilyAdapterListener listener) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        mOnFamilyAdapterListener = listener;
        this.mOnDeleteClickListner = mOnDeleteClickListner;
    }

    /**
     * Returns the same list the adapter renders, so after changing it the caller has to call
     * notifyDataSetChanged before the rows follow.
     */
    public List<FamilyMember> getFamilyMemberDataList() {
        return mData;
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
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        final FamilyMember current = (FamilyMember) getItem(position);

        mHolder.familyMemberNameTV.setText(current.getName());
        mHolder.relationNameTV.setText("Relation :" + current.getRelationship());
        mHolder.ageTV.setText("Age : " + current.getAge());
        mHolder.genderTV.setText("Gender :" + current.getGender());

        // Expects a non-null relationship. Both branches set visibility because a recycled row may
        // still carry the GONE state left by an earlier "self" member.
        if (current.getRelationship().equalsIgnoreCase("self")) {
            mHolder.editIV.setVisibility(View.GONE);
            mHolder.deleteIV.setVisibility(View.GONE);
        } else {
            mHolder.editIV.setVisibility(View.VISIBLE);
            mHolder.deleteIV.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind, so a tap reports the member the row shows now
        // rather than the one it first held.
        mHolder.editIV.setOnClickListener(new ListViewItemOnClickListener(current));


        mHolder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteClickListner.onDelClick(current);
            }
        });
        return view;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Each view is looked up once per inflated row. default_check is cast to CheckBox, so the
     * layout's view with that id must be one.
     */
    static class MyViewHolder {
        TextView familyMemberNameTV, relationNameTV, ageTV, genderTV;
        ImageView editIV, deleteIV;
        CheckBox default_check;

        public MyViewHolder(View itemView) {
            familyMemberNameTV = (TextView) itemView.findViewById(R.id.familyMemberNameTV);
            relationNameTV = (TextView) itemView.findViewById(R.id.relationNameTV);
            ageTV = (TextView) itemView.findViewById(R.id.ageTV);
            genderTV = (TextView) itemView.findViewById(R.id.genderTV);

            editIV = (ImageView) itemView.findViewById(R.id.editIV);
            deleteIV = (ImageView) itemView.findViewById(R.id.deleteIV);

            default_check = (CheckBox) itemView.findViewById(R.id.default_check);
        }
    }

    public class ListViewItemOnClickListener implements View.OnClickListener {
        FamilyMember mCurrent;

        public ListViewItemOnClickListener(FamilyMember current) {
            mCurrent = current;
        }

        @Override
        public void onClick(View v) {
            mOnFamilyAdapterListener.onItemClick(mCurrent, v.getId());
        }
    }

    public interface OnFamilyAdapterListener {
        void onItemClick(FamilyMember current, int id);
    }

    public interface OnDeleteClickListner {
        void onDelClick(FamilyMember current);
    }

}
