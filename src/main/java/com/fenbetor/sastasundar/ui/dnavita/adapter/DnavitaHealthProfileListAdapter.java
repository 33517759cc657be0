/*
 * List adapter for health profile records, each row showing a full name and a custom product name.
 * Clicks on the name, product name, view-profile and order views all go to
 * OnHealthProfileAdapterListener.onItemClick with the record and the clicked view's id, so the
 * listener tells the actions apart by that id. Clicks on the edit view go separately to
 * EditProfile.onItemEditClick. Rows are inflated from the layout passed in and recycled through
 * MyViewHolder.
 */
package com.fenbetor.sastasundar.ui.dnavita.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnaVitaHealthProfileListData;

import java.util.List;

public class DnavitaHealthProfileListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> mData = null;
    private int mLayout;
    private LayoutInflater mInflater;
    OnHealthProfileAdapterListener mOnHealthProfileAdapterListener;
    EditProfile editProfileVariable;

    /**
     * The layout passed here must contain the view ids that MyViewHolder looks up, or the holder
     * fields come back null.
     */
    public DnavitaHealthProfileListAdapter(Context context,
                                           List<DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord> data, int layout, EditProfile editProfileVariable,
                                           OnHealthProfileAdapterListener listener) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        mOnHealthProfileAdapterListener = listener;
        this.editProfileVariable = editProfileVariable;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder mHolder;


        // Inflates and tags a new row only when there is nothing to recycle; otherwise it reuses
        // the holder stored in the tag.
        if (view == null) {

            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);

        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        // Declared final so the anonymous edit listener below can capture it.
        final DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord current = (DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord) getItem(position);
        mHolder.mPofileName.setText(current.getFullName());
        mHolder.mDnavitaName.setText(current.getCustomProductName());

        // Listeners are replaced on every bind, so a recycled row reports its current record
        // rather than the one it showed before.
        mHolder.mPofileName.setOnClickListener(new ListViewItemOnClickListener(current));
        mHolder.mDnavitaName.setOnClickListener(new ListViewItemOnClickListener(current));
        mHolder.mViewProfile.setOnClickListener(new ListViewItemOnClickListener(current));
        // Edit clicks use their own callback, which gets only the record and no view id.
        mHolder.mEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfileVariable.onItemEditClick(current);
            }
        });
        mHolder.orderDnavita.setOnClickListener(new ListViewItemOnClickListener(current));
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
     * Binds one record to one click. Tapping the order view, for example, calls
     * onItemClick(record, R.id.orderIV).
     */
    public class ListViewItemOnClickListener implements View.OnClickListener {

        DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord mCurrent;

        public ListViewItemOnClickListener(DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord current) {
            this.mCurrent = current;
        }

        @Override
        public void onClick(View v) {
            mOnHealthProfileAdapterListener.onItemClick(mCurrent, v.getId());

        }
    }

    /**
     * Holds the row's text views, filled once per inflated row from the ids in the layout.
     */
    static class MyViewHolder {

        TextView mPofileName, mDnavitaName, mViewProfile, mEditProfile, orderDnavita, mdownload;


        public MyViewHolder(View itemView) {

            mPofileName = (TextView) itemView.findViewById(R.id.profileNameTV);
            mDnavitaName = (TextView) itemView.findViewById(R.id.dnavitaNameTV);
            mViewProfile = (TextView) itemView.findViewById(R.id.viewProfileIV);
            mEditProfile = (TextView) itemView.findViewById(R.id.editProfileIV);
            orderDnavita = (TextView) itemView.findViewById(R.id.orderIV);
        }
    }


    /**
     * The viewId argument is the id of the clicked view, one of the name, product name,
     * view-profile or order views.
     */
    public interface OnHealthProfileAdapterListener {
        void onItemClick(DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord mItemDetail, int viewId);

    }

    public interface EditProfile {
        void onItemEditClick(DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord mItemDetail);
    }

}
