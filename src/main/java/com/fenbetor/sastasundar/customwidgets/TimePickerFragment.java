/*
 * Shows a 12-hour Android time picker in a dialog fragment and reports the chosen time to a
 * listener as text such as "2:05 PM". Callers may preset the time with either setTime overload,
 * and must register a listener before the user confirms. onCreateDialog fills any unset hour or
 * minute from the current clock and makes this fragment the dialog's callback. onActivityCreated
 * sizes and animates the window, and onStart recolours the platform title and divider.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.utils.Utils;

import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 *
 * use the {@link TimePickerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static final String TAG = "TimePickerFragment";
    private TimePickerDialog mTimePickerDialog;
    private onTimeSetListener mListener;
    private Calendar mCalendar;

    /**
     * -1 marks a value not yet set. onCreateDialog swaps it for the current one, so hour 9 with
     * minute -1 opens at 9 and the present minute.
     */
    private int mHour = -1;
    private int mMinute = -1;

    public TimePickerFragment() {
        // Required empty public constructor
    }

    public static TimePickerFragment newInstance() {
        TimePickerFragment df = new TimePickerFragment();
        return df;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    public void setTime(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
    }

    /**
     * Splits on ":" and parses each part on its own. "14:30" sets 14 and 30, while "ab:15" keeps
     * minute 15 and leaves the hour at -1 to fall back to the clock. Null or empty text changes
     * nothing.
     */
    public void setTime(String mValue) {
        if (Utils.isNotNullOrEmpty(mValue)) {
            try {
                mHour = Integer.parseInt(mValue.split(":")[0]);
            } catch (NumberFormatException ignored) {
                mHour = -1;
            }
            try {
                mMinute = Integer.parseInt(mValue.split(":")[1]);
            } catch (NumberFormatException ignored) {
                mMinute = -1;
            }


        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mCalendar = Calendar.getInstance();
        if (mHour == -1) {
            mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        }

        if (mMinute == -1) {
            mMinute = mCalendar.get(Calendar.MINUTE);

        }


        // The final false selects the AM/PM picker rather than the 24-hour one.
        mTimePickerDialog = new TimePickerDialog(this.getContext(), this, mHour, mMinute, false);
        return mTimePickerDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Resources res = getResources();
            int primaryColor = res.getColor(R.color.colorPrimary);
            // The title and divider are platform views looked up by resource name at run time.
            // Where a device lacks one, the null check skips it.
            int titleId = res.getIdentifier("alertTitle", "id", "android");

            View title = getDialog().findViewById(titleId);
            if (title != null)
                ((TextView) title).setTextColor(primaryColor);

            int titleDividerId = res.getIdentifier("titleDivider", "id", "android");

            View titleDivider = getDialog().findViewById(titleDividerId);

            if (titleDivider != null)
                titleDivider.setBackgroundColor(primaryColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnTimeSetListener(onTimeSetListener l) {
        this.mListener = l;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // mListener is used without a check, so setOnTimeSetListener must have been called before
        // the user confirms.
        mListener.onTimeSet(getTime(hourOfDay, minute));

    }

    private String getTime(int hr, int min) {
        // Builds a time from the hour and minute and formats it in 12-hour form. For example, 14
        // and 5 give "2:05" followed by the locale's PM marker.
        Time tme = new Time(hr, min, 0);//seconds by default set to zero
        Format formatter;
        formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(tme);
    }

    public interface onTimeSetListener {
        void onTimeSet(String time);
    }

}
