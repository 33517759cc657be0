// Stand-in for MPAndroidChart's Highlight (JitPack-only): the element type of
// PieChart.highlightValues(Highlight[]), which the app calls with null.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
