// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, JitPack-only, no registry
// serves it): only whether it is shown; the stand-in PieChart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
