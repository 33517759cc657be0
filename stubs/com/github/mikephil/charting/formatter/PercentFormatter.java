// Stand-in for MPAndroidChart's PercentFormatter (JitPack-only): marks the values as percentages;
// the stand-in PieChart draws no value text.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
