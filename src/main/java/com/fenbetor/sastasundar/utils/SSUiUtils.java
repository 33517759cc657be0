/*
 * Small drawing helpers: rectangle drawables filled with a pale color, chosen either at random or
 * as a fixed placeholder, and a height scaled to the device width.
 */
package com.fenbetor.sastasundar.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class SSUiUtils {

    public static GradientDrawable generateRandomColorScheme() {
        String[] colors = new String[]{"#FFFAFA", "#F0FFF0", "#F5FFFA", "#F0FFFF", "#F0F8FF", "#F8F8FF", "#FFF5EE", "#F5F5DC", "#FDF5E6", "#FAEBD7", "#FAF0E6",
                "#FFF0F5"};
        // Ranges from 0 to colors.length inclusive; the out-of-range value falls back to the first color
        final int rand = (int) (Math.random() * (colors.length + 1));
        // There are 12 colors, so rand is 0 to 12. Index 0 is returned for both 0 and 12, which
        // gives it a 2/13 chance while every other color has 1/13.
        DebLog.log("Rand:-"+rand);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if(rand>=colors.length){
            drawable.setColor(Color.parseColor(colors[0]));
        }else {
            drawable.setColor(Color.parseColor(colors[rand]));
        }
        return drawable;
    }

    public static GradientDrawable getPlaceholder() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#FFFFF0"));
        return drawable;
    }

    public static double getMeasuredHeight(Context mContext, int imWidth, int imHeight) {
        // Keeps the image's aspect ratio at the full device width: a width of 1080 with a 540×300
        // image gives 1080/540 = 2.0, times 300 = 600. The double cast makes the division
        // fractional.
        return (double) Utils.getDeviceWidth(mContext) / imWidth * imHeight;
    }
}
