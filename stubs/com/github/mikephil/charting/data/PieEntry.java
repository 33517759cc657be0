// Stand-in for MPAndroidChart's PieEntry (v3.0.0-beta1 API; JitPack-only): one slice value.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
