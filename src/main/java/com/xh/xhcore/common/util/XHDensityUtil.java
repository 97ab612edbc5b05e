/*
 * Forwards to DensityUtil.dp2px, so the result uses the adapted ratio, not the device density.
 */
package com.xh.xhcore.common.util;

public class XHDensityUtil {
    public static int dp2px(float dpValue) {
        return DensityUtil.dp2px(dpValue);
    }
}
