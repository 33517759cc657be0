package com.fenbetor.sastasundar.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount field hold only numbers from min to max. An edit that would put the value out of
 * range, or make it no number at all, is refused; deleting, an emptied field and a lone "." while
 * typing are let through.
 */
public class InputFilterMinMaxFloat implements InputFilter {

    private float min;
    private float max;

    public InputFilterMinMaxFloat(String min, String max) {
        this.min = Float.parseFloat(min);
        this.max = Float.parseFloat(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (end - start == 0) {
            // deleting is always allowed
            return null;
        }
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() == 0 || ".".equals(result)) {
            return null;
        }
        try {
            float value = Float.parseFloat(result);
            if (value >= Math.min(min, max) && value <= Math.max(min, max)) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        return "";
    }
}
