/*
 * Sets one shared typeface on every instance, loading it from the app's assets on the first
 * construction in the process.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** Text in the app's regular face, the font asset fonts/OpenSans-Regular.ttf. */
public class OpenSansRegularTextView extends AppCompatTextView {

    private static Typeface sTypeface;

    public OpenSansRegularTextView(Context context) {
        this(context, null);
    }

    public OpenSansRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typeface is static, so later views reuse the one already loaded instead of reading
        // the asset again.
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }
        setTypeface(sTypeface);
    }
}
