/*
 * Resizes the list's own height to fit every row. On each draw it checks whether the item count
 * has changed, and only then resets its layout height.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class WrapListView extends ListView {
    private int mOldCount = 0;
    private Context mContext;
    private ViewGroup.LayoutParams params;

    public WrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() != mOldCount) {
            mOldCount = getCount();
            // set list height

            params = this.getLayoutParams();

            if (mOldCount > 0 && getCount() > 0) {
                // Takes every row to be as tall as the first child. For example, 3 rows of 100 px
                // with 2 px dividers give 3 × 102 − 2 = 304, plus a fixed 29, for 333 px.
                int height = getCount() * (getChildAt(0).getHeight() + getDividerHeight()) - getDividerHeight();

                float density = mContext.getResources().getDisplayMetrics().density;

                params.height = height + 29;
            } else {
                // An empty list collapses to zero height.
                params.height = 0;
            }
            this.setLayoutParams(params);
        }


        super.onDraw(canvas);
    }
}
