package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DrawerContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for picking the days of the month ("1" .. "31", the form PMDateUtils.getMonthDates
 * matches) a monthly reminder repeats on. Done hands them to the listener in day order.
 */
public class MonthlyFragmentDialog extends DialogFragment {

    private final List<String> mDays = DrawerContentData.getArray(32);
    private final List<String> mSelected = new ArrayList<>();
    private OnDaySetListener mOnDaySetListener;

    public static MonthlyFragmentDialog newInstance() {
        return new MonthlyFragmentDialog();
    }

    public void setPreSelectedData(List<String> preSelected) {
        mSelected.clear();
        if (preSelected != null) {
            mSelected.addAll(preSelected);
        }
    }

    public void setOnDaysSetListener(OnDaySetListener listener) {
        this.mOnDaySetListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        return inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.pm_dialog_day_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.pm_select_month_days);
        GridView grid = (GridView) view.findViewById(R.id.dayGrid);
        grid.setNumColumns(5);
        grid.setAdapter(new WeeklyFragmentDialog.DayAdapter(mDays, mSelected));
        ((ImageButton) view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        ((ImageButton) view.findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> days = new ArrayList<>();
                for (String day : mDays) {
                    if (mSelected.contains(day)) {
                        days.add(day);
                    }
                }
                getDialog().dismiss();
                if (mOnDaySetListener != null) {
                    mOnDaySetListener.onDaysSelected(days);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    public interface OnDaySetListener {
        void onDaysSelected(List<String> days);
    }
}
