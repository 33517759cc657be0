/*
 * Opens a DatePickerDialog on today moved forward by the stored months and days, and forbids any
 * earlier day. The offsets are read only when the dialog is built, so the setters must run before
 * it is shown. Each pick reaches the listener twice, numbers first.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for a date from today onwards: the first selectable day is today moved on by
 * addDaysToCurrentDate / addMonthToCurrentDate. The picked date goes to the listener both as
 * numbers (month 1-12) and as yyyy-MM-dd.
 */
public class DatePickerCustomFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private onDateSetListener mListener;
    private int mDays;
    private int mMonths;

    public void setOnDateSetListener(onDateSetListener listener) {
        mListener = listener;
    }

    public void addDaysToCurrentDate(int days) {
        mDays = days;
    }

    public void addMonthToCurrentDate(int months) {
        mMonths = months;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Months are added before days: from 31 January, one month lands on the last day of
        // February, and the days are then counted on from there.
        c.add(Calendar.MONTH, mMonths);
        c.add(Calendar.DAY_OF_MONTH, mDays);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The minimum is set one second before that moment, so the opening day itself stays
        // selectable.
        dialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mListener != null) {
            mListener.onDateSet(year, month + 1, dayOfMonth);
            // Locale.US keeps the digits ASCII whatever the device language.
            mListener.onDateSet(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
        }
    }

    public interface onDateSetListener {
        void onDateSet(int year, int month, int day);

        void onDateSet(String date);
    }
}
