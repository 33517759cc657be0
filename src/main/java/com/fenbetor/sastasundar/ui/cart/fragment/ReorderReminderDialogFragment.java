/*
 * Shows a full-screen dialog for choosing a reminder interval in days, either from preset values
 * or from a number typed into a text field. The caller seeds the current value with setSelectedDay
 * and receives the result through OnNumericValueChangeListener when Done is tapped. Preset rows
 * and the text field both feed mSelectedDay: tapping a row copies its value into the field, and
 * Done reads the field back. The back button, the device back key and Done all close the dialog
 * through dismissDialog, which hides the keyboard first.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.OpenSansRegularTextView;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Utils;

public class ReorderReminderDialogFragment extends DialogFragment {

    public static final String TAG = "ReorderReminderDialogFragment";
    private ImageButton mBackButton;
    private EditText mEditText;
    private ListView mListView;
    private TextView mTitle, mDoneTV;
    private LayoutInflater mInflater;
    private OnNumericValueChangeListener mOnNumericValueChangeListener;
    /**
     * Current interval in days. A preset value of 0 is labelled "Do not remind".
     */
    private int mSelectedDay = 0;
    /**
     * Preset values from DrawerContentData; each value is one row of the list.
     */
    private int[] numeric_array;

    public void setSelectedDay(int mSelectedDay) {
        this.mSelectedDay = mSelectedDay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numeric_array = DrawerContentData.getNumbers();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides back handling so the device back key also hides the keyboard on the way out.
        return new Dialog(getActivity(),
                getTheme()) {
            @Override
            public void onBackPressed() {
                dismissDialog();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        // The cloned inflater applies AppTheme to the picker layout; mInflater below stays plain
        // and is used for the rows.
        View mRootView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.dialog_number_picker, null);


        mInflater = LayoutInflater.from(getContext());

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void dismissDialog() {
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        getDialog().dismiss();
    }

    private void initViews(View mRootView) {
        mEditText = (EditText) mRootView.findViewById(R.id.noOfDays);
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        mBackButton = (ImageButton) mRootView.findViewById(R.id.backButton);
        mTitle = (TextView) mRootView.findViewById(R.id.titleTV);
        mDoneTV = (TextView) mRootView.findViewById(R.id.apply);
        mDoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text takes priority. With an empty field, a selection that is a preset is
                // kept and any other value becomes 0. For example, a seeded 45 that is not a
                // preset reports 0 if the field is cleared.
                String mNumericValue = mEditText.getText().toString().trim();
                if (Utils.isNotNullOrEmpty(mNumericValue)) {
                    mSelectedDay = Integer.parseInt(mNumericValue);
                } else if (!isValuePresentInList()) {
                    mSelectedDay = 0;
                }
                // The dialog is closed before the listener receives the value.
                dismissDialog();
                if (mOnNumericValueChangeListener != null)
                    mOnNumericValueChangeListener.onValueChange(mSelectedDay);
            }
        });
        mTitle.setText(getString(R.string.day_select_txt));
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        setDaysToEdiText();
        mListView.setAdapter(new NumberPickerListAdapter());
    }

    private boolean isValuePresentInList() {
        boolean isPresent = false;
        // Scans every preset without stopping early; the result is true if any entry equals
        // mSelectedDay.
        for (int i = 0; i < numeric_array.length; i++) {
            if (mSelectedDay == numeric_array[i]) {
                isPresent = true;
            }
        }
        return isPresent;
    }

    /**
     * A seeded value that is not a preset has no row to check, so it is shown in the text field
     * instead. For example, 45 becomes "45", while a preset value leaves the field empty.
     */
    private void setDaysToEdiText() {
        if (!isValuePresentInList())
            mEditText.setText("" + mSelectedDay);
    }


    private class NumberPickerListAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            MyViewHolder mHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.adpter_patient_item, null, false);
                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }

            // A preset of 0 gets its own label; other presets read as "n day(s)", so 7 shows "7
            // day(s)".
            if (numeric_array[position] == 0)
                mHolder.mRadioButton.setText("Do not remind");
            else
                mHolder.mRadioButton.setText(numeric_array[position] + " day(s)");
            // Only rows whose value equals mSelectedDay get the checked icon, so the icon follows
            // the current selection on each redraw.
            if (mSelectedDay == numeric_array[position]) {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
            } else {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
            }

            // The click listener is set again on every getView call, so a recycled row picks up
            // its new position.
            mHolder.mRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A positive preset is mirrored into the field so Done reads it back. Choosing
                    // 0 clears the field, and Done then keeps 0 only if 0 is itself a preset.
                    mSelectedDay = numeric_array[position];
                    if (mSelectedDay > 0)
                        mEditText.setText("" + mSelectedDay);
                    else
                        mEditText.setText("");
                    // Redraws all rows so the checked icon moves to the new choice.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        @Override
        public Object getItem(int position) {
            return numeric_array[position];
        }

        @Override
        public int getCount() {
            return numeric_array.length;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        // The slide animation style is written into the window attributes object read above.
        params.windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    public void setOnNumericValueChangeListener(OnNumericValueChangeListener l) {
        this.mOnNumericValueChangeListener = l;
    }

    public interface OnNumericValueChangeListener {
        void onValueChange(int value);
    }

    static class MyViewHolder {
        OpenSansRegularTextView mRadioButton;

        public MyViewHolder(View itemView) {
            mRadioButton = (OpenSansRegularTextView) itemView.findViewById(R.id.radioButton);
        }
    }
}
