/*
 * NONE leaves the screen density alone; WIDTH lets XhBaseActivity apply the configured density.
 */
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    ADAPTATION_MODE_NONE, ADAPTATION_MODE_WIDTH
}
