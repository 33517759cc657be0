package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import com.fenbetor.sastasundar.R;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog for picking the days of the week a weekly reminder repeats on. The days are the names
 * DrawerContentData.getPositionByWeek reads ("Sun" .. "Sat"); Done hands them to the listener in
 * week order.
 */
public class WeeklyFragmentDialog extends DaySelectionDialog {

    private OnWeekSetListener mOnWeekSetListener;

    public WeeklyFragmentDialog() {
        super(Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), R.string.pm_select_week_days, 4);
    }

    public static WeeklyFragmentDialog newInstance() {
        return new WeeklyFragmentDialog();
    }

    public void setOnWeekSetListener(OnWeekSetListener listener) {
        this.mOnWeekSetListener = listener;
    }

    @Override
    void onDaysChosen(List<String> days) {
        if (mOnWeekSetListener != null) {
            mOnWeekSetListener.onWeekSelected(days);
        }
    }

    public interface OnWeekSetListener {
        void onWeekSelected(List<String> days);
    }
}
