/*
 * Lets the user set a clock time for six fixed daily events, from wake-up to bed time, one row
 * each. mTimeMap maps each event title to its chosen time, and every time starts empty;
 * mTimeTitleList fixes the row order from that map's keys. Tapping a row's value opens a
 * TimePickerFragment on the given FragmentManager. The picked time is written back into mTimeMap,
 * and notifyDataSetChanged redraws the row. getTimeMap hands out the live map so the host can read
 * the results.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.TimePickerFragment;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PM_TimeSelectionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * LinkedHashMap keeps insertion order, which the constructor relies on when it copies keySet
     * into mTimeTitleList.
     */
    private HashMap<String, String> mTimeMap = new LinkedHashMap<>();
    private List<String> mTimeTitleList;
    private LayoutInflater mInflater;
    private FragmentManager mFragmentManager;

    public PM_TimeSelectionAdapter(Context ctx, FragmentManager manager) {
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(mContext);
        mTimeMap.put("Wake Up Time", "");
        mTimeMap.put("Breakfast Time", "");
        mTimeMap.put("Lunch Time", "");
        mTimeMap.put("Snacks Time", "");
        mTimeMap.put("Dinner Time", "");
        mTimeMap.put("Bed Time", "");
        mFragmentManager = manager;
        // Built after all six puts, so it holds the titles in insertion order. The picker later
        // changes only values, never keys, so this list stays in step with the map.
        mTimeTitleList = new ArrayList<String>(mTimeMap.keySet());
    }

    public HashMap<String, String> getTimeMap() {
        return mTimeMap;
    }

    @Override
    public Object getItem(int position) {
        return mTimeTitleList.get(position);
    }

    @Override
    public int getCount() {
        return mTimeTitleList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        // A holder is attached only on first inflation. Both paths then read it back from the tag.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.adpter_pm_time_picker_item, null, false);
            ViewHolder mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        }
        ViewHolder mHolder = (ViewHolder) mView.getTag();
        final String mKey = mTimeTitleList.get(position);
        mHolder.mTimeTittle.setText(mKey);
        // An empty or missing time shows the placeholder "Select Time" in blue, and a chosen time
        // shows in orange. Example: an untouched Bed Time row reads "Select Time", while a Lunch
        // Time row with a picked value shows that value.
        String mValue = Utils.isNotNullOrEmpty(mTimeMap.get(mTimeTitleList.get(position))) ? mTimeMap.get(mTimeTitleList.get(position)) : "Select Time";
        int textColor = mValue.equals("Select Time") ? Color.parseColor("#0c8fdf") : Color.parseColor("#f68f3b");
        mHolder.mTimeValue.setText(mValue);
        mHolder.mTimeValue.setTextColor(textColor);
        // OR-ing the underline flag keeps the other paint flags. Repeating it on a recycled view
        // has no further effect.
        mHolder.mTimeValue.setPaintFlags(mHolder.mTimeValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mHolder.mTimeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(mKey);
            }
        });
        return mView;
    }


    private void showTimeDialog(final String key) {
        TimePickerFragment mTimePickerFragment = new TimePickerFragment();
        // Passes the current value, which stays the empty string until a time has been picked for
        // this key.
        mTimePickerFragment.setTime(mTimeMap.get(key));
        mTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.onTimeSetListener() {
            @Override
            public void onTimeSet(String mTime) {
                // Putting to an existing key replaces its value without changing order. The
                // refresh then shows the new time in the same row.
                mTimeMap.put(key, mTime);

                notifyDataSetChanged();
            }
        });
        mTimePickerFragment.show(mFragmentManager, "TimePickerFragment");
    }

    private static class ViewHolder {
        TextView mTimeTittle;
        TextView mTimeValue;

        public ViewHolder(View view) {
            mTimeTittle = (TextView) view.findViewById(R.id.time);
            mTimeValue = (TextView) view.findViewById(R.id.timePicker);
        }
    }
}
