/*
 * Full-screen dialog that collects one dose entry: whether it is taken before, during or after
 * (stored as "0", "1" or "2"), a free-text description, a clock time and a quantity with a unit.
 * Quantity and time are chosen in child dialogs. Their callbacks write the values back into the
 * fields and refresh the labels. setData has to be called before the view is built, because the
 * quantity label is only filled in onViewCreated and by the quantity callback. Done passes all
 * five values to the OnSaveListener. Without a description or a listener it only shows a toast.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.TimePickerFragment;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class AddRoutineDialog extends DialogFragment {
    public static final String TAG = "AddRoutineDialog";


    private TextView mChooseTime;
    private TextView mChooseQuantity;
    private EditText mEditText;
    private RadioGroup mRadioGroup;
    private ImageButton mClose;
    private ImageButton mDone;


    /**
     * "0" is the code the before button sets, and it stays until the radio group reports a change.
     */
    private String mPosition = "0";
    private String mQuantity = "1";
    private String mUnit = "Tablet";
    /**
     * Set again in onViewCreated, so the label shows the time the view was built rather than the
     * time the fragment was constructed.
     */
    private String mTime = Utils.getCurrentTimeAmPm();


    private OnSaveListener mOnSubmitListener;

    public static AddRoutineDialog newInstance() {
        AddRoutineDialog frag = new AddRoutineDialog();
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back closes the dialog without calling onSave, the same as the close button.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                getDialog().dismiss();
            }
        };
    }


    /**
     * Override Method:-
     **/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is set, and the fragment sets the
        // content only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Inflating through a cloned inflater wrapped in AppTheme styles the widgets with the app
        // theme whatever the dialog theme is.
        View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.pm_dialog_add_routine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An id not listed here leaves mPosition unchanged.
                        switch (checkedId) {
                            case R.id.before:
                                mPosition = "0";
                                break;

                            case R.id.during:
                                mPosition = "1";
                                break;

                            case R.id.after:
                                mPosition = "2";
                                break;
                        }

                    }
                }
        );


        mEditText = (EditText) view.findViewById(R.id.description);
        mChooseQuantity = (TextView) view.findViewById(R.id.quantityTV);
        // Uses the current mQuantity and mUnit, so values given to setData after this point change
        // what is submitted but not the label.
        updateQuantityAndUnit();
        mChooseTime = (TextView) view.findViewById(R.id.specificTime);
        mTime = Utils.getCurrentTimeAmPm();
        updateTime();


        mChooseQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the picker that opens next.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                showQuantityDialog();
            }
        });


        mChooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                showTimeDialog();
            }
        });


        /***Save  Click Listener***/
        mDone = (ImageButton) view.findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed description must be non-empty and a listener must be set; otherwise
                // only the toast is shown.
                if (Utils.isNotNullOrEmpty(mEditText.getText().toString().trim()) && mOnSubmitListener != null) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    getDialog().dismiss();
                    // The dialog is dismissed before the callback runs. The description has every
                    // run of whitespace removed, so "after food" is sent as "afterfood".
                    mOnSubmitListener.onSave(mPosition,
                            mEditText.getText().toString().trim()
                                    .replaceAll("\\s+", ""),
                            mTime,
                            mQuantity,
                            mUnit);
                } else
                    ((AppBaseActivity) getActivity()).shortToast("Enter description");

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
    }

    private void updateQuantityAndUnit() {

        // With the defaults this reads "1 Tablet".
        mChooseQuantity.setText(mQuantity + " " + mUnit);

    }

    private void updateTime() {
        mChooseTime.setText(mTime);
    }

    /**
     * Only replaces the stored values; see the note in onViewCreated about when the label picks
     * them up.
     */
    public void setData(String quantity, String unit) {
        mQuantity = quantity;
        mUnit = unit;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog and its view exist. It makes the window transparent, full screen
        // and animated.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }


    public void setOnSaveListener(OnSaveListener mListener) {
        this.mOnSubmitListener = mListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden again every time the dialog resumes, including after a child
        // dialog closes.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showQuantityDialog() {
        QuantitySelectionDialogFragment mDialog = QuantitySelectionDialogFragment.newInstance();
        // Opens the quantity picker on the values currently shown, so cancelling keeps them
        // unchanged.
        mDialog.setPreSelectedData(mQuantity, mUnit);
        mDialog.setOnOnQuantityListener(new QuantitySelectionDialogFragment.OnQuantityListener() {
            @Override
            public void onQuantitySelection(String quantity, String unit) {
                mQuantity = quantity;
                mUnit = unit;
                updateQuantityAndUnit();

            }
        });
        mDialog.show(getActivity().getSupportFragmentManager(), "QuantitySelectionDialogFragment");
    }


    private void showTimeDialog() {
        TimePickerFragment mTimePickerFragment = new TimePickerFragment();
        // The time string is passed through unchanged both ways: the picker is seeded with mTime,
        // and onTimeSet stores what it returns as is.
        mTimePickerFragment.setTime(mTime);
        mTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.onTimeSetListener() {
            @Override
            public void onTimeSet(String time) {
                mTime = time;
                DebLog.log("CHOSEN_TIME:-" + mTime);
                updateTime();
            }
        });
        mTimePickerFragment.show(getActivity().getSupportFragmentManager(), "TimePickerFragment");

    }


    /**
     * The argument order matches the call in the Done handler: position code, description, time,
     * quantity, unit.
     */
    public interface OnSaveListener {
        void onSave(String position, String description, String time, String quantity, String unit);
    }
}
