// Stand-in for MPAndroidChart's PieData (v3.0.0-beta1 API; JitPack-only): one data set plus the
// value text settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

/**
 * Setters only store values; MPAndroidChart's pass them to the data set.
 */
public class PieData {
    private final PieDataSet dataSet;
    private int valueTextColor;
    private float valueTextSize;
    private PercentFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
