/*
 * Renders pending pill reminders, each with a styled title, a schedule line, an optional delay
 * notice and three actions: take, snooze and skip. Each action forwards the row's PillReminder to
 * the single OnClickListener passed in, so the host decides what happens to the reminder. Titles
 * are assembled as HTML text and parsed by Html.fromHtml, so quantity, unit, time and family
 * member name appear in bold blue.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class PM_PillReminderAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PillReminder> mReminderList;
    private OnClickListener listener;

    public PM_PillReminderAdapter(Context ctx, List<PillReminder> data, OnClickListener l) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        this.mReminderList = data;
        this.listener = l;
    }

    @Override
    public PillReminder getItem(int position) {
        return mReminderList.get(position);
    }

    @Override
    public int getCount() {
        return mReminderList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolder mHolder;
        if (mView == null) {
            // Builds a fresh LayoutInflater from mContext rather than using mInflater. Both come
            // from the same context.
            mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pm_user_selection_layout, null, false);
            mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        final PillReminder mPillReminder = getItem(position);

        formatTitleText(mPillReminder, mHolder.mTitleDescTV);
        formatTitleScheduleText(mPillReminder, mHolder.mTimeDescTV);
        // Visibility is set on both branches, because a recycled row would otherwise keep a delay
        // message from an earlier item. Example: a delay of 3 shows "Delayed by 3 hours" in red,
        // and a delay of 0 hides the view.
        if (mPillReminder.getDelayHour() == 0) {
            mHolder.mMsgTV.setVisibility(View.GONE);
        } else {
            mHolder.mMsgTV.setVisibility(View.VISIBLE);
            mHolder.mMsgTV.setText("Delayed by " + mPillReminder.getDelayHour()+" hours");
            mHolder.mMsgTV.setTextColor(Color.parseColor("#c0392b"));
        }

        // All three listeners are rebound on every call, so a recycled row acts on the reminder it
        // now shows.
        mHolder.mTakeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTake(mPillReminder);
            }
        });

        mHolder.mSnoozeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSnooze(mPillReminder);
            }
        });
        mHolder.mSkipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkip(mPillReminder);
            }
        });
        return mView;
    }

    /**
     * Host callbacks. Each one receives the reminder of the row whose button was tapped.
     */
    public interface OnClickListener {
        void onTake(PillReminder current);

        void onSnooze(PillReminder current);

        void onSkip(PillReminder current);
    }

    /**
     * Appending a Spanned to a StringBuilder keeps only its characters. The final Html.fromHtml
     * call therefore parses the joined string again, so the medicine name is HTML-escaped before
     * it is appended.
     */
    private void formatTitleText(PillReminder mPillReminder, TextView mTextTitle) {
        StringBuilder builder = new StringBuilder();
        builder.append(Html.fromHtml("Take "));
        builder.append(Html.fromHtml("<![CDATA[<font color='#0d70b0'><b>" + mPillReminder.getScheduleQuantity() + "</b></font>]]> "));
        builder.append(TextUtils.htmlEncode(String.valueOf(mPillReminder.getMedicineName())) + " ");
        builder.append(Html.fromHtml("<![CDATA[<font color='#0d70b0'><b>" + mPillReminder.getScheduleUnit() + "</b></font>]]>"));
        mTextTitle.setText(Html.fromHtml(builder.toString()));
    }

    /**
     * Follows the same two-pass HTML assembly as formatTitleText to build the Scheduled line, with
     * time and family member name in bold blue.
     */
    private void formatTitleScheduleText(PillReminder mPillReminder, TextView mTextTitle) {
        StringBuilder builder = new StringBuilder();
        builder.append(Html.fromHtml("Scheduled "));
        builder.append(Html.fromHtml("<![CDATA[<font color='#0d70b0'><b>" + mPillReminder.getScheduleDateTime() + "</b></font>]]> "));
        // toLowerCase uses the default locale and throws if getDescription returns null.
        builder.append(Html.fromHtml(" " + mPillReminder.getDescription().toLowerCase() + " for "));
        // The name is capitalized first and escaped afterwards. Characters such as < or & in it
        // then show literally after the final parse, instead of being read as markup.
        builder.append(Html.fromHtml("<![CDATA[<font color='#0d70b0'><b>" + TextUtils.htmlEncode(String.valueOf(Utils.capitalizeFirstLetter(mPillReminder.getFamilyMemberName()))) + "</b></font>]]> "));
        mTextTitle.setText(Html.fromHtml(builder.toString()));
    }

    private static class ViewHolder {
        TextView mTimeDescTV;
        TextView mTitleDescTV;
        TextView mTakeTV;
        TextView mSnoozeTV;
        TextView mSkipTV;
        TextView mMsgTV;

        public ViewHolder(View view) {
            mTimeDescTV = (TextView) view.findViewById(R.id.timeDescTV);
            mTitleDescTV = (TextView) view.findViewById(R.id.titleDescTV);
            mTakeTV = (TextView) view.findViewById(R.id.takeNowTV);
            mSnoozeTV = (TextView) view.findViewById(R.id.snoozeTV);
            mSkipTV = (TextView) view.findViewById(R.id.skipTV);
            mMsgTV = (TextView) view.findViewById(R.id.msgTV);
        }
    }


}
