package com.xh.xhcore.common.config;

/**
 * How screens scale: adaptation mode, a fixed density (or -1 for the device's), and whether the
 * system font size may change text sizes.
 */
public class DensityConfigBuilder {
    /**
     * The activity takes its mode from BaseXHActivityConfig, not from this field.
     */
    private DensityAdaptationMode mDensityAdaptationMode = DensityAdaptationMode.ADAPTATION_MODE_NONE;
    /**
     * When true, scaledDensity equals density, so sp sizes ignore the system font scale.
     */
    private boolean mForbidFontSizeChangeBySystem;
    /**
     * Values of 0 or less, including this -1, mean the device density is used.
     */
    private float mCustomDensity = -1;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode mode) {
        mDensityAdaptationMode = mode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbid) {
        mForbidFontSizeChangeBySystem = forbid;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float density) {
        mCustomDensity = density;
        return this;
    }

    public DensityAdaptationMode getDensityAdaptationMode() {
        return mDensityAdaptationMode;
    }

    public boolean isForbidFontSizeChangeBySystem() {
        return mForbidFontSizeChangeBySystem;
    }

    public float getCustomDensity() {
        return mCustomDensity;
    }
}
