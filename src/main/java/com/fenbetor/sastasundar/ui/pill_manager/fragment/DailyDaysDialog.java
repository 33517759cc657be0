/*
 * Dialog asking for a number of days in a single field, prefilled from setDays. The keyboard is
 * forced open on resume and hidden on stop. The keyboard's done, search or Enter action and the
 * Done button apply the same check, a positive integer, and pass the value to the OnSaveListener
 * as a string. Close also reports a value, using "1" when the field holds no non-zero number. The
 * listener is called without a null check, so setOnSaveListener must be called before the dialog
 * is used.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Utils;

public class DailyDaysDialog extends DialogFragment {
    public static final String TAG = "DailyDaysDialog";
    private EditText mEditText;
    private ImageButton mClose;
    private ImageButton mDone;


    private OnSaveListener mOnSubmitListener;
    private String mDays;


    public void setDays(String days) {
        this.mDays = days;
    }

    public static DailyDaysDialog newInstance() {
        DailyDaysDialog frag = new DailyDaysDialog();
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
        View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.pm_dialog_daily_editext, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        mEditText = (EditText) view.findViewById(R.id.description);
        mEditText.requestFocus();
        mEditText.setText(mDays);
        Utils.setEditTextCursor(mEditText);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME actions may arrive with a null event, so the key-event test comes last and
                // checks for null. Enter counts only on key down, which avoids handling it twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String mSrc = mEditText.getText().toString().trim();
                    // parseInt throws on text that is not an int, such as a value beyond the int
                    // range, so the field must hold digits only.
                    if (Utils.isNotNullOrEmpty(mSrc) && Integer.parseInt(mSrc)>0) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        getDialog().dismiss();
                        // The round trip through int drops leading zeros, so "007" is saved as
                        // "7".
                        mOnSubmitListener.onSave(Integer.parseInt(mEditText.getText().toString().trim())+"");
                    } else
                        ((AppBaseActivity) getActivity()).longToast("Enter no of days");
                    // The action is marked as handled even when the input is rejected, so the
                    // editor does not also run its default action.
                    handled = true;
                }
                return handled;
            }
        });


        /***Save  Click Listener***/
        mDone = (ImageButton) view.findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mSrc = mEditText.getText().toString().trim();
                // Same check as the editor action, but with a different toast text.
                if (Utils.isNotNullOrEmpty(mSrc) && Integer.parseInt(mSrc)>0) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    getDialog().dismiss();
                    mOnSubmitListener.onSave(Integer.parseInt(mEditText.getText().toString().trim())+"");
                } else
                    ((AppBaseActivity) getActivity()).longToast("Enter valid number of day(s)");

            }
        });


        /***Close Click Listener***/
        mClose = (ImageButton) view.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                getDialog().dismiss();
                // Closing still reports a value: a non-zero number is passed through parseInt, and
                // an empty or zero field gives "1".
                mOnSubmitListener.onSave(
                        (Utils.isNonZeroNumericValue(mEditText.getText().toString().trim()) ?
                                Integer.parseInt(mEditText.getText().toString().trim()) : 1) + "");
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


    public void setOnSaveListener(OnSaveListener mListener) {
        this.mOnSubmitListener = mListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on each resume so the number can be typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Assumes the host activity is an AppBaseActivity, as the toasts above do.
        Utils.hideKeyBoard((AppBaseActivity) getActivity(), mEditText);
    }

    public interface OnSaveListener {
        void onSave(String days);
    }
}
