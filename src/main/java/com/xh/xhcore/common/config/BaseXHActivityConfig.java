package com.xh.xhcore.common.config;

/**
 * Per-screen settings; the screen says how its density is adapted.
 */
public abstract class BaseXHActivityConfig {
    /**
     * With NONE the screen keeps the device density; override this to return WIDTH to adapt.
     */
    public DensityAdaptationMode getDensityAdaptationMode() {
        return DensityAdaptationMode.ADAPTATION_MODE_NONE;
    }
}
