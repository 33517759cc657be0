/*
 * The caller sets the months, the current month number and a listener before the dialog is shown;
 * MonthAdapter reads those fields each time it draws a row. A row shows the month's English name
 * and year, with a checked radio icon where its month number equals the current one. A tap
 * dismisses the dialog and then hands that MonthYearData to the listener. The back button only
 * dismisses.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.MonthYearData;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog listing the months of the compliance report filter
 * (PillOrganiserDataProvider.getMonthFilterData: month numbers with their year) as radio choices.
 * Picking one tells the listener and closes the dialog.
 */
public class SelectTimeSlotDialogFragment extends DialogFragment {

    /**
     * Starts empty, so a dialog shown without setMonthList lists no rows.
     */
    private List<MonthYearData> mMonths = new ArrayList<>();
    /**
     * Compared as text with getMonth_name, so "3" and "03" do not match.
     */
    private String mSelectedMonth;
    private OnMonthChangeChangeListener mListener;

    /** The months to offer and the month number now shown (marked checked). */
    public void setMonthList(List<MonthYearData> months, String selectedMonth) {
        // The list is kept by reference, not copied.
        this.mMonths = months;
        this.mSelectedMonth = selectedMonth;
    }

    public void setOnMonthChangeListener(OnMonthChangeChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // The layout must provide the title, backButton and checkboxListView ids that
        // onViewCreated looks up.
        return inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_patient_info_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.pm_select_month);
        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        ((ListView) view.findViewById(R.id.checkboxListView)).setAdapter(new MonthAdapter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    public interface OnMonthChangeChangeListener {
        void onMonthChange(MonthYearData month);
    }

    /**
     * Inner, not static, so it reads mMonths, mSelectedMonth and mListener at the moment a row is
     * drawn or clicked.
     */
    class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMonths.size();
        }

        @Override
        public Object getItem(int position) {
            return mMonths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_patient_item, parent, false));
            final MonthYearData month = mMonths.get(position);
            // getMonth_name holds the month number as text: "3" with year 2024 reads "March 2024".
            // A number outside 1..12 gives an empty name, and non-digits make parseInt throw.
            row.setText(Utils.getMonthName(Integer.parseInt(month.getMonth_name())) + " " + month.getYear());
            row.setCompoundDrawablesWithIntrinsicBounds(month.getMonth_name().equals(mSelectedMonth)
                    ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then reports; with no listener set, a tap only closes the
                    // dialog.
                    getDialog().dismiss();
                    if (mListener != null) {
                        mListener.onMonthChange(month);
                    }
                }
            });
            return row;
        }
    }
}
