package com.fenbetor.sastasundar.customwidgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker with no limit on the date (a date of birth, a family member's): opens on today and
 * hands the picked date to the listener as {day, month (1-12), year}.
 */
public class DatePickerWithNoRestriction extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private onDateSetListener mListener;

    public static DatePickerWithNoRestriction newInstance() {
        return new DatePickerWithNoRestriction();
    }

    public void setOnDateSetListener(onDateSetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mListener != null) {
            mListener.onDateSet(new int[]{dayOfMonth, month + 1, year});
        }
    }

    public interface onDateSetListener {
        void onDateSet(int[] date);
    }
}
