package com.xh.xhcore.common.adaptation;

import android.view.ViewGroup;

/**
 * Margin layout params whose margins are base-device px, scaled by {@link TextViewAdaptationUtil}.
 */
public class TextAdaptationLayoutParams extends ViewGroup.MarginLayoutParams {
    public TextAdaptationLayoutParams(int width, int height) {
        // Width and height are not scaled; only margins are.
        super(width, height);
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        // Each margin is base px scaled and rounded: 10 at ratio 1.5 becomes 15.
        super.setMargins(TextViewAdaptationUtil.getPadding(left), TextViewAdaptationUtil.getPadding(top),
                TextViewAdaptationUtil.getPadding(right), TextViewAdaptationUtil.getPadding(bottom));
    }
}
