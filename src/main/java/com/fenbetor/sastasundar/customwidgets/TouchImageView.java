/*
 * Lets the user pinch-zoom an image. Every touch goes to a ScaleGestureDetector, whose onScale
 * clamps the running scale between 1 and MAX_SCALE and applies the clamped step to an image matrix
 * around the pinch focus. Back at scale 1, the view returns to FIT_CENTER.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** An image view the user zooms with two fingers, between its fitted size and four times that. */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Running zoom relative to the fitted image; 1 means fitted.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps first, then recomputes the step actually applied. From 3.5 with a factor
                // of 1.5, the raw 5.25 becomes 4, so the factor is 4 / 3.5 ≈ 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
                factor = newScale / mScale;
                mScale = newScale;
                // At the fitted size, layout takes over scaling again and the matrix is not
                // touched.
                if (mScale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                // Copies the fitted matrix when switching to MATRIX, so zooming starts from the
                // fit-center transform instead of the identity.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of each gesture coming to this view, so the
        // detector sees the full pinch.
        return true;
    }
}
