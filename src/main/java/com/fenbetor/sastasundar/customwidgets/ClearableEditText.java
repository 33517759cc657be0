/*
 * Keeps a clear icon in the right compound-drawable slot in step with the field's state, and turns
 * taps on that icon into an empty field. Text changes, focus changes and setEnabled all lead to
 * updateClearButton, which decides whether the icon belongs there. onTouchEvent acts only while
 * that same icon object sits in the slot.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear button at its end. The button shows while the field has focus, is enabled
 * and holds text; a tap on it empties the field (text watchers see the change as usual). Any
 * drawables set at the other sides are kept.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            // Sized to the text, e.g. 20dp for the usual 14-16sp fields.
            int size = (int) (getTextSize() * 1.3f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // A touch counts only when the right drawable is this very icon, not one a caller set, and
        // it falls within the icon's width of the inner right edge.
        if (end != null && end == mClearDrawable && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every event in that zone is consumed and never reaches TextView's own touch
            // handling; only the finger's release clears the text.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearButton() {
        if (mClearDrawable == null) {
            // Nothing is shown while there is no icon, which also covers any call that arrives
            // before init has set it.
            return;
        }
        boolean visible = hasFocus() && isEnabled() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        Drawable wanted = visible ? mClearDrawable : null;
        // Only a real change is applied, and setCompoundDrawables uses the bounds set in init
        // while leaving the other three sides as they were.
        if (drawables[2] != wanted) {
            setCompoundDrawables(drawables[0], drawables[1], wanted, drawables[3]);
        }
    }
}
