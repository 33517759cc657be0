package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DrawerContentData;

import java.util.List;

/**
 * Dialog for picking the days of the month ("1" .. "31", the form PMDateUtils.getMonthDates
 * matches) a monthly reminder repeats on. Done hands them to the listener in day order.
 */
public class MonthlyFragmentDialog extends DaySelectionDialog {

    private OnDaySetListener mOnDaySetListener;

    public MonthlyFragmentDialog() {
        super(DrawerContentData.getArray(32), R.string.pm_select_month_days, 5);
    }

    public static MonthlyFragmentDialog newInstance() {
        return new MonthlyFragmentDialog();
    }

    public void setOnDaysSetListener(OnDaySetListener listener) {
        this.mOnDaySetListener = listener;
    }

    @Override
    void onDaysChosen(List<String> days) {
        if (mOnDaySetListener != null) {
            mOnDaySetListener.onDaysSelected(days);
        }
    }

    public interface OnDaySetListener {
        void onDaysSelected(List<String> days);
    }
}
