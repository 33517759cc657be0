/*
 * Lists the review sort options as radio-style rows, one per SortReviewData. Which option is
 * ticked lives in each data object's selected flag. A selection change therefore shows only when
 * getView runs again for those rows.
 */
package com.fenbetor.sastasundar.ui.product_listing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.SortReviewData;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class ReviewSortListAdapter extends BaseAdapter {
    private List<SortReviewData> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;

    public ReviewSortListAdapter(Context context, List<SortReviewData> data, int layout) {
        DebLog.log("ReviewListAdapter");
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mLayout = layout;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder mHolder;
        if (null == view) {
            // The constructor's layout must contain a TextView with id sortItem, which is the only
            // view the holder looks up.
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }
        // getItem returns Object; the cast holds because mData is typed as a list of
        // SortReviewData.
        final SortReviewData current = (SortReviewData) getItem(position);
        mHolder.sortItem.setText(current.getSortName());
        // Both branches set the left compound drawable, so a recycled row never keeps the check
        // mark of its previous option. The top, right and bottom drawables are cleared by passing
        // 0.
        if(current.getSelected())
            mHolder.sortItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
        else
            mHolder.sortItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
        return view;
    }

    static class MyViewHolder {
        TextView customerName;
        TextView review;
        TextView reviewDate;
        TextView reviewRate;
        TextView sortItem;

        public MyViewHolder(View itemView) {
            this.sortItem = (TextView) itemView.findViewById(R.id.sortItem);
        }
    }
}
