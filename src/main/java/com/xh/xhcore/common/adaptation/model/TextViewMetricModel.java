/*
 * Has getters only, so an instance keeps its field defaults: zero padding and added spacing, text
 * size 16 and spacing multiplier 1.
 */
package com.xh.xhcore.common.adaptation.model;

/**
 * Text metrics (px) of a text view as an older version laid it out.
 */
public class TextViewMetricModel {
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private float textSize = 16f;
    private float lineSpacingAdd;
    /**
     * Multiplier 1 means the line height equals the font's line height, with no extra scaling.
     */
    private float lineSpacingMult = 1f;

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getLineSpacingAdd() {
        return lineSpacingAdd;
    }

    public float getLineSpacingMult() {
        return lineSpacingMult;
    }
}
