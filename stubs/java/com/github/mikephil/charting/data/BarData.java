// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): only the
// members the red-green light report chart calls. CombinedChart draws its bar and line data itself
// through these axis renderers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    /** Width of a bar in x-axis units. */
    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }
}
