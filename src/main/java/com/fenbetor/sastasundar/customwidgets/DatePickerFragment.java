/*
 * Shows a DatePickerDialog opened on today, with the current moment as the latest allowed date,
 * and hands each pick to the listener as a zero-padded string.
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
 * Date picker for a date of birth: opens on today, allows no date after today, and reports the
 * picked date as dd/MM/yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private onDateSetListener mListener;

    public static DatePickerFragment newInstance() {
        return new DatePickerFragment();
    }

    public void setOnDateSetListener(onDateSetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The cap is the current time, so today can be picked and no later day can.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mListener != null) {
            // The picker's month runs 0-11: day 5 in month index 2 of year y gives 05/03/y, with y
            // padded to four digits. Without a listener the pick is dropped.
            mListener.onDateSet(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
        }
    }

    public interface onDateSetListener {
        void onDateSet(String date);
    }
}
