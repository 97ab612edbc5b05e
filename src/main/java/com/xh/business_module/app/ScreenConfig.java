/*
 * Picks a fixed display density and a fit height from the device's baseband version string by
 * substring match. init() stores the chosen density in shared static state, and getUseDensity()
 * returns it, or -1 if init() has not yet run. getPlateType maps an empty or unmatched string to
 * the P355C density of 1.0. getFitHeight reads the baseband string again on every call instead of
 * using init's result.
 */
package com.xh.business_module.app;

import android.text.TextUtils;
import android.util.Log;

import frame.utils.PhoneUtil;

public class ScreenConfig {
    private static final int TYPE_SANXING_P355C = 1;
    private static final int TYPE_SANXING_P200 = 2;
    private static final int TYPE_HUAEWEI = 3;

    private static final float DENSITY_SANXING_P200 = 1.74f;
    private static final float DENSITY_SANXING_P355C = 1.0f;
    private static final float DENSITY_HUAWEI = 1.5625f;

    /**
     * A value of -1 means no density has been chosen yet.
     */
    private static float nowUseDensity = -1f;

    public static void init() {
        int type = getPlateType();
        Log.d("ScreenConfig", "init: plateType = " + type);
        switch (type) {
            case TYPE_SANXING_P200:
                nowUseDensity = DENSITY_SANXING_P200;
                break;
            case TYPE_SANXING_P355C:
                nowUseDensity = DENSITY_SANXING_P355C;
                break;
            case TYPE_HUAEWEI:
                nowUseDensity = DENSITY_HUAWEI;
                break;
            default:
                nowUseDensity = -1f;
                break;
        }
    }

    public static float getUseDensity() {
        Log.d("ScreenConfig", "getUseDensity: nowUseDensity = " + nowUseDensity);
        return nowUseDensity;
    }

    /**
     * Order matters: a string containing both "P355C" and "P200" maps to P355C because that check
     * runs first; a string with only "P200" gives type 2 and density 1.74.
     */
    private static int getPlateType() {
        String bandVersion = PhoneUtil.getBasebandVersion();
        Log.d("ScreenConfig", "getPlateType: bandVersion = " + bandVersion);
        int plateType = TYPE_SANXING_P355C;
        if (!TextUtils.isEmpty(bandVersion)) {
            if (bandVersion.contains("P355C")) {
                plateType = TYPE_SANXING_P355C;
            } else if (bandVersion.contains("P200")) {
                plateType = TYPE_SANXING_P200;
            } else if (bandVersion.contains("1SP02")) {
                plateType = TYPE_HUAEWEI;
            } else {
                plateType = TYPE_SANXING_P355C;
            }
        }
        return plateType;
    }

    /**
     * Only a baseband containing "P355C" yields 50; every other case, including an empty or null
     * string, yields 100.
     */
    public static int getFitHeight(){
        String bandVersion = PhoneUtil.getBasebandVersion();
        Log.d("ScreenConfig", "getPlateType: bandVersion = " + bandVersion);
        if (!TextUtils.isEmpty(bandVersion)) {
            if (bandVersion.contains("P355C")) {
                return 50;
            } else if (bandVersion.contains("P200")) {
                return 100;
            } else {
                return 100;
            }
        }
        return 100;
    }

}
