/*
 * Lists doses recorded as taken. Each row shows quantity, medicine name and unit on one line, and
 * "Taken" with the scheduled time on another. The adapter reads straight from the list given to
 * its constructor, so the host must call notifyDataSetChanged after changing that list. Tapping a
 * row's missed view forwards that row's PillReminder to the OnClickListener supplied at
 * construction.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;

import java.util.List;

public class MedConsumedListingAdapter extends BaseAdapter {
    private List<PillReminder> mConsumedHistoryList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnClickListener mOnClickListener;

    public MedConsumedListingAdapter(Context context, List<PillReminder> data, OnClickListener listener) {
        this.mConsumedHistoryList = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mOnClickListener = listener;
    }

    /**
     * Callback for the missed action. onClickMiss receives the reminder bound to the row whose
     * view was tapped.
     */
    public interface OnClickListener {
        void onClickMiss(PillReminder current);
    }

    @Override
    public PillReminder getItem(int position) {
        return mConsumedHistoryList.get(position);
    }

    @Override
    public int getCount() {
        return mConsumedHistoryList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        View view = convertView;
        // A row is inflated and given a holder only when no recycled view is offered. A recycled
        // view brings its holder back through the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_medicine_consumed_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }
        // A null entry skips binding, so a recycled view keeps the text and listener of the item
        // it showed before.
        final PillReminder mPillReminder = getItem(position);
        if (mPillReminder != null) {
            mHolder.mItemName.setText(mPillReminder.getScheduleQuantity() + " " + mPillReminder.getMedicineName() +
                    " " + mPillReminder.getScheduleUnit());
            mHolder.mTimingTV.setText("Taken " + mPillReminder.getScheduleDateTime());
            // The listener is replaced on every bind. This way a recycled row reports the item now
            // at its position, not the one it was created for.
            mHolder.mMissedTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClickMiss(mPillReminder);
                }
            });
        }
        return view;
    }

    static class MyViewHolder {
        TextView mItemName;
        TextView mTimingTV;
        TextView mMissedTV;

        public MyViewHolder(View itemView) {
            mItemName = (TextView) itemView.findViewById(R.id.itemName);
            mTimingTV = (TextView) itemView.findViewById(R.id.timingTV);
            mMissedTV = (TextView) itemView.findViewById(R.id.missedTV);
        }
    }
}
