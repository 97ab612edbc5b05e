/*
 * Turns on touch input and drawing, and turns off the mark, from both XML-inflation constructors
 * of this MakerHandWritingView subclass.
 */
package com.xh.handwritingtool.handwritingview;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.player.widget.MakerHandWritingView;

public class HandWritingToolViewWithListener extends MakerHandWritingView {
    public HandWritingToolViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HandWritingToolViewWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs after the superclass constructor, so these settings override any defaults it set.
     */
    private void initView() {
        setTouchEnable(true);
        setCanDraw(true);
        setMarkVisible(false);
    }
}
