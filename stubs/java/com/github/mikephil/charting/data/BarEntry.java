// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): only the
// members the red-green light report chart calls. CombinedChart draws its bar and line data itself
// through these axis renderers.
package com.github.mikephil.charting.data;

/** A stacked bar: its y is the sum of the stack. */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
    }

    /**
     * Null throws here; the library gives 0.
     */
    private static float sum(float[] vals) {
        float sum = 0;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }

    public float[] getYVals() {
        return yVals;
    }
}
