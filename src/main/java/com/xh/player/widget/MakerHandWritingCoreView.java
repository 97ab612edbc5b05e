/*
 * Specializes the base handwriting core view so that every constructor ends with the same two
 * steps. First it zeroes the inherited delete-sampling delay, then it installs a scrolling
 * drawable factory in the inherited configuration.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnotor.xh_handwriting.HWDrawableScrollFactory;
import com.pelnotor.xh_handwriting.HandWritingCoreView;

public class MakerHandWritingCoreView extends HandWritingCoreView {
    public MakerHandWritingCoreView(Context context, boolean isLocalMode) {
        super(context, isLocalMode);
        // Both steps run after the superclass constructor, so their values replace whatever that
        // constructor assigned. Any new constructor needs the same two calls.
        updateDelSamplingDelay();
        init();
    }

    public MakerHandWritingCoreView(Context context, boolean isLocalMode, boolean isAsync) {
        super(context, isLocalMode, isAsync);
        updateDelSamplingDelay();
        init();
    }

    public MakerHandWritingCoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDelSamplingDelay();
        init();
    }

    public MakerHandWritingCoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateDelSamplingDelay();
        init();
    }

    public MakerHandWritingCoreView(Context context, AttributeSet attrs, int defStyle, boolean isLocal, boolean isAsync) {
        super(context, attrs, defStyle, isLocal, isAsync);
        updateDelSamplingDelay();
        init();
    }

    public MakerHandWritingCoreView(Context context, int viewWidth, int viewHeight) {
        super(context, viewWidth, viewHeight);
        updateDelSamplingDelay();
        init();
    }


    /**
     * Swaps the drawable factory on the inherited config object. Drawables created after this
     * point come from the scrolling factory.
     */
    private void init(){
        mHWConfig.setHWDrawableFactory(new HWDrawableScrollFactory());
    }

    /**
     * Overrides the base hook so that the inherited delay field is always set to zero instead of
     * computed.
     */
    @Override
    protected void updateDelSamplingDelay(){
        mDelSamplingDelay = 0;
    }
}
