package com.pelnotor.xh_handwriting;

import com.pelnotor.xh_handwriting.core.factory.AbsHWDrawableFactory;
import com.pelnotor.xh_handwriting.core.factory.HWDrawableSingletonFactory;

/**
 * Per-view settings: the factory that makes the drawable for each draw type.
 */
public class HWConfig {
    /** Default interval (ms) between eraser hit tests. */
    private static final long DELETE_SAMPLING_DELAY = 25;

    private AbsHWDrawableFactory mHWDrawableFactory;

    public HWConfig() {
        // Without an argument, every view gets its own HWDrawableSingletonFactory.
        this(new HWDrawableSingletonFactory());
    }

    public HWConfig(AbsHWDrawableFactory factory) {
        mHWDrawableFactory = factory;
    }

    public AbsHWDrawableFactory getHWDrawableFactory() {
        return mHWDrawableFactory;
    }

    public void setHWDrawableFactory(AbsHWDrawableFactory factory) {
        // A null factory is ignored and the current one is kept.
        if (factory != null) {
            mHWDrawableFactory = factory;
        }
    }

    /**
     * Static, so every view shares the same interval.
     */
    public static long getDeleteSamplingDelay() {
        return DELETE_SAMPLING_DELAY;
    }
}
