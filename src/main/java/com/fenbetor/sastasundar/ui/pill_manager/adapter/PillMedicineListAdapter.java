/*
 * Backs a list of pill reminders. getView inflates a row or reuses one, then binds a
 * PillReminder's name and next-due text. For a reminder that is active and flagged for reporting,
 * it also fills a compliance block with start and end dates, a percentage and a progress bar. Taps
 * are forwarded to the OnClickAdapterListener passed to the constructor: a row tap asks to edit
 * the reminder, and the history icon or a non-zero compliance label asks to show its history.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class PillMedicineListAdapter extends BaseAdapter {

    private static final String TAG = "PillMedicineListAdapter";
    private Context mContext;
    private List<PillReminder> mData;
    private LayoutInflater mInflater;

    /**
     * Gets every row and label tap; it must be non-null, because each click handler calls it
     * without a check.
     */
    private OnClickAdapterListener mOnClickAdapterListener;

    public PillMedicineListAdapter(Context mContext, List<PillReminder> mData, OnClickAdapterListener mOnClickAdapterListener) {
        this.mData = mData;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mOnClickAdapterListener = mOnClickAdapterListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyViewHolder mHolder;
        // ListView passes back a row it has used before. The holder stored in the row's tag avoids
        // repeating findViewById, so each view set below must be set on every path, or values from
        // another reminder stay visible.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_pill_medicine_item, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        final PillReminder mPillReminder = getItem(position);
        if (mPillReminder != null) {
            mHolder.mTitleTV.setText(mPillReminder.getMedicineName());
            // Flags are compared with the string "1", so null or any other value counts as
            // inactive, and there is no null check to trip on.
            if ("1".equals(mPillReminder.getIsActive())) {
                mHolder.mDueDateTimeTV.setText(Utils.isNotNullOrEmpty(mPillReminder.getScheduleDateTime()) ? "Next due " + mPillReminder.getScheduleDateTime() : "");
            } else {
                mHolder.mDueDateTimeTV.setText("Currently you are not taking this medicine.");
            }

            // The compliance block appears only when the reminder is both active and marked for
            // display; otherwise the whole block is hidden and its children keep their last
            // values.
            if ("1".equals(mPillReminder.getIsActive()) && "1".equals(mPillReminder.getDisplayReport())) {
                mHolder.mReportLayout.setVisibility(View.VISIBLE);
                mHolder.mStartDateTV.setText(mPillReminder.getMedicationStartDate());
                mHolder.mEndDateTV.setText(mPillReminder.getMedicationEndDate());

                if (mPillReminder.getMedicationTaken() > 0) {
                    // The taken value is cast to int for display, as in "72 % compliant"; only a
                    // value above zero makes the label open the history.
                    mHolder.mCompliantTV.setText((int) mPillReminder.getMedicationTaken() + " % compliant");
                    mHolder.mCompliantTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnClickAdapterListener.onShowHistoryClick(mPillReminder);
                        }
                    });
                } else {
                    // A reused row may still carry the previous reminder's label and click
                    // handler, so both are cleared here.
                    mHolder.mCompliantTV.setText("");
                    mHolder.mCompliantTV.setOnClickListener(null);
                }

                // The progress bar is set even when the value is zero, which resets a reused bar.
                mHolder.mProgressBar.setProgress((int) mPillReminder.getMedicationTaken());
            } else {
                mHolder.mReportLayout.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind so that the captured reminder matches the
            // row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickAdapterListener.onItemEditClick(mPillReminder);
                }
            });

            mHolder.mShowHistoryIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickAdapterListener.onShowHistoryClick(mPillReminder);
                }
            });
        }

        return convertView;
    }

    @Override
    public PillReminder getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    private static class MyViewHolder {
        TextView mTitleTV;
        TextView mCompliantTV;
        TextView mDueDateTimeTV;
        TextView mStartDateTV;
        TextView mEndDateTV;
        ProgressBar mProgressBar;
        LinearLayout mReportLayout;
        ImageView mShowHistoryIV;

        public MyViewHolder(View mView) {
            this.mTitleTV = (TextView) mView.findViewById(R.id.itemName);
            this.mCompliantTV = (TextView) mView.findViewById(R.id.compliantTV);
            this.mDueDateTimeTV = (TextView) mView.findViewById(R.id.timingTV);
            this.mStartDateTV = (TextView) mView.findViewById(R.id.startDate);
            this.mEndDateTV = (TextView) mView.findViewById(R.id.endDate);
            this.mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_drawable);
            this.mCompliantTV = (TextView) mView.findViewById(R.id.compliantTV);
            this.mReportLayout = (LinearLayout) mView.findViewById(R.id.complianceLL);
            this.mShowHistoryIV = (ImageView) mView.findViewById(R.id.historyIV);
        }
    }

    /**
     * Both callbacks receive the reminder bound to the tapped row.
     */
    public interface OnClickAdapterListener {
        public void onItemEditClick(PillReminder mPillReminder);

        public void onShowHistoryClick(PillReminder pillReminder);
    }
}
