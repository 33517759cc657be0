/*
 * Draws a fixed four-step progress track. setInitialIndex clamps the index, stores it and redraws;
 * onDraw then paints every circle and connecting line up to that step with the done paint and the
 * rest with the to-do paint.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of steps joined by a line (the order track: placed, confirmed, shipped, delivered). The
 * steps up to the current index are filled.
 */
public class RangeSliderView extends View {

    /**
     * The step spacing divides the usable width by STEP_COUNT - 1 gaps.
     */
    private static final int STEP_COUNT = 4;

    private final Paint mDonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTodoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentIndex = 0;

    public RangeSliderView(Context context) {
        this(context, null);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDonePaint.setColor(Color.parseColor("#0c8fdf"));
        mDonePaint.setStrokeWidth(6f);
        mTodoPaint.setColor(Color.parseColor("#BDBDBD"));
        mTodoPaint.setStrokeWidth(6f);
    }

    /** Marks the steps 0 to index as done. */
    public void setInitialIndex(int index) {
        // Keeps the index within 0..STEP_COUNT-1: 7 becomes 3 and -2 becomes 0.
        mCurrentIndex = Math.max(0, Math.min(STEP_COUNT - 1, index));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the height, capped at 16px, so the circles always fit vertically.
        float radius = Math.min(getHeight() / 2f, 16f);
        float cy = getHeight() / 2f;
        float start = getPaddingLeft() + radius;
        // With width 400, no padding and radius 16, the step is (400 - 32) / 3 ≈ 122.67, which
        // puts the centres at 16, 138.67, 261.33 and 384.
        float step = (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius) / (STEP_COUNT - 1);
        for (int i = 0; i < STEP_COUNT; i++) {
            float cx = start + i * step;
            if (i > 0) {
                // The segment leading into step i takes step i's paint, so the line before each
                // done step is drawn as done.
                canvas.drawLine(cx - step, cy, cx, cy, i <= mCurrentIndex ? mDonePaint : mTodoPaint);
            }
            canvas.drawCircle(cx, cy, radius, i <= mCurrentIndex ? mDonePaint : mTodoPaint);
        }
    }
}
