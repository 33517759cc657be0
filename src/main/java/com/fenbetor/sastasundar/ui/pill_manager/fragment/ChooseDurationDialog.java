/*
 * Dialog for choosing how long a schedule lasts, as one of three options: keep going (1), until a
 * picked date (2), or a count of days, weeks or months from two spinners (3). All state is kept as
 * strings in mDataMap. setPreSelectedData can supply this map before the view is built, and
 * populateDataToViews restores the option and spinner positions from it. selectionUpdate, the date
 * picker callback and the Done handler each write their own keys. Done dismisses the dialog and
 * passes the whole map to the OnSubmitListener.
 */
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.DatePickerCustomFragment;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDurationDialog extends DialogFragment {
    public static final String TAG = "ChooseDurationDialog";
    private TextView mContinueTV;
    private TextView mSpecificDateTV;
    private TextView mSpecificDurationTV;

    private Spinner mNumberSp;
    private Spinner mDurationSp;
    private ImageButton mClose;
    private ImageButton mDone;


    /**
     * 0 means no option has been picked yet. selectionUpdate stores 1 to 3.
     */
    private int mSelection = 0;

    /**
     * Keys written here are Selection, Continue, Duration, DurationUnit, EndDate and EndDateUI.
     * ScheduleType is only read and must come from the caller's map.
     */
    private Map<String, String> mDataMap = new HashMap<>();

    private OnSubmitListener mOnSubmitListener;
    private List<String> mNumberData;

    {
        // Entries for the number spinner. A restored Duration is found in this list with indexOf,
        // so it must equal one of its strings.
        mNumberData = DrawerContentData.getArray(32);
    }

    public static ChooseDurationDialog newInstance() {
        ChooseDurationDialog frag = new ChooseDurationDialog();
        return frag;
    }


    /**
     * Override Method:-
     **/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.pm_dialog_choose_duaration, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mDone = (ImageButton) view.findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                if (mOnSubmitListener != null) {
                    // Only option 3 copies the spinner values in at submit time. Options 1 and 2
                    // already wrote their keys when they were chosen or when the date was set.
                    if (mSelection == 3) {
                        mDataMap.put("Selection", "" + mSelection);
                        mDataMap.put("Continue", mContinueTV.getText().toString().trim());
                        // Spinners receive adapters in populateDataToViews.
                        mDataMap.put("Duration", (String) mNumberSp.getSelectedItem());
                        mDataMap.put("DurationUnit", (String) mDurationSp.getSelectedItem());
                        mOnSubmitListener.onDataSubmit(mDataMap);
                    } else
                        mOnSubmitListener.onDataSubmit(mDataMap);
                }
            }
        });

        /***Close Click Listener***/
        mClose = (ImageButton) view.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mContinueTV = (TextView) view.findViewById(R.id.continueTV);
        mContinueTV.setOnClickListener(mOnClickListener);

        mSpecificDateTV = (TextView) view.findViewById(R.id.specificDate);
        mSpecificDateTV.setOnClickListener(mOnClickListener);


        mSpecificDurationTV = (TextView) view.findViewById(R.id.durationTV);
        mSpecificDurationTV.setOnClickListener(mOnClickListener);

        mNumberSp = (Spinner) view.findViewById(R.id.spinnerNumber);
        mDurationSp = (Spinner) view.findViewById(R.id.spinnerDuration);


        // Must run after the views above are found, because it fills the spinners and sets the
        // check icons.
        populateDataToViews();
    }

    private void populateDataToViews() {

        // With no preset data, both spinners get their full lists and no option is marked.
        if (!mDataMap.isEmpty()) {

            DebLog.log("Map :-" + mDataMap.toString());
            // A non-empty preset map must hold a numeric Selection; a missing or non-numeric value
            // makes parseInt throw. This local shadows the field, but selectionUpdate sets the
            // field anyway.
            int mSelection = Integer.parseInt(mDataMap.get("Selection"));
            selectionUpdate(mSelection);


            setSpinnerAdapter(mNumberSp, mNumberData);
            int mPos = mNumberData.indexOf(mDataMap.get("Duration"));
            mNumberSp.setSelection(mPos);

            List<String> mData;
            // ScheduleType narrows the units. "W" offers weeks and months, "M" offers months only,
            // and anything else, including no value, offers days, weeks and months.
            if ("W".equals(mDataMap.get("ScheduleType"))) {
                mData = new ArrayList<String>(Arrays.asList("Week(s)", "Month(s)"));
            } else if ("M".equals(mDataMap.get("ScheduleType"))) {
                mData = new ArrayList<String>(Arrays.asList("Month(s)"));

            } else {
                mData = new ArrayList<String>(Arrays.asList("Day(s)", "Week(s)", "Month(s)"));
            }
            setSpinnerAdapter(mDurationSp, mData);
            // A DurationUnit that is not in the chosen list gives an index of -1, for example
            // "Day(s)" on an "M" schedule.
            mPos = mData.indexOf(mDataMap.get("DurationUnit"));
            mDurationSp.setSelection(mPos);
        } else {
            setSpinnerAdapter(mNumberSp, mNumberData);
            setSpinnerAdapter(mDurationSp, new ArrayList<String>(Arrays.asList("Day(s)", "Week(s)", "Month(s)")));
        }
    }

    private void setSpinnerAdapter(Spinner spinner, List<String> mData) {
        // Each call builds a new adapter, so the list passed in fully replaces the spinner's
        // entries.
        ArrayAdapter mAdapter = new ArrayAdapter(
                getActivity(), R.layout.custom_spinner_item_new, mData);
        spinner.setAdapter(mAdapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    private void showDatePicker(final TextView mDateView) {

        DatePickerCustomFragment mPicker = new DatePickerCustomFragment();
        // Sets the picker's offset from today by schedule type: one month for "M", seven days for
        // "W", and one day otherwise.
        if ("M".equals(mDataMap.get("ScheduleType")))
            mPicker.addMonthToCurrentDate(1);
        else if ("W".equals(mDataMap.get("ScheduleType"))) {
            mPicker.addDaysToCurrentDate(7);
        } else
            mPicker.addDaysToCurrentDate(1);
        mPicker.setOnDateSetListener(new DatePickerCustomFragment.onDateSetListener() {
            @Override
            public void onDateSet(String mDate) {

            }

            @Override
            public void onDateSet(int year, int month, int day) {
                mDateView.setText("Continue till " + day + ", " + Utils.getMonthName(month) + ", " + year);
                mDataMap.put("Selection", "" + mSelection);
                mDataMap.put("EndDateUI", day + ", " + Utils.getMonthName(month) + ", " + year);
                // Zero-pads single digits, so month 3 and day 7 give "03" and "07". EndDateUI
                // keeps the readable form shown on the label.
                mDataMap.put("EndDate", year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day));
            }
        });
        mPicker.show(getActivity().getSupportFragmentManager(), "DatePickerCustomFragment");
    }

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.continueTV:
                    selectionUpdate(1);
                    break;
                case R.id.specificDate:
                    // The picker is only shown here; selectionUpdate(2) then runs right away.
                    // Until a date is set, the label shows the earlier EndDateUI or "Specify
                    // Date".
                    showDatePicker(mSpecificDateTV);
                    selectionUpdate(2);
                    break;
                case R.id.durationTV:
                    selectionUpdate(3);
                    break;
            }
        }
    };

    /**
     * Gives the chosen option a blue check and the other two grey ones. The date option keeps its
     * calendar icon on the right. Only case 1 writes map keys here: case 2 relies on the date
     * callback and case 3 on the Done handler. Cases 1 and 3 reset the date label to its default
     * text.
     */
    private void selectionUpdate(int selection) {
        switch (selection) {
            case 1:
                mContinueTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
                mSpecificDateTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0,
                        R.drawable.ic_calender_grey, 0);
                mSpecificDurationTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
                mDataMap.put("Selection", "" + selection);
                mDataMap.put("Continue", mContinueTV.getText().toString().trim());
                mSpecificDateTV.setText(getString(R.string.specific_date_txt));
                break;

            case 2:
                mContinueTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
                mSpecificDateTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0,
                        R.drawable.ic_calender_grey, 0);
                mSpecificDurationTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
                mSpecificDateTV.setText(Utils.isNotNullOrEmpty(mDataMap.get("EndDateUI")) ?
                        "Continue till " + mDataMap.get("EndDateUI") : "Specify Date");
                break;

            case 3:
                mContinueTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
                mSpecificDateTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0,
                        R.drawable.ic_calender_grey, 0);
                mSpecificDurationTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
                mSpecificDateTV.setText(getString(R.string.specific_date_txt));
                break;
        }
        // Stored for every value, including ones outside 1 to 3 that change no icons.
        mSelection = selection;
    }


    public void setOnSubmitListener(OnSubmitListener mListener) {
        this.mOnSubmitListener = mListener;
    }

    public void setPreSelectedData(Map<String, String> mPreselectedData) {
        // Keeps the caller's map object itself, so every later put in this dialog also shows up in
        // the caller's map.
        this.mDataMap = mPreselectedData;
    }


    public interface OnSubmitListener {
        void onDataSubmit(Map<String, String> mDataMap);
    }
}
